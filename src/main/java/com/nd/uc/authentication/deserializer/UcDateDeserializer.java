/*
 * Turns a JSON date string into a Date using the shared AuthDbSchema.DATE_FORMAT, the same format
 * the account table uses for stored dates.
 */
package com.nd.uc.authentication.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.uc.authentication.AuthDbSchema;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

public class UcDateDeserializer  extends JsonDeserializer {

    @Override
    public Object deserialize(JsonParser jsonParser, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        return parseDate(jsonParser,ctxt);
    }

    public Date parseDate(JsonParser jsonParser, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        String dateString = jsonParser.getText();
        Date date = null;
        try {
            // Text that does not match the format is logged and yields null, so a bad date leaves
            // the field empty instead of failing the whole JSON read.
            date = AuthDbSchema.DATE_FORMAT.parse(dateString);
        } catch (ParseException e) {
            String message = "deserialize:" + e.getMessage();
            Logger.w("UcDateDeserializer", message);
        }

        return date;
    }
}
