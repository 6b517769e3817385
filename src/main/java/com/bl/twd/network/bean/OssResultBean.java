/*
 * Reply whose data, reached through getData inherited from BaseNetBean, is the storage
 * configuration below.
 */
package com.bl.twd.network.bean;

/**
 * Upload credentials fetched at launch.
 */
public class OssResultBean extends BaseNetBean<OssResultBean.DataBean> {

    /**
     * Key pair, endpoint, bucket and root directory that uploads need; there are only getters, so
     * the values come from the parsed reply.
     */
    public static class DataBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String endPoint;
        private String bucketName;
        private String rootDir;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getRootDir() {
            return rootDir;
        }
    }
}
