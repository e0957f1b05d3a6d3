/*
 * Stand-in for Taobao ACCS's client config (the push channel is not rebuilt).
 */
package com.taobao.accs;

public class AccsClientConfig {
    private final String appKey;
    private final String tag;

    private AccsClientConfig(String appKey, String tag) {
        this.appKey = appKey;
        this.tag = tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private String appKey;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The secret is dropped in this stub, unlike ACCS, whose client config keeps it along with
         * the app key.
         */
        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(appKey, tag);
        }
    }
}
