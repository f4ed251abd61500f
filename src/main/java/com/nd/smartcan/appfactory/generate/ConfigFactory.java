/*
 * Maps a configuration file path to a generated class in this package, creates an instance of it
 * by reflection, and asks it for a map or a list. classNameOf does the path-to-name translation.
 * creatorOf loads the class and logs when it is missing or cannot be created. Both getters return
 * null when the class is missing or does not implement the interface they need.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.businessInterface.IJsonListCreator;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;
import java.util.Map;

/**
 * 按配置文件路径提供构建时生成的配置类（generate/G_*）。
 * 路径 "/app/config.json" 对应 G_app_config，"/zh-CN/pages/pages.json" 对应 G_zhCN_pages_pages；
 * 不以 "/app/" 开头的路径属于语言目录，未给出语言时使用默认语言 zh-CN（唯一生成的语言）。
 * 没有对应生成类的路径返回 null。
 */
public class ConfigFactory implements IJsonFactory {
    private static final String TAG = "ConfigFactory";
    private static final String DEFAULT_LANGUAGE = "zh-CN";

    @Override
    public Map<String, Object> getMapByPath(String path) {
        Object creator = creatorOf(path);
        return creator instanceof IJsonMapCreator ? ((IJsonMapCreator) creator).createMap() : null;
    }

    @Override
    public List<Object> getListByPath(String path) {
        Object creator = creatorOf(path);
        return creator instanceof IJsonListCreator ? ((IJsonListCreator) creator).createList() : null;
    }

    /**
     * 由路径得到生成类名：去掉 ".json"，语言目录去掉 "-"，"/" 换成 "_"
     */
    static String classNameOf(String path) {
        // Returns null for null paths and for paths not ending in ".json", so neither getter tries
        // to load anything for them.
        if (path == null || !path.endsWith(".json")) {
            return null;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        p = p.substring(0, p.length() - ".json".length());
        // Example: "/pages/pages.json" becomes "pages/pages". Its first segment "pages" has no
        // "-", so it gets the "zh-CN/" prefix. By contrast, "zh-CN/pages/pages" already contains
        // "-" and is left alone. A path with no "/" after the first one, such as "/foo.json", gets
        // no prefix.
        if (!p.startsWith("app/") && p.indexOf('/') > 0 && !p.substring(0, p.indexOf('/')).contains("-")) {
            p = DEFAULT_LANGUAGE + "/" + p;
        }
        // Every "-" in the path is removed, not just the one in the language. So
        // "zh-CN/pages/pages" becomes the class name G_zhCN_pages_pages.
        return ConfigFactory.class.getPackage().getName() + ".G_" + p.replace("-", "").replace('/', '_');
    }

    private static Object creatorOf(String path) {
        String className = classNameOf(path);
        if (className == null) {
            return null;
        }
        try {
            // A new instance is created on each call, and the class needs a public no-argument
            // constructor. A missing class is logged at info level, and any other failure is
            // logged as a warning.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            Logger.i(TAG, "no generated config for " + path);
        } catch (Exception e) {
            Logger.w(TAG, "create " + className + " error " + e.getMessage());
        }
        return null;
    }
}
