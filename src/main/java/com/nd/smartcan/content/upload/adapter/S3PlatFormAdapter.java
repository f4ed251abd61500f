/*
 * Uploads a file to S3-style storage through a content service, either as one whole-file request
 * or as resumable parts. For a single upload, upload asks the service for a signed token, passes
 * the signed Date, Authorization, Url and Host values to the IUpLoader, then asks the service to
 * validate the stored object into a dentry. multipartUpload makes three kinds of token request,
 * chunkType 1, 2 and 3, for initiate, each part and complete, and feeds each signature to the
 * uploader. Its progress (upload id, init token and collected ETags) is kept as JSON in
 * SharedPreferences, so a later call for the same file and part size skips parts that already have
 * an ETag.
 */
package com.nd.smartcan.content.upload.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedMultipart;
import com.nd.android.smartcan.network.mime.TypedString;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.security.MD5;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.s3.model.S3UpLoadToken;
import com.nd.smartcan.content.s3.upload.IUpLoader;
import com.nd.smartcan.content.s3.upload.UpLoaderImpl;
import com.nd.smartcan.content.upload.ExtraUploadParam;
import com.nd.smartcan.content.upload.GetFileImpl;
import com.nd.smartcan.content.utils.LogUtil;
import com.nd.smartcan.content.utils.Md5;
import com.nd.smartcan.content.utils.Utils;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;

/**
 * Network clients are created per request; the only instance state is the uploader and the
 * chunk-copy helper, which are shared by every call on this adapter.
 */
public class S3PlatFormAdapter extends PlatformAdapter {
    private static final String TAG = S3PlatFormAdapter.class.getSimpleName();
    // 设置默认最大连接超时
    private static final int DEFAULT_MAX_CONNECT_TIME = 10000;
    // 设置默认最大读取超时
    private static final int DEFAULT_MAX_READ_TIME = 60000;
    /** 设置默认最大上传文件长度 */
    private static final int DEFAULT_MAX_UPLOAD_LENGTH = 5 * 1024 * 1024;

    /**
     * Performs the storage-side calls (putObject, initiate, part upload, complete) and supplies
     * the tokenParams sent with the single and initiate token requests.
     */
    private IUpLoader mS3UpLoader;
    /**
     * Copies byte ranges of the source file into temporary chunk files and deletes them after each
     * part.
     */
    private GetFileImpl mIGetFile;
    // 最大重试次数
    private static final int MAX_RETRY_TIME = 3;

