/*
 * Holds one tab's display data (text, image and selected image), its resolved PageWrapper and
 * PageUri, and a flag for tabs that do not switch. TabHelper fills it through the setters. Each
 * instance gets a random UUID at construction, which getKey pairs with the page class name to tell
 * apart tabs that open the same page class.
 */
package com.nd.component;

import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.util.Map;
import java.util.UUID;

public final class TabItem {
    private String text;//text
    private String image;
    private String imageSelected;
    private PageUri uri = null;

    private PageWrapper page;
    private Bundle paramBundle;
    private String uuid = null;

    private boolean notSwitchTab;

    public TabItem() {
        this.uuid = UUID.randomUUID().toString();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds the Bundle lazily from the page's param map and caches it; setPage does not reset the
     * cache. Returns null when there is no page or the page has no params.
     */
    public Bundle getParamBundle() {
        if (page == null) {
            return null;
        }
        if (paramBundle != null) {
            return paramBundle;
        }
        Map<String, String> map = page.getParamMap();
        if (map != null && map.size() > 0) {
            paramBundle = new Bundle();
            for (String key : map.keySet()) {
                paramBundle.putString(key, map.get(key));
            }
        }
        return paramBundle;
    }

    public PageWrapper getPage() {
        return page;
    }

    public void setPage(PageWrapper page) {
        this.page = page;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns null when no page has been set.
     */
    public String getPageClassName() {
        return page != null ? page.getClassName() : null;
    }

    public String getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(String imageSelected) {
        this.imageSelected = imageSelected;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Gives an empty string rather than null when no URI is set.
     */
    public String getPageName() {
        return uri != null ? uri.getPageName() : "";
    }

    public PageUri getUri() {
        return uri;
    }

    public void setUri(PageUri uri) {
        this.uri = uri;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Joins the class name and the UUID with "=="; the class part reads null when no page is set,
     * yet the key stays distinct through the UUID.
     */
    public String getKey() {
        return getPageClassName() + "==" + getUuid();
    }

    public boolean isNotSwitchTab() {
        return notSwitchTab;
    }

    public void setNotSwitchTab(boolean notSwitchTab) {
        this.notSwitchTab = notSwitchTab;
    }
}
