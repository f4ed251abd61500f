/*
 * Finds entity classes carrying ORMLite annotations by walking a source directory tree.
 * findAnnotatedClasses recurses through subdirectories and reads each .java file's package
 * declaration with getPackageOfClass. It then loads the class by name and tests it, and its
 * directly declared nested classes, with classHasAnnotations, appending matches to the caller's
 * list. Files whose package, class or nested classes cannot be resolved are logged and skipped,
 * and the scan carries on.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.commons.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

/**
 * Annotation工具类，提供自动扫描Java包功能和检查指定类型是否有ORMLite注解。
 */
public final class AnnotationUtils
{
    /**
     * Log Tag
     */
    private static final String TAG = "AnnotationUtils";

    /** 自动扫描生成Entity类型是最大寻找层数 */
    private static final int MAX_FIND_SOURCE_LEVEL = 20;

    /**
     * 禁止初始化。
     */
    private AnnotationUtils()
    {
    }
    
    /**
     * 检查一个指定类型以及它的父类型是否带有ORMLite注解类型
     * 
     * @param clazz 需要检查的类型
     * @return 返回true表示类型或者它的父类型有注解，否则返回false
     */
    public static boolean classHasAnnotations(Class<?> clazz)
    {
        // Walks from the given class up its superclass chain until getSuperclass returns null
        // above Object. A table annotation on any class in the chain, or an annotated field
        // declared by any of them, ends the walk with true. Null input returns false at once.
        while (clazz != null)
        {
            // 如果包含DatabaseTable注解
            if (clazz.getAnnotation(DatabaseTable.class) != null)
            {
                return true;
            }
            
            Field[] fields = null;
            // A reflection failure here ends the check with false instead of propagating, so a
            // class whose fields cannot be read counts as unannotated.
            try
            {
                fields = clazz.getDeclaredFields();
            }
            catch (Throwable e)
            {
                // 这里可能会出错，例如ClassCastException
                LogUtil.error(TAG, "Could not load get delcared fields from: " + clazz);
                LogUtil.error(TAG, " classHasAnnotations error is  " + e);
                return false;
            }
            
            for (Field field : fields)
            {
                if (field.getAnnotation(DatabaseField.class) != null)
                {
                    return true;
                }
                if (field.getAnnotation(ForeignCollectionField.class) != null)
                {
                    return true;
                }
            }
            
            try
            {
                clazz = clazz.getSuperclass();
            }
            catch (Throwable e)
            {
                LogUtil.error(TAG, "Could not get super class for: " + clazz.toString());
                LogUtil.error(TAG, "     " + e);
                return false;
            }
        }
        return false;
    }
    
    /**
     * 从指定的dirFile中搜索带有ormlite注解的类文件并将被扫描的类添加到results中
     * 
     * @param results the results to add to
     * @param dirFile 需要扫描的文件夹
     * @param indexLevel 当前的查找深度
     * @throws SQLException SQL相关的异常
     * @throws IOException IO异常
     */
    public static void findAnnotatedClasses(List<Class<?>> results, File dirFile, int indexLevel)
        throws SQLException, IOException
    {
        if (dirFile == null)
        {
            return;
        }
        // 遍历文件夹，查找class文件
        for (File file : dirFile.listFiles())
        {
            // 如果是文件名夹则递归查找
            if (file.isDirectory())
            {
                // Depth is bounded. Starting at level 0, subdirectories are entered down to the
                // call made at level 20, and the subdirectories listed inside that call are
                // skipped.
                if (indexLevel < MAX_FIND_SOURCE_LEVEL)
                {
                    findAnnotatedClasses(results, file, indexLevel + 1);
                }
                continue;
            }
            String fileName = file.getName();
            if (!fileName.endsWith(".java"))
            {
                continue;
            }
            String packageName = getPackageOfClass(file);
            if (packageName == null)
            {
                LogUtil.error(TAG, "Could not find package name for: " + file);
                continue;
            }
            // The class name is the package plus the file name minus .java. For example,
            // com/a/User.java declaring package com.a becomes com.a.User, so only files named
            // after a class on the runtime classpath load.
            String baseName = fileName.substring(0, fileName.length() - ".java".length());
            String className = packageName + "." + baseName;
            Class<?> clazz;
            try
            {
                // Class.forName initializes the class, so its static initializers run during the
                // scan. Any failure skips only this file.
                clazz = Class.forName(className);
            }
            catch (Throwable e)
            {
                LogUtil.error(TAG, "Could not load class file for: " + file);
                LogUtil.error(TAG, "     " + e);
                continue;
            }
            if (classHasAnnotations(clazz))
            {
                results.add(clazz);
            }
            try
            {
                // Only directly declared nested classes are tested, not nested classes of those.
                for (Class<?> inner : clazz.getDeclaredClasses())
                {
                    if (classHasAnnotations(inner))
                    {
                        results.add(inner);
                    }
                }
            }
            catch (Throwable e)
            {
                LogUtil.error(TAG, "Could not load inner classes for: " + clazz);
                LogUtil.error(TAG, "     " + e);
                continue;
            }
        }
    }
    
    /**
     * 获取指定类文件的包名
     * 
     * @param file 指定的class文件
     * @return 返回获取到的类文件包名，如果获取失败返回null
     * @throws IOException IO异常
     */
    public static String getPackageOfClass(File file)
        throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try
        {
            while (true)
            {
                String line = reader.readLine();
                if (line == null)
                {
                    break;
                }
                if (line.contains("package"))
                {
                    // Splitting on space, tab or semicolon turns "package com.a.b;" into
                    // ["package", "com.a.b"], which returns com.a.b. A line that merely contains
                    // the word is passed over, as is one starting with whitespace, which gives an
                    // empty first token.
                    String[] tokenArray = line.split("[ \t;]");
                    if (tokenArray.length > 1 && tokenArray[0].equals("package"))
                    {
                        return tokenArray[1];
                    }
                }
            }
        }
        finally
        {
            // Closing in finally covers the early return, end of file and read errors alike.
            reader.close();
        }
        // Null means no line matched, as for a file in the default package.
        return null;
    }
}
