/*
 * Runs a loopback HTTP server for the tests that answers request paths from a map of bodies and
 * stores its settings URL in the app's default preferences, so the app's own fetch reaches it.
 * Only one server lives at a time: building a new one stops the last. houseAds and adType build
 * body maps from files on disk. awaitSettings pumps the main looper until the fetched settings are
 * stored. openExitScreen uses all of these to bring the app to the exit screen's Yes/No choice.
 */
package com.simple.ads_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lorvatra.esfilemanager.filemanager.activities.ExitActivity;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.simple.ads_pro.config.AppPackage;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.simple.ads_pro.model.AppItem;
import com.sun.net.httpserver.HttpServer;

import host.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * A loopback settings server for the tests: serves the given paths (404 for others) and points the
 * app's settings URL at itself. houseAds() gives the README's static files.
 */
public class SettingsServer {

    /**
     * The server most recently built, shared across tests, so that the next constructor can stop
     * it before binding a new port.
     */
    private static SettingsServer current;
    private final HttpServer server;

    /** Stops the server a previous test started. */
    public SettingsServer(Map<String, String> bodies) throws IOException {
        if (current != null) {
            current.server.stop(0);
        }
        current = this;
        // Port 0 lets the system pick a free port, which is read back below for the URL; the
        // backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so a query string makes no difference; keys must carry
            // the leading slash, as houseAds gives them.
            String body = bodies.get(exchange.getRequestURI().getPath());
            if (body == null) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The declared length counts the UTF-8 bytes, not the characters; the two differ
                // for any non-ASCII text.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        // commit writes at once rather than in the background, so the URL is in place before any
        // activity starts a fetch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppPackage.KEY_SETTINGS_URL, "http://localhost:" + server.getAddress().getPort() + "/settings.json")
                .commit();
    }

    public static Map<String, String> houseAds() throws IOException {
        Map<String, String> bodies = new HashMap<>();
        for (String name : new String[]{"settings.json", "promo1.json", "promo2.json"}) {
            // The path is relative to the working directory, and each file is stored under "/"
            // plus its name to match request paths.
            bodies.put("/" + name, new String(Files.readAllBytes(Paths.get("stubs/houseads", name)), StandardCharsets.UTF_8));
        }
        return bodies;
    }

    /** The house-ads settings with another ad type. */
    public static Map<String, String> adType(String type) throws IOException {
        Map<String, String> bodies = houseAds();
        // Every quoted "ABADS" in the settings becomes the given type; for example adType("ADMOB")
        // turns "ABADS" into "ADMOB" and leaves the promo lists as they are.
        bodies.put("/settings.json", bodies.get("/settings.json").replace("\"ABADS\"", "\"" + type + "\""));
        return bodies;
    }

    /** Runs main-looper work until the fetch has stored the settings. */
    public static AppItem awaitSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Ten seconds in nanoseconds; nanoTime is used because it does not jump with the wall
        // clock.
        long end = System.nanoTime() + 10_000_000_000L;
        AppItem item;
        // A fresh TinyDB reads the stored object on every pass and gives null until the fetch has
        // saved it.
        while ((item = new TinyDB(app).getObject(AppClass.DATAOBJECT, AppItem.class)) == null) {
            assertTrue("settings not stored in time", System.nanoTime() < end);
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return item;
    }

    /**
     * Starts the app with this server's settings stored (none when bodies is empty), presses Back on
     * the home screen and Back again on the exit screen, so Yes and No show.
     */
    public static ExitActivity openExitScreen(Map<String, String> bodies) throws IOException {
        Host.prepare();
        InterstitialAdUtil.adshow = 2;
        new SettingsServer(bodies);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With an empty map every request gets a 404 and nothing is stored, so waiting here would
        // only fail the ten-second assertion.
        if (!bodies.isEmpty()) {
            awaitSettings();
        }
        home.onBackPressed();
        // getNextStartedActivity hands back the intent the Back press started, and each call takes
        // it off the queue.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        exit.onBackPressed();
        // Runs what the second Back press posted, so the Yes and No views are present when the
        // caller clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return exit;
    }
}
