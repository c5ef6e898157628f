package lantevik.live.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import lantevik.live.tv.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the stand-in API server and points the app at it; resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Robolectric registers the manifest's PicassoProvider, but its context is gone by the time a test runs.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = ApiServer.start(0);
        AppConfig.serverUrl = server.url();
        AppConfig.isHomeLoaded = false;
        AppConfig.arrayListLatest.clear();
        AppConfig.arrayListMost.clear();
        AppConfig.arrayListBanner.clear();
        AppConfig.isLoggedIn = false;
        AppConfig.isDarkMode = false;
        AppConfig.isPurchased = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks finish on their own threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
