/*
 * Returns to JS callers, under the name "lang", the i18n JSON file that best fits the app language
 * for the calling light component. getLanguage picks the language type, falling back to zh-CN,
 * then finds the component's pack folder and stores its i18n folder in langFolderPath. It then
 * asks getMatchLanguage for a file name, which tries the config's language list, then its language
 * groups, then its default, checking each candidate with isLocalLangExist. The file is read from
 * assets or disk by the component's location. Both path fields are instance state, overwritten on
 * every call.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.internal.Files;
import com.nd.android.react.wrapper.JsNativeContext;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.LanguagesUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 前端语言处理类
 */
public class Language implements IJsModule {
    /**
     * Read through LanguagesUtils with the app context; it supplies the language list, the
     * language groups and the default language.
     */
    private static final String CONFIG_PATH = "app_factory/app/config.json";
    private static final String I18N = "i18n";
    private static final String JSON_SUFFIX = ".json";
    /**
     * Returned when nothing in the config matches. No check is made that a file with this name
     * exists.
     */
    private static final String DEFAULT_TYPE = "default";
    private static final String DEFAULT_LANG_TYPE = "zh-CN";

    /**
     * langFolderPath is the folder that isLocalLangExist builds every candidate path from, so it
     * must be set before getMatchLanguage runs.
     */
    private String langFilePath = null;
    private String langFolderPath = null;

