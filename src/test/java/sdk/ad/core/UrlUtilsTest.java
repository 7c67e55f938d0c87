/*
 * Checks UrlUtils' report and URL-building helpers and StringUtils' query editing against expected
 * strings, using a LocalServer for the one call that goes over HTTP.
 */
package sdk.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vivo.mobilead.http.LocalServer;

import manager.AdManager;

import model.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void reportErrorSendsClickXUnderTheConfiguredParameter() throws Exception {
        // init gives the SDK its context, and the config value click becomes the name under which
        // reportError sends the code.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        AdManager.getInstance().getConfig().put("", "click");
        LocalServer server = new LocalServer(200, "");
        try {
            // The existing id=1 is kept and click=42 is appended, and a 200 answer makes
            // reportError return true.
            assertTrue(UrlUtils.reportError(server.url() + "report?id=1", 42));
            assertEquals("id=1&click=42", server.lastQuery);
        } finally {
            server.stop();
        }
        server = new LocalServer(404, "");
        try {
            // A 404 answer makes it return false rather than throw.
            assertFalse(UrlUtils.reportError(server.url(), 42));
        } finally {
            server.stop();
        }
    }

    @Test
    public void appendValueAddsTheEncodedValue() {
        // The value is encoded, with the space as %20, and joined with & because the url already
        // has a ?.
        assertEquals("http://h/p?a=1&=x%20y", UrlUtils.appendValue("http://h/p?a=1", "x y"));
    }

    @Test
    public void appendSizeParamSetsTheSlotForAdTypesOneAndFour() {
        String url = "http://h/p?=v&b=2";
        AdItem.Slot slot = new AdItem.Slot("7");
        // For ad types 1 and 4 the parameter's value v becomes the slot id 7, whatever the size or
        // the flag; b=2 stays in place.
        assertEquals("http://h/p?=7&b=2", UrlUtils.appendSizeParam(url, new AdItem(null, 1, 300, 200, slot), true));
        assertEquals("http://h/p?=7&b=2", UrlUtils.appendSizeParam(url, new AdItem(null, 4, 0, 0, slot), false));
        // Type 2 returns the very same string instance, untouched.
        assertSame(url, UrlUtils.appendSizeParam(url, new AdItem(null, 2, 300, 200, slot), true));
        // An empty url stays empty even for type 1.
        assertEquals("", UrlUtils.appendSizeParam("", new AdItem(null, 1, 300, 200, slot), true));
    }

    @Test
    public void stringUtilsAppendsAndReplacesParameters() {
        assertEquals("http://h/p?a=x%26y", StringUtils.appendParam("http://h/p", "a", "x&y"));
        // Replacing b leaves both a values in their order and encodes the new value.
        assertEquals("http://h/p?a=1&a=2&b=x%20y", StringUtils.replaceParam("http://h/p?a=1&a=2&b=2", "b", "x y"));
        // A name that the url lacks leaves the url unchanged.
        assertEquals("http://h/p?a=1", StringUtils.replaceParam("http://h/p?a=1", "b", "3"));
    }
}
