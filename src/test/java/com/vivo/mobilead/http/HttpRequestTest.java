/*
 * Runs HttpRequest against a LocalServer under Robolectric and checks three things: what request
 * returns and hands to onResponse, the codes it fails with, and how many times requestWithRetry
 * reaches the server. Each test must assign server, because tearDown stops it.
 */
package com.vivo.mobilead.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;

import manager.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private LocalServer server;

    @Before
    public void setUp() {
        // init stores the application context; the offline case below changes the network state
        // that this context's ConnectivityManager reports.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestReturnsWhatParseResponseMadeAndOnResponseReceived() throws Exception {
        server = new LocalServer(200, "hello");
        final Object[] received = new Object[1];
        // Method code 0 is neither 1 nor 2, so the request stays a GET; the subclass wraps the
        // default parse to show that request returns parseResponse's value and that onResponse
        // gets that same object.
        RequestParams params = new RequestParams(server.url(), 0, null, "UTF-8") {
            @Override
            public Object parseResponse(ResponseData response) throws IOException, RequestException {
                return "parsed " + super.parseResponse(response);
            }

            @Override
            public void onResponse(Object data) {
                received[0] = data;
            }
        };
        assertEquals("parsed hello", new HttpRequest(params).request());
        assertEquals("parsed hello", received[0]);
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        server = new LocalServer(500, "");
        // A 500 status fails with code 40216.
        assertCode(40216, new HttpRequest(new RequestParams(server.url(), 0, null, "UTF-8")));

        // From here on a new 200 server answers, so hits counts only the next two requests, and
        // the test expects neither of them to reach it.
        server.stop();
        server = new LocalServer(200, "");
        // A precondition that is declared and then fails gives 402127, with no request made.
        assertCode(402127, new HttpRequest(new RequestParams(server.url(), 0, null, "UTF-8") {
            @Override
            public boolean hasPrecondition() {
                return true;
            }

            @Override
            public boolean checkPrecondition() {
                return false;
            }
        }));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the expected code is the same 40216 as for a server error, and
        // the hit count of 0 shows that the check happens before connecting.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertCode(40216, new HttpRequest(new RequestParams(server.url(), 0, null, "UTF-8")));
        assertEquals(0, server.hits.get());
    }

    @Test
    public void requestWithRetryGivesUpAfterExactlyNTries() throws Exception {
        server = new LocalServer(500, "");
        try {
            // Every try gets a 500, so the server is hit 3 times and the last failure's code comes
            // out.
            new HttpRequest(new RequestParams(server.url(), 0, null, "UTF-8")).requestWithRetry(3);
            fail();
        } catch (RequestException e) {
            assertEquals(40216, e.getCode());
        }
        assertEquals(3, server.hits.get());
    }

    /**
     * Passes only if request throws a RequestException with exactly this code; a normal return
     * fails the test.
     */
    private static void assertCode(int code, HttpRequest request) {
        try {
            request.request();
            fail();
        } catch (RequestException e) {
            assertEquals(code, e.getCode());
        }
    }
}
