// Stand-in for the maker's incremental-update library, whose patch merge is native code (bspatch
// in a .so). No native library is loaded here, so canUseNative() answers false and the callers
// fall back to the full download.
package com.nd.sdp.android.increment;

public final class AppFactoryApplyPatch {

    private AppFactoryApplyPatch() {
    }

    public static boolean canUseNative() {
        return false;
    }

    public static void applyPatch(String oldApkPath, String patchPath, String newApkPath) {
        throw new UnsupportedOperationException("native patch library not available");
    }
}
