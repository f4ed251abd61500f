/*
 * Jackson serializer that writes epoch milliseconds as the text ServerTimeDeserialize reads back.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.serialize;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes milliseconds since the epoch as a server time ("yyyy-MM-dd'T'HH:mm:ss.SSSZ").
 */
public class ServerTimeSerialize extends JsonSerializer<Long> {

    @Override
    public void serialize(Long value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // The formatter uses the device's default time zone, but Z writes the offset, so the
        // instant survives a round trip.
        gen.writeString(new SimpleDateFormat(ServerTimeDeserialize.FORMAT, Locale.US).format(new Date(value)));
    }
}
