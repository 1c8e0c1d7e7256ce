/*
 * Exercises PlaceActivity end to end under Robolectric, opening it through the launcher with open
 * so the hint counter and the mode extra are set as in the app. Positions come from locations
 * simulated on ShadowLocationManager, addresses from the FoundAddress shadow in the test that
 * configures it, and photos from results fed back to the started camera or gallery intents. Each
 * test starts from the singletons that AppTestSupport clears, so places and stored values start
 * empty and the save screen's visits count from one.
 */
package com.elletor.findmy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.solrivo.moreapps.MoreAppsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceActivityTest extends AppTestSupport {

    /**
     * Launcher buttons passed to open: SAVE lets a point be picked and saved, RETURN shows the
     * last saved place.
     */
    private static final int SAVE = R.id.activity_main_btnSave;
    private static final int RETURN = R.id.activity_main_btnReturn;

    /** The host's geocoder, answering one address line for any point. */
    @Implements(Geocoder.class)
    public static class FoundAddress {
        /**
         * Replaces Geocoder.getFromLocation only where a test lists this class in its Config; one
         * line at index 0 makes BaseActivity.getAddress call back, while without the shadow the
         * shown text holds only the coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Harbour Street");
            return Collections.singletonList(address);
        }
    }

    /**
     * Sets both providers and returns the shadow so a test can simulate locations: with network
     * on, GPSManager listens to the network provider, with only gps on to GPS, and with both off
     * the lookup reports not found.
     */
    private static ShadowLocationManager locations(boolean network, boolean gps) {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        return locations;
    }

    /**
     * Grants on the application's shadow, so the permission checks made from the app's activities
     * and GPSManager see them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The map fragment, whose view receives the taps and whose map the map type test reads back.
     */
    private static SupportMapFragment map(PlaceActivity place) {
        return (SupportMapFragment) place.getSupportFragmentManager().findFragmentById(R.id.activity_place_MapFragment);
    }

    /** Taps the map area dx, dy pixels from its centre. */
    private static void tap(PlaceActivity place, float dx, float dy) {
        // Only an ACTION_UP is sent; at dx = dy = 0 it lands on the camera target, so the picked
        // point is the map's centre.
        View area = map(place).getView();
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                area.getWidth() / 2f + dx, area.getHeight() / 2f + dy, 0));
    }

    /** Lets the drawer slide: Robolectric draws no frames by itself. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // An offscreen canvas the size of the window, so drawing needs no real display.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Each of the 30 frames advances the looper 20 ms and draws the window, 600 ms in all, so
        // the drawer's slide runs to its end before isDrawerOpen is read.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /**
     * Cast to the support AlertDialog, the class BaseActivity builds its dialogs with.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The bitmap as shown, after any scaling the screen applied; throws ClassCastException if the
     * view's drawable is not a BitmapDrawable.
     */
    private static Bitmap shownPhoto(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.activity_place_ivSavePlace)).getDrawable()).getBitmap();
    }

    /**
     * Encodes a blank bitmap as BaseActivity.bitmapToString does, PNG at quality 100 then Base64
     * DEFAULT, so stringToBitMap decodes it back to width by height.
     */
    private static String photoString(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** A place saved on an earlier visit of the save screen. */
    private static Place savedPlace() {
        // Counts one visit of the save screen, as a user saving would, before the place is added
        // straight to PlacesManager rather than through the save button.
        open(SAVE);
        Place saved = new Place();
        saved.location = new LatLng(48.8584, 2.2945);
        // The shown and shared text, in the address, lat, long layout that the save screen writes.
        saved.address = "Champ de Mars\nlat: 48.8584\nlong: 2.2945";
        saved.photo = photoString(100, 50);
        PlacesManager.getInstance().addPlace(saved);
        return saved;
    }

    @Test
    @Config(shadows = FoundAddress.class)
    public void fixPutsTheMarkerWithItsAddressAndSaveStoresIt() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = locations(true, true);
        final PlaceActivity place = open(SAVE);

        // A network location while both providers are on; GPSManager picks the network provider
        // first, so this is the one it listens for.
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 51.50071, -0.12463));
        // The address arrives from getAddress's background thread, so the test polls, idling the
        // main looper, until the text starts with the shadow's line.
        waitUntil(() -> text(place, R.id.activity_place_txtSavePlace).startsWith("1 Harbour Street"));
        // The text rounds each coordinate up to four places: 51.50071 shows as 51.5008 and
        // -0.12463 as -0.1246.
        assertEquals("1 Harbour Street\nlat: 51.5008\nlong: -0.1246", text(place, R.id.activity_place_txtSavePlace));

        place.findViewById(R.id.activity_place_btnSavePlace).performClick();
        assertTrue(place.isFinishing());
        assertEquals(MyPlacesActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
        // Clears the singletons so the place is read back through a new PlacesManager instance
        // rather than the one that saved it, showing it was stored.
        resetSingletons();
        Place saved = PlacesManager.getInstance().getLastAdded();
        // The stored point keeps the full coordinates, only the text is rounded; no photo was
        // taken, so photo stays null.
        assertEquals(51.50071, saved.location.latitude, 0);
        assertEquals(-0.12463, saved.location.longitude, 0);
        assertEquals("1 Harbour Street\nlat: 51.5008\nlong: -0.1246", saved.address);
        assertNull(saved.photo);
    }

    @Test
    public void lookupTakesGpsWhenNetworkIsOffAndWithNeitherOffersTheSettings() {
        // Coarse alone passes GPSManager's permission check, which needs only one of the two
        // location permissions.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = locations(false, true);
        PlaceActivity place = open(SAVE);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 10, 20));
        shadowOf(Looper.getMainLooper()).idle();
        // No FoundAddress shadow here, so the text holds only the coordinates, and whole numbers
        // show without decimals.
        assertEquals("lat: 10\nlong: 20", text(place, R.id.activity_place_txtSavePlace));

        // With both providers off, the lookup started by the GPS button reaches
        // onLocationNotFound, which the test expects to show a toast and a dialog whose positive
        // button opens the location settings.
        locations(false, false);
        place.findViewById(R.id.activity_place_btnFixGPS).performClick();
        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(place).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPermissionBothAreAskedForAndTheLookupRunsOnceGranted() {
        // Network on but nothing granted: opening the save screen asks for both location
        // permissions under request code 2 instead of looking up.
        ShadowLocationManager locations = locations(true, false);
        PlaceActivity place = open(SAVE);
        ShadowActivity.PermissionsRequest request = shadowOf(place).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // The grant must be in place before the result is delivered, since the retried lookup
        // checks the permissions again in GPSManager.getLocation.
        grant(request.requestedPermissions);
        place.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lat: 1\nlong: 2", text(place, R.id.activity_place_txtSavePlace));
    }

    @Test
    public void tapsOnTheMapPutAndMoveTheMarker() {
        PlaceActivity place = open(SAVE);
        // Before any point is picked, save only shows the top hint as a toast and keeps the screen
        // open.
        place.findViewById(R.id.activity_place_btnSavePlace).performClick();
        assertEquals(place.getString(R.string.places_top_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());

        // The camera starts at 0, 0 with zoom 2: 360/1024 degrees a pixel.
        tap(place, 100, -50);
        // 100 × 360/1024 = 35.15625 east and 50 × 360/1024 = 17.578125 north, each rounded up to
        // four places in the text.
        assertEquals("lat: 17.5782\nlong: 35.1563", text(place, R.id.activity_place_txtSavePlace));
        // Now centred there with zoom 18: 256 pixels east are 360/2^18 degrees.
        tap(place, 256, 0);
        // The second tap moves the marker, so the saved point is that tap's point: latitude
        // unchanged, longitude 35.15625 plus one zoom-18 step.
        place.findViewById(R.id.activity_place_btnSavePlace).performClick();
        Place saved = PlacesManager.getInstance().getLastAdded();
        assertEquals(17.578125, saved.location.latitude, 1e-9);
        assertEquals(35.15625 + 360 / Math.pow(2, 18), saved.location.longitude, 1e-9);
    }

    /** Takes a 160x120 camera photo through the image's dialog. */
    private static void takePhoto(PlaceActivity place) {
        // With the camera permission granted, clicking the image shows the source dialog, whose
        // item 0 is the camera.
        place.findViewById(R.id.activity_place_ivSavePlace).performClick();
        latestDialog().getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(place).getNextStartedActivityForResult();
        assertEquals(567, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result carries only the thumbnail in the data extra, where BaseActivity's camera
        // request expects it.
        shadowOf(place).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void cameraPhotoIsScaledZoomedRemovedAndKeptWithThePlace() {
        PlaceActivity place = open(SAVE);
        ImageView image = (ImageView) place.findViewById(R.id.activity_place_ivSavePlace);
        // Without the camera permission the first click only asks for it, so no source dialog
        // opens.
        image.performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(place).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.CAMERA);
        takePhoto(place);
        // The shown photo is scaled to 512 pixels wide keeping its ratio: 160x120 times 3.2 is
        // 512x384.
        assertEquals(512, shownPhoto(place).getWidth());
        assertEquals(384, shownPhoto(place).getHeight());

        image.performClick();
        View zoom = place.findViewById(R.id.activity_place_rlZoomContainer);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        place.findViewById(R.id.activity_place_ivMenuOpen).performClick();//back closes the zoom first
        assertEquals(View.GONE, zoom.getVisibility());
        assertFalse(place.isFinishing());

        image.performClick();
        place.findViewById(R.id.activity_place_btnRemove).performClick();
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals(R.drawable.add_photo_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNull(place.getObject("photo"));//nothing left for onResume to bring back

        // A new photo's copy comes back once on a screen made anew, and is saved with the place.
        takePhoto(place);
        // A second screen built from the same intent runs onResume, which restores the pending
        // photo from the stored copy and then clears that copy, so it comes back once.
        PlaceActivity again = Robolectric.buildActivity(PlaceActivity.class, place.getIntent()).setup().get();
        assertEquals(512, shownPhoto(again).getWidth());
        assertNull(again.getObject("photo"));
        // A point must be picked before save stores anything.
        tap(again, 0, 0);
        again.findViewById(R.id.activity_place_btnSavePlace).performClick();
        // The saved Base64 string decodes to a 384-pixel height, so the place keeps the scaled
        // photo, not the 160x120 thumbnail.
        assertEquals(384, again.stringToBitMap(PlacesManager.getInstance().getLastAdded().photo).getHeight());

        // A photo saved with its place on the screen that took it stays out of the next new place.
        PlaceActivity saving = open(SAVE);
        takePhoto(saving);
        tap(saving, 0, 0);
        saving.findViewById(R.id.activity_place_btnSavePlace).performClick();
        // A fresh save screen showing the icon means saving cleared the stored copy that onResume
        // restores from.
        ImageView next = (ImageView) open(SAVE).findViewById(R.id.activity_place_ivSavePlace);
        assertEquals(R.drawable.add_photo_icon, shadowOf(next.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void galleryPhotoIsTurnedAsItsExifSays() throws Exception {
        // A 200x100 JPEG in the cache directory tagged with EXIF orientation rotate 90, which
        // modifyOrientation turns into 100x200.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        grant(Manifest.permission.CAMERA);
        PlaceActivity place = open(SAVE);
        place.findViewById(R.id.activity_place_ivSavePlace).performClick();
        // Item 1 of the source dialog is the gallery, started with request code 568.
        latestDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(place).getNextStartedActivityForResult();
        assertEquals(568, gallery.requestCode);
        // A file URI, so getPath returns the file's own path without a content query, and the EXIF
        // tag is read from that path.
        shadowOf(place).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(512, shownPhoto(place).getWidth());
        // Turned to 100x200, then scaled to 512 wide: 200 × 5.12 is 1024.
        assertEquals(1024, shownPhoto(place).getHeight());
    }

    @Test
    public void mapTypeDialogChangesTheMapType() {
        PlaceActivity place = open(SAVE);
        place.findViewById(R.id.activity_place_btnMapType).performClick();
        // Position 0 is the normal type, since the dialog checks getMapType() - 1; item 3 sets
        // type 4, hybrid.
        assertEquals(0, latestDialog().getListView().getCheckedItemPosition());
        latestDialog().getListView().performItemClick(null, 3, 3);

        final int[] type = new int[1];
        // The map is read back through getMapAsync, whose callback runs only once the main looper
        // idles.
        map(place).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                type[0] = googleMap.getMapType();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, type[0]);
    }

    @Test
    public void hintShowsOnTheFirstThreeVisitsAndItsButtonsHideIt() {
        // Each open goes through the launcher's save button, which raises hint_counter by one:
        // visits 1 to 3 show the hint, and the fourth, at counter 4, does not.
        PlaceActivity first = open(SAVE);
        View hint = first.findViewById(R.id.activity_place_rlSelectPlaceContainer);
        assertEquals(View.VISIBLE, hint.getVisibility());
        first.findViewById(R.id.activity_place_btnSelectPlaceCloseContainer).performClick();
        assertEquals(View.GONE, hint.getVisibility());

        PlaceActivity second = open(SAVE);
        // Hides the save panel first so the check shows that the select-place button brings it
        // back as it closes the hint.
        second.findViewById(R.id.activity_place_rlSavePlaceContainer).setVisibility(View.GONE);
        second.findViewById(R.id.activity_place_btnSelectPlace).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.activity_place_rlSelectPlaceContainer).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.activity_place_rlSavePlaceContainer).getVisibility());

        assertEquals(View.VISIBLE, open(SAVE).findViewById(R.id.activity_place_rlSelectPlaceContainer).getVisibility());
        assertEquals(View.GONE, open(SAVE).findViewById(R.id.activity_place_rlSelectPlaceContainer).getVisibility());
    }

    @Test
    public void returnShowsTheLastPlaceSharesItAndNavigatesAfterTheAd() {
        Place saved = savedPlace();
        // Return mode shows the last added place: its stored text as is, the return title, no save
        // button, and its 100x50 photo at its own width rather than scaled to 512.
        PlaceActivity place = open(RETURN);
        assertEquals(saved.address, text(place, R.id.activity_place_txtSavePlace));
        assertEquals(place.getString(R.string.place_return), text(place, R.id.activity_place_tvTitle));
        assertEquals(View.GONE, place.findViewById(R.id.activity_place_btnSavePlace).getVisibility());
        assertEquals(100, shownPhoto(place).getWidth());
        tap(place, 100, 100);//return mode picks no point
        assertEquals(saved.address, text(place, R.id.activity_place_txtSavePlace));

        place.findViewById(R.id.activity_place_ivSavePlace).performClick();
        // In return mode the zoomed photo offers no remove button.
        assertEquals(View.VISIBLE, place.findViewById(R.id.activity_place_rlZoomContainer).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.activity_place_btnRemove).getVisibility());

        place.findViewById(R.id.activity_place_btnShare).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT; its text is the address, then a maps
        // query link with the unrounded coordinates.
        Intent send = shadowOf(place).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Champ de Mars\nlat: 48.8584\nlong: 2.2945\nhttps://maps.google.com/?q=48.8584,2.2945",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The first press shows the ad, which goes on to navigation when closed; the second has no ad.
        for (int press = 0; press < 2; press++) {
            // getNextStartedActivity consumes the intent it returns, so each pass checks the
            // navigation started by that press.
            place.findViewById(R.id.activity_place_btnReturn).performClick();
            assertEquals(Uri.parse("google.navigation:q=48.8584,2.2945"), shadowOf(place).getNextStartedActivity().getData());
        }
    }

    @Test
    public void myPlacesListsNewestFirst() {
        // Harbour is added second, so as the newest it must fill row 0.
        for (String address : new String[]{"Champ de Mars", "Harbour"}) {
            Place place = new Place();
            place.address = address;
            PlacesManager.getInstance().addPlace(place);
        }
        MyPlacesActivity list = Robolectric.buildActivity(MyPlacesActivity.class).setup().get();
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals("Harbour", list.getListAdapter().getItem(0));
    }

    @Test
    public void drawerAndTopBarOpenTheirScreensAndBackLeavesLast() {
        PlaceActivity place = open(SAVE);
        DrawerLayout drawer = (DrawerLayout) place.findViewById(R.id.drawer_layout);
        // The menu icon opens the drawer; settle lets the slide finish before isDrawerOpen is
        // read.
        place.findViewById(R.id.activity_place_ivMenu).performClick();
        settle(place);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        place.findViewById(R.id.activity_place_llMenuMyPlaces).performClick();
        // next checks the started class, builds that screen and consumes its intent, so the
        // following click's intent is the one read.
        next(place, MyPlacesActivity.class);
        place.findViewById(R.id.activity_place_llMenuAppsForYou).performClick();
        next(place, MoreAppsActivity.class);
        place.findViewById(R.id.activity_place_ivApps).performClick();
        next(place, MoreAppsActivity.class);
        place.findViewById(R.id.activity_place_llMenuShare).performClick();
        Intent send = shadowOf(place).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link ends with the package name, com.elletor.findmy.
        assertEquals("https://play.google.com/store/apps/details?id=com.elletor.findmy", send.getStringExtra(Intent.EXTRA_TEXT));

        // A pending photo copy is stored to check that leaving the screen clears it.
        place.saveObject("photo", "pending");
        // The first back only closes the drawer; the second finishes the screen.
        place.onBackPressed();
        settle(place);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(place.isFinishing());
        place.onBackPressed();
        assertTrue(place.isFinishing());
        assertNull(place.getObject("photo"));
    }

    @Test
    public void missingPlayServicesShowsItsOwnDialog() {
        PlaceActivity place = open(SAVE);
        // With Play services missing in the test environment, opening the save screen leaves an
        // alert dialog showing, yet taps on the map still pick points.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A tap at the centre picks the camera's starting point, 0, 0.
        tap(place, 0, 0);
        assertEquals("lat: 0\nlong: 0", text(place, R.id.activity_place_txtSavePlace));
    }
}
