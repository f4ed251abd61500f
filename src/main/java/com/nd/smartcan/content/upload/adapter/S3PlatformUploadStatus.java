/*
 * Holds resumable multipart upload state (upload id, init token, ordered part ETags), written to
 * and read back from JSON under the upload_id, init_token and etags keys by the adapter's
 * SharedPreferences cache.
 */
package com.nd.smartcan.content.upload.adapter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.content.s3.model.S3UpLoadToken;

import java.util.ArrayList;

/**
 * 描述：保存分块上传时存储的参数
 */
public class S3PlatformUploadStatus {
    private static final String KEY_UPLOAD_ID = "upload_id";

    private static final String KEY_INIT_TOKEN = "init_token";

    private static final String KEY_ETAGS = "etags";

    @JsonProperty(KEY_UPLOAD_ID)
    private String upload_id = null;

    @JsonProperty(KEY_INIT_TOKEN)
    private S3UpLoadToken init_token = null;

    /**
     * Null until the part stage starts; its size is how many leading parts a resumed upload skips.
     */
    @JsonProperty(KEY_ETAGS)
    private ArrayList<String> etags = null;

    public S3PlatformUploadStatus() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public S3UpLoadToken getInit_token() {
        return init_token;
    }

    public void setInit_token(S3UpLoadToken init_token) {
        this.init_token = init_token;
    }

    public ArrayList<String> getEtags() {
        return etags;
    }

    public void setEtags(ArrayList<String> etags) {
        this.etags = etags;
    }

}
