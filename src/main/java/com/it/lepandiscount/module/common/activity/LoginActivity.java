/*
 * Login screen. Clicks are routed by view id: the arrow closes the screen, and the login button
 * runs loginAction. loginAction posts phone and password through EasyHttp. On success the returned
 * login is stored and the screen closes. On failure the error message is toasted and the form
 * stays open.
 */
package com.it.lepandiscount.module.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.api.LoginDataApi;
import com.it.lepandiscount.net.bean.HttpData;
import com.it.lepandiscount.utils.XToastUtils;

/**
 * Phone and password login. The input is sent as typed; the server's answer decides.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.tv_login)
    TextView tv_login;

    /**
     * Started from any BaseActivity. The result comes back through MyApplication, not through an
     * activity result.
     */
    public static void startLoginActivity(BaseActivity baseActivity) {
        Intent loginIntent = new Intent(baseActivity, LoginActivity.class);
        baseActivity.startActivity(loginIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isShowStatusBarLight() {
        return true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views given listeners in initListener reach this switch. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_login: {
                loginAction();
                break;
            }
        }
    }

    /**
     * On success the login is kept in MyApplication and saved under "login_token", the key
     * MyApplication and TokenRefreshIntercept read it back from.
     */
    private void loginAction() {
        // Reads both fields at click time. Empty text is sent as an empty string.
        LoginDataApi loginDataApi = new LoginDataApi();
        loginDataApi.setPhone(et_phone.getText().toString());
        loginDataApi.setPassword(et_password.getText().toString());
        // Passing this activity ties the request to this screen's lifecycle.
        EasyHttp.post(this)
                .api(loginDataApi)
                .request(new OnHttpListener<HttpData<LoginDataApi.LoginBackData>>() {
                    @Override
                    public void onSucceed(HttpData<LoginDataApi.LoginBackData> result) {
                        LoginDataApi.LoginBackData data = result.getData();
                        // Stored in memory first, so the next request already carries the new
                        // access token in its header.
                        MyApplication.getInstance().setLoginBackData(data);
                        // Saved for the next launch, when MyApplication reads the same key back at
                        // start-up.
                        mmkv.putString("login_token", GsonFactory.getSingletonGson().toJson(data));
                        // Closes only on success, returning the user to the screen that opened the
                        // login.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the screen stays open with the typed values, so the user can
                        // retry.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}
