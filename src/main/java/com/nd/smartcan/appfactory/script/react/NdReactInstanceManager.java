/*
 * Keeps one process-wide registry of React packages and view manager creators. Callers add entries
 * through the two add methods, and the React container activity and fragment read these same lists
 * when the base React classes ask for custom packages and creators. The getters return the lists
 * themselves, not copies, so changes made through them change the registry. clean empties both
 * lists.
 */
package com.nd.smartcan.appfactory.script.react;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.ViewManagerCreator;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NdReactInstanceManager
 */
public class NdReactInstanceManager {

    /**
     * Created lazily on the first getInstance call, with no locking around the null check.
     */
    private static NdReactInstanceManager mInstance = null;

    private List<ReactPackage> mReactPackages = new ArrayList<ReactPackage>();
    private List<ViewManagerCreator> mCreators = new ArrayList<ViewManagerCreator>();


    public static NdReactInstanceManager getInstance() {
        if (null == mInstance) {
            mInstance = new NdReactInstanceManager();
        }
        return mInstance;
    }

    private NdReactInstanceManager() {
        // Never executed; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void addReactPackage(ReactPackage reactPackage) {
        mReactPackages.add(reactPackage);
    }

    public void addReactViewManagerCreator(ViewManagerCreator creator) {
        mCreators.add(creator);
    }

    /**
     * Returns the live list, so a caller holding it later sees additions and the effect of clean.
     */
    public List<ReactPackage> getReactPackage() {
        return mReactPackages;
    }

    public List<ViewManagerCreator> getReactViewManagerCreator() {
        return mCreators;
    }

    public void clean() {
        mReactPackages.clear();
        mCreators.clear();
    }

}
