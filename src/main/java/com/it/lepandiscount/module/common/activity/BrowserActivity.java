/*
 * Shows a web page inside the app. initData sets up the WebView and loads the URL from the intent,
 * the chrome client copies each page title into the title bar, and the back arrow closes the
 * screen.
 */
package com.it.lepandiscount.module.common.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;

/**
 * In-app browser for the URL in the "url" extra; the title bar follows the page title.
 */
public class BrowserActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.web_view)
    WebView web_view;

    /**
     * The URL is passed unchanged under the "url" key, which initData reads back.
     */
    public static void startBrowserActivity(BaseActivity activity, String url) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected boolean isShowStatusBarLight() {
        return true;
    }

    @Override
    protected void initData() {
        web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening in this WebView instead of handing them to
        // another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs for every page loaded, so the title follows navigation inside the view.
                tv_title.setText(title);
            }
        });
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The arrow closes the whole screen. It does not step back through the page history.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
