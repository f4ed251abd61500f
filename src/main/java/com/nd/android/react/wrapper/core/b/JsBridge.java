/*
 * Core of the JS bridge: it keeps native modules and instantiable classes under comma-separated
 * names and serves JS calls to them by name. registerModule feeds a JsMethodRegistry, whose JSON
 * is returned by getMethodsJson. registerClassModule records a class and the sync or async type of
 * its JsMethod methods for getConfigJson. newInstance later builds an object of such a class and
 * registers it in the same registry under a generated id. invoke looks a method up in that
 * registry and runs it with a JsNativeContext that answers through the JS success and fail
 * callbacks.
 */
package com.nd.android.react.wrapper.core.b;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.nd.android.react.wrapper.JsNativeContext;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js 桥, 核心层
 */
public final class JsBridge implements BridgeConfig {

    private FrameHost host;

    private JsMethodRegistry methodRegistry;

    private IComponentContext componentContext;

    private Map<String, IJsModule> modules = new HashMap<>();

    /**
     * Never null: the constructor replaces a null map with an empty one, and this same map goes
     * into every JsNativeContext.
     */
    private Map<String, Object> extras;

    private String componentId;

    /**
     * Maps module name to method name to {"type": "sync"|"async"}. Only registerClassModule fills
     * it, and getConfigJson returns it as a string.
     */
    JSONObject methodTypes = new JSONObject();

    /**
     * Maps a normalized name to its class. newInstance looks the name up exactly as JS passes it.
     */
    Map<String, Class<? extends IJsNewInstance>> moduleClasses = new HashMap<>();

    /**
     * One counter for all classes, so ids are unique within a bridge: a first instance of A gets
     * A#1, and a following instance of B gets B#2, not B#1.
     */
    private int instanceCount;

    /**
     * host must not be null, because its context is read here for the component context and again
     * on every call.
     */
    public JsBridge(FrameHost host, Map<String, Object> extras) {
        this.extras = extras == null ? new HashMap<String, Object>() : extras;
        this.host = host;
        methodRegistry = new JsMethodRegistry();
        componentContext = new ComponentContext(host.getContext());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void registerModule(String moduleNames, IJsModule module) {
        // Spaces are removed and the string is split on commas, so " a.b, c" registers a_b and c,
        // while the empty piece in "a,,b" is skipped. Registering a name again replaces its map
        // entry and merges the object's methods into the registry entry already there.
        String[] splits = moduleNames.replace(" ", "").split(",");
        for (String split : splits) {
            split = split.replace(".", "_");
            if (TextUtils.isEmpty(split)) {
                continue;
            }
            modules.put(split, module);
            methodRegistry.register(split, module);
        }
    }

    @Override
    public String getMethodsJson() throws JSONException {
        return methodRegistry.toJson();
    }

    @Override
    public String getConfigJson() throws JSONException {
        return methodTypes.toString();
    }

    /**
     * Module names as registered (dots become underscores). The method gets a JsNativeContext
     * over this bridge's context objects; a sync method's result goes to success.
     */
    @Override
    public void invoke(String moduleName, String methodName, String param, Callback success, Callback fail) {
        // A new context is built for every call, so each call's success and fail callbacks stay
        // with that call only.
        JsNativeContext context = new JsNativeContext(host.getContext(), extras, host, success, fail, null);
        JsMethodHandle handle = methodRegistry.get(moduleName, methodName);
        // An unknown module or method is reported to fail as "no method module.method".
        if (handle == null) {
            context.fail("no method " + moduleName + "." + methodName);
            return;
        }
        try {
            // An empty or null param is parsed as {}. Malformed JSON throws JSONException, which
            // reaches fail.
            Object result = handle.invoke(context, new JSONObject(TextUtils.isEmpty(param) ? "{}" : param));
            // Only sync handles answer here, with the result's toString or an empty string for
            // null. Async methods get no answer from this line, so any reply comes through the
            // context they received.
            if (handle.isSync()) {
                context.success(result == null ? "" : result.toString());
            }
        } catch (Exception e) {
            // When the exception wraps a cause, the cause's text is sent to fail instead of the
            // wrapper's.
            context.fail(String.valueOf(e.getCause() == null ? e : e.getCause()));
        }
    }

    /**
     * Creates the class registered under the name (as registerClassModule normalizes it) with the
     * construct param; its methods are then called through invoke under the id given to success.
     */
    @Override
    public void newInstance(String moduleName, String param, Callback success, Callback fail) {
        JsNativeContext context = new JsNativeContext(host.getContext(), extras, host, success, fail, null);
        // The lookup uses the name as given, so JS must pass the underscore form produced by
        // registerClassModule.
        Class<? extends IJsNewInstance> c = moduleClasses.get(moduleName);
        if (c == null) {
            context.fail("no class " + moduleName);
            return;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor. Without one, the
            // exception goes to fail and no id is used.
            IJsNewInstance instance = c.newInstance();
            instance.setConstructParam(new JSONObject(TextUtils.isEmpty(param) ? "{}" : param));
            // The id is the requested name, '#', and the next counter value, e.g. Foo#3.
            // Registering it as a module name lets invoke(id, method, ...) reach this object.
            String id = moduleName + "#" + (++instanceCount);
            methodRegistry.register(id, instance);
            context.success(id);
        } catch (Exception e) {
            context.fail(String.valueOf(e));
        }
    }

    /**
     * Unlike registerModule, the method types are worked out once from the class, and one
     * JSONObject is shared by every alias name in the list.
     */
    public void registerClassModule(String moduleNames, Class<? extends IJsNewInstance> c) throws JSONException {
        String[] splits = moduleNames.replace(" ", "").split(",");
        JSONObject type = new JSONObject();
        // getMethods includes inherited public methods. Overloads share a name, so only one type
        // entry per name survives.
        for (Method method : c.getMethods()) {
            JsMethod jsMethod = method.getAnnotation(JsMethod.class);
            if (jsMethod != null) {
                JSONObject methodType = new JSONObject();
                methodType.put("type", jsMethod.sync() ? "sync" : "async");
                type.put(method.getName(), methodType);
            }
        }
        for (String split : splits) {
            split = split.replace(".", "_");
            if (TextUtils.isEmpty(split)) {
                continue;
            }
            methodTypes.put(split, type);
            moduleClasses.put(split, c);
        }
    }

    /**
     * Reports this bridge's component as React type, and reads componentId from the outer field
     * each time it is asked.
     */
    private class ComponentContext implements IComponentContext {

        private Context context;

        ComponentContext(Context context) {
            this.context = context;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public ComponentType getComponentType() {
            return ComponentType.React;
        }

        @Override
        public String getComponentId() {
            return componentId;
        }

        @Deprecated
        @Override
        public Context getContext() {
            return context;
        }
    }

}
