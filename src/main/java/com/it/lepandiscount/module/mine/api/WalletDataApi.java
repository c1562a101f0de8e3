/*
 * Names the wallet endpoint and models its payload in WalletData, whose fields are filled only by
 * JSON parsing since the class has getters alone.
 */
package com.it.lepandiscount.module.mine.api;

import com.hjq.http.config.IRequestApi;

/**
 * 钱包金额，需要登录
 */
public class WalletDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/wallet";
    }

    /**
     * The amounts stay strings exactly as received, so this class does no arithmetic or rounding
     * on them; any key missing from the response makes its getter return null.
     */
    public static class WalletData {
        /**
         * 可提现
         */
        private String money;
        /**
         * 待入账
         */
        private String waitMoney;
        /**
         * 累计节省
         */
        private String totalMoney;

        public String getMoney() {
            return money;
        }

        public String getWaitMoney() {
            return waitMoney;
        }

        public String getTotalMoney() {
            return totalMoney;
        }
    }
}
