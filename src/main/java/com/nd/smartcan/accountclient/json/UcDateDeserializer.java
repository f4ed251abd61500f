/*
 * Jackson deserializer that turns a JSON string into a Date using the shared UC_TIME_FORMAT.
 */
package com.nd.smartcan.accountclient.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.commons.util.log.LogUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * 时间反序列化器
 * 
 *
 */
public class UcDateDeserializer extends JsonDeserializer<Date> {

    private static final String TAG = "UcDateDeserializer";

    @Override
    public Date deserialize(JsonParser jsonparser, DeserializationContext deserializationcontext)
            throws IOException, JsonProcessingException {
        // The text of the current token is parsed as it is, without trimming.
        String rawTime = jsonparser.getText();
        Date retValue = null;
        try {
            // Text the format cannot parse is logged and becomes a null Date, so it does not fail
            // the whole document.
            retValue = UCManagerConstant.UC_TIME_FORMAT.parse(rawTime);
        } catch (ParseException e) {
        	LogUtil.warn(TAG, "deserialize:" + e.getMessage());
        }
        return retValue;
    }
 
}
