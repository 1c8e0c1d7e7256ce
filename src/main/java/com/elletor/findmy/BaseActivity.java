package com.elletor.findmy;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.solrivo.moreapps.MemoryStorage;
import com.solrivo.moreapps.MobileAppManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * What the app's screens share: sharing, navigation, the map type dialog, the address lookup, the
 * photo helpers and small stored values.
 */
public class BaseActivity extends AppCompatActivity {

    protected InterstitialAd mInterstitialAd;
    /**
     * Sources of the pending photo, which PlaceActivity reloads from in onResume.
     */
    protected String mCurrentPhotoPath;
    protected Uri mImageUri;

    public interface GetAddress {
        void onAddress(String address);
    }

    //share the app's store link
    public void shareApp() {
        share(addString("https://play.google.com/store/apps/details?id=", getPackageName()));
    }

    //share the place's address text with a map link to it
    public void sharePlace(Place place) {
        share(addString(place.address, "\n", "https://maps.google.com/?q=",
                String.valueOf(place.location.latitude), ",", String.valueOf(place.location.longitude)));
    }

    private void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    //start navigation to the point
    public void navigateTo(LatLng latLng) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude)));
    }

    public void showMapTypeSelectorDialog(final GoogleMap map) {
        // The map type constants run from 1 (normal) to 4 (hybrid), in this order.
        String[] types = {"Normal", "Satellite", "Terrain", "Hybrid"};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.place_map_type))
                .setSingleChoiceItems(types, map.getMapType() - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        map.setMapType(which + 1);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public String addString(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts)
            builder.append(part);
        return builder.toString();
    }

    /**
     * Looks the address up off the main thread. The callback comes from that thread, and only when
     * an address line was found.
     */
    public void getAddress(final double latitude, final double longitude, final GetAddress callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(BaseActivity.this).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0)
                        callback.onAddress(addresses.get(0).getAddressLine(0));
                } catch (IOException e) {
                    Log.e("getAddress", e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * Asks for the camera permission while it is missing. With it, offers the camera (request 567,
     * the thumbnail comes back in the "data" extra) or the gallery (request 568).
     */
    public void checksCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
            return;
        }
        String[] sources = {getString(R.string.photo_camera), getString(R.string.photo_gallery)};
        new AlertDialog.Builder(this)
                .setItems(sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 567);
                        else
                            startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 568);
                    }
                })
                .show();
    }

    public String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    //null when the string holds no image
    public Bitmap stringToBitMap(String image) {
        try {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    //load the apps of the drawer's "Apps for you"
    public void setDrawerMenu() {
        new MobileAppManager(this).downloadAppList();
    }

    public String getObject(String key) {
        return (String) MemoryStorage.getInstance(this).getObjectProperty(key);
    }

    public void saveObject(String key, String value) {
        MemoryStorage.getInstance(this).saveObjectProperty(key, value);
    }

    //the bitmap turned as the image file's EXIF orientation says
    public Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        if (path == null)
            return bitmap;
        int degrees;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //the file path behind a file URI or a media content URI, null when there is none
    public String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
