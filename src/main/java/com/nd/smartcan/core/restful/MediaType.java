package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Locale;

/**
 * The Class MediaType.
 * Including JSON and NDJSON.
 */
public class MediaType extends Metadata {

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Public static variables.
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /** The "application/json" media type. */
    public static final MediaType APPLICATION_JSON = new MediaType("application/json",
            "JavaScript Object Notation document");

    /** The "application/dev.nd+json" */
    public static final MediaType APPLICATION_ND_JSON = new MediaType("application/dev.nd+json",
            "ND JavaScript Object Notation document");

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     *
     * @param name        The name of the media type.
     * @param description The description of the media type.
     */
    public MediaType(String name, String description) {
        super(name, description);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Indicates if this media type is equal to the one specified.
     *
     * @param object The media type object to compare.
     * @return True if media types are equal.
     */
    public final boolean equals(Object object) {
        // Only the name decides equality, ignoring case and description. For example,
        // "Application/JSON" equals APPLICATION_JSON.
        return (object instanceof MediaType) && getName().equalsIgnoreCase(((MediaType) object).getName());
    }

    /**
     * Returns an hash code based on the media type name.
     *
     * @return A representative hash code of the object.
     */
    public final int hashCode() {
        // Lowercasing with Locale.ENGLISH keeps this consistent with equalsIgnoreCase under any
        // default locale. A null name hashes to 0.
        return (getName() == null) ? 0 : getName().toLowerCase(Locale.ENGLISH).hashCode();
    }

}
