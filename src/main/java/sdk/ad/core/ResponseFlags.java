/*
 * Reads one boolean flag from a JSON response.
 */
package sdk.ad.core;

import strings.StringDecoder;

import org.json.JSONObject;

public class ResponseFlags {

    public static boolean isEnabled(JSONObject json) {
        // optBoolean gives false when the key is missing or its value is neither a boolean nor the
        // text true or false.
        return json.optBoolean(StringDecoder.decode(new byte[]{}, 186));
    }
}
