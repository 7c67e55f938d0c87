/*
 * Helpers for HttpsURLConnection work: one flattens the multi-valued header map a connection
 * reports into one string per name, the other puts the platform's default socket factory and
 * hostname verifier onto a single HTTPS connection.
 */
package com.vivo.mobilead.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {

    /**
     * Joins each header's values with a comma and a space, so a name sent twice with a and b maps
     * to "a, b"; names keep the case the map gives them.
     */
    public static Map<String, String> toHeaderMap(Map<String, List<String>> fields) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            // the status line comes without a name
            if (field.getKey() != null) {
                headers.put(field.getKey(), TextUtils.join(", ", field.getValue()));
            }
        }
        return headers;
    }

    public static void configureHttps(HttpsURLConnection connection) {
        connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }
}
