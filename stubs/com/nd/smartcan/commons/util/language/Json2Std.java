package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's commons library class of the same name: hands out the shared
 * Jackson ObjectMapper.
 */
public final class Json2Std {

    private Json2Std() {
    }

    public static ObjectMapper getObectMapper() {
        return JsonData.getMapper();
    }
}
