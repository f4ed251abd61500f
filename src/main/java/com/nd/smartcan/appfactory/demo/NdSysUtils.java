/*
 * Applies a dex patch in two steps, normally in this order. First, copyAsset writes the dex from
 * assets to a file. Then inject loads that file with a DexClassLoader, takes its dex elements, and
 * puts them ahead of the application class loader's own elements. inject reports its outcome in an
 * InjectResult instead of throwing.
 */
package com.nd.smartcan.appfactory.demo;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * 热修复补丁：把 assets 中的 dex 复制到私有目录，并插到应用类加载器的 dex 列表最前面
 */
public final class NdSysUtils {

    /**
     * mIsSuccessful is set only after the new element array is installed. mErrMsg is filled only
     * on failure.
     */
    public static final class InjectResult {
        public boolean mIsSuccessful;
        public String mErrMsg;
    }

    private NdSysUtils() {
    }

    /**
     * 复制 assets 中的文件到 dir；资源不存在时抛出 IOException
     */
    public static File copyAsset(Context context, String assetName, File dir) throws IOException {
        // The output file has the same name as the asset and overwrites any existing file. Any
        // parent directories of the target must already exist.
        File target = new File(dir, assetName);
        InputStream in = context.getAssets().open(assetName);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk is written
            // with its real length n.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return target;
    }

    /**
     * 把 dex 文件的元素合并到应用类加载器（BaseDexClassLoader.pathList.dexElements）的前面
     */
    public static InjectResult inject(Context context, File dexFile) {
        InjectResult result = new InjectResult();
        try {
            ClassLoader appLoader = context.getClassLoader();
            Class<?> baseDexLoader = Class.forName("dalvik.system.BaseDexClassLoader");
            // Any other loader type is reported as an error without any reflection being
            // attempted.
            if (!baseDexLoader.isInstance(appLoader)) {
                result.mErrMsg = "class loader is not a BaseDexClassLoader";
                return result;
            }
            // The patch loader exists only to have the platform parse the dex. Its
            // optimized-output directory is the dex file's own directory.
            ClassLoader patchLoader = (ClassLoader) Class.forName("dalvik.system.DexClassLoader")
                    .getConstructor(String.class, String.class, String.class, ClassLoader.class)
                    .newInstance(dexFile.getAbsolutePath(), dexFile.getParent(), null, appLoader);
            Object appElements = dexElements(appLoader, baseDexLoader);
            Object patchElements = dexElements(patchLoader, baseDexLoader);
            int patchLen = Array.getLength(patchElements);
            int appLen = Array.getLength(appElements);
            // Patch elements come first because the class loader searches elements in array order.
            // For example, 1 patch element and 3 app elements give a 4-slot array with the patch
            // at index 0.
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), patchLen + appLen);
            System.arraycopy(patchElements, 0, merged, 0, patchLen);
            System.arraycopy(appElements, 0, merged, patchLen, appLen);
            Object pathList = field(baseDexLoader, "pathList").get(appLoader);
            // Writes the merged array back into the application loader's pathList, which makes the
            // patch visible to later class lookups.
            field(pathList.getClass(), "dexElements").set(pathList, merged);
            result.mIsSuccessful = true;
        } catch (Throwable e) {
            result.mErrMsg = e.toString();
        }
        return result;
    }

    private static Object dexElements(ClassLoader loader, Class<?> baseDexLoader) throws Exception {
        Object pathList = field(baseDexLoader, "pathList").get(loader);
        return field(pathList.getClass(), "dexElements").get(pathList);
    }

    /**
     * getDeclaredField searches only cls itself and not its superclasses. setAccessible is needed
     * because the fields read here are private.
     */
    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
