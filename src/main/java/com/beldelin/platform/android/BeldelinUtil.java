/*
 * Static helpers shared by the platform code: JSON parsing, JSON built from preformatted entries,
 * logging that only happens while DEBUG is on, and MD5 hex digests.
 */
package com.beldelin.platform.android;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUtil {
    /** Set by the isDebug flag of a login; logd writes only while it is on. */
    public static boolean DEBUG = false;

    /**
     * Throws JSONException for text that isn't a JSON object; call relies on that to turn an
     * unreadable body into its -1 answer.
     */
    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Joins entries such as appid":"123 into one JSON object, adding each entry's outer quotes.
     */
    public static String listToJson(List<String> list) {
        // Each entry is wrapped in quotes but not escaped; an empty list gives {}.
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                json.append(",");
            }
            json.append("\"").append(list.get(i)).append("\"");
        }
        return json.append("}").toString();
    }

    public static void logd(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
                // digits; byte -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
