/*
 * Shows a non-cancelable ad dialog with a Glide-loaded image and a close icon that appears after a
 * delay in seconds. The init factories put the path and delay in the arguments Bundle, and
 * onCreateView reads them back. Taps on the image or close icon go to the OnDialogClickListener,
 * and the dialog never dismisses itself.
 */
package com.it.lepandiscount.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.it.lepandiscount.R;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.Objects;

public class CommonAdDialog extends DialogFragment {
    @BindView(R.id.iv_content)
    ImageView iv_content;
    @BindView(R.id.iv_close)
    ImageView iv_close;


    private OnDialogClickListener onDialogClickListener;
    private String imgPath;
    /**
     * Delay in seconds before the close icon is shown; the one-argument init sets it to 0.
     */
    private int sleepTime;

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when the
     * fragment is re-created.
     */
    public static CommonAdDialog init(String imgPath, int sleepTime) {
        CommonAdDialog dialog = new CommonAdDialog();
        Bundle bundle = new Bundle();
        bundle.putString("imgPath", imgPath);
        bundle.putInt("sleepTime", sleepTime);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 不需要倒计时
     */
    public static CommonAdDialog init(String imgPath) {
        CommonAdDialog dialog = new CommonAdDialog();
        Bundle bundle = new Bundle();
        bundle.putString("imgPath", imgPath);
        bundle.putInt("sleepTime", 0);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && Objects.requireNonNull(getDialog()).getWindow() != null) {
            // Sets the width to 283.83dp converted to pixels; the height follows the content.
            Objects.requireNonNull(getDialog().getWindow()).setLayout(DensityUtils.dp2px(283.83f), ViewGroup.LayoutParams.WRAP_CONTENT);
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
        View view = inflater.inflate(R.layout.dialog_common_ad, null);
        ButterKnife.bind(this, view);
        // Back press and outside taps cannot close the dialog, so the listener must call dismiss
        // itself.
        setCancelable(false);
        imgPath = getArguments().getString("imgPath");
        sleepTime = getArguments().getInt("sleepTime");

        Glide.with(this).load(imgPath).into(iv_content);

        // postDelayed takes milliseconds, so a sleepTime of 3 waits 3000 ms; with 0 the icon shows
        // on the next pass of the message queue.
        iv_close.postDelayed(() -> {
            iv_close.setVisibility(View.VISIBLE);
        }, sleepTime*1000);
        // Taps do nothing while no listener is set.
        iv_close.setOnClickListener(view1 -> {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDismissClick(this);
            }
        });

        iv_content.setOnClickListener(view1 -> {
            if (onDialogClickListener != null) {
                onDialogClickListener.onPointClick(this);
            }
        });

        return view;
    }




    public interface OnDialogClickListener{
        void onDismissClick(CommonAdDialog dialog);
        void onPointClick(CommonAdDialog dialog);
    }
}