    public S3PlatFormAdapter() {
        mS3UpLoader = new UpLoaderImpl();
        mIGetFile = new GetFileImpl();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取上传Token
     */
    private String getUploadToken(String strUrl, String strFileName, String strCatalog, String strMd5, long lSize,
            Map<String, Object> context, UUID uuid) throws Exception {

        // Posts a multipart form of the context entries plus name, path, md5, size and the
        // uploader's tokenParams for mode 0, and returns the raw body for upload to parse as an
        // S3UpLoadToken.
        NetworkClientOkImpl networkClientImp = new NetworkClientOkImpl();

        NetworkRequest request = new NetworkRequest();

        request.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        request.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        // 设置请求失败不重试
        request.getRetryPolicy().setMaxNumRetries(0);

        request.resetUrl(strUrl);
        request.method(1);

        // Context entries go in first, so the fixed keys below replace any same-named entries from
        // the caller.
        Map<String, Object> map = new HashMap<>();
        map.putAll(context);
        map.put("name", strFileName);
        map.put("path", strCatalog);
        map.put("md5", strMd5);
        map.put("size", lSize);
        map.put("tokenParams", mS3UpLoader.getTokenParams(0));

        TypedMultipart multipart = new TypedMultipart();
        for (String key : map.keySet()) {
            // Every value is sent through toString(), so the context map must not hold null
            // values.
            multipart.addPart(key, new TypedString(map.get(key).toString()));
        }
        request.output(multipart);
        HttpResponse response;
        // A PerformException is logged, reported with the session id and rethrown unchanged to
        // upload.
        try {
            response = networkClientImp.performRequest(request);
        } catch (final PerformException e) {
            if (e != null) {
                Log.e(TAG, Log.getStackTraceString(e));
                LogUtil.sendErrorLog(strUrl, null, request.getHeaders(), null, 0, "failure",
                        Log.getStackTraceString(e), uuid);
                throw e;
            }
            throw new Exception();
        }
        return ClientResourceUtils.readFromInputStream(response);
    }

    /**
     * 获取初始化分块上传接口的参数
     */
    private String getInitiateMultipartUploadToken(String strUrl, String strFileName, String strCatalog, String strMd5,
            long lSize, Map<String, Object> context, UUID uuid) {

        // Same form as getUploadToken plus direct=1, chunkType=1 and mode-1 tokenParams; a
        // PerformException is reported and wrapped in a RuntimeException, which the
        // ResourceException retry loop in multipartUpload does not catch, so a network failure
        // ends the upload.
        NetworkClientOkImpl networkClientImp = new NetworkClientOkImpl();
        NetworkRequest request = new NetworkRequest();

        request.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        request.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        // 设置请求失败不重试
        request.getRetryPolicy().setMaxNumRetries(0);

        request.resetUrl(strUrl);
        request.method(1);

        Map<String, Object> map = new HashMap<>();
        map.putAll(context);
        map.put("name", strFileName);
        map.put("path", strCatalog);
        map.put("md5", strMd5);
        map.put("size", lSize);
        map.put("direct", 1);
        map.put("chunkType", 1);// chunkType分块上传类型 1 初始化分块 2 上传分块 3完成分块
        map.put("tokenParams", mS3UpLoader.getTokenParams(1));

        TypedMultipart multipart = new TypedMultipart();
        for (String key : map.keySet()) {
            multipart.addPart(key, new TypedString(map.get(key).toString()));
        }
        request.output(multipart);
        HttpResponse response = null;
        try {
            response = networkClientImp.performRequest(request);
        } catch (final PerformException e) {
            if (e != null) {
                Log.e(TAG, Log.getStackTraceString(e));
                LogUtil.sendErrorLog(strUrl, null, request.getHeaders(), null, 0, "failure",
                        Log.getStackTraceString(e), uuid);
                throw new RuntimeException(e);
            }
        }
        return ClientResourceUtils.readFromInputStream(response);
    }

    /** 
    * 获取分块上传中使用的块的Token参数
    */
    private String getMultipartUploadPartToken(String strUrl, String strFileName, String strCatalog,
            String strTokenParams, Map<String, Object> context, UUID uuid) {

        // Requests the signature for one part with chunkType=2 and the tokenParams built in
        // multipartUpload (upload id, object name, 1-based part number); no md5 or size is sent.
        NetworkClientOkImpl networkClientImp = new NetworkClientOkImpl();
        NetworkRequest request = new NetworkRequest();

        request.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        request.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        // 设置请求失败不重试
        request.getRetryPolicy().setMaxNumRetries(0);

        request.resetUrl(strUrl);
        request.method(1);

        Map<String, Object> map = new HashMap<>();
        map.putAll(context);
        map.put("name", strFileName);
        map.put("path", strCatalog);
        map.put("direct", 1);
        map.put("chunkType", 2);// chunkType分块上传类型 1 初始化分块 2 上传分块 3完成分块
        map.put("tokenParams", strTokenParams);

        TypedMultipart multipart = new TypedMultipart();
        for (String key : map.keySet()) {
            multipart.addPart(key, new TypedString(map.get(key).toString()));
        }
        request.output(multipart);
        HttpResponse response = null;
        try {
            response = networkClientImp.performRequest(request);
        } catch (final PerformException e) {
            if (e != null) {
                Log.e(TAG, Log.getStackTraceString(e));
                LogUtil.sendErrorLog(strUrl, null, request.getHeaders(), null, 0, "failure",
                        Log.getStackTraceString(e), uuid);
                throw new RuntimeException(e);
            }
        }
        return ClientResourceUtils.readFromInputStream(response);
    }

    /**
     * 完成分块上传获取Token的参数
     */
    private String getCompleteMultipartUploadToken(String strUrl, String strFileName, String strCatalog,
            String strTokenParams, Map<String, Object> context, UUID uuid) {

        // Requests the signature for the completion call with chunkType=3 and tokenParams holding
        // the upload id and object name, without the direct flag.
        NetworkClientOkImpl networkClientImp = new NetworkClientOkImpl();
        NetworkRequest request = new NetworkRequest();

        request.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        request.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        // 设置请求失败不重试
        request.getRetryPolicy().setMaxNumRetries(0);

        request.resetUrl(strUrl);
        request.method(1);

        Map<String, Object> map = new HashMap<>();
        map.putAll(context);
        map.put("name", strFileName);
        map.put("path", strCatalog);
        map.put("chunkType", 3);// chunkType分块上传类型 1 初始化分块 2 上传分块 3完成分块
        map.put("tokenParams", strTokenParams);

        TypedMultipart multipart = new TypedMultipart();
        for (String key : map.keySet()) {
            multipart.addPart(key, new TypedString(map.get(key).toString()));
        }
        request.output(multipart);
        HttpResponse response = null;
        try {
            response = networkClientImp.performRequest(request);
        } catch (final PerformException e) {
            if (e != null) {
                Log.e(TAG, Log.getStackTraceString(e));
                LogUtil.sendErrorLog(strUrl, null, request.getHeaders(), null, 0, "failure",
                        Log.getStackTraceString(e), uuid);
                throw new RuntimeException(e);
            }
        }
        return ClientResourceUtils.readFromInputStream(response);
    }

    /**
     * Computes the file's MD5 and length for the token request, sends the whole file with the
     * signed values, then asks the content service up to MAX_RETRY_TIME times to validate the new
     * object into a dentry.
     */
    @Override
    public Dentry upload(UUID sessionId, Dentry dentry, String strUrl, Map<String, Object> context, File uploadFile)
            throws Exception {

        // 获取token
        String strToken = getUploadToken(strUrl, dentry.getName(), dentry.getPath(), Md5.getFileMD5(uploadFile),
                uploadFile.length(), context, sessionId);
        // A token that cannot be parsed is only logged; the upload then goes ahead with an empty
        // parameter map.
        S3UpLoadToken s3UpLoadToken = null;
        try {
            s3UpLoadToken = ClientResourceUtils.stringToObj(strToken, S3UpLoadToken.class);
        } catch (ResourceException e) {
            if (e != null) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        // These four keys are the only ones passed to putObject, and they stay absent when the
        // token or its upload params are null.
        Map<String, Object> s3UploadParam = new HashMap<>();
        if ((s3UpLoadToken != null) && (s3UpLoadToken.mUpLoadParams != null)) {
            s3UploadParam.put("Date", s3UpLoadToken.mUpLoadParams.getmUploadDate());
            s3UploadParam.put("Authorization", s3UpLoadToken.mUpLoadParams.getmUploadToken());
            s3UploadParam.put("Url", s3UpLoadToken.mUpLoadParams.getmUploadUrl());
            s3UploadParam.put("Host", s3UpLoadToken.mUpLoadParams.getmUploadHost());
        }

        // 上传文件
        String strResult = "";
        strResult = mS3UpLoader.putObject(s3UploadParam, uploadFile);

        // Only the exact string "success" counts; any other result skips validation and reaches
        // the failure exception below.
        if (strResult.equals("success")) {
            for (int i = 0; i < MAX_RETRY_TIME; i++) {
                String strPath = "";
                String strDentryId = "";
                // Path is URL-encoded and the dentry id copied only when non-empty; otherwise the
                // query carries empty values for them.
                if ((s3UpLoadToken != null) && (s3UpLoadToken.mPath != null) && !s3UpLoadToken.mPath.equals("")) {
                    strPath = Utils.urlEncode(s3UpLoadToken.mPath);
                }
                if ((s3UpLoadToken != null) && (s3UpLoadToken.mDentryId != null)
                        && !s3UpLoadToken.mDentryId.equals("")) {
                    strDentryId = s3UpLoadToken.mDentryId.toString();
                }
                // The ${ContentBaseUrl} placeholder is passed literally in the URL given to
                // ClientResource.
                String strValidURL = "${ContentBaseUrl}" + "dentries/actions/valid" + "?session="
                        + sessionId + "&" + "path=" + strPath + "&dentryid=" + strDentryId;

                final ClientResource clientResource = new ClientResource(strValidURL);
                clientResource.setConnectionTimeout(DEFAULT_MAX_CONNECT_TIME);
                clientResource.setReadTimeout(DEFAULT_MAX_READ_TIME);

                try {
                    // A non-null dentry ends the method; a null result or a ResourceException
                    // moves on to the next attempt.
                    Dentry dentryResult = clientResource.put(Dentry.class);
                    if (dentryResult != null) {
                        return dentryResult;
                    }
                } catch (ResourceException e) {
                    if (e != null) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        LogUtil.sendErrorLog(strValidURL, null, clientResource.getHeader(), null, 0, "failure",
                                Log.getStackTraceString(e), sessionId);
                    }
                }
            }
        }

        // Reached after a non-success putObject or after every validation attempt failed.
        Exception e = new Exception("上传失败");
        Log.e(TAG, Log.getStackTraceString(e));
        throw e;
    }

    /**
     * Returns null when the listener reports stop or pause, the updated dentry after completion,
     * and throws on token, initiate, part or completion failure.
     */
    @Override
    public Dentry multipartUpload(Context context, IDataProcessListenerForAdapter adapter, UUID sessionId,
            Dentry dentry, String strUrl, Object extraParams, Map<String, Object> headers, File fileToBeUpload)
            throws Exception {

        // 保存开始上传前的失败类型
        Exception exceptionPreUpload = null;

        int maxUploadLength = DEFAULT_MAX_UPLOAD_LENGTH;
        String fileName = "";
        // fileName names the temporary chunk copies: the file's own name, replaced by a non-empty
        // "name" header.
        if (fileToBeUpload.exists()) {
            fileName = fileToBeUpload.getName();
        }
        if ((headers != null) && !TextUtils.isEmpty((String) headers.get("name"))) {
            fileName = (String) headers.get("name");
        }
        // Zero or negative maxUploadLength is ignored and the 5 MiB default stays.
        if ((extraParams != null) && (extraParams instanceof ExtraUploadParam)) {
            ExtraUploadParam param = (ExtraUploadParam) extraParams;
            if (param.maxUploadLength > 0) {
                maxUploadLength = param.maxUploadLength;
            }
        }
        // Thrown when one part fails MAX_RETRY_TIME times in a row; replaced by the last
        // FileNotFoundException or close IOException met while reading chunks.
        exceptionPreUpload = new DaoException(1000, "尝试次数超过三次，返回失败");
        long lastUpFilePos = 0;// 断点续传开始
        long fileSize = fileToBeUpload.length();
        long endPos;
        int uploadTimes = 0;// 已上传的块数，用来构造chunkNum
        int failedTimes = 0;// 保存当前分块的重试次数，以便判断分块是否已经超过3次
        S3UpLoadToken s3TokenResult = null;

        // Part count, e.g. a 12 MiB file with 5 MiB parts gives ceil(2.4) = 3; an empty file gives
        // 0.
        int totalTimes = (int) Math.ceil(fileSize * 1.0f / maxUploadLength);// 总块数
        String strMd5 = Md5.getFileMD5(fileToBeUpload);
        // Resume key from the file MD5, part count, path, name and part size, so only the same
        // file, destination and part size find earlier progress.
        String strTmp = MD5.getMD5(strMd5 + totalTimes + dentry.getPath() + dentry.getName() + maxUploadLength)
                + "_" + dentry.getName();
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        String strResult = sharedPreferencesUtil.getString(strTmp);
        S3PlatformUploadStatus status = new S3PlatformUploadStatus();
        // An empty stored string means no progress or progress cleared after completion or
        // failure, so a fresh status is used.
        if (null != strResult && !strResult.equals("")) {
            status = ClientResourceUtils.stringToObj(strResult, S3PlatformUploadStatus.class);
        }
        
        String uploadId=null;
        // Without a cached init token, fetch one, start the multipart upload, and save upload id
        // and token before any part is sent.
        if (status.getInit_token() == null) {
            Map<String, Object> sesUploadParam = new HashMap<>();
            // Only a ResourceException from parsing the token is retried; an exception from the
            // request itself leaves the method.
            for (int i = 0; i < MAX_RETRY_TIME; i++) {
                String tokenResult = getInitiateMultipartUploadToken(strUrl, dentry.getName(), dentry.getPath(),
                        strMd5, fileToBeUpload.length(), headers, sessionId);
                try {
                    s3TokenResult = ClientResourceUtils.stringToObj(tokenResult, S3UpLoadToken.class);
                    sesUploadParam.put("Date", s3TokenResult.mUpLoadParams.getmUploadDate());
                    sesUploadParam.put("Authorization", s3TokenResult.mUpLoadParams.getmUploadToken());
                    sesUploadParam.put("Url", s3TokenResult.mUpLoadParams.getmUploadUrl());
                    sesUploadParam.put("Host", s3TokenResult.mUpLoadParams.getmUploadHost());
                    break;
                } catch (ResourceException e) {
                    if (e != null) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                    continue;
                }
            }
            if (s3TokenResult == null) {
                Exception e = new Exception("初始化分块上传的Token信息获取");
                Log.e(TAG, Log.getStackTraceString(e));
                throw e;
            }
            // The upload id from the storage call identifies this multipart upload in every part
            // and in completion.
            uploadId = mS3UpLoader.initiateMultipartUpload(sesUploadParam);
            Log.d(TAG, "从接口取初始化分块上传结果：uploadId=" + uploadId);
            if (uploadId == null || TextUtils.isEmpty(uploadId)) {
                Exception e = new Exception("初始化分块上传失败");
                Log.e(TAG, Log.getStackTraceString(e));
                throw e;
            }
            status.setUpload_id(uploadId);
            status.setInit_token(s3TokenResult);
            sharedPreferencesUtil.putString(strTmp, ClientResourceUtils.turnObjectToJsonParams(status));
        } else {
            // Resuming reuses the stored token, whose object name later builds the part and
            // completion tokenParams.
            s3TokenResult = status.getInit_token();
            uploadId = status.getUpload_id();
            Log.d(TAG, "从缓存取初始化的分块上传结果：uploadId=" + uploadId);
        }
        if (TextUtils.isEmpty(uploadId)) {
            // 缓存中已经有该文件的信息，如果uploadId为空，表明之前初始化分块上传已经失败，需要删除缓存，重新上传
            sharedPreferencesUtil.putString(strTmp, "");
            Exception e = new Exception("初始化分块上传失败");
            if (e != null) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            throw e;
        }
        ArrayList<String> etags = null;
        // A fresh status gets an empty ETag list saved at once; the list object is shared with
        // status, so each later save includes ETags added to it.
        if (status.getEtags() == null) {
            etags = new ArrayList<>();
            status.setEtags(etags);
            sharedPreferencesUtil.putString(strTmp, ClientResourceUtils.turnObjectToJsonParams(status));
        } else {
            //如果etags不为空，说明之前进行过分块的上传
            etags=status.getEtags();
        }
        // Walks the file in [lastUpFilePos, endPos) windows until the whole file is covered or one
        // part has failed MAX_RETRY_TIME times in a row.
        while (lastUpFilePos < fileSize && failedTimes < MAX_RETRY_TIME) {
            // E.g. a 12 MiB file with 5 MiB parts gives the windows 0–5, 5–10 and 10–12 MiB.
            endPos = lastUpFilePos + maxUploadLength;
            if (endPos > fileSize) {
                endPos = fileSize;
            }
            Log.d(TAG, "读取要上传的分块位置 lastUpFilePos=" + lastUpFilePos + " endPos=" + endPos);
            RandomAccessFile readerFile = null;
            try {
                readerFile = new RandomAccessFile(fileToBeUpload.getPath(), "r");
            } catch (FileNotFoundException e) {
                if (e != null) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
                // If the source cannot be opened, readerFile stays null and is still passed to the
                // copy helper below.
                exceptionPreUpload = e;
                readerFile = null;
            }
            // The window is copied to a temporary file even for parts that are skipped later;
            // pause returns without deleting it, and the other branches delete it through
            // dealWithAfterUpLoad.
            File fileUpload = mIGetFile.getCopyFileWithName(context, fileName, readerFile, lastUpFilePos, endPos);
            if (readerFile != null) {
                try {
                    readerFile.close();
                } catch (IOException e) {
                    if (e != null) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                    exceptionPreUpload = e;
                }
            }
            Log.d(TAG, "拷贝获取上传的文件");
            if (fileUpload == null) {
                Exception e = new Exception("分包失败，本地存储空间不足");
                if (e != null) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
                throw e;
            }
            // Stop and pause are checked once per part, after the copy; both return null and leave
            // the stored progress in place.
            if (adapter.isStop()) {
                mIGetFile.dealWithAfterUpLoad(fileUpload);
                Log.d(TAG, "停止上传,删除临时文件 ");
                dentry = null;
                return dentry;
            }
            if (adapter.isPause()) {
                dentry = null;
                return dentry;
            }
            String strSessionId = uploadId;
            // Parts whose index is below etags.size() already have a stored ETag; e.g. with 2
            // stored ETags, parts 1 and 2 are skipped and part 3 is uploaded.
            if (uploadTimes + 1 > etags.size()) {
                int cTimes = 0;// 循环重试计数器，控制重试次数，最多token错误3次
                S3UpLoadToken s3UpLoadToken = null;
                Map<String, Object> multipartUploadPartParam = new HashMap<>();
                // tokenParams JSON: upload id, object name from the init token, and the 1-based
                // part number.
                String tokenParams = "{\"uploadId\":\""
                        + strSessionId + "\"," // 会话Id
                        + "\"objectName\":\"" + s3TokenResult.mUpLoadParams.getmObjectName() + "\"," // 存储对象名称
                        + "\"chunkNum\":" + (uploadTimes + 1) + "}"; // 块编号
                // Up to MAX_RETRY_TIME token fetches for this part; only a parse ResourceException
                // leads to another try.
                while (cTimes < MAX_RETRY_TIME) {
                    String partToken = getMultipartUploadPartToken(strUrl, dentry.getName(), dentry.getPath(),
                            tokenParams, headers, sessionId);
                    try {
                        s3UpLoadToken = ClientResourceUtils.stringToObj(partToken, S3UpLoadToken.class);

                        multipartUploadPartParam.put("Date", s3UpLoadToken.mUpLoadParams.getmUploadDate());
                        multipartUploadPartParam
                                .put("Authorization", s3UpLoadToken.mUpLoadParams.getmUploadToken());
                        multipartUploadPartParam.put("Url", s3UpLoadToken.mUpLoadParams.getmUploadUrl());
                        multipartUploadPartParam.put("Host", s3UpLoadToken.mUpLoadParams.getmUploadHost());
                        break;
                    } catch (ResourceException e) {
                        if (e != null) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                    cTimes++;
                }
                if (s3UpLoadToken == null) {
                    Exception e = new Exception("第N个分块上传的Token信息获取失败：" + tokenParams);
                    Log.e(TAG, Log.getStackTraceString(e));
                    throw e;
                }

                // ETags are appended in part order, so list index i holds part i+1, and the list
                // is what completion sends.
                String etag = mS3UpLoader.multipartUploadPartByFile(multipartUploadPartParam, uploadId, fileUpload);
                Log.d(TAG, "第{" + String.valueOf(uploadTimes + 1) + "}分块上传结果：" + etag);
                // On success, progress is reported up to endPos and the ETag is saved before
                // moving on, so an interrupted upload resumes after this part.
                if (!TextUtils.isEmpty(etag)) {
                    adapter.onNotifyProgress(endPos, fileSize);
                    etags.add(etag);
                    sharedPreferencesUtil.putString(strTmp, ClientResourceUtils.turnObjectToJsonParams(status));
                    failedTimes = 0;
                    uploadTimes++;
                    mIGetFile.dealWithAfterUpLoad(fileUpload);
                    Log.d(TAG, "第{" + String.valueOf(uploadTimes) + "}分块上传成功，并删除第{" + String.valueOf(uploadTimes)
                            + "}分块的临时文件");
                } else {
                    // 删除临时文件
                    mIGetFile.dealWithAfterUpLoad(fileUpload);
                    Log.d(TAG, "第{" + String.valueOf(uploadTimes + 1) + "}分块上传失败，尝试重新上传...同时删除第{"
                            + String.valueOf(uploadTimes + 1) + "}分块的临时文件");
                    // Setting endPos back to lastUpFilePos keeps the window unchanged, so the same
                    // part is copied and retried.
                    failedTimes++;
                    // 上传失败，重新上传当前流程的分包，进度条不需要更新，所以endPos要赋到前面的lastUpFilePos的位置
                    endPos = lastUpFilePos;
                }
            } else {
                // 跳过已经上传的分块
                uploadTimes++;
                // A skipped part resets the failure count like a successful one.
                failedTimes = 0;
                mIGetFile.dealWithAfterUpLoad(fileUpload);
                Log.d(TAG, "第{" + String.valueOf(uploadTimes) + "}分块已经上传服务端，无需再次上传");
            }
            lastUpFilePos = endPos;
        }
        // The loop ended because of repeated failures rather than by covering the file.
        if (failedTimes >= MAX_RETRY_TIME) {
            throw exceptionPreUpload;
        }
        
        // Completion tokenParams carry no chunkNum.
        String tokenParams = "{\"uploadId\":\""
                + uploadId + "\"," // 会话Id
                + "\"objectName\":\"" + s3TokenResult.mUpLoadParams.getmObjectName() + "\"}";// 存储对象名称
        S3UpLoadToken s3UpLoadToken = null;
        Map<String, Object> completeMultipartUploadPartParam = new HashMap<>();
        for (int i = 0; i < MAX_RETRY_TIME; i++) {
            String partToken = getCompleteMultipartUploadToken(strUrl, dentry.getName(), dentry.getPath(), tokenParams,
                    headers, sessionId);

            try {
                s3UpLoadToken = ClientResourceUtils.stringToObj(partToken, S3UpLoadToken.class);
                completeMultipartUploadPartParam.put("Date", s3UpLoadToken.mUpLoadParams.getmUploadDate());
                completeMultipartUploadPartParam.put("Authorization",
                        s3UpLoadToken.mUpLoadParams.getmUploadToken());
                completeMultipartUploadPartParam.put("Url", s3UpLoadToken.mUpLoadParams.getmUploadUrl());
                completeMultipartUploadPartParam.put("Host", s3UpLoadToken.mUpLoadParams.getmUploadHost());
                break;
            } catch (ResourceException e) {
                if (e != null) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
                continue;
            }
        }
        // No completion token, or a failing completeMultipartUpload below, clears stored progress,
        // so the next call starts a new multipart upload.
        if (s3UpLoadToken == null) {
            sharedPreferencesUtil.putString(strTmp, "");
            Exception e = new Exception("完成分块上传的Token信息获取失败：" + tokenParams);
            if (e != null) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            throw e;
        }
        try {
            mS3UpLoader.completeMultipartUpload(completeMultipartUploadPartParam, uploadId, etags);
        } catch (Exception e1) {
            sharedPreferencesUtil.putString(strTmp, "");
            if (e1 != null) {
                Log.e(TAG, Log.getStackTraceString(e1));
            }
            throw e1;
        }
        // 完成分块上传后删除存储在sp里的数据
        sharedPreferencesUtil.putString(strTmp, "");
        // The ids come from the init token, not from the completion response; the passed dentry is
        // updated and returned.
        dentry.setDentryId(s3TokenResult.mDentryId);
        dentry.setParentId(s3TokenResult.mParentId);
        return dentry;
    }
}
