/*
 * Runs a single HTTP request described by a RequestParams object and turns its outcome into either
 * a parsed result or a RequestException with a numeric code. request() checks the network and the
 * optional precondition first. It then builds a form-encoded body for method 2, opens the
 * connection through openConnection, parses a 200 response with the params' parser and passes
 * non-null results to the params' callback. Failures are mapped to codes 40213 or 40216, or to the
 * code of a RequestException that is thrown inside. requestWithRetry wraps request() in a fixed
 * number of attempts.
 */
package com.vivo.mobilead.http;

import strings.HttpStringDecoder;
import strings.HttpTextDecoder;

import android.net.Uri;

import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.util.Logger;
import com.vivo.mobilead.util.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Each instance is bound to one RequestParams, which supplies the URL, method, parameters,
 * charset, precondition, parser and response callback.
 */
public class HttpRequest extends RequestTask {

    /**
     * Inside request() this field is shadowed by a local String named params, so it is reached
     * there only as this.params.
     */
    private RequestParams params;

    public HttpRequest(RequestParams params) {
        this.params = params;
    }

    /**
     * Calls request() up to retryCount times and returns the first result. Every RequestException
     * from a failed attempt is logged and discarded, so the caller never sees the real cause.
     */
    public Object requestWithRetry(int retryCount) throws RequestException {

        for (int i = 0; i < retryCount; i++) {
            // The attempt index i starts at 0 and is appended to the log text, so three attempts
            // log 0, 1 and 2.
            String message = HttpStringDecoder.decode(new byte[]{}, 244) + i;
            Logger.debug(HttpStringDecoder.decode(new byte[]{}, 52), message);
            try {
                return request();
            } catch (RequestException e) {
                Logger.error(HttpTextDecoder.decode(new byte[]{}, 112), HttpTextDecoder.decode(new byte[]{}, 228));
            }
        }
        // Reached when every attempt failed, or at once when retryCount is 0 or negative. For
        // example, retryCount 3 with three failures makes three request() calls and then throws
        // code 40216, whatever codes the attempts produced.
        throw new RequestException(40216, HttpTextDecoder.decode(new byte[]{}, 168));

    }

