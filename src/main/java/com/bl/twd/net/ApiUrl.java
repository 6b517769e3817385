package com.bl.twd.net;

import com.bl.twd.AppConfig;

/** Base addresses of the ApiClient2 family, all on the one server. */
public enum ApiUrl {
    BASE("/base"), BASE_API("/baseapi"), PRODUCT("/product"), RIGHTS("/rights");

    private final String path;

    ApiUrl(String path) {
        this.path = path;
    }

    public String getUrl() {
        return AppConfig.serverUrl + path;
    }
}
