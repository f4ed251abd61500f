/*
 * Exposes CS file operations to JavaScript as an IJsModule under the name that getEntryName
 * returns. Synchronous methods return a string at once: either a URL or a message built by
 * ProtocolUtils. Asynchronous methods report only through the INativeContext, and file transfers
 * do so through DataProcessListener. Upload and download requests carry a detailParam JSON string,
 * which is parsed into a session UUID, a Dentry built by getDentryFromJson with readJson2Map, and
 * for uploads an ExtendUploadData, before Dentry.upload or Dentry.download takes over. URL lookups
 * turn a requested size into a CS_FILE_SIZE through getCsFileSize, and uploads by uuid depend on
 * getUUIDbyPath having registered the path with JsTempFileManager first.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.smartcan.appfactoryjssdk.utils.ImageUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.helper.JsTempFileManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.content.model.INode;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CS 相关jsplugin封装
 */
public class CsJsInterface implements IJsModule {

    private static final String TAG = "CsJsInterface";
    /**
     * Value handed back by getEntryName; it is returned as one string, comma included.
     */
    private static final String MODULE_NAME = "sdp.cs,cs";

    public CsJsInterface() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Synchronous, so the returned string goes straight back to the JavaScript caller. A null
     * param yields an error message. Otherwise the session is handed to CsManager, and it is the
     * empty string when the key is absent. The resulting URL is wrapped in a success message under
     * returnMessage. Any exception from CsManager is logged and turned into an error message, so
     * this method does not throw.
     */
    @JsMethod(sync = true)
    public String getUpLoadUrl(INativeContext nativeContext, JSONObject param) {
        String result = "";
        if (param == null) {
            Logger.w(TAG, "param is null");
            result = ProtocolUtils.getErrorMessage(false, "param is null");
        } else {
            //  CS 获取上传路径所需要的参数
            String session = param.optString("session");
            try {
                String returnMessage = CsManager.getUploadCsUrl(session);
                result = ProtocolUtils.getSuccessMessage(true, "returnMessage", returnMessage);
            } catch (Exception e) {
                Logger.e(TAG, "getUpLoadUrl" + e.getMessage());
                result = ProtocolUtils.getErrorMessage(false, "调用出错:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 通过path获取下载地址
     *
     * @param nativeContext
     * @param param
     * @return
     */
    @JsMethod(sync = true)
    public String getDownLoadUrlByPath(INativeContext nativeContext, JSONObject param) {
        // Unlike getUpLoadUrl, every failure path here returns the empty string rather than a
        // protocol error message: null param, empty path or exception. A success returns the bare
        // URL without wrapping, so the caller has to treat an empty string as failure.
        String result = "";
        if (param == null) {
            Logger.w(TAG, "param is null");
        } else {
            String path = param.optString("path");
            if (TextUtils.isEmpty(path)) {
                Logger.w(TAG, "path param is null");
            } else {

                String session = param.optString("session");
                // A missing size gives 0, which getCsFileSize maps to SIZE_160, the same as any
                // value outside its list.
                int size = param.optInt("size");
                try {
                    CsManager.CS_FILE_SIZE csFileSize = getCsFileSize(size);
                    result = CsManager.getDownCsUrlByRangePath(path, session, csFileSize);
                } catch (Exception e) {
                    Logger.e(TAG, "getDownLoadUrlByPath" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 下载文件
     *
     * @param nativeContext
     * @param param
     */
    @JsMethod(sync = false)
    public void downLoadFile(INativeContext nativeContext, JSONObject param) {
        // Asynchronous: nothing is returned, and the outcome reaches the caller only through
        // nativeContext. Each validation failure calls fail once and stops. On success the Dentry
        // download drives the listener, which reports progress and then success or failure. The
        // request needs localUrl and a detailParam string that itself holds JSON with session and
        // dentry.
        if (param == null) {
            Logger.w(TAG, "param is null");
            nativeContext.fail(ProtocolUtils.getErrorMessage(false, "param is null"));
        } else {
            String localUrl = param.optString("localUrl");
            if (TextUtils.isEmpty(localUrl)) {
                nativeContext.fail(ProtocolUtils.getErrorMessage(false, "localUrl param  is null"));
            } else {
                String detailParam = param.optString("detailParam");
                if (TextUtils.isEmpty(detailParam)) {
                    nativeContext.fail(ProtocolUtils.getErrorMessage(false, "detailParam param  is null"));
                } else {
                    try {
                        // detailParam arrives as a JSON string nested in the outer object, so it
                        // is parsed again here; a malformed string lands in the JSONException
                        // branch.
                        JSONObject detailParamJsonObject = new JSONObject(detailParam);
                        if (TextUtils.isEmpty(detailParamJsonObject.optString("session"))) {
                            nativeContext.fail(ProtocolUtils.getErrorMessage(false, "session is null"));
                        } else {
                            // The session must be in UUID text form; only the three exception
                            // types caught below are turned into fail calls.
                            UUID session = UUID.fromString(detailParamJsonObject.optString("session"));
                            String dentryString = detailParamJsonObject.optString("dentry");
                            // If dentry is absent, optString gives the empty string and new
                            // JSONObject("") throws JSONException. A missing dentry is therefore
                            // reported through the JSON failure branch rather than arriving as a
                            // null Dentry.
                            Dentry dentry = getDentryFromJson(new JSONObject(dentryString));
                            int size = detailParamJsonObject.optInt("size");

                            boolean attachment = detailParamJsonObject.optBoolean("attachment");
                            String name = detailParamJsonObject.optString("name");
                            String ext = detailParamJsonObject.optString("ext");

                            // The one-argument listener constructor keeps changeData true. On
                            // completion the caller gets a wrapped summary of the URLs, the
                            // download flag and the result, not the raw result.
                            Dentry.download(localUrl, dentry, size, attachment, session, new DataProcessListener(nativeContext), name, ext);
                        }
                    } catch (JSONException e) {
                        Logger.w(TAG, "Json 解析失败，所给字符串并不是json字符串 " + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, "which str you give is not a json string" + e.getMessage()));
                    } catch (IOException e) {
                        Logger.w(TAG, "readJson2Map json转map 失败" + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
                    } catch (DaoException e) {
                        Logger.w(TAG, "download 下载失败" + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * 通过jsonobject 获取 Dentry
     *
     * @param dentryJsonObject
     * @return
     * @throws IOException
     * @throws JSONException
     */
    private Dentry getDentryFromJson(JSONObject dentryJsonObject) throws IOException, JSONException {
        // Builds a Dentry field by field from the parsed JSON. Id fields are set only when their
        // string is non-empty, since UUID.fromString rejects an empty string; a non-empty but
        // malformed id throws IllegalArgumentException. Numeric fields fall back to 0 when absent.
        // The info field and the inode's meta go through readJson2Map, so only their top-level
        // keys survive, each as a string. Returns null only for a null argument, which the callers
        // in this class never pass.
        Dentry dentry = null;
        if (null != dentryJsonObject) {
            dentry = new Dentry();
            dentry.setPath(dentryJsonObject.optString("path"));
            if (!TextUtils.isEmpty((dentryJsonObject.optString("dentryId")))) {
                UUID dentryId = UUID.fromString(dentryJsonObject.optString("dentryId"));
                dentry.setDentryId(dentryId);
            }
            if (!TextUtils.isEmpty((dentryJsonObject.optString("parentId")))) {
                UUID parentId = UUID.fromString(dentryJsonObject.optString("parentId"));
                dentry.setParentId(parentId);
            }
            if (!TextUtils.isEmpty((dentryJsonObject.optString("serviceId")))) {
                UUID serviceId = UUID.fromString(dentryJsonObject.optString("serviceId"));
                dentry.setServiceId(serviceId);
            }
            if (!TextUtils.isEmpty((dentryJsonObject.optString("inodeId")))) {
                UUID inodeId = UUID.fromString(dentryJsonObject.optString("inodeId"));
                dentry.setINodeId(inodeId);
            }

            dentry.setName(dentryJsonObject.optString("name"));
            dentry.setOtherName(dentryJsonObject.optString("otherName"));
            dentry.setCreateAt(dentryJsonObject.optLong("createAt"));
            dentry.setExpireAt(dentryJsonObject.optLong("expireAt"));
            dentry.setFlag(dentryJsonObject.optInt("flag"));
            // The incoming key is hit, singular; callers must send the hit count under that name.
            dentry.setHits(dentryJsonObject.optInt("hit"));
            dentry.setInfo(readJson2Map(dentryJsonObject.optString("info")));
            dentry.setScope(dentryJsonObject.optInt("scope"));
            dentry.setType(dentryJsonObject.optInt("type"));
            dentry.setUpdateAt(dentryJsonObject.optLong("updateAt"));
            dentry.setUid(dentryJsonObject.optLong("uid"));
            // The inode is, like detailParam, a nested JSON string parsed separately; when it is
            // absent the Dentry is left without an INode.
            String inodeStr = dentryJsonObject.optString("inode");
            if (!TextUtils.isEmpty(inodeStr)) {
                JSONObject inodeJsonObject = new JSONObject(inodeStr);
                INode iNode = new INode();
                if (!TextUtils.isEmpty((inodeJsonObject.optString("inodeId")))) {
                    UUID inodeId = UUID.fromString(inodeJsonObject.optString("inodeId"));
                    iNode.setINodeId(inodeId);
                }
                iNode.setMd5(inodeJsonObject.optString("md5"));
                iNode.setCreateAt(inodeJsonObject.optLong("createAt"));
                iNode.setExt(inodeJsonObject.optString("ext"));
                iNode.setIP(inodeJsonObject.optString("ip"));
                iNode.setLinks(inodeJsonObject.optInt("links"));
                iNode.setMeta(readJson2Map(inodeJsonObject.optString("meta")));
                iNode.setMIME(inodeJsonObject.optString("mime"));
                iNode.setSize(inodeJsonObject.optLong("size"));
                dentry.setINode(iNode);
            }
        }

        return dentry;
    }

    /**
     * 上传文件
     *
     * @param nativeContext
     * @param json
     */
    @JsMethod(sync = false)
    public void upLoadFile(INativeContext nativeContext, JSONObject json) {
        // Mirrors downLoadFile for validation and Dentry parsing, then adds upload limits and the
        // optional ExtendUploadData before starting Dentry.upload. The listener keeps changeData
        // true, so completion is reported as the wrapped summary.
        if (json == null) {
            Logger.w(TAG, "param is null");
            nativeContext.fail(ProtocolUtils.getErrorMessage(false, "param is null"));
        } else {
            String localUrl = json.optString("localUrl");
            if (TextUtils.isEmpty(localUrl)) {
                nativeContext.fail(ProtocolUtils.getErrorMessage(false, "localUrl param  is null"));
            } else {
                String detailParam = json.optString("detailParam");
                if (TextUtils.isEmpty(detailParam)) {
                    nativeContext.fail(ProtocolUtils.getErrorMessage(false, "detailParam param  is null"));
                } else {
                    try {
                        JSONObject detailParamJsonObject = new JSONObject(detailParam);
                        if (TextUtils.isEmpty(detailParamJsonObject.optString("session"))) {
                            nativeContext.fail(ProtocolUtils.getErrorMessage(false, "session is null"));
                        } else {
                            UUID session = UUID.fromString(detailParamJsonObject.optString("session"));
                            String dentryString = detailParamJsonObject.optString("dentry");
                            Dentry dentry = getDentryFromJson(new JSONObject(dentryString));
                            // Absent limits default to 0 through optInt; what 0 means is left to
                            // Dentry.upload.
                            int maxUploadLength = detailParamJsonObject.optInt("maxUploadLength");
                            int maxConnectTime = detailParamJsonObject.optInt("maxConnectTime");
                            // maxReadTime is looked up first in detailParam and then on the outer
                            // json object. For example, an outer maxReadTime of 30 with none in
                            // detailParam yields 30; if neither has it, the result is 0.
                            int maxReadTime = detailParamJsonObject.optInt("maxReadTime", json.optInt("maxReadTime"));

                            // An ExtendUploadData is always passed, left empty when
                            // extendUploadData is absent, so the upload call never receives null
                            // for it.
                            ExtendUploadData extendUploadData = new ExtendUploadData();
                            String extendUploadDataString = detailParamJsonObject.optString("extendUploadData");
                            if (!TextUtils.isEmpty(extendUploadDataString)) {
                                JSONObject extendUploadDataJsonObject = new JSONObject(extendUploadDataString);
                                if (!TextUtils.isEmpty((extendUploadDataJsonObject.optString("dentryId")))) {
                                    UUID dentryId = UUID.fromString(extendUploadDataJsonObject.optString("dentryId"));
                                    extendUploadData.setDentryId(dentryId);
                                }
                                extendUploadData.setExpireDays(extendUploadDataJsonObject.optInt("expireDays"));
                                extendUploadData.setFilePath(extendUploadDataJsonObject.optString("filePath"));
                                extendUploadData.setOtherName(extendUploadDataJsonObject.optString("otherName"));
                                if (!TextUtils.isEmpty((extendUploadDataJsonObject.optString("parentId")))) {
                                    UUID parentId = UUID.fromString(extendUploadDataJsonObject.optString("parentId"));
                                    extendUploadData.setParentId(parentId);
                                }
                                // infoJson and metaJson are nested JSON strings, parsed into a
                                // JSONObject only when present; a malformed one fails the whole
                                // request through the JSONException branch.
                                if (!TextUtils.isEmpty(extendUploadDataJsonObject.optString("infoJson"))) {
                                    extendUploadData.setInfoJson(new JSONObject(extendUploadDataJsonObject.optString("infoJson")));
                                }
                                if (!TextUtils.isEmpty(extendUploadDataJsonObject.optString("metaJson"))) {
                                    extendUploadData.setMetaJson(new JSONObject(extendUploadDataJsonObject.optString("metaJson")));
                                }
                            }

                            dentry.upload(localUrl, extendUploadData, nativeContext.getContext(), session, new DataProcessListener(nativeContext), maxUploadLength, maxConnectTime, maxReadTime);
                        }
                    } catch (JSONException e) {
                        Logger.w(TAG, "JSON 解析失败 " + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, "what you give is not a json string" + e.getMessage()));
                    } catch (IOException e) {
                        Logger.w(TAG, "readJson2Map json转map 失败 " + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
                    } catch (DaoException e) {
                        Logger.w(TAG, "upload 上传失败 " + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * First half of the uuid-based upload. It registers a local path with JsTempFileManager and
     * returns the uuid wrapped in a success message, which upLoadFileByUUID later turns back into
     * the path.
     */
    @JsMethod(sync = true)
    public String getUUIDbyPath(INativeContext nativeContext, JSONObject json) {
        String result = "";
        if (json == null) {
            Logger.w(TAG, "param is null");
            result = ProtocolUtils.getErrorMessage(false, "param is null");
        } else {
            String filePath = json.optString("path");
            if (TextUtils.isEmpty(filePath)) {
                result = ProtocolUtils.getErrorMessage(false, "path is null");
            } else {
                int x = 0;
                int y = 0;
                // Both dimensions are fixed at 0 for registration; in this class any resizing
                // happens later, through compressSize in upLoadFileByUUID.
                String uuid = JsTempFileManager.instance().getUUid(filePath, x, y);
                result = ProtocolUtils.getSuccessMessage(true, "returnMessage", uuid);
            }
        }
        return result;
    }

    /**
     * Resolves a uuid from getUUIDbyPath back to a file path, optionally compresses the image,
     * then uploads as upLoadFile does. The listener is built with changeData false, so on
     * completion the caller receives the upload's own result object instead of the wrapped
     * summary.
     */
    @JsMethod(sync = false)
    public void upLoadFileByUUID(INativeContext nativeContext, JSONObject json) {
        if (json == null) {
            Logger.w(TAG, "param is null");
            nativeContext.fail(ProtocolUtils.getErrorMessage(false, "param is null"));
        } else {
            String uuid = json.optString("uuid");
            if (TextUtils.isEmpty(uuid)) {
                nativeContext.fail(ProtocolUtils.getErrorMessage(false, "uuid is null"));
            } else {
                // An unknown uuid gives an empty path, which ends the call with fail before
                // compressSize or detailParam are examined.
                String realFilePath = JsTempFileManager.instance().getFilePathByUUid(uuid);
                String finalFilePath = null;
                if (TextUtils.isEmpty(realFilePath)) {
                    nativeContext.fail(ProtocolUtils.getErrorMessage(false, "file path is not exist"));
                    return;
                } else {
                    JSONObject jsonObject = null;
                    int x = 0;
                    int y = 0;
                    try {
                        // When compressSize is absent, optString returns the empty string and new
                        // JSONObject("") throws, so jsonObject stays null. For example,
                        // compressSize {"x":800,"y":600} calls compressPicture with 800 and 600.
                        // An empty object {} still compresses, with 0 and 0.
                        jsonObject = new JSONObject(json.optString("compressSize"));
                        x = jsonObject.optInt("x");
                        y = jsonObject.optInt("y");
                    } catch (JSONException e) {
                        Logger.e(TAG, "Get compress size exception " + e.getMessage());
                        y = 0;
                    }

                    // 只有给出了可解析的压缩尺寸才压缩图片
                    if (jsonObject != null) {
                        finalFilePath = ImageUtils.compressPicture(nativeContext.getContext(), realFilePath, x, y);
                    }
                }
                String detailParam = json.optString("detailParam");
                if (TextUtils.isEmpty(detailParam)) {
                    nativeContext.fail(ProtocolUtils.getErrorMessage(false, "detailParam param  is null"));
                } else {
                    try {
                        JSONObject detailParamJsonObject = new JSONObject(detailParam);
                        if (TextUtils.isEmpty(detailParamJsonObject.optString("session"))) {
                            nativeContext.fail(ProtocolUtils.getErrorMessage(false, "session is null"));
                        } else {
                            UUID session = UUID.fromString(detailParamJsonObject.optString("session"));
                            String dentryString = detailParamJsonObject.optString("dentry");
                            Dentry dentry = getDentryFromJson(new JSONObject(dentryString));
                            int maxUploadLength = detailParamJsonObject.optInt("maxUploadLength");
                            int maxConnectTime = detailParamJsonObject.optInt("maxConnectTime");
                            int maxReadTime = detailParamJsonObject.optInt("maxReadTime", json.optInt("maxReadTime"));

                            ExtendUploadData extendUploadData = new ExtendUploadData();
                            String extendUploadDataString = detailParamJsonObject.optString("extendUploadData");
                            if (!TextUtils.isEmpty(extendUploadDataString)) {
                                JSONObject extendUploadDataJsonObject = new JSONObject(extendUploadDataString);
                                if (!TextUtils.isEmpty((extendUploadDataJsonObject.optString("dentryId")))) {
                                    UUID dentryId = UUID.fromString(extendUploadDataJsonObject.optString("dentryId"));
                                    extendUploadData.setDentryId(dentryId);
                                }
                                extendUploadData.setExpireDays(extendUploadDataJsonObject.optInt("expireDays"));
                                extendUploadData.setFilePath(extendUploadDataJsonObject.optString("filePath"));
                                extendUploadData.setOtherName(extendUploadDataJsonObject.optString("otherName"));
                                if (!TextUtils.isEmpty((extendUploadDataJsonObject.optString("parentId")))) {
                                    UUID parentId = UUID.fromString(extendUploadDataJsonObject.optString("parentId"));
                                    extendUploadData.setParentId(parentId);
                                }
                                if (!TextUtils.isEmpty(extendUploadDataJsonObject.optString("infoJson"))) {
                                    extendUploadData.setInfoJson(new JSONObject(extendUploadDataJsonObject.optString("infoJson")));
                                }
                                if (!TextUtils.isEmpty(extendUploadDataJsonObject.optString("metaJson"))) {
                                    extendUploadData.setMetaJson(new JSONObject(extendUploadDataJsonObject.optString("metaJson")));
                                }
                            }
                            // The compressed file is uploaded when compressPicture produced a
                            // path; otherwise the original file goes up, and that also covers
                            // compressPicture returning null.
                            if (finalFilePath != null) {
                                dentry.upload(finalFilePath, extendUploadData, nativeContext.getContext(), session, new DataProcessListener(nativeContext, false), maxUploadLength, maxConnectTime, maxReadTime);
                            } else {
                                dentry.upload(realFilePath, extendUploadData, nativeContext.getContext(), session, new DataProcessListener(nativeContext, false), maxUploadLength, maxConnectTime, maxReadTime);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.w(TAG, "Json 解析失败" + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, "which str you give is not a json string" + e.getMessage()));
                    } catch (IOException e) {
                        Logger.w(TAG, "json转map失败" + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
                    } catch (DaoException e) {
                        Logger.w(TAG, "上传失败" + e.getMessage());
                        nativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
                    }
                }

            }
        }
    }


    /**
     * Returns the fixed module name; no per-instance state is involved.
     */
    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    /**
     * Bridges transfer callbacks to one INativeContext: progress goes through callListener,
     * completion through success and failure through fail. changeData decides the shape of
     * completion. When true, the default, the caller gets a success message wrapping remoteUrl,
     * localFilePath, isDownFile and result; when false, the raw result is passed through.
     */
    private class DataProcessListener implements IDataProcessListener {

        private INativeContext mNativeContext;
        private boolean changeData = true;

        public DataProcessListener(INativeContext nativeContext) {
            this.mNativeContext = nativeContext;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public DataProcessListener(INativeContext nativeContext, boolean changeData) {
            this.mNativeContext = nativeContext;
            this.changeData = changeData;
        }

        /**
         * The start of a transfer is not reported to the caller.
         */
        @Override
        public void onNotifyBeginExecute(String httpurl, String localurl, boolean isDownload) {
        }

        @Override
        public void onNotifyProgress(String httpurl, String localurl, boolean isDownload, long done, long total) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("progress", done);
                jsonObject.put("total", total);
            } catch (JSONException e) {
                mNativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
            }

            // The JSON text is flattened before wrapping: backslashes are removed and double
            // quotes become single quotes. So {"progress":50,"total":100} is sent as
            // {'progress':50,'total':100} inside returnMessage.
            String resultString = ProtocolUtils.getSuccessMessage(true, "returnMessage", jsonObject.toString().replace("\\", "").replace("\"", "'"));
            mNativeContext.callListener(resultString);
        }

        @Override
        public void onNotifyPostExecute(String httpurl, String localurl, boolean isDownload, Object resultObject) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("remoteUrl", httpurl);
                jsonObject.put("localFilePath", localurl);
                jsonObject.put("isDownFile", isDownload);
                jsonObject.put("result", resultObject);
            } catch (JSONException e) {
                mNativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
            }
            // With changeData the summary is flattened the same way as progress. Without it, a
            // JSONObject result is passed as an object, any other result as its toString, and a
            // null result as the empty string. Either way this branch calls success once.
            if (changeData) {
                mNativeContext.success(ProtocolUtils.getSuccessMessage(true, "returnMessage", jsonObject.toString().replace("\\", "").replace("\"", "'")));
            } else {
                if (resultObject != null) {
                    if (resultObject instanceof JSONObject) {
                        mNativeContext.success((JSONObject) resultObject);
                    } else {
                        mNativeContext.success(resultObject.toString());
                    }

                } else {
                    mNativeContext.success("");
                }
            }
        }

        @Override
        public void onNotifyPostFail(String httpurl, String localurl, boolean isDownload, Exception e) {
            // The failure message carries only the exception message; the URLs and the transfer
            // direction are not included.
            mNativeContext.fail(ProtocolUtils.getErrorMessage(false, e.getMessage()));
        }

    }


    /**
     * json字符串转Map
     *
     * @param jsonStr json字符串
     * @return map
     */
    private Map<String, Object> readJson2Map(String jsonStr) throws IOException, JSONException {
        // Converts only the outermost level of a JSON object string into a map, storing every
        // value as its string form via optString. For example, {"a":1,"b":{"c":2}} maps a to "1"
        // and b to the text {"c":2}. An empty or null string returns null instead of an empty map,
        // and a malformed one throws JSONException.
        Map<String, Object> map = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return map;
        }
        map = new HashMap<String, Object>();
        // 最外层解析
        JSONObject jsonObject = new JSONObject(jsonStr);
        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        String value = null;
        while (iterator.hasNext()) {
            key = iterator.next() + "";
            value = jsonObject.optString(key);
            map.put(key, value);
        }
        return map;
    }


    /**
     * 通过 dentryid 获取下载地址
     *
     * @param nativeContext
     * @param param
     * @return
     */
    @JsMethod(sync = true)
    public String getDownLoadUrlByDentryId(INativeContext nativeContext, JSONObject param) {
        // Same contract as getDownLoadUrlByPath: the bare URL on success and the empty string on
        // any failure, with size mapped through getCsFileSize. The last argument to CsManager is
        // passed as null.
        String result = "";
        if (param == null) {
            Logger.w(TAG, "param is null");
        } else {
            String dentryId = param.optString("dentryId");
            if (TextUtils.isEmpty(dentryId)) {
                Logger.w(TAG, "dentryId param is null");
            } else {

                String session = param.optString("session");
                int size = param.optInt("size");
                try {
                    CsManager.CS_FILE_SIZE csFileSize = getCsFileSize(size);
                    result = CsManager.getDownCsUrlByRangeDen(dentryId, session, csFileSize, null);
                } catch (Exception e) {
                    Logger.e(TAG, "" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 获取头像下载地址
     *
     * @param nativeContext
     * @param param
     * @return
     */
    @JsMethod(sync = true)
    public String getAvatarWithUid(INativeContext nativeContext, JSONObject param) {
        // Returns the avatar URL from CsManager, or the empty string. A uid of 0 is treated as
        // missing, and optLong also yields 0 when the key is absent or not numeric. Realm and size
        // are passed through unchanged, so size is not limited to the values getCsFileSize knows.
        String result = "";
        if (param == null) {
            Logger.w(TAG, "param is null");
        } else {
            long uid = param.optLong("uid");
            if (uid == 0) {
                Logger.w(TAG, "uid param is null");
            } else {

                String realm = param.optString("realm");
                int size = param.optInt("size");
                try {
                    result = CsManager.getRealAvatar(uid, realm, size);
                } catch (Exception e) {
                    Logger.e(TAG, "" + e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * 根据配置获取枚举
     *
     * @param size
     * @return
     */
    private CsManager.CS_FILE_SIZE getCsFileSize(int size) {
        // Maps a pixel size to the CS_FILE_SIZE enum. Only 80, 120, 160, 240, 320, 480, 640 and
        // 960 match exactly. Anything else falls to SIZE_160 rather than the closest size,
        // including 0 from a missing key or a nearby value such as 200.
        CsManager.CS_FILE_SIZE csFileSize;
        switch (size) {
            case 80:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_80;
                break;
            case 120:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_120;
                break;
            case 240:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_240;
                break;
            case 320:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_320;
                break;
            case 480:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_480;
                break;
            case 640:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_640;
                break;
            case 960:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_960;
                break;
            case 160:
            default:
                csFileSize = CsManager.CS_FILE_SIZE.SIZE_160;
                break;
        }
        return csFileSize;
    }

}
