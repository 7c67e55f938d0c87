/*
 * Describes one request and the hooks around it: the url, the method code, the params and the
 * charset that turns the response body into text. A subclass can override the precondition pair,
 * parseResponse to turn a ResponseData into any object, and onResponse to receive that object; the
 * tests expect the request to return the same object it hands to onResponse.
 */
package com.vivo.mobilead.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * What a request sends: method 2 posts the params as the body, 1 sets the other method,
 * any other code keeps the connection's default GET.
 */
public class RequestParams {

    private final String url;
    private final int method;
    /**
     * May be null; the tests build their requests with no params.
     */
    private final Map<String, String> params;
    private final String charset;

    public RequestParams(String url, int method, Map<String, String> params, String charset) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.charset = charset;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * By default there is no precondition; a subclass that returns true here should also override
     * checkPrecondition, whose default passes.
     */
    public boolean hasPrecondition() {
        return false;
    }

    public boolean checkPrecondition() {
        return true;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, then decodes all the bytes at once with
     * charset, so a multibyte character split across two reads still decodes whole; an unknown
     * charset name throws UnsupportedEncodingException, which is an IOException. The stream is
     * left open.
     */
    public Object parseResponse(ResponseData response) throws IOException, RequestException {
        InputStream is = response.getStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }
        return bos.toString(charset);
    }

    /**
     * Does nothing by default; override it to receive what parseResponse returned.
     */
    public void onResponse(Object data) {
    }
}
