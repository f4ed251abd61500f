/*
 * Exposes sandbox file operations to JavaScript: reading, writing, creating, copying, moving,
 * listing, deleting, zipping and unzipping. Each sandbox method reads the root directory from the
 * context value "data_path" and prepends it to the path supplied by the script. It checks the
 * result against LINUX_PATH_REGEX and hasParentSegment, then does the work mostly through
 * commons-io FileUtils. Results go back through context.success or context.fail, and a trailing
 * "/" marks a directory wherever it matters. readPackageTextFile instead resolves a file under a
 * light component's directory found through LightAppFactory and Path.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件系统管理插件
 * JS插件用于对沙箱文件做相关操作
 */
public class FileManagerModule implements IJsModule {
    /**
     * 注入JS的模块名
     */
    public static final String MODULE_NAME = "sdp.filemanager";
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "FileManager";
    /**
     * Requires one or more segments, each a "/" followed by characters other than "/" and space,
     * with an optional trailing "/". "/data/a.txt" matches; "data/a.txt" (no leading slash) and
     * "/my file" (space) do not. ".." segments still match, which is why hasParentSegment is
     * checked alongside it.
     */
    private static final String LINUX_PATH_REGEX="^(/[^/ ]*)+/?$"; // 路径正则
    /**
     * Byte count per read in the copy loops of zipFile and unZipFile.
     */
    private static final int BUFFER = 1024; // 缓冲区大小

    /**
     * The branch never runs because Boolean.FALSE unboxes to false; the constructor's only effect
     * is a reference to Hack.class.
     */
    public FileManagerModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 读取文件，成功返回文件内容，失败返回文件错误原因
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void readFile(INativeContext context, JSONObject param) {
        // Root and script path are joined with no separator, so the script path needs its own
        // leading "/": root "/data/app" with "/a.txt" gives "/data/app/a.txt".
        String root = (String) context.getValue("data_path");
        String filePath;
        try {
            // get throws JSONException when the key is absent; toString lets non-string values
            // such as numbers through as text.
            filePath = param.get("path").toString();
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("Read Fail: No value for path");
            return;
        }

        String path = root+filePath;
        // Rejects paths like "/data/app/../x", which the regex alone would accept.
        if (!path.matches(LINUX_PATH_REGEX) || hasParentSegment(path)) { //path非法
            context.fail("Read Fail: path illegal");
            return;
        }

        // A trailing "/" means a directory, so it is refused here before touching the file system.
        if (path.endsWith("/")) {   //readFile不接受读文件夹
            context.fail("Read Fail: cannot read dir");
            return;
        }
        File file  = new File(path);
        // A directory named without a trailing slash passes this check, and readLines then throws,
        // giving "Read File Error!".
        if (!file.exists()) {
            context.fail("Read Fail: file not exists");
            return;
        } else {
            try {
                // readLines uses the platform default charset and splits on any line ending.
                // Joining with "\n" turns "\r\n" into "\n" and drops a final newline: "a\nb\n"
                // becomes ["a","b"] and then "a\nb".
                List<String> readFile = FileUtils.readLines(file);
                String fileContent="";
                for (int i = 0; i < readFile.size(); i++) {
                    // The lines are joined with line breaks between them. An empty list yields "".
                    fileContent += (i > 0 ? "\n" : "") + readFile.get(i);
                }
                context.success(fileContent);
                return;
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
                context.fail("Read File Error!");
                return;
            }
        }
    }

