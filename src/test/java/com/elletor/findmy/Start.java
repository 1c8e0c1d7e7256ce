package com.elletor.findmy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrivo.moreapps.MoreAppsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, as the README says: opens the launcher, then what its Save
 * button and the save screen's Apps button open, and writes what each shows to target/.
 */
public class Start extends AppTestSupport {

    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        screenshot(launcher, "launcher");
        launcher.findViewById(R.id.activity_main_btnSave).performClick();
        PlaceActivity place = next(launcher, PlaceActivity.class);
        screenshot(place, "place");
        place.findViewById(R.id.activity_place_ivApps).performClick();
        final MoreAppsActivity moreApps = next(place, MoreAppsActivity.class);
        waitUntil(() -> !moreApps.getListAdapter().isEmpty());
        screenshot(moreApps, "moreapps");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/" + name + ".png");
    }
}
