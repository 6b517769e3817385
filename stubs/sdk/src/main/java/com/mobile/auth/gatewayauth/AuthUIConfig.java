// Stand-in for Alibaba number authentication's AuthUIConfig (looks of the one-click login page,
// which the stand-in never shows).
package com.mobile.auth.gatewayauth;

/**
 * Each setter here ignores its value and create() returns an empty config, whereas the SDK's
 * builder keeps every style setting.
 */
public class AuthUIConfig {
    public static class Builder {
        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
