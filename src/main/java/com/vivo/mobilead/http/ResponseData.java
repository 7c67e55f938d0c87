/*
 * Pairs a response body stream with a header map of one value per name, the shape toHeaderMap
 * produces; parseResponse reads the stream to its end, so it is consumed once read.
 */
package com.vivo.mobilead.http;

import java.io.InputStream;
import java.util.Map;

public class ResponseData {

    private final InputStream stream;
    private final Map<String, String> headers;

    public ResponseData(InputStream stream, Map<String, String> headers) {
        this.stream = stream;
        this.headers = headers;
    }

    public InputStream getStream() {
        return stream;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
