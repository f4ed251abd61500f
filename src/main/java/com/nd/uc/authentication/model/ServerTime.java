/*
 * Extracts the server_time value from a JSON object body as a Date. ServerTimeConverter walks the
 * tokens with a streaming parser rather than a mapper. It stores the parsed value in a throwaway
 * ServerTime, whose only field is read back at the end.
 */
package com.nd.uc.authentication.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ServerTime {

    private Date serverTime;

    public ServerTime() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class ServerTimeConverter implements IJsonConverter {

        public ServerTimeConverter() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toJson(Object object) {
            return null;
        }

        @Override
        public Object toObject(String json) {
            Date date = null;

            if (json == null || json.isEmpty()) {
                return date;
            }

            JsonFactory jf = new JsonFactory();
            try {
                JsonParser jp = jf.createJsonParser(json);

                // Only a JSON object carries the server time
                if (jp.nextToken() != JsonToken.START_OBJECT) {
                    jp.close();
                    return date;
                }

                ServerTime serverTime = new ServerTime();

                // Each pass reads one key and then steps onto its value. Keys other than
                // server_time are skipped, and a repeated server_time overwrites the earlier one.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String key = jp.getCurrentName();
                    jp.nextToken();

                    if (key.equals("server_time")) {
                        // The pattern expects milliseconds and a numeric zone offset such as
                        // +0800; text without the milliseconds part fails to match and throws
                        // ParseException.
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        serverTime.serverTime = sdf.parse(jp.getText());
                    }
                }

                jp.close();
                // Null if no server_time key was present.
                date = serverTime.serverTime;
            } catch (JsonParseException e) {
                Logger.w("GetServerTimeResult", e.getMessage());
            } catch (IOException e) {
                Logger.w("GetServerTimeResult", e.getMessage());
            } catch (ParseException e) {
                Logger.w("GetServerTimeResult", e.getMessage());
            }

            return date;
        }

    }
}
