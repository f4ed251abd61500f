package com.nd.sdp.imapp.fix;

/** Empty marker class that the hot-fix pattern "if (Boolean.FALSE) System.out.println(Hack.class)" names. */
public class Hack {
}
