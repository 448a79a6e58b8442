package com.lantatra.songsme;

import android.net.Uri;
import android.os.Looper;

import com.lantatra.songsme.presenter.apiconnection.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test base: a fresh backend replacement on the port of the app's base_url for each test,
 * the test geocoder, and a wait that runs the main looper until the app has handled a reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public abstract class AppTestCase {

    protected BackendServer server;
    protected Store store;

    @Before
    public void startBackend() {
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        server = BackendServer.start(Uri.parse(baseUrl).getPort());
        store = server.store;
        TestGeocoder.places.clear();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until every request that the app has sent has had its reply. */
    protected static void waitForReplies() {
        Dispatcher requests = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitUntil(() -> requests.runningCallsCount() == 0);
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs a user in as the app stores it. */
    protected static void storeLogin(String userId, boolean audience) {
        MyApp.userPreference.setUserId(userId);
        MyApp.userPreference.setAudience(audience);
        MyApp.userPreference.setLogin(true);
    }
}
