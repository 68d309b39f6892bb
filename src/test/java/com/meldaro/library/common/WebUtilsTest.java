/*
 * Checks WebUtils under Robolectric: online state from the active network, URL existence checks
 * and image loading over HTTP, and the promo link built for each store and language. The HTTP test
 * runs a JDK HttpServer on a loopback port. It serves a bundled drawable's bytes at one path,
 * redirects from another, and answers 404 everywhere else.
 */
package com.meldaro.library.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import com.meldaro.alphabet.TestSupport;
import com.meldaro.library.common.markets.Market;
import com.meldaro.library.common.utils.WebUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.InputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void isOnlineFollowsTheActiveNetwork() {
        // The default Robolectric network counts as online, and TestSupport.offline takes it away.
        assertTrue(WebUtils.isOnline(app));
        TestSupport.offline();
        assertFalse(WebUtils.isOnline(app));
    }

    @Test
    public void checksAndLoadsAnImageFromAServer() throws Exception {
        byte[] png;
        try (InputStream in = app.getResources().openRawResource(R.drawable.l01)) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            // Only a GET for /icon.png gets a body; any other method on that path gets 200 with no
            // body, because a length of -1 means no body.
            boolean body = found && exchange.getRequestMethod().equals("GET");
            boolean moved = exchange.getRequestURI().getPath().equals("/moved");
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // Every response carries a Location header, but only the 302 for /moved makes a client
            // follow it.
            exchange.getResponseHeaders().set("Location", "/icon.png");
            exchange.sendResponseHeaders(found ? 200 : moved ? 302 : 404, body ? png.length : -1);
            if (body) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // checkURLexistence is true only for the 200 path, so the redirect counts as missing.
            // loadImageFromWeb follows the redirect and decodes the icon, whose width of 96 comes
            // from the bundled drawable.
            assertTrue(WebUtils.checkURLexistence(base + "/icon.png"));
            assertFalse(WebUtils.checkURLexistence(base + "/missing.png"));
            assertFalse(WebUtils.checkURLexistence(base + "/moved"));
            assertEquals(96, WebUtils.loadImageFromWeb(base + "/moved").getIntrinsicWidth());
            // A 404 gives null rather than an exception.
            assertNull(WebUtils.loadImageFromWeb(base + "/missing.png"));
        } finally {
            // stop(0) shuts the server down at once, even when an assertion has failed.
            server.stop(0);
        }
    }

    @Test
    public void ourAppsLinkNamesTheStoreAndTheLanguage() {
        // One path segment per Market constant, in ordinal order, with the first two constants
        // sharing a segment. The language segment is en by default and follows the saved
        // key_app_language preference.
        String[] stores = {"android", "android", "amazon", "samsung", "china", "huawei"};
        for (Market market : Market.values()) {
            assertEquals("http://promo.studio.example/" + stores[market.ordinal()] + "/en/app",
                    WebUtils.getOurAppsLink(app, market, "app"));
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_app_language), "ru").commit();
        assertEquals("http://promo.studio.example/amazon/ru/app", WebUtils.getOurAppsLink(app, Market.AMAZON, "app"));
    }
}
