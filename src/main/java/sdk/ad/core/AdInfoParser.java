/*
 * Builds AdInfo objects from ad JSON and checks that an ad item carries an AdInfo whose id and
 * name are both set.
 */
package sdk.ad.core;

import strings.StringDecoder;
import strings.TextDecoder;

import android.text.TextUtils;

import com.vivo.mobilead.util.Logger;

import model.AdInfo;
import model.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfoParser {

    /**
     * Applies the same id-and-name rule as parse, and returns false when the item or its AdInfo is
     * null.
     */
    public static boolean isValid(AdItem adItem) {
        return adItem != null && adItem.getAdInfo() != null && !TextUtils.isEmpty(adItem.getAdInfo().id) &&
                !TextUtils.isEmpty(adItem.getAdInfo().name);
    }

    /**
     * Returns null unless both id and name are non-empty, so callers have to handle null. The
     * other string fields fall back to optString defaults. items stays unassigned when the array
     * is missing or empty, and otherwise holds one string per array element, in order.
     */
    public static AdInfo parse(JSONObject json) {
        AdInfo adInfo = new AdInfo();

        adInfo.id = json.optString(TextDecoder.decode(new byte[]{}, 97));
        adInfo.name = json.optString(TextDecoder.decode(new byte[]{}, 68));

        if (TextUtils.isEmpty(adInfo.id) || TextUtils.isEmpty(adInfo.name)) {
            return null;
        }

        JSONArray itemsJson = json.optJSONArray(StringDecoder.decode(new byte[]{}, 147));
        if (itemsJson != null && itemsJson.length() > 0) {
            adInfo.items = new String[itemsJson.length()];
            for (int i = 0, count = itemsJson.length(); i < count; i++) {
                adInfo.items[i] = itemsJson.optString(i);
            }
        }

        adInfo.detail = json.optString(StringDecoder.decode(new byte[]{}, 82));
        adInfo.extra = json.optString(TextDecoder.decode(new byte[]{}, 147));
        adInfo.type = json.optString(TextDecoder.decode(new byte[]{}, 200));
        if (TextUtils.isEmpty(adInfo.type)) {
            // When the JSON gives no type, ResponseFlags.isEnabled on the same object chooses
            // between two built-in defaults.
            adInfo.type = ResponseFlags.isEnabled(json) ? StringDecoder.decode(new byte[]{}, 239) : TextDecoder.decode(new byte[]{}, 227);
        }

        Logger.debug(TextDecoder.decode(new byte[]{}, 165), TextDecoder.decode(new byte[]{}, 166) + adInfo.toString());
        return adInfo;
    }
}
