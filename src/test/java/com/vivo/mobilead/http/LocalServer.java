/*
 * Serves fixed answers over the JDK's built-in HttpServer, so HTTP code can be tested without a
 * real network. Tests read hits and lastQuery after a request and call stop when they are done.
 */
package com.vivo.mobilead.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** A server on 127.0.0.1 for the tests: answers every request with one status and body, and counts them. */
public class LocalServer {

    /**
     * Atomic, because the handler runs on the server's threads while the tests read the count.
     */
    public final AtomicInteger hits = new AtomicInteger();
    /**
     * The raw, still percent-encoded query of the latest request, or null before any request;
     * volatile for the same cross-thread reason.
     */
    public volatile String lastQuery;
    private final HttpServer server;

    public LocalServer(final int status, final String body) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                lastQuery = exchange.getRequestURI().getRawQuery();
                byte[] bytes = body.getBytes("UTF-8");
                // A length of -1 tells HttpServer that there is no body, while 0 would mean
                // chunked, so an empty body is sent as none.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
