package com.bl.twd.network.bean;

/**
 * One-tap login reply (10007): the phone number behind the carrier token.
 */
public class OneKeyPhoneRsp extends BaseNetBean<OneKeyPhoneRsp.DataBean> {

    public static class DataBean {
        private String telephone;

        public String getTelephone() {
            return telephone;
        }
    }
}
