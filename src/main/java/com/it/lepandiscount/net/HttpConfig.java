package com.it.lepandiscount.net;

/**
 * desc : 网络请求配置类
 */

public class HttpConfig {

    /**
     * Base for all API calls: RequestServer returns it as the host, and the token refresh appends
     * "/user/login/token" to it. Keep it without a trailing slash, since H5 links below
     * concatenate the same way. The system property "lepan.api.url" overrides it (runs and tests).
     */
    public static final String API_URL = System.getProperty("lepan.api.url", "https://api.shop-service.example");

    /**
     * h5 web链接  正式
     */
    public static final String H5_URL = "https://h5.shop-service.example";

    /**
     * 权益说明
     */
    public static final String RIGHTS_DETAIL_URL = H5_URL + "/equity/equityDetails";

    //开通会员
    public static final String OPEN_VIP_URL = H5_URL + "/vipMember/equityUpgrade";


    //充值冲值
    public static final String HFZC_URL = H5_URL + "/prepaidRefill";

    // 钱包
    public static final String WALLET_URL = H5_URL + "/createWithdrawal";
    // 提现设置
    public static final String WITHDRAWAL_SETTINGS_URL = H5_URL + "/withdrawalMethod";

    // 关于我们
    public static final String ABOUT_US_URL = H5_URL + "/systemSettings/aboutUs";
    // 联系客服
    public static final String CUSTOMER_SERVICE_URL = H5_URL + "/customerService";
    // 隐私协议
    public static final String PRIVACY_AGREEMENT_URL = H5_URL + "/systemSettings/privacyAgreement";
    // 用户协议
    public static final String USER_AGREEMENT_URL = H5_URL + "/systemSettings/userAgreement";



}
