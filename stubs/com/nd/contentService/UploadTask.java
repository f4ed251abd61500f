// Stand-in for the maker's content-service client (com.nd.contentService): one file upload.
package com.nd.contentService;

import java.io.File;

public class UploadTask {
    public File file;
    public String fileName;
    public int fileSize;
    public String md5;
    /** The content-service session. */
    public String session;
    /** The service folder the file goes to. */
    public String path;
    public int scope;
}
