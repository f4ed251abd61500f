/*
 * Holds a server time and provides a converter that reads it from a JSON response. The converter
 * streams through a JSON object, picks out the server_time field and returns its parsed Date
 * directly rather than a GetServerTimeResult. Any parse or I/O failure is logged and yields null.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ObjectParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取服务器时间返回类
 */
public final class GetServerTimeResult {

    private static final String TAG = "GetServerTimeResult";

    private Date serverTime;

    public Date getServerTime() {
        return serverTime;
    }

    /**
     * Rest服务器返回的json格式的GetServerTimeResult类的转换器
     */
    public static final class GetServerTimeConverter implements ObjectParser {

        public String toJson(Object t) {
            // Only reading is provided; serialization always gives null.
            return null ;
        }

        public Object toObject(String string) {
            Date date = null;
            if ((null != string) && (!string.isEmpty())) {
                JsonFactory jsonFactory = new JsonFactory();
                JsonParser jsonParser = null;
                try {
                    jsonParser = jsonFactory.createJsonParser(string);
                    // Input that does not start with a JSON object yields null.
                    if (jsonParser.nextToken() != JsonToken.START_OBJECT) {
                        jsonParser.close();
                        return null;
                    }

                    GetServerTimeResult result = new GetServerTimeResult();
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String fieldName = jsonParser.getCurrentName();
                        // Steps from the field name to its value so that getText reads the value.
                        jsonParser.nextToken();
                        if (fieldName.equals("server_time")) {
                            // The pattern expects milliseconds and a numeric zone offset such as
                            // +0800; a value in any other form throws ParseException, and the
                            // whole result becomes null.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            result.serverTime = sdf.parse(jsonParser.getText());
                        }
                    }

                    jsonParser.close();
                    // Stays null if the object had no server_time field.
                    date = result.serverTime;
                } catch (JsonParseException e) {
                    LogUtil.warn(TAG, e.getMessage());
                } catch (IOException e) {
                    LogUtil.warn(TAG, e.getMessage());
                } catch (ParseException e) {
                	LogUtil.warn(TAG, e.getMessage());
                }
            }

            return date;
        }
    }
}
