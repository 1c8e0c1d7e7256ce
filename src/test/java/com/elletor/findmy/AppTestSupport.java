package com.elletor.findmy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solrivo.moreapps.MemoryStorage;
import com.solrivo.moreapps.MobileAppManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's singletons made anew for each test's application, and screens
 * opened the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestSupport {

    @Before
    public void resetSingletons() throws Exception {
        for (Field field : new Field[]{PlacesManager.class.getDeclaredField("mInstance"),
                MemoryStorage.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        MobileAppManager.appDownloader = null;
    }

    /** Builds the activity that the given one started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens PlaceActivity with the launcher's save or return button. */
    public static PlaceActivity open(int launcherButton) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(launcherButton).performClick();
        return next(launcher, PlaceActivity.class);
    }

    /** Runs the main looper until done holds, while other threads answer. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
