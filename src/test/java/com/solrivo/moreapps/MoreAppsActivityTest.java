/*
 * Tests the more-apps screen and its manager against a local HTTP server on port 8765 that serves
 * a JSON app list and a 48x48 PNG icon. A fresh server starts before each test and stops after it,
 * and the list handler counts its requests so a test can tell a download from a cached read.
 * screen() builds the activity and polls until two rows are listed, row() builds one row view, and
 * install() registers a launchable package with Robolectric's package manager. The tests check row
 * contents and caching, what the row button starts, and the manager's count, icons and viewed
 * flag.
 */
package com.solrivo.moreapps;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletor.findmy.AppTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreAppsActivityTest extends AppTestSupport {

    /** This app itself and the entry whose icon fails are left out of the list. */
    private static final String LIST = "{\"apps\": ["
            + app("com.elletor.findmy", "Find my place", "/icon.png") + ","
            + app("com.example.notes", "Notes", "/icon.png") + ","
            + app("com.example.broken", "Broken", "/missing.png") + ","
            + app("com.example.compass", "Compass", "/icon.png") + "]}";

    /**
     * Counts hits on /apps.json only; icon requests are not counted.
     */
    private final AtomicInteger listRequests = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * Values are pasted in unescaped, so names must not contain quotes. The image URL points at
     * this test server, where "/missing.png" has no context and so gets no icon.
     */
    private static String app(String packageName, String name, String image) {
        return "{\"package\": \"" + packageName + "\", \"name\": \"" + name + "\", \"description\": \"About "
                + name + "\", \"image\": \"http://localhost:8765" + image + "\"}";
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        // The exact body length is sent as the content length, and closing the response stream
        // ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void startListServer() throws IOException {
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // Encoded once per test. Its width of 48 is what the last test reads back from the
        // manager.
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        // The port must match the one written into every image URL by app().
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/apps.json", exchange -> {
            listRequests.incrementAndGet();
            respond(exchange, LIST.getBytes("UTF-8"));
        });
        server.createContext("/icon.png", exchange -> respond(exchange, icon.toByteArray()));
        server.start();
    }

    @After
    public void stopListServer() {
        server.stop(0);
    }

    private MoreAppsActivity screen() throws Exception {
        final MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Two rows are expected because LIST's four entries lose this app and the one whose icon
        // fails. The list arrives asynchronously, so the count is polled rather than read once.
        waitUntil(() -> screen.getListAdapter().getCount() == 2);
        return screen;
    }

    private static View row(MoreAppsActivity screen, int position) {
        // A null convertView makes the adapter build a new row each time.
        return screen.getListAdapter().getView(position, null, screen.getListView());
    }

    /** Installs a package with a launcher activity. */
    private void install(String packageName) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // A MAIN/LAUNCHER activity named packageName + ".Main" gives the package something a
        // launch lookup can resolve, which the button test expects to be started.
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void listShowsTheOtherAppsAndIsCachedUntilItExpires() throws Exception {
        View notes = row(screen(), 0);
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.appName)).getText().toString());
        assertEquals("About Notes", ((TextView) notes.findViewById(R.id.appDescription)).getText().toString());
        assertEquals(app.getString(R.string.appButtonGetIt), ((Button) notes.findViewById(R.id.runApp)).getText().toString());
        assertNotNull(((ImageView) notes.findViewById(R.id.appImage)).getDrawable());
        // Opening the first screen downloads the list exactly once.
        assertEquals(1, listRequests.get());

        // The cached list is shown again without a download, with what is installed now.
        install("com.example.compass");
        View compass = row(screen(), 1);
        assertEquals(app.getString(R.string.appButtonInstalled), ((Button) compass.findViewById(R.id.runApp)).getText().toString());
        assertEquals(app.getColor(R.color.colorTitleDownloadedApp), ((TextView) compass.findViewById(R.id.appName)).getCurrentTextColor());
        // Still one request: the second screen read the cached list.
        assertEquals(1, listRequests.get());

        // After moreAppsExpirationDays (10 by default) it is downloaded again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("DataUpdateDate", System.currentTimeMillis() - 11 * 24 * 3600 * 1000L).commit();
        screen();
        // The stored date lies 11 days back (11*24*3600*1000 = 950,400,000 ms), one day past the
        // ten-day expiry, so opening the screen raises the count to 2.
        assertEquals(2, listRequests.get());
    }

    @Test
    public void buttonRunsAnInstalledAppElseOpensTheStore() throws Exception {
        // Fills the stored list before the screen opens. The wait is on the stored count, since
        // the download runs asynchronously.
        new MobileAppManager(app).downloadAppList();
        waitUntil(() -> MemoryStorage.getInstance(app).getNumberOfApps() == 2);
        install("com.example.compass");
        MoreAppsActivity screen = screen();

        row(screen, 1).findViewById(R.id.runApp).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // next start.
        Intent run = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.compass", run.getComponent().getPackageName());

        row(screen, 0).findViewById(R.id.runApp).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.notes"), shadowOf(screen).getNextStartedActivity().getData());

        // Without a store app the web page opens.
        shadowOf(app).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the https page gets a handler; the market: intent stays unresolved.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
        row(screen, 0).findViewById(R.id.runApp).performClick();
        assertEquals(page.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void managerCallsCountTheAppsAndKeepTheirIcons() throws Exception {
        MobileAppManager manager = new MobileAppManager(app);
        // A one-element array lets the lambda write the result; -1 stands for not finished yet.
        final int[] finished = {-1};
        manager.downloadAppList(numberOfApps -> finished[0] = numberOfApps);
        waitUntil(() -> finished[0] == 2);
        assertEquals(2, manager.getNumberOfApps());

        // With the server gone, the icon must come from the copy the manager kept, not from a new
        // download.
        server.stop(0);
        assertEquals(48, manager.getBitmap(manager.getMobileApps().get(0)).getWidth());
        assertFalse(manager.areAppsViewed());
        manager.markAppsAsViewed(true);
        assertTrue(manager.areAppsViewed());
    }
}
