// Stand-in for the maker's content-service SDK: a directory entry of the content service, with its
// upload and download. Transfers go over HTTP to the content service base URLs that CsManager
// holds (set from the service configuration), on a background thread, reporting to the listener.
package com.nd.smartcan.content.model;

import android.content.Context;

import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Dentry {
    private String path;
    private UUID dentryId;
    private UUID parentId;
    private UUID serviceId;
    private UUID inodeId;
    private String name;
    private String otherName;
    private long createAt;
    private long expireAt;
    private int flag;
    private int hits;
    private Map<String, Object> info;
    private int scope;
    private int type;
    private long updateAt;
    private long uid;
    private INode inode;

    public void setPath(String path) {
        this.path = path;
    }

    public void setDentryId(UUID dentryId) {
        this.dentryId = dentryId;
    }

    public void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public void setServiceId(UUID serviceId) {
        this.serviceId = serviceId;
    }

    public void setINodeId(UUID inodeId) {
        this.inodeId = inodeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setInfo(Map<String, Object> info) {
        this.info = info;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setINode(INode inode) {
        this.inode = inode;
    }

    /**
     * 把目录项（按 id，没有 id 时按路径）下载到 localUrl
     */
    public static void download(final String localUrl, Dentry dentry, int size, boolean attachment, UUID session,
                                final IDataProcessListener listener, String name, String ext) throws DaoException {
        String base = CsManager.getContentDownBaseUrl();
        if (base == null || dentry == null) {
            throw new DaoException(400, "content service download url or dentry is not set");
        }
        StringBuilder url = new StringBuilder(base).append("download?");
        if (dentry.dentryId != null) {
            url.append("dentryId=").append(dentry.dentryId);
        } else {
            url.append("path=").append(android.net.Uri.encode(dentry.path));
        }
        url.append("&session=").append(session);
        if (size > 0) {
            url.append("&size=").append(size);
        }
        if (attachment) {
            url.append("&attachment=true");
        }
        if (name != null && name.length() > 0) {
            url.append("&name=").append(android.net.Uri.encode(name));
        }
        if (ext != null && ext.length() > 0) {
            url.append("&ext=").append(ext);
        }
        final String httpUrl = url.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onNotifyBeginExecute(httpUrl, localUrl, true);
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(httpUrl).build()).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    File file = new File(localUrl);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            listener.onNotifyProgress(httpUrl, localUrl, true, done, total);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    listener.onNotifyPostExecute(httpUrl, localUrl, true, localUrl);
                } catch (IOException e) {
                    listener.onNotifyPostFail(httpUrl, localUrl, true, e);
                }
            }
        }).start();
    }

    /**
     * 把本地文件上传为这个目录项；结果是服务端返回的 Json（不是 Json 时为其文本）
     */
    public void upload(final String localPath, ExtendUploadData extendUploadData, Context context, UUID session,
                       final IDataProcessListener listener, int maxUploadLength, final int maxConnectTime,
                       final int maxReadTime) throws DaoException {
        final File file = new File(localPath);
        String base = CsManager.getContentBaseUrl();
        if (base == null || !file.isFile()) {
            throw new DaoException(400, "content service url is not set or file not exists: " + localPath);
        }
        if (maxUploadLength > 0 && file.length() > maxUploadLength) {
            throw new DaoException(413, "file is larger than " + maxUploadLength);
        }
        final String httpUrl = CsManager.getUploadCsUrl(session == null ? null : session.toString());
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (path != null && path.length() > 0) {
            multipart.addFormDataPart("path", path);
        }
        if (extendUploadData != null) {
            for (Map.Entry<String, String> field : extendUploadData.toFields().entrySet()) {
                multipart.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        multipart.addFormDataPart("file", name != null && name.length() > 0 ? name : file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final RequestBody body = multipart.build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onNotifyBeginExecute(httpUrl, localPath, false);
                try {
                    OkHttpClient client = new OkHttpClient();
                    if (maxConnectTime > 0) {
                        client.setConnectTimeout(maxConnectTime, TimeUnit.MILLISECONDS);
                    }
                    if (maxReadTime > 0) {
                        client.setReadTimeout(maxReadTime, TimeUnit.MILLISECONDS);
                    }
                    Response response = client.newCall(new Request.Builder().url(httpUrl).post(body).build()).execute();
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + text);
                    }
                    listener.onNotifyProgress(httpUrl, localPath, false, file.length(), file.length());
                    Object result;
                    try {
                        result = new JSONObject(text);
                    } catch (JSONException e) {
                        result = text;
                    }
                    listener.onNotifyPostExecute(httpUrl, localPath, false, result);
                } catch (IOException e) {
                    listener.onNotifyPostFail(httpUrl, localPath, false, e);
                }
            }
        }).start();
    }
}
