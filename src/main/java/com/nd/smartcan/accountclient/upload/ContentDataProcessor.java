/*
 * Splits a local file into 32768-byte chunks and posts each chunk as a separate multipart request.
 * For each chunk, the file upload opens the source and has an IGetFile copy the byte range into a
 * temporary file. It then adds chunk metadata to the caller's params and sends them through the
 * private single-request upload. After the request, IGetFile deletes the temporary copy. Nothing
 * is sent unless the IUpLoadFileStrategy accepts the file first. The byte-array overload writes
 * its bytes to a cache file and then takes the same path.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ClientResource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类将文件数据进行切分并上传
 */
public class ContentDataProcessor {

    /**
     * 一个切分一次上传的长度
     */
    private static final int MAX_UPLOAD_LENGTH = 32768;

    private static final String TAG = "ContentDataProcessor";

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_TIME = 3;

    /**
     * ctx上下文
     */
    private Context mContext;

    /**
     * 获取拷贝文件的对象
     */
    private IGetFile mIGetFile;

    /**
     * 上传文件之前需要检查文件的合法性
     */
    private IUpLoadFileStrategy mIUpLoadFileStrategy;

    /**
     * 系统进行默认的文件操作实现
     *
     * @param ctx context
     */
    public ContentDataProcessor(Context ctx) {
        // Defaults: GetFileImpl copies ranges into a cache directory, and UpLoadFileStrategyImp
        // rejects null, empty, non-regular or unreadable files.
        mIGetFile = new GetFileImpl();
        mIUpLoadFileStrategy = new UpLoadFileStrategyImp();
        mContext = ctx;
    }

    /**
     * 上传文件，内部有重试次数机制，若重试超过次数会抛出异常，如果上传成功，则会返回服务端的提示内容
     *
     * @param fileUrl  上传文件的地址
     * @param filename 上传文件的全路径
     * @param params   上传文件需要的额外参数
     * @return 上传成功后, 服务器返回的响应内容
     * @throws ResourceException 上传失败且超过重试次数
     */
    public String upload(String fileUrl, String filename, Map<String, Object> params)
            throws ResourceException {
        // 最终成功返回的内容
        String result = "";

        // 上一次执行上传的时候发生了什么异常, 如果需要重试, 是执行下一次的上传, 还是执行上一次的内容
        int retryTime = 0;
        ResourceException exception = null;
        LogUtil.debug(TAG, "检查是否要上传文件" + filename);
        File mergeFile = new File(filename);
        // 文件上传合法性检测
        if (mIUpLoadFileStrategy.isShouldUpLoad(mContext, mergeFile)) {
            long filelength = mergeFile.length();
            long lastUpFilePos = 0;
            // Ceiling division: a 70000-byte file gives (70000 + 32767) / 32768 = 3 chunks,
            // covering 0–32768, 32768–65536 and 65536–70000, the last with chunkSize 4464.
            int totalChunks = (int) ((filelength + MAX_UPLOAD_LENGTH - 1) / MAX_UPLOAD_LENGTH);
            int nowChunk = 0;
            // retryTime counts failed attempts across all chunks, and a success does not reset it,
            // so three failures in total stop the loop even when they hit different chunks.
            while (lastUpFilePos < filelength && retryTime < MAX_RETRY_TIME
                    ) {
                long endPos = lastUpFilePos + MAX_UPLOAD_LENGTH;
                if (endPos > filelength) {
                    endPos = filelength;
                }
                LogUtil.debug(TAG,
                        "读取上传要上传文件的位置 lastUpFilePos=" + lastUpFilePos + " endPos=" + endPos);

                RandomAccessFile br;
                try {
                    // The source is reopened for every attempt and closed right after copying, so
                    // no handle stays open during the network call; if it cannot be opened,
                    // copyFile stays null and the request is still sent.
                    br = new RandomAccessFile(filename, "r");
                } catch (FileNotFoundException e) {
                    LogUtil.warn(TAG, e.getMessage());
                    br = null;
                }
                File copyFile = br == null ? null
                        : mIGetFile.getCopyFile(mContext, br, lastUpFilePos, endPos);
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    LogUtil.warn(TAG, e.getMessage());
                }
                LogUtil.debug(TAG, "拷贝获取上传上传的文件");
                Map<String, Object> uploadParams = new HashMap<>();
                // A fresh map per chunk leaves the caller's params unchanged; the chunk keys are
                // put after putAll, so they override caller entries with the same names.
                uploadParams.putAll(params);
                uploadParams.put("file", copyFile);
                uploadParams.put("chunks", String.valueOf(totalChunks));
                uploadParams.put("chunk", String.valueOf(nowChunk));
                uploadParams.put("chunkSize", String.valueOf((endPos - lastUpFilePos)));
                uploadParams.put("size", String.valueOf(filelength));
                uploadParams.put("pos", String.valueOf(lastUpFilePos));
                try {
                    result = upload(fileUrl, uploadParams);
                    LogUtil.debug(TAG, "上传文件result is " + result);
                    LogUtil.debug(TAG, "上传文件 成功");
                    // Only a success advances nowChunk and lastUpFilePos; after a failure the same
                    // range is copied and sent again on the next pass.
                    nowChunk++;
                    lastUpFilePos = endPos;
                } catch (ResourceException e) {
                    // If every chunk later succeeds, this is overwritten, and result ends up
                    // holding the last chunk's response.
                    result = null;

                    exception = e;
                    LogUtil.warn(TAG, exception.getMessage());

                    retryTime++;
                }
                // The copy is deleted after both success and failure, so each attempt makes its
                // own copy.
                mIGetFile.dealWithAfterUpLoad(copyFile);
                LogUtil.debug(TAG, "删除临时文件 ");
            }

            // 超过重试次数则抛异常
            if (retryTime >= MAX_RETRY_TIME) {
                // Reached only after three caught failures, so exception holds the most recent one
                // and is not null here.
                throw exception;
            }
        }

