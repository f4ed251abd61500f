/*
 * Reads a raw resource or any InputStream into a String, decoding it with the given charset or
 * UTF-8 by default. getStrFromRawFile opens the resource and passes it to readStream, which closes
 * any non-null stream it receives.
 */
package com.nd.sdp.im.common.utils.io;

import android.content.Context;
import android.support.annotation.RawRes;

import com.nd.sdp.imapp.fix.Hack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {
    public StreamUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getStrFromRawFile(Context context, @RawRes int resId) {
        // A null context returns null, while a null stream in readStream returns an empty string,
        // so callers must check for both.
        if (context == null) {
            return null;
        }

        // Android's openRawResource throws Resources.NotFoundException for an unknown id, and that
        // exception is not caught here.
        InputStream inputStream = context.getResources().openRawResource(resId);
        return readStream(inputStream);
    }

    public static String readStream(InputStream is) {
        return readStream(is, "UTF-8");
    }

    public static String readStream(InputStream is, String format) {
        if (is == null) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, format));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line endings and each line gets a "\n" added back, so "\r\n" becomes
            // "\n" and "a\nb" comes back as "a\nb\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            is.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }
}
