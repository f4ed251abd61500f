/*
 * Wraps the java.net.URI of a react page to derive two things: the page name, from the last path
 * segment, and the path of the component's main.bundle, from the registered light component. Both
 * getters return null when the URI is absent or has no usable path, and the bundle getter also
 * returns null when the component is unknown.
 */
package com.nd.smartcan.appfactory.script.react;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * @ClassName: ReactUri
 */
public class ReactUri {

    static final String TAG = ReactUri.class.getSimpleName();

    private URI mUri;

    public ReactUri(PageUri pageUri){
        mUri = pageUri.getURI();
        // Never executed; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * On a syntax error mUri stays null, so both getters then return null.
     */
    public ReactUri(String protocolUrl){

        try {
            mUri = new URI(protocolUrl);
        } catch (URISyntaxException e) {
            Logger.e("ReactUri",  "传入的protocolUrl无法转成URI : " + protocolUrl);
            mUri = null;
        }
    }

    /**
     * Returns the text after the last "/". For example, "/comp/home" gives "home", "/comp/" gives
     * "", and a path with no slash gives null.
     */
    public String getPageName(){
        if(mUri == null){
            return null;
        }
        String path = mUri.getPath();

        if(TextUtils.isEmpty(path) || path.lastIndexOf("/") == -1) {
            Logger.e(getClass(), mUri.toString() + " is a invalid uri");
            return null;
        }

        //取最后一个／后面的字符串
        if(path.lastIndexOf("/") != -1) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }
        return path;
    }

    /**
     * Builds the component directory plus the path up to its last "/", then a separator and
     * "main.bundle". For example, directory D and path "/comp/home" give D + "/comp/main.bundle".
     * A NullPointerException while looking up the component is logged and leaves the directory
     * empty, which then returns null.
     */
    public String getBundleUri(Context context,String componentId){
        if(mUri == null){
            return null;
        }
        String bundleDirectory = "";
        LightComponent lightComponent = null;

        try {
            lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(componentId, 1);

            if (lightComponent != null) {
                bundleDirectory = Path.getPath(context, componentId, lightComponent.getType(),
                        lightComponent.getLocation(), lightComponent.getCreateTime());
            }
        } catch (NullPointerException e) {
            Logger.e(TAG, "" + e.getMessage());
        }



        if(TextUtils.isEmpty(bundleDirectory)) {
            Logger.e(getClass(), mUri.toString() + " is not exist");
            return null;
        }

        String path = mUri.getPath();

        if(TextUtils.isEmpty(path) || path.lastIndexOf("/") == -1) {
            Logger.e(getClass(), mUri.toString() + " is a invalid uri");
            return null;
        }


        String bundleUri = bundleDirectory + path.substring(0,path.lastIndexOf("/")) + File.separator + "main.bundle";

        if(lightComponent.getLocation() == LightComponent.Location.ASSET){
            bundleUri = "assets://" + bundleUri;
        }
        return bundleUri;
    }

}
