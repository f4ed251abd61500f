/*
 * Gives JS callers an asynchronous read, under the name "FileReader", that returns a text file as
 * a UTF-8 string. read picks a base folder from path_type: the public folder, or the calling light
 * component's own folder for private. It then appends the relative path, uses isInsideFolder to
 * reject results that leave the base, and reads from disk or from app assets.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.react.wrapper.JsNativeContext;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * FileRead注册类
 */
public class FileReader implements IJsModule {
    public FileReader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
        return "FileReader";
    }

    @JsMethod(sync = false)
    public void read(INativeContext ctx, JSONObject params) {
        //PathType: public, private
        String pathType = params.optString("path_type");
        //PathValue: 相对路径
        String pathValue = params.optString("path");
        // optString returns empty text for a missing key, so an absent path_type or path also
        // fails here, with an empty message.
        if (TextUtils.isEmpty(pathType) || TextUtils.isEmpty(pathValue)) {
            ctx.fail("");
        } else {
            if (!(ctx instanceof JsNativeContext)) {
                ctx.fail("暂时不支持WebView调用");
            } else {
                // the react container gives component_id; its light components are of type 1 (as ReactUri)
                int appType = 1;
                String componentId = (String) ctx.getValue("component_id");
                Context jsNativeContext = ctx.getContext();
                LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(componentId, appType);
                String sPath;
                if (pathType.equalsIgnoreCase("public")) {
                    sPath = Path.getPublicPath(jsNativeContext);
                } else if (pathType.equalsIgnoreCase("private") && lightComponent != null) {
                    sPath = Path.getPath(jsNativeContext, lightComponent);
                } else {
                    ctx.fail("");
                    return;
                }
                String baseFolder = sPath;
                // A leading separator is kept rather than doubled. With base B, both a/x.json and
                // /a/x.json become B/a/x.json.
                sPath += pathValue.startsWith(File.separator) ? pathValue : (File.separator + pathValue);
                try {
                    // For example, B/../y.json resolves outside B and fails. The base folder
                    // itself also fails, because the prefix requires a trailing separator.
                    if (!isInsideFolder(baseFolder, sPath)) {
                        ctx.fail("");
                        return;
                    }
                    // public is tested first, so lightComponent, which may be null for public, is
                    // never dereferenced. Private components in DATA read from disk, and all
                    // others read from assets.
                    if (pathType.equalsIgnoreCase("public") || lightComponent.getLocation() == LightComponent.Location.DATA) {
                        File file = new File(sPath);
                        InputStream in = FileUtils.openInputStream(file);
                        try {
                            ctx.success(IOUtils.toString(in, Charsets.toCharset(Charsets.UTF_8)));
                        } finally {
                            IOUtils.closeQuietly(in);
                        }
                    } else {
                        InputStream in = jsNativeContext.getAssets().open(sPath);
                        try {
                            ctx.success(IOUtils.toString(in, Charsets.toCharset(Charsets.UTF_8)));
                        } finally {
                            IOUtils.closeQuietly(in);
                        }
                    }
                } catch (IOException e) {
                    // Missing or unreadable files and canonicalization errors all end here with an
                    // empty failure message.
                    ctx.fail("");
                }
            }
        }
    }

    /**
     * Both paths are canonicalized, so .. segments are resolved before the prefix test. The added
     * separator keeps a sibling such as B2 from passing for base B.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String folderPath = new File(folder).getCanonicalPath();
        String filePath = new File(path).getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.startsWith(prefix);
    }

}
