package com.nd.sdp.userinfoview.group;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nd.sdp.userinfoview.group";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String mGitHeadSha = "3307d09bb8e1192026b27c8e940cf0ff91eecce9";
  public static final String mGitHeadShortSha = "3307d09";
  public static final String mGitRevision = "175";
  public static final String mPomVersion = "56";
  public static final String mSdpBuildBranch = "master";
  public static final String mVersionName = "0.5.6.release";

  public BuildConfig() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
}
