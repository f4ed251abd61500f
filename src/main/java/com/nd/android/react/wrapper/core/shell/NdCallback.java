/*
 * Sends results for one JS callback id back to JS as an nd_system_callback device event carrying
 * type, callbackId and param. resolve and reject each emit once and then lock the object. notify
 * may emit any number of times until that lock. Any call made after the lock throws
 * ReactWrapperRuntimeException before emitting.
 */
package com.nd.android.react.wrapper.core.shell;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.nd.android.react.wrapper.ReactWrapperRuntimeException;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 描述: 内部键为callbackId，也就是客户端JS传入的callbackId
 * <p/>
 * 使用指南：
 * 1. 如果成功的话调用resolve, 失败的话调用reject
 * 2. 注意！ 后续不能同时再调用另外两个方法了。
 */
public class NdCallback {

    private ReactApplicationContext reactContext;

    int callbackId;

    /*
     * 状态
     */
    int state;

    public void resolve(String data) {
        checkState();
        // The state is set only after the emit returns, so if emitting throws, the object stays
        // open and can still be resolved or rejected.
        Fate.RESOLVE.invoke(reactContext, callbackId, data);
        //标记状态
        state = 1;
    }

    public void reject(String data) {
        checkState();
        Fate.REJECT.invoke(reactContext, callbackId, data);
        //标记状态
        state = 2;
    }

    /**
     * 慎重使用！
     * 这个方法能多次调用, 向js多次回调, 如果js支持这个调用的话
     *
     * @param param 回调参数
     */
    public void notify(String param) {
        checkState();
        Fate.NOTIFY.invoke(reactContext, callbackId, param);
    }

    private void checkState() {
        //防御性编程
        if (state != 0) {
            throw new ReactWrapperRuntimeException("promise state is error, the current state is" + state);
        }
    }

    private enum Fate {
        RESOLVE("resolve"), REJECT("reject"), NOTIFY("notify");

        private final String type;

        Fate(String type) {
            this.type = type;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void invoke(ReactApplicationContext context, int callbackId, String param) {
            //回调 手动调用
            WritableMap notify = Arguments.createMap();
            notify.putString("type", type);
            notify.putInt("callbackId", callbackId);
            notify.putString("param", param);

            // Goes out on the shared device event emitter, so JS must listen for
            // nd_system_callback and match callbackId itself, e.g. {type:"resolve", callbackId:7,
            // param:"ok"}.
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("nd_system_callback", notify);
        }
    }
}
