/*
 * Builds ad tracking URLs by appending or replacing query parameters through StringUtils, and
 * sends a request to report a click coordinate.
 */
package sdk.ad.core;

import com.vivo.mobilead.http.HttpRequest;
import com.vivo.mobilead.http.RequestException;
import com.vivo.mobilead.http.RequestParams;

import manager.AdManager;
import strings.StringDecoder;
import strings.TextDecoder;

import android.text.TextUtils;

import model.AdItem;

public class UrlUtils {
    public static final String defaultValue = TextDecoder.decode(new byte[]{}, 91);

    /**
     * Takes the parameter name from the AdManager config, falling back to a built-in default, and
     * appends clickX under it. Returns true once the request completes and false only when
     * HttpRequest throws RequestException.
     */
    public static boolean reportError(String reportUrl, int clickX) {
        String name = AdManager.getInstance().getConfig()
                .optString(StringDecoder.decode(new byte[]{}, 117), TextDecoder.decode(new byte[]{}, 121));
        String url = StringUtils.appendParam(reportUrl, name, String.valueOf(clickX));
        try {
            new HttpRequest(new RequestParams(url, 0, null, "UTF-8")).request();
            return true;
        } catch (RequestException e) {
            return false;
        }
    }

    /**
     * Appends value under one fixed parameter name.
     */
    public static String appendValue(String url, String value) {
        return StringUtils.appendParam(url, TextDecoder.decode(new byte[]{}, 163), value);
    }

    /**
     * Returns the URL unchanged when it is empty, when ad is null, or when the ad type is anything
     * other than 1 or 4. For those two types, one fixed parameter is replaced with one of three
     * values: one for wide full-screen ads, one for tall or square full-screen ads, and one for
     * ads that are not full screen or have no size. For example, a full-screen ad of 1280x720 gets
     * the first value and one of 720x1280 gets the second. The slot id is then written into a
     * second parameter.
     */
    public static String appendSizeParam(String url, AdItem ad, boolean isFullScreen) {
        if (TextUtils.isEmpty(url) || ad == null) {
            return url;
        }
        if (ad.getAdType() == 1 || ad.getAdType() == 4) {
            String value;
            if (isFullScreen && ad.hasSize()) {
                if (ad.getWidth() > ad.getHeight()) {
                    value = StringDecoder.decode(new byte[]{}, 220);
                } else {
                    value = TextDecoder.decode(new byte[]{}, 152);
                }
            } else {
                value = StringDecoder.decode(new byte[]{}, 247);
            }
            url = StringUtils.replaceParam(url, StringDecoder.decode(new byte[]{}, 139), value);
            url = StringUtils.replaceParam(url, TextDecoder.decode(new byte[]{}, 106),
                    String.valueOf(ad.getSlot().id));
            return url;
        } else {
            return url;
        }
    }
}
