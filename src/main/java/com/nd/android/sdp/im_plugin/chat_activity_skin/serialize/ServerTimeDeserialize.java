/*
 * Jackson deserializer that turns the server's time text into epoch milliseconds, paired with
 * ServerTimeSerialize through the shared FORMAT.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.serialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads a server time ("yyyy-MM-dd'T'HH:mm:ss.SSSZ") as milliseconds since the epoch.
 */
public class ServerTimeDeserialize extends JsonDeserializer<Long> {

    static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @Override
    public Long deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String text = p.getValueAsString();
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps parsing independent of the device language, and Z reads offsets
            // written like +0800.
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new IOException("bad server time: " + text, e);
        }
    }
}
