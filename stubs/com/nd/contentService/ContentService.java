// Stand-in for the maker's content-service client (com.nd.contentService): uploads a task's local
// file into its folder on the content service, handing on to the content-service SDK stand-in
// (Dentry.upload, at CsManager's configured base URL). Uploads by MD5 alone are not supported.
package com.nd.contentService;

import android.content.Context;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.UUID;

public class ContentService {

    public static final ContentService instance = new ContentService();

    /**
     * @param blockSize        size of one sent block (the stand-in sends the file at once)
     * @param maxConnectTime   connect timeout in ms, or -1 for the default
     * @param maxReadTime      read timeout in ms, or -1 for the default
     * @param rename           whether the file takes the task's name
     */
    public void doUploadFile(Context context, UploadTask task, int blockSize, int maxConnectTime,
                             int maxReadTime, IDataProcessListener listener, boolean rename) throws DaoException {
        if (task.file == null || !task.file.isFile()) {
            throw new DaoException(400, "no local file to upload: " + task.file);
        }
        Dentry dentry = new Dentry();
        dentry.setPath(task.path);
        dentry.setName(rename ? task.fileName : task.file.getName());
        dentry.setScope(task.scope);
        dentry.upload(task.file.getPath(), new ExtendUploadData(), context, UUID.fromString(task.session),
                listener, -1, maxConnectTime, maxReadTime);
    }
}
