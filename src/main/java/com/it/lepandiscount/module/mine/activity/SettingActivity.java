/*
 * Settings screen that shows the app version and, for a logged-in user, a masked phone number and
 * a logout button. Taps open the about, agreement and privacy pages in NormalBrowserActivity.
 * initData reads the login state and user data held by the MyApplication singleton. logoutAction
 * posts LogoutApi and, only when it succeeds, clears that shared state and the stored token before
 * closing. After that, any screen checking getLoginBackData treats the user as logged out.
 */
package com.it.lepandiscount.module.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.it.lepandiscount.R;
import com.it.lepandiscount.base.BaseActivity;
import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.common.activity.NormalBrowserActivity;
import com.it.lepandiscount.module.mine.api.LogoutApi;
import com.it.lepandiscount.net.bean.HttpData;
import com.it.lepandiscount.utils.XToastUtils;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rl_about_use)
    RelativeLayout rl_about_use;

    @BindView(R.id.rl_user_aggrement)
    RelativeLayout rl_user_aggrement;

    @BindView(R.id.rl_privity)
    RelativeLayout rl_privity;

    @BindView(R.id.tv_version_name)
    TextView tv_version_name;

    @BindView(R.id.tv_logout)
    TextView tv_logout;

    @BindView(R.id.tv_phone)
    TextView tv_phone;



    /**
     * Launches the screen with a plain intent that carries no extras, from any BaseActivity.
     */
    public static void startSettingActivity(BaseActivity baseActivity){
        Intent intent = new Intent(baseActivity, SettingActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean isShowStatusBarLight() {
        return true;
    }

    @Override
    protected void initListener() {
        // Every clickable view shares the activity as its listener, and onClick tells them apart
        // by view id.
        iv_back.setOnClickListener(this);
        rl_about_use.setOnClickListener(this);
        rl_user_aggrement.setOnClickListener(this);
        rl_privity.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The shown version is a fixed literal, so it does not follow the package's own version.
        String versionName = "1.0.17";
        tv_version_name.setText(versionName);

        // A non-null getLoginBackData counts as logged in. The phone number is then read from the
        // separately stored user data, empty while that has not arrived.
        if(MyApplication.getInstance().getLoginBackData()!=null){
            tv_logout.setVisibility(View.VISIBLE);
            String phone = MyApplication.getInstance().getUserData() == null ? "" : MyApplication.getInstance().getUserData().getPhone();
            tv_phone.setText(mobileEncrypt(phone));
        }else{
            tv_logout.setVisibility(View.GONE);
            tv_phone.setText("");
        }
    }


    // Masks the middle four digits of an 11-digit mobile number
    public static String mobileEncrypt(String mobile) {
        // Anything empty or not exactly 11 characters comes back unchanged. An 11-character string
        // that is not all digits also comes back unchanged, because the pattern does not match it.
        if (mobile.isEmpty() || (mobile.length() != 11)) return mobile;
        // The pattern is not anchored, but on exactly 11 digits its 3 + 4 + 4 groups cover the
        // whole string. For example, 12345678901 becomes 123****8901.
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()){
            case R.id.iv_back:{
                finish();
                break;
            }
            case R.id.rl_about_use:{
                NormalBrowserActivity.startNormalBrowserActivity(this,"https://web.shop.example/systemSettings/aboutUs");
                break;
            }
            case R.id.rl_user_aggrement:{
                NormalBrowserActivity.startNormalBrowserActivity(this,"https://web.shop.example/systemSettings/userAgreement");
                break;
            }
            case R.id.rl_privity:{
                NormalBrowserActivity.startNormalBrowserActivity(this,"https://web.shop.example/systemSettings/privacyAgreement");
                break;
            }
            case R.id.tv_logout:{
                // The request is sent at once, with no confirmation step.
                logoutAction();
                break;
            }
        }
    }

    private void logoutAction(){
        EasyHttp.post(this)
                .api(new LogoutApi())
                .request(new OnHttpListener<HttpData<Object>>() {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        // Clearing both in-memory values makes getLoginBackData return null.
                        // MineFragment.loadUserData reads that as logged out when it resumes after
                        // this activity finishes.
                        MyApplication.getInstance().setLoginBackData(null);
                        MyApplication.getInstance().setUserData(null);
                        // mmkv comes from BaseActivity. The persisted token is removed along with
                        // the in-memory state, so the key must match the one used when it is
                        // written.
                        mmkv.remove("login_token");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure nothing is cleared and the screen stays open; only the
                        // exception message is shown.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}