        // Returns the empty string when the strategy rejects the file, because the loop never
        // runs.
        return result;
    }

    /**
     * 上传文件，内部有重试次数机制，若重试超过次数会抛出异常，如果上传成功，则会返回服务端的提示内容
     *
     * @param fileUrl 上传文件的地址
     * @param bytes   上传文件的内容
     * @param params  上传文件需要的额外参数
     * @return 上传成功时, 服务器返回的响应内容
     * @throws ResourceException 上传失败且超过重试次数
     */
    public final String upload(String fileUrl, byte[] bytes, Map<String, Object> params)
            throws ResourceException {
        // Every call writes to the same cache file name, overwriting the previous contents before
        // the chunked upload starts.
        String tmpFilePath = mContext.getCacheDir() + File.separator + "upload_tmp.jpg";
        getFileFromBytes(bytes, tmpFilePath);
        return upload(fileUrl, tmpFilePath, params);
    }

    /**
     * 将字节流转换成文件
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        File ret = null;
        BufferedOutputStream stream = null;
        try {
            ret = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(ret);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            // Write failures are only printed, so the returned File may be absent or partly
            // written; the later strategy check decides whether anything is sent.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 真正的上传文件的方法 上传一块数据
     *
     * @param fileUrl 待上传文件的url
     * @param params  待上传文件的相关参数
     * @return 上传操作返回的结果
     * @throws ResourceException 上传失败
     */
    private String upload(String fileUrl, Map<String, Object> params) throws ResourceException {
        ClientResource clientResource = new ClientResource(fileUrl);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // File values become file parts; every other value is sent as a form field through
                // String.valueOf.
                if (entry.getValue() instanceof File) {
                    clientResource.addFile(entry.getKey(), (File) entry.getValue());
                } else {
                    clientResource.addFormParam(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

        }
        // One POST per call; a ResourceException propagates to the chunk loop, which counts it as
        // a failed attempt.
        return clientResource.post2();
    }
}