    public Language() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
        return "lang";
    }

    @JsMethod(sync = false)
    public void getLanguage(JsNativeContext jsNativeContext, JSONObject params) {
        // The configured name may come back empty, in which case the zh-CN fallback below applies.
        String langType = ConfigUtils.getEnableLanguageName(AppFactory.instance().getAppLanguageType());
        Logger.i(Language.class, "current app language type is " + langType);
        if (TextUtils.isEmpty(langType)) {
            Logger.w(Language.class, "Could not get language type, use default zh-cn");
            langType = DEFAULT_LANG_TYPE;
        }
        String componentId = (String) jsNativeContext.getValue("component_id");
        // App type 1 is the same type FileReader uses. Without a component there is no pack
        // folder, so the call fails at once.
        LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(componentId, 1);
        if (lightComponent == null) {
            jsNativeContext.fail(ProtocolUtils.getErrorMessage(false, "Could not get lightComponent, componentId:" + componentId));
            return;
        }
        Context context = jsNativeContext.getContext();
        String packFolder = Path.getPath(context, lightComponent);
        // This must be assigned before matching, because each existence check reads the field. For
        // example, pack folder P gives P/i18n.
        langFolderPath = packFolder + File.separator + I18N;
        String matched_lang = getMatchLanguage(jsNativeContext.getContext(), langType, lightComponent.getLocation());   //Get the match lang
        Logger.d(Language.class, "getMatchLanguage " + matched_lang);
        // A match of en gives P/i18n/en.json. The same string serves both asset and disk reads.
        langFilePath = packFolder + File.separator + I18N + File.separator + matched_lang + JSON_SUFFIX;

        Logger.i(Language.class, "The lang locate is: " + langFilePath);

        String mLang;

        // Existence is checked before reading, so a missing asset gets its own failure message,
        // separate from a read that returns null.
        if (lightComponent.getLocation() == LightComponent.Location.ASSET) {
            // Read from Asset
            Logger.i(Language.class, "getLanguage: Location ASSET");
            if (!isAssetFileExists(jsNativeContext.getContext(), langFilePath)) {
                jsNativeContext.fail(ProtocolUtils.getErrorMessage(false, "can not find the language file in the asset folder"));
            } else {
                mLang = readAssetFile(jsNativeContext.getContext(), langFilePath);
                if (mLang == null) {
                    jsNativeContext.fail(ProtocolUtils.getErrorMessage(false, "failed to get language file content"));
                } else {
                    Logger.i(Language.class, "getLanguage: final string " + mLang);
                    jsNativeContext.success(mLang);
                }
            }

        } else if (lightComponent.getLocation() == LightComponent.Location.DATA) {
            // Read from DATA
            Logger.i(Language.class, "getLanguage: Location DATA");
            // DATA components are plain files on disk, checked with File.exists and read whole as
            // a string.
            if (!isFileExists(langFilePath)) {
                jsNativeContext.fail(ProtocolUtils.getErrorMessage(false, "can not find the language file in the data folder"));
            } else {
                mLang = Tools.getFileString(langFilePath);
                if (mLang == null) {
                    jsNativeContext.fail(ProtocolUtils.getErrorMessage(false, "failed to get language file content"));
                } else {
                    jsNativeContext.success(mLang);
                }
            }
        } else {
            // ONLINE is only logged. Like any other location, it ends in the failure below.
            if (lightComponent.getLocation() == LightComponent.Location.ONLINE) {
                // Read from ONLINE
                Logger.i(Language.class, "getLanguage: Location ONLINE");
            } else {
                Logger.i(Language.class, "getLanguage: Location NOT FOUND");
            }

            // Other situation, return not found error
            Logger.i(Language.class, "getLanguage: failed");
            jsNativeContext.fail(ProtocolUtils.getErrorMessage(false, "error read language file"));
        }

    }


    /**
     * Returns null when the config, its list, its groups or its default cannot be read. An exact
     * match requires curLang to be both listed and present on disk.
     */
    public String getMatchLanguage(Context context, String curLang, LightComponent.Location location) {
        String finalLang = null;
        // first, get config.json
        JSONObject configJSONObject = LanguagesUtils.getConfigJson(context, CONFIG_PATH);
        if (configJSONObject == null) {
            Logger.w(Language.class, "failed to get config.json JSONObject");
            return finalLang;
        }


        // second, get language_list
        List<String> languagesList = LanguagesUtils.getLanguageList(configJSONObject);
        if (languagesList == null) {
            Logger.w(Language.class, "failed to get languages list");
            return finalLang;
        }

        // third, check if found
        if (languagesList.contains(curLang) && isLocalLangExist(context, curLang, location)) {
            Logger.i(Language.class, "find matched language in language_list");
            return curLang;
        }

        // fourth, get language_group and loop
        List<List<String>> group = LanguagesUtils.getLanguageGroup(configJSONObject);
        if (group == null) {
            Logger.w(Language.class, "failed to get languages group");
            return finalLang;
        }

        // Every group containing curLang is scanned, and the first member whose file exists wins,
        // which may be curLang itself. For example, with curLang zh-TW and group [zh-CN, zh-TW],
        // if only zh-CN.json exists the result is zh-CN.
        for (List<String> languageList : group) {
            // find curLang in the language list, and compare with other language one by one
            if (languageList.contains(curLang)) {
                for (String language : languageList) {
                    if (isLocalLangExist(context, language, location)) {
                        Logger.i(Language.class, "find matched language in language_group");
                        return language;
                    }
                }
            }
        }

        //fifth, get language_default
        String defaultLang = LanguagesUtils.getLanguageDefault(configJSONObject);
        if (defaultLang == null) {
            Logger.w(Language.class, "failed to get default language");
            return finalLang;
        }
        // The config default counts only if its file exists. Otherwise the unchecked DEFAULT_TYPE
        // is returned.
        if (isLocalLangExist(context, defaultLang, location)) {
            Logger.i(Language.class, "find matched language in language_default:" + defaultLang);
            return defaultLang;
        }

        //return default
        return DEFAULT_TYPE;
    }

    /**
     * Check if the language is exist
     */
    private boolean isLocalLangExist(Context context, String language, LightComponent.Location location) {
        // The candidate path is langFolderPath/<language>.json. Locations other than DATA and
        // ASSET log a warning and return false, so they never match.
        boolean ret = false;
        String langJsonName = language + JSON_SUFFIX;
        String path = langFolderPath + File.separator + language + JSON_SUFFIX;

        if (location == LightComponent.Location.DATA) {
            ret = isFileExists(path);
        } else if (location == LightComponent.Location.ASSET) {
            ret = isAssetFileExists(context, path);
        } else {
            Logger.w(this.getClass(), "Should not be here!!, Location must local");
        }
        return ret;
    }

    /**
     * Opening the asset is the existence test: any IOException, including a missing file, returns
     * false. An opened stream is closed again.
     */
    private boolean isAssetFileExists(Context context, String path) {
        boolean ret = true;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);   // try to open the file
        } catch (IOException e) {
            ret = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * File.exists also returns true for a directory of that name.
     */
    private boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Delegates to JsonFileUtils. getLanguage treats a null return as a read failure.
     */
    private String readAssetFile(Context context, String fileName) {
        return JsonFileUtils.getJosnFromFile(context, fileName);
    }

    private String readFile(String path) throws IOException {
        File file = new File(path);
        byte[] filecontent = Files.toByteArray(file);
        return new String(filecontent, "UTF-8");
    }
}
