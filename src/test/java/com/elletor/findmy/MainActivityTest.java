/*
 * Drives the launcher's two buttons and checks what each starts: return with no saved place only
 * shows a toast and starts nothing, save starts PlaceActivity, and return starts it once
 * PlacesManager holds a place.
 */
package com.elletor.findmy;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void launcherOpensBothModesAndReturnNeedsASavedPlace() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        launcher.findViewById(R.id.activity_main_btnReturn).performClick();
        assertEquals(launcher.getString(R.string.main_no_place), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        launcher.findViewById(R.id.activity_main_btnSave).performClick();
        Intent save = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), save.getComponent().getClassName());
        // The extra's key and values are checked as literal strings, so renaming PlaceActivity's
        // constants breaks this test.
        assertEquals("SAVE", save.getStringExtra("TYPE"));

        // An empty place is enough, since the return button only checks that getLastAdded is not
        // null.
        PlacesManager.getInstance().addPlace(new Place());
        launcher.findViewById(R.id.activity_main_btnReturn).performClick();
        assertEquals("RETURN", shadowOf(launcher).getNextStartedActivity().getStringExtra("TYPE"));
    }
}
