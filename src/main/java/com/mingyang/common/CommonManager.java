package com.mingyang.common;

import com.bl.twd.BaseApplication;

/** Shared app state: the running application and the ids that analytics tag events with. */
public class CommonManager {
    private static final CommonManager INSTANCE = new CommonManager();
    private final BaseConfig baseConfig = new BaseConfig();

    public static CommonManager getInstance() {
        return INSTANCE;
    }

    /** Null only before the application has started, when a restored screen cannot work. */
    public Object getAppData() {
        return BaseApplication.getAppContext();
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    /** Serialised with Gson as the analytics app id. */
    public static class BaseConfig {
        private String userid;
        private String sid;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
