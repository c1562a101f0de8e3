/*
 * Shows a non-cancelable consent dialog with agree and disagree buttons and two tappable ranges in
 * its message that open agreement pages in NormalBrowserActivity. A button tap dismisses the
 * dialog and then calls the matching OnPolicyDialogClickListener method, so the caller decides
 * what agreeing or refusing leads to.
 */
package com.it.lepandiscount.widget.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.it.lepandiscount.R;
import com.it.lepandiscount.module.common.activity.NormalBrowserActivity;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.Objects;

public class PolicyDialog extends DialogFragment {
    @BindView(R.id.tv_agree)
    TextView tv_agree;
    @BindView(R.id.tv_dis_agree)
    TextView tv_dis_agree;
    @BindView(R.id.tv_content)
    TextView tv_content;

    private OnPolicyDialogClickListener listener;


    public void setOnPolicyDialogClickListener(OnPolicyDialogClickListener listener) {
        this.listener = listener;
    }

    public static PolicyDialog init() {
        return new PolicyDialog();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && Objects.requireNonNull(getDialog()).getWindow() != null) {
            // The width is the screen width less 72dp; the height follows the content.
            Objects.requireNonNull(getDialog().getWindow()).setLayout(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(72), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_policy, null);
        ButterKnife.bind(this, view);
        // Without this, a back press or outside tap could close the dialog and neither callback
        // would fire.
        setCancelable(false);

        // The span offsets below are character indices into this exact string and must change with
        // it. Range 11 to 19 covers the first bracketed title, from 《 at 11 to 》 at 18, because
        // the end index is exclusive. Range 20 to 26 covers the second title, from 《 at 20 to 》 at
        // 25.
        SpannableString spannableString = new SpannableString("我们根据相关法律制定了《用户使用协议》和《隐私政策》，请点击同意之前仔细阅读并充分理解相关条款。");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the user agreement page in the in-app browser, started from the dialog's
                // host activity.
                NormalBrowserActivity.startNormalBrowserActivity(PolicyDialog.this.getActivity(),
                        "https://h5.discount-app.example/systemSettings/userAgreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed color with no underline, replacing the default link
                // look that super applies.
                ds.setColor(Color.parseColor("#FFEC6784"));
                ds.setUnderlineText(false);
            }
        }, 11, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the privacy agreement page the same way.
                NormalBrowserActivity.startNormalBrowserActivity(PolicyDialog.this.getActivity(),
                        "https://h5.discount-app.example/systemSettings/privacyAgreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFEC6784"));
                ds.setUnderlineText(false);
            }
        }, 20, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_content.setText(spannableString);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        // If no listener is set, dismiss is never reached, so the button does nothing and the
        // dialog stays open.
        tv_dis_agree.setOnClickListener(v -> {
            if (listener != null) {
                this.dismiss();
                listener.onExitClick();
            }
        });

        tv_agree.setOnClickListener(v -> {
            if (listener != null) {
                this.dismiss();
                listener.onAgreeClick();
            }
        });
        return view;
    }

    public interface OnPolicyDialogClickListener {
        void onExitClick();
        void onAgreeClick();
    }
}
