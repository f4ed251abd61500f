/*
 * Static helpers that check connectivity, build local paths and the update-check URL, verify
 * downloaded packages by size and MD5, and rebuild a full APK from a downloaded patch. Path
 * helpers build on each other: getDownloadDir gives the folder, and getDownloadFilePath and
 * getPatchFilePath name files in it from an IVersionInfo. mergePatch depends on both path helpers
 * and on isMd5Equal, so the patch must already sit at getPatchFilePath and the merged APK ends up
 * at getDownloadFilePath. getPatchSizeMb feeds getNotWifiTipMessage, which also looks for an
 * existing download at the same path. Failures are logged and reported as false, 0, "" or null
 * rather than thrown.
 */
package com.nd.android.common.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.common.update.R;
import com.nd.android.common.update.interfaces.IVersionInfo;
import com.nd.sdp.android.increment.AppFactoryApplyPatch;
import com.nd.sdp.android.increment.PatchUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.utils.Md5;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.datatransfer.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class ToolsUtil {
    /**
     * Returns false when there is no active network at all, otherwise whether that network reports
     * itself as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * Performs a blocking GET, so it must run off the main thread; true only when the response
     * body is non-empty, and any exception is logged and yields false.
     */
    public static boolean isUrlReachable(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null argument falls back to a fixed default address.
            url = "https://www.baidu.com";
        }
        boolean result = false;
        try {
            ClientResource cr = new ClientResource(url);
            // Connection timeout in milliseconds.
            cr.setConnectionTimeout(2000);
            String resp = cr.get();
            result = !TextUtils.isEmpty(resp);
        } catch (Exception e) {
            Logger.e("ToolsUtil", e.getMessage());
        }

        return result;
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String temp = url.replace("\\", "/").toLowerCase().trim();
        int iEnd = temp.lastIndexOf("/");
        return (iEnd >= 0) ? temp.substring(iEnd + 1) : url;
    }

    /**
     * True only when a checksum and path are given, the file exists, its byte length equals the
     * server size and its MD5 matches; the length test comes first because it needs no full file
     * read.
     */
    public static boolean verifyFile(String filePath, IVersionInfo version) {
        if (version == null || TextUtils.isEmpty(version.getChecksum())
                || TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Logger.w("ToolsUtil", "文件不存在");
            return false;
        }

        long size = StringUtils.toLong(version.getSize());
        if (file.length() != size) {
            Logger.w("ToolsUtil", "文件长度不匹配，本地文件长度=" + file.length() + ",服务端给出的长度=" + size);
            return false;
        }

        String fileMd5 = Md5.getFileMD5(file);
        return isMd5Equal(fileMd5, version.getChecksum());
    }

    /**
     * Returns 0 for a null context or when the package lookup fails, so callers cannot tell those
     * cases apart from a real code of 0.
     */
    public static int getAppVersionCode2(Context context) {
        int versionCode = 0;
        try {
            if (context != null) {
                PackageInfo info = context
                        .getPackageManager()
                        .getPackageInfo(
                                context.getPackageName(), 0);
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("ToolsUtil", "getAppVersionCode():" + e.getMessage());
        }
        return versionCode;
    }

    /**
     * Shows a short toast from the update string resources when offline; the result is the same as
     * isNetworkAvailable.
     */
    public static boolean checkNetworkWithToast(Context context) {
        boolean available = ToolsUtil.isNetworkAvailable(context);
        if (!available) {
            Toast.makeText(context,
                    context.getString(R.string.common_update_network_unavailable),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return available;
    }

    /**
     * Builds "<dir><base>_V<versionName>_<versionCode><ext>" from the download URL's file name;
     * for "app.apk", version 1.2 and code 30 this gives "app_V1.2_30.apk" in the download folder,
     * and the result is "" only for a null version.
     */
    public static String getDownloadFilePath(Context context, IVersionInfo version) {
        if (version == null) {
            return "";
        }

        String dirPath = getDownloadDir(context);

        String url = getFileName(version.getDownloadUrl());
        String versionName = version.getVersionName();
        String versionCode = version.getVersionCode();

        String fileBaseName = "";
        String extName = "";
        // The split is at the last dot; a file name with no dot leaves both base and extension
        // empty, so the name becomes just "_V<versionName>_<versionCode>".
        int extStart = url.lastIndexOf(".");
        if (extStart >= 0) {
            fileBaseName = url.substring(0, extStart);
            extName = url.substring(extStart);
        }
        String fileName = fileBaseName + "_V" + versionName + "_" + versionCode + extName;
        String downloadPath = dirPath + fileName;

        return downloadPath;

    }

    /**
     * 补丁包下载保存路径
     */
    public static String getPatchFilePath(Context context, IVersionInfo version) {
        // Same naming scheme as getDownloadFilePath but taken from the patch URL, so the patch and
        // the merged APK share version suffixes but differ in base name and extension.
        if (version == null) {
            return "";
        }

        String dirPath = getDownloadDir(context);

        String url = getFileName(version.getPatchDownloadUrl());
        String versionName = version.getVersionName();
        String versionCode = version.getVersionCode();

        String fileBaseName = "";
        String extName = "";
        int extStart = url.lastIndexOf(".");
        if (extStart >= 0) {
            fileBaseName = url.substring(0, extStart);
            extName = url.substring(extStart);
        }
        String fileName = fileBaseName + "_V" + versionName + "_" + versionCode + extName;
        String downloadPath = dirPath + fileName;

        return downloadPath;
    }

    /**
     * Returns "" when FileUtils reports no SD root, in which case callers get bare file names;
     * otherwise the app's external files folder, or "<sdRoot>/download/" when that folder is
     * unavailable, always ending in "/".
     */
    @NonNull
    public static String getDownloadDir(Context context) {
        String dirPath = "";
        File sdRootDir = FileUtils.getSDPath();

        if (sdRootDir != null) {
            File downloadDir = context.getExternalFilesDir(null);
            if (downloadDir != null) {
                dirPath = downloadDir.getAbsolutePath() + "/";
            } else {
                dirPath = sdRootDir.getAbsolutePath() + "/download/";
            }
        }
        return dirPath;
    }

    /**
     * 合并补丁包
     * @return 新生成的APK路径
     */
    public static String mergePatch(Context context, IVersionInfo info) {

        // Each failure path returns null after logging, so a non-null result means the merged APK
        // exists and matched the full-package checksum.
        if (context == null || info == null) {
            return null;
        }

        // Storage writability and native patch support are checked before any file is touched, so
        // failing here leaves the downloaded patch in place.
        if (!PatchUtils.isSdCanWrite()) { //SD卡是否可写
            Logger.w("ToolsUtil", "sdcard can not write");
            return null;
        }

        if (!AppFactoryApplyPatch.canUseNative()) {
            Logger.w("ToolsUtil", "can not use AppFactoryApplyPatch!!!");
            return null;
        }

        // The patch must already be at the path getPatchFilePath builds; a patch whose MD5
        // mismatches is deleted so it will be downloaded again.
        String patchFilePath = getPatchFilePath(context, info);
        File patchFile = new File(patchFilePath); //补丁包的绝对路径
        if (!patchFile.exists()) {
            Logger.w("ToolsUtil", "patch error:补丁包不存在!");
            return null;
        }

        //校验补丁包的Md5是否正确
        String md5 = Md5.getFileMD5(patchFile);
        if (!isMd5Equal(md5, info.getPatchChecksum())) {
            Logger.w("ToolsUtil", "patch error:补丁包Md5验证失败!");
            patchFile.delete();
            return null;
        }

        String newFilePath = getDownloadFilePath(context, info); //合并APK的绝对路径
        String originApkFilePath = PatchUtils.getInstalledApkPath(context); //安装包的绝对路径(系统安装包路径)
        if (TextUtils.isEmpty(originApkFilePath)) {
            Logger.w("ToolsUtil", "patch error: 获取系统安装包失败！");
            return null;
        }

        //把系统安装包copy到补丁包所在的文件夹中
        File originFile = new File(originApkFilePath);
        // The installed APK is copied into the patch's folder under its own name, replacing any
        // earlier copy, and the merge reads that copy.
        File originApkFile = new File(patchFile.getParent(), originFile.getName());
        if (originApkFile.exists()) {
            originApkFile.delete();
        }
        try {
            PatchUtils.copyFile(originFile, originApkFile, true);
        } catch (IOException e) {
            Logger.w("ToolsUtil", "patch error: " + e.getMessage());
            return null;
        }

        // A stale output file is removed before merging so the later MD5 check cannot pass on an
        // old file.
        File newFile = new File(newFilePath); //合并APK的绝对路径
        if (newFile.exists()) {
            //删除合并APK
            newFile.delete();
        }

        int returnCode = 0;
        // On a merge exception both the patch and the copied APK are deleted, so a retry needs a
        // fresh patch download.
        try {
            //增量包合并成APK
            AppFactoryApplyPatch.applyPatch(originApkFile.getAbsolutePath(),
                    patchFile.getAbsolutePath(), newFile.getAbsolutePath());
        } catch (Exception e) {
            patchFile.delete();
            originApkFile.delete();
            Logger.w("ToolsUtil", "patch error: returnCode " + returnCode + " " + e.getMessage());
            return null;
        }

        // After a successful merge the patch and the copy are no longer needed and are removed.
        patchFile.delete();
        originApkFile.delete();

        //校验合并包的MD5
        String newFileMd5 = Md5.getFileMD5(newFile);
        // The merged file is checked against the full package checksum, not the patch checksum,
        // and deleted on mismatch.
        if (!isMd5Equal(newFileMd5, info.getChecksum())) {
            newFile.delete();
            Logger.w("ToolsUtil", "patch error: 合并包的MD5验证失败！");
            return null;
        }

        Logger.w("ToolsUtil", "增量包合并成功！");

        return newFile.getAbsolutePath();
    }

    /**
     * Both digests are left-padded with zeros to 32 characters and compared ignoring case, so
     * "abc" matches "0000…0ABC"; an empty or null side always gives false.
     */
    public static boolean isMd5Equal(String md5, String versionMd5) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(versionMd5)) {
            return false;
        }

        StringBuilder md5Builder = new StringBuilder();
        md5Builder.append(md5);

        StringBuilder versionMd5Builder = new StringBuilder();
        versionMd5Builder.append(versionMd5);

        while (md5Builder.length() < 32) {
            md5Builder.insert(0, "0");
        }
        Logger.w("ToolsUtil", "本地MD5:" + md5Builder);

        while (versionMd5Builder.length() < 32) {
            versionMd5Builder.insert(0, "0");
        }
        Logger.w("ToolsUtil", "服务端MD5:" + versionMd5Builder);

        return md5Builder.toString().equalsIgnoreCase(versionMd5Builder.toString());
    }

    /**
     * 删除文件夹根目录（非文件夹）下的指定扩展名file
     * @param exts         文件扩展名
     * @param excludeNames 排除不删除的文件
     */
    public static void deleteDirFiles(String dirPath, final String[] exts, final String[] excludeNames) {
        // Deletes only files directly in dirPath whose lowercased name ends with one of exts,
        // except those named exactly in excludeNames; a null or empty exts deletes nothing, and a
        // missing folder is ignored.
        if (dirPath == null) {
            Logger.w("ToolsUtil", "deleteDirSubFiles  -- dirPath == null");
            return;
        }

        File dir = new File(dirPath);

        if (dir.exists()) {
            //遍历并获取文件夹根目录下的指定文件
            File[] subFiles = dir.listFiles(new FilenameFilter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean accept(File dir, String filename) {
                    // Only the file name is lowercased, so extensions must be given in lowercase
                    // or they never match.
                    String lcFilename = filename.toLowerCase();
                    if (exts != null && exts.length >= 1) {
                        for (String item : exts) {
                            if (lcFilename.endsWith(item)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            if (subFiles != null) {
                //删除文件夹根目录下的所有指定文件
                for (File subFile : subFiles) {
                    // Entries that match by name but are directories are skipped.
                    if (subFile.isFile()) {
                        boolean excluded = false;

                        if (excludeNames != null && excludeNames.length >= 1) {
                            for (String excludeName : excludeNames) {
                                // Exclusions compare the real, case-sensitive file name.
                                if (TextUtils.equals(subFile.getName(), excludeName)) {
                                    excluded = true;
                                    break;
                                }
                            }
                        }

                        if (!excluded) {
                            try {
                                subFile.delete();
                            } catch (Exception e) {
                                Logger.w("ToolsUtil", "deleteDirSubFiles:" + e.getMessage());
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns null when the context is null or the "env_client" setting is empty; otherwise a URL
     * of the form "<host>/v0.5/manage/<package>/<envClient>/<appVersionCode>?packageType=0",
     * followed by "&userId=" when a user is logged in and "&systemVersion=" when the SDK string is
     * non-empty.
     */
    @CheckResult
    public static String getUpdateUrl(Context context) {
        String url = null;

        String env = AppFactory.instance().getEnvironment("stage");
        String envClient = AppFactory.instance().getEnvironment("env_client");
        Long userId;

        CurrentUser user = UCManager.getInstance().getCurrentUser();
        // userId stays null unless a current user with a positive uid exists, which decides
        // whether the userId parameter is added.
        if (user != null && user.getUser() != null && user.getUser().getUid() > 0) {
            userId = user.getUser().getUid(); //用户id
        } else {
            userId = null;
        }

        if (context == null) {
            Logger.i("ToolsUtil", "getUpdateUrl context 是 null");
        } else if (TextUtils.isEmpty(envClient)) {
            Logger.i("ToolsUtil", "getUpdateUrl envClient 为空" + envClient);
        } else if (userId != null && userId <= 0) {
            Logger.i("ToolsUtil", "getUpdateUrl userId 不能小于等于0");
        } else {

            String packageName = context.getPackageName();

            String appVersionCode = String.valueOf(ToolsUtil.getAppVersionCode2(context));

            String versionSdk = Build.VERSION.SDK;
            Logger.i("ToolsUtil", "手机系统版本 versionSdk " + versionSdk);

            StringBuilder builder = new StringBuilder();

            String updateHost = AppFactory.instance().getEnvironment("update_host");

            Logger.i("ToolsUtil", "从门户输出的升级地址前缀 ： " + updateHost);
            // The "update_host" setting wins when non-blank; it is trimmed and one trailing slash
            // is dropped so the path below does not get a double slash, and otherwise the prefix
            // comes from the "stage" setting.
            if (updateHost != null) {
                updateHost = updateHost.trim();

                if (!TextUtils.isEmpty(updateHost)) {
                    //去掉 address 最后的 "/"
                    if (updateHost.endsWith("/")) {
                        updateHost = updateHost.substring(0, updateHost.length() - 1);
                    }
                    builder.append(updateHost);
                } else {
                    builder.append(getDownloadUrlPrefix(env));
                }
            } else {
                builder.append(getDownloadUrlPrefix(env));
            }

            // The app's own version code goes into the path, so the server answers relative to the
            // installed build.
            builder.append("/v0.5/manage/")
                    .append(packageName.trim() + "/")
                    .append(envClient.trim() + "/")
                    .append(appVersionCode.trim() + "?")
                    .append("packageType=0");

            if (userId != null) {
                builder.append("&userId=" + userId);
            }

            if (!TextUtils.isEmpty(versionSdk)) {
                builder.append("&systemVersion=" + versionSdk);
            }

            url = builder.toString();

            Logger.d("ToolsUtil", "getUpdateUrl result is : " + url);
        }

        return url;
    }

    public static final String DEBUG_URL_PREFIX = "http://debug.updates.example";
    public static final String DEV_URL_PREFIX = "http://dev.updates.example";
    public static final String UT_URL_PREFIX = "http://prod.updates.example";
    public static final String AWS_URL_PREFIX = "http://aws.updates.example";

    @Deprecated
    public static String getDownloadUrlPrefix(String env) {
        // Matching is trimmed and case-insensitive: "dev", "debug" and "aws" pick their own
        // prefixes, any other non-empty value picks UT_URL_PREFIX, and an empty or null value
        // keeps DEV_URL_PREFIX.
        String url = DEV_URL_PREFIX;
        if (!TextUtils.isEmpty(env)) {
            env = env.trim().toLowerCase();
            if ("dev".equals(env)) {
                url = DEV_URL_PREFIX;
            } else if ("debug".equals(env)) {
                url = DEBUG_URL_PREFIX;
            } else if ("aws".equals(env)) {
                url = AWS_URL_PREFIX;
            } else {
                url = UT_URL_PREFIX;
            }
            Logger.i("ToolsUtil", "本地配置下载地址前缀 ： " + url);
            return url;
        }
        return url;
    }

    /**
     * Returns free bytes on external storage, or 0 when it is not mounted.
     */
    public static long getAvailableSdSize() {
        long result = 0;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());

            long blockSize;
            long availCount;

            // The long-returning StatFs methods exist from API 18; older devices use the int
            // versions, which are widened to long before the multiply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                availCount = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                availCount = sf.getAvailableBlocks();
            }
            Logger.i("ToolsUtil", "blockSize =  " + blockSize + ", availableBlocks = " + availCount);
            result = availCount * blockSize;
        }
        return result;
    }

    /**
     * 字节换算成MB
     */
    public static float getPatchSizeMb(IVersionInfo info) {
        if (info == null) {
            return 0;
        }

        String size;
        float sizeMb;
        //补丁包下载链接
        if (info.getPatchDownloadUrl() != null) {
            size = info.getPatchSize();//增量包的大小
        } else {
            size = info.getSize();//全量包的大小
        }

        long lByte;
        try {//获取文件的长度（字节）
            // A null or non-numeric size throws NumberFormatException and gives 0, as does a size
            // of zero or less.
            lByte = Long.valueOf(size);

            if (lByte <= 0) {
                return 0;
            }
        } catch (NumberFormatException e) {
            Logger.e("ToolsUtil", "转换错误 " + e.getMessage());
            return 0;
        }

        // The first division is on long values and truncates to whole KB before the floating
        // divide; 1572864 bytes gives 1536 KB and then 1.5.
        sizeMb = (float) (lByte / 1024 / 1024d);//获取文件的长度（Mb）

        // Any result under 0.1 MB is raised to 0.1, so 50000 bytes (48 KB) reports 0.1 rather than
        // about 0.00005.
        if (sizeMb * 10 < 1) { //0.1Mb
            sizeMb = 0.1f;
        }
        return sizeMb;
    }

    /**
     * Returns null for null arguments, and also when a file already exists at the download path
     * but its name does not end in ".apk".
     */
    public static String getNotWifiTipMessage(IVersionInfo info, Context context) {
        if (info == null || context == null) {
            return null;
        }

        String path = getDownloadFilePath(context, info);

        File file = new File(path);
        String message = null;
        if (file.exists() && file.isFile()) {
            // An APK already downloaded is reported with a size of "0" plus the success text.
            if (file.getName().endsWith(".apk")) {
                message = context.getString(R.string.common_update_not_wifi_download_tip) +
                        String.format(context.getString(R.string.common_update_not_wifi_download_tip_toast), String.valueOf(0),
                                context.getString(R.string.common_update_download_suceess) +
                                        (info.getPatchDownloadUrl() != null ? "。" : "."));
            }

        } else {
            // A return of 0 here means the size was missing or invalid, so only the plain tip is
            // shown.
            float fileSize = getPatchSizeMb(info);

            if (fileSize == 0) {
                message = context.getString(R.string.common_update_not_wifi_download_tip);
            } else {
                // The size is formatted to one decimal, and the closing mark is "。" when a patch
                // URL exists, otherwise ".".
                message = context.getString(R.string.common_update_not_wifi_download_tip) +
                        String.format(context.getString(R.string.common_update_not_wifi_download_tip_toast), String.format("%.1f", fileSize) //保留一位小数
                                , info.getPatchDownloadUrl() != null ? "。" : ".");

            }
        }

        return message;
    }
}
