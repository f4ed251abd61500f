package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Locale;

/**
 * The Class EnCodings.
 */
public class EnCodings extends Metadata {

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Public static variables.
    // ////////////////////////////////////////////////////////////////////////////////////////////

	public static final EnCodings GZIP = new EnCodings("gzip", "GZip compression");

    public EnCodings(String name, String description) {
        super(name, description);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Indicates if this encoding is equal to the one specified.
     *
     * @param object The encoding object to compare.
     * @return True if encodings are equal.
     */
    public final boolean equals(Object object) {
        // Only the name decides equality, ignoring case, so "GZIP" equals GZIP. A null name throws
        // NullPointerException here.
        return (object instanceof EnCodings) && getName().equalsIgnoreCase(((EnCodings) object).getName());
    }

    /**
     * Returns an hash code based on the name.
     *
     * @return A representative hash code of the object.
     */
    public final int hashCode() {
        // Lowercasing with a fixed locale keeps the hash in step with the case-insensitive equals
        // under any default locale, so "GZip" and "gzip" hash alike.
        return (getName() == null) ? 0 : getName().toLowerCase(Locale.ENGLISH).hashCode();
    }

}
