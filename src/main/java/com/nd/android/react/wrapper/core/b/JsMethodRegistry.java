/*
 * Indexes the callable methods of native objects by module name and method name, and describes
 * them as JSON. register scans an object's public methods for JsMethod or AppFactoryJSBridge
 * annotations and stores a JsMethodHandle for each match. get returns the handle for a call, and
 * toJson lists every module's methods with their sync or async type. Both levels are plain
 * HashMaps with no synchronization, so registration and lookup share unguarded state.
 */
package com.nd.android.react.wrapper.core.b;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMethodRegistry {

    /**
     * Maps module name to method name to handle. Only methods annotated with JsMethod or
     * AppFactoryJSBridge appear.
     */
    private Map<String, Map<String, JsMethodHandle>> registry = new HashMap<>();

    public JsMethodRegistry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The inner map is created before the scan, so a module with no annotated methods is still
     * listed, as an empty object. A second register under the same name merges into the existing
     * map.
     */
    public void register(String moduleName, Object module) {
        Map<String, JsMethodHandle> methodHandlers = registry.get(moduleName);
        if (methodHandlers == null) {
            methodHandlers = new HashMap<>();
            registry.put(moduleName, methodHandlers);
        }
        // 以 AdapterJsModule 注入的对象，调用的是其包装的对象
        Object target = module instanceof AdapterJsModule ? ((AdapterJsModule) module).getObject() : module;
        // getMethods returns public methods, inherited ones included, in no fixed order. Among
        // JsMethod overloads that share a name, the one seen last is kept.
        Method[] methods = target.getClass().getMethods();
        for (Method method : methods) {
            JsMethod jsMethod = method.getAnnotation(JsMethod.class);
            if (jsMethod != null) {
                JsMethodHandle methodHandle = new JsMethodHandle(target, method, jsMethod.sync(), true);
                methodHandlers.put(method.getName(), methodHandle);
            } else if (method.getAnnotation(AppFactoryJSBridge.class) != null
                    && !methodHandlers.containsKey(method.getName())) {
                // @AppFactoryJSBridge 方法 (Context, String) 同步调用；同名的 @JsMethod 方法优先
                methodHandlers.put(method.getName(), new JsMethodHandle(target, method, true, true));
            }
        }
    }

    /**
     * The handle of a module's method, or null.
     */
    public JsMethodHandle get(String moduleName, String methodName) {
        Map<String, JsMethodHandle> methodHandlers = registry.get(moduleName);
        return methodHandlers == null ? null : methodHandlers.get(methodName);
    }

    /**
     * Produces {module: {method: {"type": "sync"|"async"}}}, e.g. {"mod":{"m":{"type":"sync"}}}.
     * Key order follows the HashMaps, so it can differ between runs.
     */
    public String toJson() throws JSONException {
        JSONObject otherTypes = new JSONObject();
        Set<String> moduleNames = registry.keySet();

        for (String moduleName : moduleNames) {
            JSONObject module = new JSONObject();
            Map<String, JsMethodHandle> methodHandlers = registry.get(moduleName);
            Set<String> methodNames = methodHandlers.keySet();
            for (String methodName : methodNames) {
                JSONObject method = new JSONObject();
                JsMethodHandle methodHandle = methodHandlers.get(methodName);
                method.put("type", methodHandle.isSync() ? "sync" : "async");
                module.put(methodName, method);
            }
            otherTypes.put(moduleName, module);
        }
        return otherTypes.toString();
    }

}
