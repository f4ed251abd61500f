package com.nd.component;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the generated pages config has no "tab" page, so tests add one (a main_component
 * "main" page whose items/options groups list the tabs) to the pages the config manager reads.
 */
final class TabPageConfig {

    static final String SELF_TAB = "cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab";
    static final String BENCHMARK = "cmp://com.nd.smartcan.appfactory.demo.main_component/benchmark";
    static final String SETTING = "cmp://com.nd.smartcan.appfactory.demo.main_component/setting";

    private TabPageConfig() {
    }

    private static List<Object> group(String... pagesAndTexts) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < pagesAndTexts.length; i += 2) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("page", pagesAndTexts[i]);
            item.put("text", pagesAndTexts[i + 1]);
            list.add(item);
        }
        return list;
    }

    /**
     * Installs page "tab" with items [main_self_tab, benchmark] and options [setting].
     */
    static void install() {
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("namespace", "com.nd.smartcan.appfactory");
        component.put("name", "main_component");
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("items", group(SELF_TAB, "Mine", BENCHMARK, "Bench"));
        properties.put("options", group(SETTING, "Setting"));
        final Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("component", component);
        tab.put("page_name", "main");
        tab.put("properties", properties);

        final IJsonFactory generated = AppFactory.instance().getJsonFactory();
        AppFactory.instance().setJsonFactory(new IJsonFactory() {
            @Override
            public Map<String, Object> getMapByPath(String path) {
                Map<String, Object> map = generated.getMapByPath(path);
                if (map != null && path.endsWith("pages.json")) {
                    map.put("tab", tab);
                }
                return map;
            }

            @Override
            public List<Object> getListByPath(String path) {
                return generated.getListByPath(path);
            }
        });
        AppFactory.instance().getConfigManagerImp().initPageConfig();
        AppFactory.instance().getConfigManagerImp().initPageAttributes();
    }
}
