/*
 * Builds and edits URL query strings, using android.net.Uri for encoding and parsing.
 */
package sdk.ad.core;

import android.net.Uri;

public class StringUtils {

    public static String appendParam(String url, String name, String value) {
        // Joins with & when the url already has a ?, else with ?; both name and value are encoded,
        // so a with x&y becomes a=x%26y.
        return url + (url.contains("?") ? "&" : "?") + Uri.encode(name) + "=" + Uri.encode(value);
    }

    /** Sets the value of a parameter that the url has; a url without it stays as it is. */
    public static String replaceParam(String url, String name, String value) {
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter(name) == null) {
            return url;
        }
        // Rebuilds the query key by key, so all values of one name end up next to each other:
        // a=1&b=2&a=3 with b replaced comes back as a=1&a=3&b=..., and every value of name is
        // replaced.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            for (String oldValue : uri.getQueryParameters(key)) {
                builder.appendQueryParameter(key, key.equals(name) ? value : oldValue);
            }
        }
        return builder.build().toString();
    }
}
