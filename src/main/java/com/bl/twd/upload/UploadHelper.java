package com.bl.twd.upload;

/** The avatar screen's name for the uploader. */
public class UploadHelper {

    public static OssUploader getInstance() {
        return OssUploader.getInstance();
    }
}