    public Object request() throws RequestException {
        // The network check is skipped when no context has been set, so without a context the
        // request is attempted even when offline.
        if (ConfigManager.getInstance().getContext() != null && NetworkUtils.isNetworkUnavailable(ConfigManager.getInstance().getContext())) {

            throw new RequestException(40216, HttpTextDecoder.decode(new byte[]{}, 138));
        }
        String url = params.getUrl();

        // The check is applied only when the params declare a precondition. A failed check stops
        // the request before any connection is made, with code 402127.
        if (params.hasPrecondition() && !params.checkPrecondition()) {
            throw new RequestException(402127, HttpTextDecoder.decode(new byte[]{}, 173));
        }
        Logger.debug(HttpStringDecoder.decode(new byte[]{}, 193), HttpStringDecoder.decode(new byte[]{}, 187) + url + HttpTextDecoder.decode(new byte[]{}, 179));

        int method = params.getMethod();
        Uri.Builder builder = new Uri.Builder();
        // Only method 2 collects parameters. For any other method the builder stays empty and the
        // encoded query below ends up as "".
        if (method == 2) {
            Map<String, String> requestParams = params.getParams();
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Uri.Builder returns a null encoded query when no parameter was appended, for example
        // with a null or empty map. That null is turned into "" so getBytes() below cannot fail.
        String params = builder.build().getEncodedQuery();
        if (params == null) {
            params = "";
        }
        Logger.debug(HttpTextDecoder.decode(new byte[]{}, 220), HttpStringDecoder.decode(new byte[]{}, 45) + url);

        String errorMsg = HttpTextDecoder.decode(new byte[]{}, 197);
        int errorCode = 40216;
        HttpURLConnection connection = null;
        OutputStream ops = null;
        BufferedOutputStream bos = null;
        InputStream is = null;
        try {
            connection = openConnection(url);

            // Connecting and reading each get 10 * 1000 = 10000 ms. Exceeding either limit lands
            // in the timeout handlers below with code 40213.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);

            if (method == 2) {
                // Send the encoded parameters as the request body
                connection.setDoOutput(true);
                // Fixed-length streaming mode needs the body's byte count up front and must be set
                // before getOutputStream() is called.
                connection.setFixedLengthStreamingMode(params.getBytes().length);
                connection.setRequestMethod(HttpStringDecoder.decode(new byte[]{}, 45));
                ops = connection.getOutputStream();
                bos = new BufferedOutputStream(ops);
                bos.write(params.getBytes(this.params.getCharset()));
                bos.flush();
                // Both streams are closed and set to null right after the write, so the catch
                // handlers only close streams that are still open.
                bos.close();
                bos = null;
                ops.close();
                ops = null;
            } else if (method == 1) {
                connection.setRequestMethod(HttpTextDecoder.decode(new byte[]{}, 178));
            }

            // Reading the header fields makes the connection send the request and wait for the
            // response headers, so network errors can surface here as well.
            Map<String, String> headers = HttpUtils.toHeaderMap(connection.getHeaderFields());
            Logger.debug(HttpStringDecoder.decode(new byte[]{}, 12), HttpTextDecoder.decode(new byte[]{}, 66) + connection.getResponseCode());
            // Only status 200 counts as success. Any other status, including other 2xx codes,
            // leaves the try block and ends in the default 40216 exception.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                is = connection.getInputStream();

                // The parser reads the response body from the stream. The callback runs only for a
                // non-null result, but the result is returned even when it is null.
                Object data = this.params.parseResponse(new ResponseData(is, headers));
                if (data != null) {
                    this.params.onResponse(data);
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Logger.error(HttpStringDecoder.decode(new byte[]{}, 136), HttpTextDecoder.decode(new byte[]{}, 65) + e);
                    }
                }
                // The connection is disconnected here because the return skips the disconnect
                // after the catch blocks.
                connection.disconnect();
                return data;

            } else {
                Logger.debug(HttpTextDecoder.decode(new byte[]{}, 248), HttpStringDecoder.decode(new byte[]{}, 168) + "false");
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException, ConnectTimeoutException and EOFException are all subclasses
            // of IOException, so they must be caught before the general IOException handler or
            // they would never be reached. A read timeout maps to 40213.
            Logger.error(HttpTextDecoder.decode(new byte[]{}, 95), HttpStringDecoder.decode(new byte[]{}, 155), e);
            errorCode = 40213;
            errorMsg = HttpStringDecoder.decode(new byte[]{}, 197);
            // Each handler closes whichever streams are still non-null. A null stream was either
            // never opened or already closed after the body write. Close errors are logged and not
            // rethrown.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 78), HttpStringDecoder.decode(new byte[]{}, 13) + closeError);
                }
            }
            if (ops != null) {
                try {
                    ops.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 230), HttpStringDecoder.decode(new byte[]{}, 134) + closeError);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 162), HttpStringDecoder.decode(new byte[]{}, 215) + closeError);
                }
            }
        } catch (ConnectTimeoutException e) {
            // A connect timeout gets the same code 40213 as a read timeout but keeps its own
            // message.
            Logger.error(HttpTextDecoder.decode(new byte[]{}, 37), HttpStringDecoder.decode(new byte[]{}, 215), e);
            errorCode = 40213;
            errorMsg = HttpStringDecoder.decode(new byte[]{}, 218);
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 203), HttpStringDecoder.decode(new byte[]{}, 17) + closeError);
                }
            }
            if (ops != null) {
                try {
                    ops.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 184), HttpStringDecoder.decode(new byte[]{}, 107) + closeError);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 100), HttpStringDecoder.decode(new byte[]{}, 214) + closeError);
                }
            }
        } catch (EOFException e) {
            Logger.error(HttpTextDecoder.decode(new byte[]{}, 121), HttpStringDecoder.decode(new byte[]{}, 1), e);
            // A truncated response keeps the default code 40216 and the default message.
            errorCode = 40216;
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 184), HttpTextDecoder.decode(new byte[]{}, 46) + closeError);
                }
            }
            if (ops != null) {
                try {
                    ops.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 230), HttpTextDecoder.decode(new byte[]{}, 186) + closeError);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 204), HttpStringDecoder.decode(new byte[]{}, 186) + closeError);
                }
            }
        } catch (IOException e) {
            // Other I/O failures keep both the default code and the default message.
            Logger.error(HttpStringDecoder.decode(new byte[]{}, 233), HttpTextDecoder.decode(new byte[]{}, 172), e);
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 110), HttpStringDecoder.decode(new byte[]{}, 20) + closeError);
                }
            }
            if (ops != null) {
                try {
                    ops.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 39), HttpTextDecoder.decode(new byte[]{}, 148) + closeError);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 53), HttpTextDecoder.decode(new byte[]{}, 57) + closeError);
                }
            }
        } catch (Exception e) {
            Logger.error(HttpStringDecoder.decode(new byte[]{}, 238), HttpStringDecoder.decode(new byte[]{}, 36), e);
            // A RequestException raised inside the try block, for example by the parser or the
            // callback, passes its own code and message through instead of the defaults.
            if (e instanceof RequestException) {
                errorCode = ((RequestException) e).getCode();
                errorMsg = e.getMessage();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 219), HttpTextDecoder.decode(new byte[]{}, 224) + closeError);
                }
            }
            if (ops != null) {
                try {
                    ops.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 5), HttpStringDecoder.decode(new byte[]{}, 26) + closeError);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 97), HttpTextDecoder.decode(new byte[]{}, 159) + closeError);
                }
            }
        } catch (Throwable t) {
            // Catches what the earlier handlers do not cover, such as Errors. Open streams are
            // closed and the throwable is rethrown unchanged.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 175), HttpTextDecoder.decode(new byte[]{}, 71) + closeError);
                }
            }
            if (ops != null) {
                try {
                    ops.close();
                } catch (Exception closeError) {
                    Logger.error(HttpStringDecoder.decode(new byte[]{}, 174), HttpStringDecoder.decode(new byte[]{}, 106) + closeError);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception closeError) {
                    Logger.error(HttpTextDecoder.decode(new byte[]{}, 193), HttpTextDecoder.decode(new byte[]{}, 196) + closeError);
                }
            }
            // The rethrow skips the disconnect that follows the catch blocks, so it is done here.
            if (connection != null) {
                connection.disconnect();
            }
            throw t;
        }
        // Reached after a non-200 status or after any handled Exception. The connection stays null
        // if openConnection itself failed.
        if (connection != null) {
            connection.disconnect();
        }
        throw new RequestException(errorCode, errorMsg);
    }

    /**
     * Creates the connection object for the URL without connecting it. A malformed URL throws
     * MalformedURLException, which the IOException handler in request() receives.
     */
    private HttpURLConnection openConnection(String url) throws IOException {
        URL urlObj = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
        // Only HTTPS connections get the extra configuration from HttpUtils. Plain HTTP
        // connections are returned as they are.
        if (connection instanceof HttpsURLConnection) {
            HttpUtils.configureHttps((HttpsURLConnection) connection);
        }
        return connection;
    }

}
