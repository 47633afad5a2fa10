/*
 * Points the app at a small local HTTP server that answers every path with status 200 and an HTML
 * page. It then checks that the monitoring map screen hides its progress bar, shows the data-error
 * toast and draws no markers. The server address is passed through the bbs.server system property,
 * and after the class the shared TestHost server is started again so later classes see the usual
 * one.
 */
package com.dramedex.bbs.core;

import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.dramedex.bbs.R;
import com.dramedex.bbs.TestHost;
import com.dramedex.bbs.activity.Activity_EnvirMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.*;

/** The monitoring map when the server answers with a page that holds no site list. */
@RunWith(RobolectricTestRunner.class)
public class EnvirMapErrorPageTest {
    private static HttpServer page;

    @BeforeClass
    public static void errorPage() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back for the property.
        page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html><body>Bad Gateway</body></html>".getBytes("UTF-8");
            // The status is 200 and the body is not JSON, so the failure has to come from reading
            // the data and not from the HTTP status.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        System.setProperty("bbs.server", "http://127.0.0.1:" + page.getAddress().getPort());
    }

    @AfterClass
    public static void server() throws Exception {
        page.stop(0);
        // Starting TestHost again points the property back at the shared server.
        TestHost.start();
    }

    @Test
    public void aPageWithNoSiteListIsToldAsADataError() throws Exception {
        Activity_EnvirMap map = Robolectric.buildActivity(Activity_EnvirMap.class).setup().get();
        // The progress bar going away marks the load as over, whether it worked or failed.
        TestHost.waitFor(() -> map.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(map.getString(R.string.fail_data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().size());
    }
}
