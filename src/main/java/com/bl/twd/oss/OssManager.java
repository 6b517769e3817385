package com.bl.twd.oss;

/** Object storage settings fetched at start (MainActivity); uploads go straight to its endPoint. */
public class OssManager {
    private static final OssManager INSTANCE = new OssManager();
    private String accessKeyId;
    private String accessKeySecret;
    private String endPoint;
    private String bucketName;
    private String rootDir;

    public static OssManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String accessKeyId, String accessKeySecret, String endPoint, String bucketName, String rootDir) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endPoint = endPoint;
        this.bucketName = bucketName;
        this.rootDir = rootDir;
    }

    public synchronized boolean isInitialized() {
        return endPoint != null;
    }

    /** Address of an object under the app's root directory: {endPoint}/{bucket}/{rootDir}/{path}. */
    public synchronized String objectUrl(String path) {
        return endPoint + "/" + bucketName + "/" + rootDir + "/" + path;
    }
}