    /**
     * 写文件，若文件已存在则会覆盖原内容
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void writeFile(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String filePath;
        String fileContent;
        try {
            filePath = param.get("path").toString();
            // Both keys are required; a missing "path" or "content" leads to the same failure
            // message.
            fileContent = param.get("content").toString();
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("Write Fail: No value for path or content");
            return;
        }

        String path = root+filePath;
        if (!path.matches(LINUX_PATH_REGEX) || hasParentSegment(path)) { //path非法
            context.fail("Write Fail: path illegal");
            return;
        }

        if (path.endsWith("/")) {   //writeFile不接受写文件夹
            context.fail("Write Fail: cannot write into dir");
            return;
        }
        File file = new File(path);
        // The content goes out as one line, and writeLines appends the platform line separator
        // after it, so the file ends with a newline. The false append flag replaces any existing
        // content.
        List<String> content = new ArrayList<String>();
        content.add(fileContent);
        try {
            FileUtils.writeLines(file, content, false);
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("Write Fail: "+e.getMessage());
            return;
        }
        // Reached only when writeLines threw no IOException.
        context.success("Write Success");
        return;
    }

    /**
     * 创建文件或者文件夹（递归创建）
     * 注意：若path以”/“结尾则创建文件夹，否则创建文件
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void create(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String filePath;
        try {
            filePath = param.get("path").toString();
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("Create Fail: No value for path");
            return;
        }
        String path = root+filePath;
        if (!path.matches(LINUX_PATH_REGEX) || hasParentSegment(path)) { //path非法
            context.fail("Create file/dir Fail: path illegal");
            return;
        }
        File file  = new File(path);
        // An existing file or directory at the path fails whichever kind was requested.
        if (!file.exists()) {
            if (path.endsWith("/")) {   //创建文件夹
                // mkdirs also creates missing parents and returns false when it created nothing.
                if (file.mkdirs()) {
                    context.success("Create dir Success");
                } else {
                    context.fail("Create dir Fail");
                    return;
                }
            } else {    //创建文件，自动创建父目录
                // The parent is everything before the last "/": "/data/app/a/b.txt" gives
                // "/data/app/a".
                int pos = path.lastIndexOf("/");
                String parent = path.substring(0,pos);
                // The result of mkdirs is ignored; if the parent still does not exist,
                // createNewFile throws and the catch reports the failure.
                new File(parent).mkdirs();      //创建父目录

                try {
                    // The boolean result of createNewFile is not checked, so success is reported
                    // whenever no IOException is thrown.
                    file.createNewFile();
                    context.success("Create file Success");
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                    context.fail("Create file Fail");
                }
            }
        } else {
            context.fail("file/dir already exists");
            return;
        }
    }

    /**
     * 复制文件或文件夹（递归复制）
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void copy(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String fromPath;
        String toPath;
        try {
            fromPath = param.get("from").toString();
            toPath = param.get("to").toString();
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("Copy Fail: No value for from/to");
            return;
        }

        fromPath = root+fromPath;
        toPath = root+toPath;
        // Both ends are validated the same way as single paths elsewhere.
        if (!fromPath.matches(LINUX_PATH_REGEX)||!toPath.matches(LINUX_PATH_REGEX)
                || hasParentSegment(fromPath) || hasParentSegment(toPath)) { //from/to路径非法
            context.fail("Copy Fail: path illegal");
            return;
        }

        // A source written with a trailing slash needs a directory destination. File to file, file
        // to directory and directory to directory are allowed.
        if (toPath.endsWith("/")==false && fromPath.endsWith("/")) {
            context.fail("Copy Fail: cannot copy directory to file");
            return;
        }

        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        if (fromFile.exists()) {
            // The branch follows the real file type, not the slash, so a directory named without a
            // trailing slash still reaches copyDirectory.
            if (fromFile.isFile()) {  //复制文件
                if (toPath.endsWith("/")) { //from: 文件 to: 文件夹
                    try {
                        // The copy keeps the source name inside toFile: "/r/a.txt" to "/r/out/"
                        // gives "/r/out/a.txt".
                        FileUtils.copyFileToDirectory(fromFile, toFile);
                        context.success("Copy Success!");
                        return;
                    } catch (IOException e) {
                        Logger.e(TAG, e.getMessage());
                        context.fail("Copy fail: "+e.getMessage());
                        return;
                    }
                } else {  //from: 文件 to: 文件
                    try {
                        // copyFile overwrites an existing destination file.
                        FileUtils.copyFile(fromFile, toFile);
                        context.success("Copy Success!");
                        return;
                    } catch (IOException e) {
                        Logger.e(TAG, e.getMessage());
                        context.fail("Copy fail: "+e.getMessage());
                        return;
                    }
                }
            } else {    //复制文件夹
                try {
                    // copyDirectory copies the contents of fromFile into toFile rather than
                    // nesting fromFile itself: "/r/a/" to "/r/b/" puts the children of a directly
                    // under b.
                    FileUtils.copyDirectory(fromFile, toFile);
                    context.success("Copy Success!");
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                    context.fail("Copy fail: "+e.getMessage());
                }
            }
        } else {
            context.fail("Copy fail: source file/dir not exists");
        }
    }

    /**
     * 移动文件/文件夹（相当于剪切）
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void move(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String fromPath;
        String toPath;
        try {
            fromPath = param.get("from").toString();
            toPath = param.get("to").toString();
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            // This method reports failures as JSON text with "code" and "message" fields, unlike
            // the plain strings used by the other methods.
            context.fail("{\"code\":\"UNKNOW_ERROR\", \"message\":\"未知错误\"}");
            return;
        }

        fromPath = root+fromPath;
        toPath = root+toPath;

        if (!fromPath.matches(LINUX_PATH_REGEX) || !toPath.matches(LINUX_PATH_REGEX)
                || hasParentSegment(fromPath) || hasParentSegment(toPath)) {   //path不合法
            // An illegal path is reported with the same MOVE_SOURCE_NOT_EXIST code as a missing
            // source.
            context.fail("{\"code\":\"MOVE_SOURCE_NOT_EXIST\", \"message\":\"移动文件失败(源文件/目录不存在)\"}");
            return;
        }

        if (toPath.endsWith("/")==false && fromPath.endsWith("/")) {
            context.fail("{\"code\":\"MOVE_DIRECTORY_TO_FILE\", \"message\":\"移动文件失败(目录移到文件)\"}");
            return;
        }

        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        if (fromFile.exists()) {
            if (fromFile.isFile()) {
                if (toPath.endsWith("/")) { //from: 文件 to: 目录
                    try {
                        // The true flag creates the destination directory if needed. A same-named
                        // file already there makes commons-io throw, which is reported as
                        // UNKNOW_ERROR.
                        FileUtils.moveFileToDirectory(fromFile, toFile, true);
                        context.success("");
                        return;
                    } catch (IOException e) {
                        Logger.e(TAG, e.getMessage());
                        context.fail("{\"code\":\"UNKNOW_ERROR\", \"message\":\"未知错误\"}");
                        return;
                    }
                } else {    //from: 文件 to: 文件
                    try {
                        // This explicit check gives an existing target its own DESTFILE_EXIST code
                        // instead of the generic error moveFile would cause.
                        if (toFile.exists()) {  //目标文件已存在
                            context.fail("{\"code\":\"DESTFILE_EXIST\", \"message\":\"移动文件到文件，目标文件已存在\"}");
                            return;
                        } else {
                            FileUtils.moveFile(fromFile, toFile);
                            context.success("");
                        }
                    } catch (IOException e) {
                        Logger.e(TAG, e.getMessage());
                        context.fail("{\"code\":\"UNKNOW_ERROR\", \"message\":\"未知错误\"}");
                    }
                }
            } else {    //移动文件夹
                try {
                    // Unlike copy, the directory is nested inside toFile: moving "/r/a/" to
                    // "/r/b/" yields "/r/b/a". A directory source named without slashes also lands
                    // here.
                    FileUtils.moveDirectoryToDirectory(fromFile, toFile, true);
                    context.success("");
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                    context.fail("{\"code\":\"UNKNOW_ERROR\", \"message\":\"未知错误\"}");
                }
            }
        } else {
            context.fail("{\"code\":\"MOVE_SOURCE_NOT_EXIST\", \"message\":\"移动文件失败(源文件/目录不存在)\"}");
        }
    }

    /**
     * 获取文件/文件夹信息
     * 返回数组表示（文件或文件夹本身；showChildFile为true时为文件夹下辖文件）
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void getFileInfo(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String filePath;
        boolean showChildFile;
        try {
            filePath = param.get("path").toString();
            // Both a JSON boolean true and the string "true" count as true; any other value counts
            // as false; a missing key fails the call.
            String isShowChildFile = param.get("showChildFile").toString();
            if (isShowChildFile.equals("true")) {
                showChildFile = true;
            } else {
                showChildFile = false;
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("GetFileInfo Fail: No value for path/showChildFile");
            return;
        }

        String path = root+filePath;
        if (!path.matches(LINUX_PATH_REGEX) || hasParentSegment(path)) { //path非法
            context.fail("GetFileInfo Fail: path illegal");
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            List<File> resultList = new ArrayList<File>();
            JSONArray fileList = new JSONArray();
            // A file always produces a one-element JSON array of name, path and type.
            if (file.isFile()) {
                JSONObject fileJson = new JSONObject();
                try {
                    fileJson.put("name", file.getName());
                    // "path" is the full file system path including the data_path root, not the
                    // path the script sent.
                    fileJson.put("path", file.getPath());
                    fileJson.put("type", "file");
                } catch (JSONException e) {
                    context.fail("GetFileInfo Fail: "+e.getMessage());
                    return;
                }
                fileList.put(fileJson);
                context.success(fileList.toString());
                return;
            } else {
                // Only direct children are listed, with no recursion, and in the order listFiles
                // returns them.
                File[] fileArray = file.listFiles();
                if (showChildFile) {
                    for (int i=0;i<fileArray.length;i++) {
                        JSONObject fileJson = new JSONObject();
                        try {
                            fileJson.put("name", fileArray[i].getName());
                            fileJson.put("path", fileArray[i].getPath());
                            // An entry that is neither a regular file nor a directory is added
                            // without a "type" key.
                            if (fileArray[i].isFile()) {
                                fileJson.put("type", "file");
                            }
                            if (fileArray[i].isDirectory()) {
                                fileJson.put("type", "dir");
                            }
                            fileList.put(fileJson);
                        } catch (JSONException e) {
                            context.fail("GetFileInfo Fail: "+e.getMessage());
                            return;
                        }
                    }
                    context.success(fileList.toString());
                    return;
                } else {
                    JSONObject fileJson = new JSONObject();
                    try {
                        fileJson.put("name", file.getName());
                        fileJson.put("path", file.getPath());
                        fileJson.put("type", "dir");
                    } catch (JSONException e) {
                        context.fail("GetFileInfo Fail: "+e.getMessage());
                        return;
                    }
                    fileList.put(fileJson);
                    context.success(fileList.toString());
                    return;
                }
            }
        } else {
            context.fail("GetFileInfo Fail: file/dir not exists");
            return;
        }
    }

    /**
     * 删除文件/文件夹
     * deleteChildFile=true 删除文件夹时允许删除下辖所有文件
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void delete(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String filePath;
        // optString yields "" for a missing key, so the emptiness check replaces the JSONException
        // handling used elsewhere.
        filePath = param.optString("path");
        if (TextUtils.isEmpty(filePath)) {
            context.fail("Delete Fail: No value for path");
            return;
        }

        // Accepts a boolean or the string "true"; a missing key means false.
        boolean deleteChildFile = param.optBoolean("deleteChildFile", false);
        String path = root+filePath;
        if (!path.matches(LINUX_PATH_REGEX) || hasParentSegment(path)) { //path非法
            context.fail("Delete Fail: path illegal");
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) { //path是文件
                // deleteDir on a plain file skips the recursion and just calls delete.
                if (deleteDir(file)) {
                    context.success("Delete Success");
                    return;
                } else {
                    context.fail("Delete Fail: error during deletion.");
                    return;
                }
            } else { //path是文件夹
                // list() counts every entry, hidden ones included, so a directory holding only dot
                // files is treated as nonempty.
                if (file.list().length>0 && !deleteChildFile) { //非空文件夹不允许直接删除，且未获得允许删除下辖文件的标记，直接报错
                    context.fail("Delete Fail: can not delete nonempty dir without deleting child file");
                    return;
                } else {
                    if (deleteDir(file)) {  //删除file目录
                        // If the path named the root itself (script path "/" gives root plus "/"),
                        // the root is gone after deleteDir. mkdir recreates only that last level.
                        if (!new File(root).exists()) {
                            new File(root).mkdir(); //根目录被删除时重新建立根目录
                        }
                        context.success("Delete Success !");
                        return;
                    } else {
                        context.fail("Delete Fail: error during deletion.");
                        return;
                    }
                }
            }
        } else {
            context.fail("Delete Fail: file/dir not exists");
            return;
        }
    }

    // 路径中是否包含指向上级目录的".."段
    private static boolean hasParentSegment(String path) {
        // Only a segment exactly equal to ".." matches, so "a..b" and "..." pass. Example:
        // "/r/a/../b" splits into "", "r", "a", "..", "b" and returns true.
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    // 取得zip条目在目标文件夹下的文件，条目不得位于目标文件夹之外
    private static File entryFile(String descDir, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing. The result must equal
        // descDir or start with descDir plus a separator, which stops "/out2/x" passing as a child
        // of "/out". Entry "../y" under "/r/x/" resolves to "/r/y" and throws.
        File file = new File(descDir, entryName);
        String dirPath = new File(descDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    /**
     * Deletes depth-first, and children go before the directory itself. The first child that fails
     * to delete stops the walk and returns false, leaving the remaining entries in place. An empty
     * directory or a plain file goes straight to delete.
     */
    public static boolean deleteDir(File dir) {
        boolean success = false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            int length = children.length;
            for (int i=0;i<length;i++) {
                success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    Logger.w(TAG, "递归删除文件过程出错-----");
                    return success;
                }
            }
        }
        success = dir.delete();
        return success;
    }

    /**
     * 压缩文件/文件夹（目标始终为zip压缩包）
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void compress(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String fromPath;
        String toPath;
        try {
            fromPath = param.get("from").toString();
            toPath = param.get("to").toString();
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("Compress Fail: No value for from/to");
            return;
        }

        // Checked on the raw script path, because the target must name a zip file.
        if (toPath.endsWith("/")) {
            context.fail("Compress Fail: cannot Compress into a dir");
            return;
        }

        fromPath = root+fromPath;
        // The match is case-sensitive: "/out/pack" becomes "/out/pack.zip" and "/out/a.ZIP"
        // becomes "/out/a.ZIP.zip".
        if (toPath.endsWith(".zip")) {
            toPath = root+toPath;
        } else {
            toPath = root+toPath+".zip";
        }

        if (!fromPath.matches(LINUX_PATH_REGEX)||!toPath.matches(LINUX_PATH_REGEX)
                || hasParentSegment(fromPath) || hasParentSegment(toPath)) { //from/to路径非法
            context.fail("Compress Fail: path illegal");
            return;
        }

        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        if (fromFile.exists()) {
            // The archive's parent directory is created first because FileOutputStream in zipFile
            // does not create directories.
            String targetDirRoot = toPath.substring(0, toPath.lastIndexOf("/"));    //to路径前缀
            File targetDirFile = new File(targetDirRoot);
            if (!targetDirFile.exists()) {
                targetDirFile.mkdirs();
            }

            try {
                // zipFile picks directory mode from a trailing slash on fromPath, not from the
                // file system.
                zipFile(fromPath, toPath);  //调用压缩函数
            } catch (IOException e) {
                context.fail("Compress Fail: "+e.getMessage());
                return;
            }
            // The reported name includes any ".zip" appended above.
            context.success("Compress Success, "+toFile.getName()+" is generated!");
        } else {
            context.fail("Compress Fail: file/dir not exists");
            return;
        }
    }

    /**
     * 解压文件（目标始终为文件夹）
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void decompress(INativeContext context, JSONObject param) {
        String root = (String) context.getValue("data_path");
        String fromPath;
        String toPath;
        try {
            fromPath = param.get("from").toString();
            toPath = param.get("to").toString();
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            context.fail("Decompress Fail: No value for from/to");
            return;
        }

        //from-压缩包路径，to-目标文件夹路径（绝对路径），如to：“/" to:”/abc/“
        if (fromPath.endsWith("/")) {
            context.fail("Decompress Fail: cannot decompress a dir");
            return;
        }
        if (!toPath.endsWith("/")) {
            context.fail("Decompress Fail: cannot decompress into a file");
            return;
        }

        fromPath = root+fromPath;
        toPath = root+toPath;

        if (!fromPath.matches(LINUX_PATH_REGEX)||!toPath.matches(LINUX_PATH_REGEX)
                || hasParentSegment(fromPath) || hasParentSegment(toPath)) { //from/to路径非法
            context.fail("Decompress Fail: path illegal");
            return;
        }

        File fromFile = new File(fromPath);
        if (fromFile.exists()) {
            try {
                // Entries land under toPath, and existing files with the same names are
                // overwritten.
                unZipFile(fromPath, toPath);  //调用解压函数，解压到目标文件夹
            } catch (IOException e) {
                context.fail("Decompress Fail: "+e.getMessage());
                return;
            }
            context.success("Decompress Success");
        } else {
            context.fail("Decompress Fail: file not exists");
            return;
        }
    }

    /**
     * 文件压缩函数（可以压缩文件或文件夹）
     * @param path
     * @param zipPath
     * @throws IOException
     */
    public static void zipFile(String path, String zipPath) throws IOException {
        List<File> inputFiles = new ArrayList<File>();
        // In directory mode every regular file under path is collected recursively; empty
        // directories produce no entries. In file mode path becomes the parent, so the entry name
        // is the bare file name.
        if (path.endsWith("/")) {
            inputFiles = getSubFiles(new File(path));   //获取输入文件夹所有文件表示，包括子文件夹文件
        } else {
            inputFiles.add(new File(path));
            path = new File(path).getParent();
        }
        FileOutputStream fos = new FileOutputStream(zipPath);
        ZipOutputStream out = new ZipOutputStream(fos);   //zip文件输出流
        try {
            byte[] buffer = new byte[BUFFER];
            for (int i = 0; i < inputFiles.size(); i++) {
                File file = inputFiles.get(i);
                // Names are relative to path: with path "/r/docs/" the file "/r/docs/a/b.txt"
                // becomes entry "a/b.txt".
                ZipEntry zipEntry = new ZipEntry(getAbsFileName(path, file));
                zipEntry.setSize(file.length());
                zipEntry.setTime(file.lastModified());
                // putNextEntry closes any entry still open, so the closeEntry after the loop only
                // has to close the last one.
                out.putNextEntry(zipEntry);
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    int len = -1;
                    while ((len = in.read(buffer, 0, BUFFER)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
            out.closeEntry();
        } finally {
            // The nested finally closes fos even if closing the zip stream throws.
            try {
                out.close();
            } finally {
                fos.close();
            }
        }
        return;
    }

    // 取得file相对于path的路径，作为zip条目名
    private static String getAbsFileName(String path, File file) {
        // Walks up from the file, prefixing each parent name until it reaches path. File.equals
        // compares path text, so "/r/docs/" and "/r/docs" both normalize to the same value. If
        // path is never reached, the name runs up to the top of the file system without a leading
        // slash.
        File parentPath = new File(path);
        String result = file.getName();
        while (true) {
            file = file.getParentFile();
            if (file == null || file.equals(parentPath)) {
                return result;
            }
            result = file.getName() + "/" + result;
        }
    }

    /**
     * 获取输入文件夹所有文件的表示，包括子文件夹内的文件
     * @param file
     * @return
     */
    private static List<File> getSubFiles(File file) {
        // Recurses depth-first; directories themselves are not added, only the regular files
        // inside them.
        List<File> result = new ArrayList<File>();
        File[] inputFiles = file.listFiles();
        for (int i=0;i<inputFiles.length;i++) {
            if (inputFiles[i].isFile()) {
                result.add(inputFiles[i]);
            }
            if (inputFiles[i].isDirectory()) {
                result.addAll(getSubFiles(inputFiles[i]));
            }
        }
        return result;
    }

    /**
     * zip解压函数
     * @param zipPath zip压缩包路径
     * @param descDir 解压到的指定目标文件夹
     * @throws IOException
     */
    public static void unZipFile(String zipPath, String descDir) throws IOException {
        File pathFile = null;
        // Entries are processed in the order ZipFile.entries returns them, and the archive is
        // closed in the finally block even after a failure.
        ZipFile zip = new ZipFile(zipPath);
        try {
            byte[] buf1 = new byte[BUFFER];
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                if (entry.isDirectory()) {
                    // 目录
                    pathFile = entryFile(descDir, zipEntryName);
                    if (!pathFile.exists()) {
                        // mkdir creates a single level; deeper missing parents for files are
                        // handled by mkdirs below.
                        pathFile.mkdir();
                    }
                } else { // 如果是文件，就先创建一个文件，然后用io流把内容copy过去
                    pathFile = entryFile(descDir, zipEntryName);
                    InputStream in = zip.getInputStream(entry);
                    BufferedOutputStream out = null;
                    try {
                        // 父文件夹不存在则创建
                        if (!pathFile.getParentFile().exists()) {
                            pathFile.getParentFile().mkdirs();
                        }
                        // FileOutputStream truncates an existing file before writing the entry's
                        // bytes.
                        out = new BufferedOutputStream(new FileOutputStream(pathFile));
                        int len;
                        while ((len = in.read(buf1)) != -1) {
                            out.write(buf1, 0, len);
                        }
                    } finally {
                        // Closes the output first and then the entry stream, with the inner
                        // finally guaranteeing the input is closed.
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    }
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * 读取轻应用工程本地文件（只可读取轻应用）
     * @param context
     * @param param
     */
    @JsMethod(sync = false)
    public void readPackageTextFile(INativeContext context, JSONObject param) {
        // With a null context or param the method returns without calling success or fail.
        if (context == null || param == null) {
            Logger.w(TAG, "context 为null 或者 param 参数为null!");
            return;
        }

        String componentId = (String) context.getValue("component_id");
        // Only a context carrying a component id, as judged by ProtocolUtils.isEmpty, may read
        // package files.
        if (ProtocolUtils.isEmpty(componentId)) {    //非h5轻应用，不能读取本地文件
            Logger.w(TAG, "非h5轻应用，不能读取本地文件!");
            context.fail("非h5轻应用，不能读取本地文件!");
            return;
        }

        String fileName;
        try {
            // getString requires the lowercase key "filename"; a missing key fails the call.
            fileName = param.getString("filename");
        } catch (JSONException e) {
            Logger.w(TAG, "param 参数不含fileName:"+e.getMessage());
            context.fail("param 参数不含fileName！");
            return;
        }

        // fileName is never matched against LINUX_PATH_REGEX, so subdirectories such as
        // "res/a.txt" are allowed; only parent steps are refused.
        if (fileName.contains("../") || hasParentSegment(fileName)) {
            Logger.w(TAG, "fileName 参数企图扫描sdcard！");
            context.fail("fileName 参数企图扫描sdcard！");
            return;
        }

        // 目标文件的位置，包括一级目录，二级目录
        String dstPath = null;
        // 组件
        LightComponent component = LightAppFactory.getInstance()
                .getLightComponentList().getItem(componentId, 0);

        if (component != null) {
            // The base directory comes from Path.getPath using the component's type, location and
            // create time, and the file name is appended after a separator.
            dstPath = Path.getPath(context.getContext(),
                    componentId, component.getType(),
                    component.getLocation(), component.getCreateTime())
                    + File.separator + fileName;
        }

        // dstPath stays null when no component matched the id.
        if (dstPath == null) {
            Logger.w(TAG, "目标文件不存在！");
            context.fail("目标文件不存在！");
            return;
        }

        File path = new File(dstPath);

        if (!path.exists()) {
            Logger.w(TAG, "目标文件不存在！");
            context.fail("目标文件不存在！");
            return;
        } else {
            String content = "";
            try {
                // Lines are joined with "\n" exactly as in readFile.
                List<String> readFile = FileUtils.readLines(path);
                for (int i = 0; i < readFile.size(); i++) {
                    content += (i > 0 ? "\n" : "") + readFile.get(i);
                }
                context.success(content);
            } catch (IOException e) {
                Logger.w(TAG, e.getMessage());
                context.fail("读取文件出错!");
            }
        }
    }

    @Override
    public String getEntryName() {
        // Returns MODULE_NAME as this module's entry name.
        return MODULE_NAME;
    }
}
