/*
 * Lets the user either pin a place on a Google map and save it with an optional photo, or view the
 * most recently saved place and head back to it, with the mode chosen by the TYPE intent extra. In
 * save mode, a GPSManager fix or a map tap goes to setMarker, which moves a single marker and
 * shows the coordinates and then the looked-up address. The save button hands the marker position,
 * the address text and the encoded photo to PlacesManager. A photo goes from onActivityResult into
 * mLastBitmap and a persisted "photo" entry, and onResume rebuilds it from whichever source is
 * still set, so the remove, back and save paths clear all of them together. In return mode the
 * screen is filled from PlacesManager's first place, and the return button navigates there, after
 * an interstitial ad when one is loaded.
 */
package com.elletor.findmy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrivo.moreapps.MoreAppsActivity;

import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The map arrives through onMapReady and location results through onLocationFound and
 * onLocationNotFound, in either order, so each of these paths checks the other's state before
 * placing the marker.
 */
public class PlaceActivity extends BaseActivity implements OnMapReadyCallback, GPSManager.GPSManagerListener {

    /**
     * Intent extra key read with getStringExtra in onCreate, onResume, onMapReady and the image
     * click handler; the value sTYPE_SAVE selects save mode and any other value selects return
     * mode; equals is called on the result, so the extra must be present.
     */
    public static String sTYPE = "TYPE";
    public static String sTYPE_SAVE = "SAVE";
    public static String sTYPE_RETURN = "RETURN";

    /*google map object*/
    private GoogleMap mMap;
    /**
     * Obtained from the layout in onCreate; getMapAsync on it later delivers the map to
     * onMapReady.
     */
    private SupportMapFragment mMapFragment;

    /**
     * Null until the first setMarker call creates it, and moved on every later call; the save
     * button refuses to save while it is null.
     */
    private Marker mMyPlace;//marker object to user location

    /*save place*/
    private RelativeLayout mSelectPlaceContainer;
    /**
     * Becomes visible when the select place button is pressed, replacing the select place panel.
     */
    private RelativeLayout mSavePlaceContainer;
    /**
     * Shows coordinates at once, then the address plus coordinates when the lookup answers; its
     * current text is what the save button stores as the address.
     */
    private TextView mAddressText;//text showing address or location lat long
    /**
     * Its tag is 1 while no photo is set and 3 once a bitmap is shown; the click handler uses tag
     * 3 plus a non-null mLastBitmap to decide between zooming and taking a new photo.
     */
    private ImageView mPlaceImage;//add place image
    /**
     * Set by a GPS fix or a map tap; onResume asks GPSManager for a location only while this is
     * null, and onMapReady uses it when the fix came before the map.
     */
    private Location mLastLocation;
    /**
     * The current photo, already scaled to 512 pixels wide; onResume checks it before any other
     * photo source, and remove and save clear or detach it.
     */
    private Bitmap mLastBitmap;

    /**
     * Created near the end of onCreate, used by the fix GPS button and onResume, and cancelled in
     * onPause.
     */
    private GPSManager mGPSManager;//request user location

    //define onCreate() method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set a place activity layout
        setContentView(R.layout.activity_place);

        //find drawer layout view
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad starts loading here so it may be ready by the time the return button checks
        // isLoaded.
        mInterstitialAd.loadAd(adRequest);

        //fix gps button
        findViewById(R.id.activity_place_btnFixGPS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return from getLocation is treated as missing location permission, so a
                // request with code 2 follows; onRequestPermissionsResult retries the lookup after
                // a grant.
                if (!mGPSManager.getLocation(GPSManager.Method.NETWORK_THEN_GPS, PlaceActivity.this)) {
                    ActivityCompat.requestPermissions(PlaceActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                }
            }
        });

        //map type button
        findViewById(R.id.activity_place_btnMapType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mMap stays null until onMapReady runs, so taps before then do nothing.
                if (mMap != null)
                    showMapTypeSelectorDialog(mMap);
            }
        });

        //create google map fragment
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_place_MapFragment);
        // The map is delivered later to onMapReady; until then mMap is null and setMarker is not
        // called.
        mMapFragment.getMapAsync(this);

        //find view
        mSelectPlaceContainer = (RelativeLayout) findViewById(R.id.activity_place_rlSelectPlaceContainer);
        // Raised above the map fragment so the panel is not hidden behind it.
        mSelectPlaceContainer.bringToFront();
        mSavePlaceContainer = (RelativeLayout) findViewById(R.id.activity_place_rlSavePlaceContainer);
        mAddressText = (TextView) findViewById(R.id.activity_place_txtSavePlace);

        //back button on top left
        findViewById(R.id.activity_place_ivMenuOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();//on back pressed
            }
        });

        //share app above menu
        findViewById(R.id.activity_place_llMenuShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();//share app method
            }
        });

        //place save button
        findViewById(R.id.activity_place_btnSavePlace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker is still null when there has been no fix and no map tap, so only the
                // hint toast is shown.
                if (mMyPlace == null) {
                    Toast.makeText(PlaceActivity.this, getString(R.string.places_top_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // addPlace below inserts the place at index 0 and writes the whole list to
                    // preferences, which is why getLastAdded, used in return mode, returns this
                    // place.
                    Place place = new Place();//create new place

                    //save place value
                    place.location = mMyPlace.getPosition();
                    // If the address lookup has not answered yet, this is only the lat and long
                    // text set by setMarker.
                    place.address = mAddressText.getText().toString();
                    if (mLastBitmap != null) {
                        // The photo is stored as a string; return mode turns it back into a bitmap
                        // with stringToBitMap.
                        place.photo = bitmapToString(mLastBitmap);
                        // The photo now lives inside the place, so its sources, the persisted
                        // copy too, are dropped and onResume cannot load it again.
                        mCurrentPhotoPath = null;
                        mImageUri = null;
                        saveObject("photo", null);
                    }

                    //save to arraylist
                    PlacesManager.getInstance().addPlace(place);

                    //finish activity
                    finish();
                    //go to my place activity
                    startActivity(new Intent(PlaceActivity.this, MyPlacesActivity.class));
                }
            }
        });

        //share place above map
        findViewById(R.id.activity_place_btnShare).setOnClickListener(new View.OnClickListener() {
            // getLastAdded returns the first element of the list, which addPlace keeps as the
            // newest place.
            @Override
            public void onClick(View v) {
                //share the last added place
                sharePlace(PlacesManager.getInstance().getLastAdded());
            }
        });

        //return button
        findViewById(R.id.activity_place_btnReturn).setOnClickListener(new View.OnClickListener() {
            // With a loaded ad, navigation waits for onAdClosed through a listener set just before
            // show; otherwise navigateTo runs at once. Both paths read mMyPlace, which onMapReady
            // places from the last saved place in return mode.
            @Override
            public void onClick(View v) {
                //if ad is loaded show it first
                if (mInterstitialAd.isLoaded()) {
                    //add listener for ad closed
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            //once ad closed call navigate method
                            navigateTo(mMyPlace.getPosition());
                        }
                    });
                    //show ad
                    mInterstitialAd.show();
                } else {
                    //navigate to location
                    navigateTo(mMyPlace.getPosition());
                }
            }
        });

        //add place image
        mPlaceImage = (ImageView) findViewById(R.id.activity_place_ivSavePlace);
        // Tag 1 marks the empty state; every place that shows a bitmap sets the tag to 3.
        mPlaceImage.setTag(1);

        //click on image
        mPlaceImage.setOnClickListener(new View.OnClickListener() {
            // In save mode, a tap zooms an existing photo with a remove option, or else starts a
            // new photo after the camera permission check. In return mode, a tap always opens the
            // zoom view of the saved place's photo, without the remove option.
            @Override
            public void onClick(View view) {
                //checks if action [save or return]
                if (getIntent().getStringExtra(sTYPE).equals(sTYPE_SAVE)) {

                    //if already adding photo
                    if ((Integer) view.getTag() == 3 && mLastBitmap != null) {
                        //zooming image
                        findViewById(R.id.activity_place_rlZoomContainer).setVisibility(View.VISIBLE);
                        ((PhotoView) findViewById(R.id.activity_place_ivPhotoView))
                                .setImageBitmap(mLastBitmap);

                        //close zoom image from drawable btn
                        findViewById(R.id.activity_place_btnCloseZoom).setOnClickListener(new View.OnClickListener() {
                            // The close and remove listeners are attached each time the zoom view
                            // is opened, replacing any earlier ones.
                            @Override
                            public void onClick(View v) {
                                //hide zoom view
                                findViewById(R.id.activity_place_rlZoomContainer).setVisibility(View.GONE);
                            }
                        });

                        //user press remove
                        findViewById(R.id.activity_place_btnRemove).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //hide zoom
                                findViewById(R.id.activity_place_rlZoomContainer).setVisibility(View.GONE);
                                //set current path & imageUri null
                                mCurrentPhotoPath = null;
                                // All sources, the persisted copy too, are cleared together so
                                // onResume finds nothing to reload.
                                mImageUri = null;
                                saveObject("photo", null);
                                //set image drawbale to add
                                mPlaceImage.setImageResource(R.drawable.add_photo_icon);
                                // The tag stays 3, but the click check also requires mLastBitmap,
                                // so with it null the next tap goes to checksCameraPermission
                                // instead of zooming.
                                mLastBitmap = null;
                            }
                        });
                    } else {
                        //before new takephoto check camera permission
                        checksCameraPermission();
                    }
                } else {
                    //zoom image
                    //make remove button hide
                    findViewById(R.id.activity_place_rlZoomContainer).setVisibility(View.VISIBLE);
                    // Removing is hidden in return mode because the saved place's photo is only
                    // shown here, not edited.
                    findViewById(R.id.activity_place_btnRemove).setVisibility(View.GONE);

                    //get last added place if place save have a photo zoom photo
                    Place place = PlacesManager.getInstance().getLastAdded();
                    // photo is null when the place was saved without an image.
                    if (place.photo != null) {
                        Bitmap bitmap = stringToBitMap(place.photo);
                        // Only a non-null decoded bitmap is put into the zoom view.
                        if (bitmap != null) {
                            ((PhotoView) findViewById(R.id.activity_place_ivPhotoView)).setImageBitmap(bitmap);
                        }
                    }

                    // Only a close listener is needed here, since the remove button is hidden in
                    // this mode.
                    findViewById(R.id.activity_place_btnCloseZoom).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //hide zoom view
                            findViewById(R.id.activity_place_rlZoomContainer).setVisibility(View.GONE);
                        }
                    });

                }
            }
        });

        //select place close btn
        findViewById(R.id.activity_place_btnSelectPlaceCloseContainer)
                .setOnClickListener(new View.OnClickListener() {
                    // Hiding only the select panel leaves the save panel hidden too, so the map
                    // stays unobstructed.
                    @Override
                    public void onClick(View v) {
                        //close select place dialog
                        mSelectPlaceContainer.setVisibility(View.GONE);


                    }
                });

        //select place btn
        findViewById(R.id.activity_place_btnSelectPlace).setOnClickListener(new View.OnClickListener() {
            // Swaps the select place panel for the save place panel that holds the address, photo
            // and save button.
            @Override
            public void onClick(View v) {
                //close select place dialog
                mSelectPlaceContainer.setVisibility(View.GONE);
                //open save place dialog
                mSavePlaceContainer.setVisibility(View.VISIBLE);


            }
        });

        //menu button toggle menu
        findViewById(R.id.activity_place_ivMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
            }
        });

        //open my places button
        findViewById(R.id.activity_place_llMenuMyPlaces).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open my places
                startActivity(new Intent(PlaceActivity.this, MyPlacesActivity.class));
            }
        });

        //apps for you button clicked
        findViewById(R.id.activity_place_llMenuAppsForYou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open more apps
                startActivity(new Intent(PlaceActivity.this, MoreAppsActivity.class));
            }
        });

        //open more apps
        findViewById(R.id.activity_place_ivApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open more apps
                startActivity(new Intent(PlaceActivity.this, MoreAppsActivity.class));
            }
        });

        //check action type [save,return]
        if (getIntent().getStringExtra(sTYPE).equals(sTYPE_SAVE)) {
            //ACTION SAVE
            mSelectPlaceContainer.setVisibility(View.VISIBLE);//show select place container
            // Raised again because it has just been made visible above the map.
            mSelectPlaceContainer.bringToFront();
            ((TextView) findViewById(R.id.activity_place_tvTitle)).setText(getString(R.string.place_save));//set title to save
        } else {
            //ACTION RETURN
            //hide location related buttons
            findViewById(R.id.activity_place_btnFixGPS).setVisibility(View.GONE);
            // These controls are hidden because return mode shows a fixed saved place instead of a
            // live location.
            findViewById(R.id.activity_place_btnMapType).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.activity_place_tvTitle)).setText(getString(R.string.place_return));//set title to return
            mSelectPlaceContainer.setVisibility(View.GONE);//hide select place container
            findViewById(R.id.activity_place_rlSharePlaceContainer).setVisibility(View.VISIBLE);//set share place to visible
            findViewById(R.id.activity_place_btnSavePlace).setVisibility(View.GONE);//set btnSavePlace visibility gone
            // This is element 0 of the places list, the one most recently added.
            Place place = PlacesManager.getInstance().getLastAdded();//get last saved place
            if (place.photo != null) {
                //get saved image and display
                Bitmap bitmap = stringToBitMap(place.photo);
                if (bitmap != null) {
                    mPlaceImage.setTag(3);
                    mPlaceImage.setImageBitmap(bitmap);
                }
            }

        }
        //set up drawer menu items
        setDrawerMenu();

        //gps manager to get location of user
        mGPSManager = new GPSManager(this);

        //HINT count
        String sHintCount = getObject("hint_counter");
        // A stored counter above 3 hides the select place hint panel on open; for example "4"
        // hides it and "3" leaves it shown.
        Integer iHintCount = new Integer(sHintCount);
        if (iHintCount > 3) {
            mSelectPlaceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);//call super class

        // Code 2 matches both location permission requests in this class; only grantResults[0],
        // the coarse permission, is checked, and an empty array leaves the lookup untried.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mGPSManager.getLocation(GPSManager.Method.NETWORK_THEN_GPS, this);
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();//call super class

        //check if Google Play services are available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS shows the service's error dialog; getErrorDialog gives
        // null when it has none to offer.
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

        //check action type, if action = 'SAVE" request for user location
        if (getIntent().getStringExtra(sTYPE).equals(sTYPE_SAVE)) {
            // The location is requested only while none is known, so coming back from the camera
            // or settings does not move a marker that the user placed by tapping.
            if (mLastLocation == null) {
                if (!mGPSManager.getLocation(GPSManager.Method.NETWORK_THEN_GPS, this)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                }
            }
        }

        //if action type == save
        if (getIntent().getStringExtra(sTYPE).equals(sTYPE_SAVE)) {
            // Photo sources are tried in order: the bitmap in memory, the saved path, the saved
            // image Uri, and finally the persisted "photo" string.
            if (mLastBitmap != null) {
                mPlaceImage.setTag(3);
                mPlaceImage.setImageBitmap(mLastBitmap);
            } else if (mCurrentPhotoPath != null) {

                try {
                    // mCurrentPhotoPath holds the path taken from the picked image's Uri, which is
                    // parsed back into a Uri here.
                    mLastBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            Uri.parse(mCurrentPhotoPath));

                    // Scaled to the same 512 pixel width used by every other photo source.
                    mLastBitmap = getScaled(mLastBitmap);

                    if (mLastBitmap != null) {
                        mPlaceImage.setTag(3);
                        mPlaceImage.setImageBitmap(mLastBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (mImageUri != null) {
                try {
                    InputStream imageStream = getContentResolver().openInputStream(mImageUri);
                    // Decoded from the content stream, which is closed before scaling.
                    mLastBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    mLastBitmap = getScaled(mLastBitmap);

                    if (mLastBitmap != null) {
                        mPlaceImage.setTag(3);
                        mPlaceImage.setImageBitmap(mLastBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The persisted string is the last fallback; after a successful decode the entry is
            // cleared, so a later resume uses mLastBitmap instead of decoding it again.
            if (mLastBitmap == null) {
                String sImage = getObject("photo");
                if (sImage != null) {
                    mLastBitmap = stringToBitMap(sImage);
                    if (mLastBitmap != null) {
                        mPlaceImage.setTag(3);
                        mPlaceImage.setImageBitmap(mLastBitmap);
                        saveObject("photo", null);
                    }
                }
            }
        }
    }

    /**
     * The height keeps the aspect ratio: a 1024x768 bitmap gives 768 × (512 / 1024) = 384, so the
     * result is 512x384; a 256 pixel wide bitmap is scaled up.
     */
    public Bitmap getScaled(Bitmap bitmap) { //scale Bitmap to a width of 512, keeping the aspect ratio
        int newHeight = (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth()));

        // The last argument turns on filtering, which smooths the resized pixels.
        return Bitmap.createScaledBitmap(bitmap, 512, newHeight, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location lookups stop while the activity is paused; onResume starts one again if
        // mLastLocation is still null.
        mGPSManager.cancel();
    }

    /**
     * Converts the Location to a LatLng for the marker overload below.
     */
    private void setMarker(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        setMarker(latLng);
    }

    private void setMarker(LatLng location) {
        // The first call adds the marker and later calls only move it, so the map never shows more
        // than one.
        if (mMyPlace == null)
            mMyPlace = mMap.addMarker(new MarkerOptions().position(location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
        else
            mMyPlace.setPosition(location);
        DecimalFormat df = new DecimalFormat("#.####");
        // CEILING rounds toward positive infinity at 4 decimals: 37.422013 shows as 37.4221 and
        // -122.084057 as -122.084, because the pattern drops the trailing zero.
        df.setRoundingMode(RoundingMode.CEILING);

        // The coordinates appear at once; the address callback below replaces this text when the
        // lookup answers.
        mAddressText.setText(addString("lat: ",
                df.format(location.latitude), "\n",
                "long: ", df.format(location.longitude)));

        // getAddress answers through the GetAddress callback, so the text update below happens
        // later.
        getAddress(location.latitude, location.longitude, new GetAddress() {
            @Override
            public void onAddress(final String address) {
                if (PlaceActivity.this != null) {

                    // The text view is changed through runOnUiThread, so it is updated on the UI
                    // thread whatever thread the callback runs on.
                    PlaceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same pattern and rounding as above, so the coordinates match those
                            // shown before the address arrived.
                            DecimalFormat df = new DecimalFormat("#.####");
                            df.setRoundingMode(RoundingMode.CEILING);
                            mAddressText.setText(addString(address, "\n", "lat: ",
                                    df.format(location.latitude), "\n",
                                    "long: ", df.format(location.longitude)));
                        }
                    });

                }
            }
        });
        // Zoom level 18 frames the marker closely; the camera follows every marker move.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
    }

    //store the found location and mark it on the map
    @Override
    public void onLocationFound(Location location) {
        // The location is stored even before the map exists, and onMapReady places the marker from
        // it later.
        mLastLocation = location;
        if (mMap != null)
            setMarker(location);
    }

    @Override
    public void onLocationNotFound() {
        if(this!=null) {
            // The dialog cannot be dismissed with back because setCancelable is false, so only its
            // two buttons close it.
            Toast.makeText(this,"Location not found",Toast.LENGTH_SHORT).show();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("GPS is disabled in your device. Enable it?")
                    .setCancelable(false)
                    .setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings; when the user comes back,
                            // onResume asks again because mLastLocation is still null.
                            startActivity(callGPSSettingIntent);
                        }
                    });

            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on, setMarker and the map type button can use the map.
        mMap = googleMap;

        //set map properties
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setBuildingsEnabled(false);

        // Only save mode lets map taps move the marker; return mode shows the saved place and
        // nothing else.
        if (getIntent().getStringExtra(sTYPE).equals(sTYPE_SAVE)) {
            //setOnMapClickListener
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // The tap becomes a Location with the provider name "sf"; storing it in
                    // mLastLocation stops onResume from asking GPSManager again.
                    Location l = new Location("sf");
                    l.setLatitude(latLng.latitude);
                    l.setLongitude(latLng.longitude);
                    mLastLocation = l;
                    setMarker(latLng);
                }
            });
            // Covers a fix that arrived before the map, when onLocationFound could not place the
            // marker.
            if (mLastLocation != null)
                setMarker(mLastLocation);

        } else {
            // setMarker first writes the coordinates, the saved address then replaces them, and
            // when the lookup answers, the fresh address plus coordinates replace that.
            Place place = PlacesManager.getInstance().getLastAdded();
            setMarker(place.location);
            mAddressText.setText(place.address);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 567 reads a Bitmap from the "data" extra, scales it and persists it as a string
        // under "photo", so onResume can rebuild it if the activity is recreated.
        if (requestCode == 567 && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                mLastBitmap = getScaled(bitmap);
                saveObject("photo", bitmapToString(mLastBitmap));

                if (mLastBitmap != null) {
                    mPlaceImage.setTag(3);
                    mPlaceImage.setImageBitmap(mLastBitmap);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("onActivityResult", ex.getLocalizedMessage());
            }
        }

        // This path runs only while mLastBitmap is null, for code 568 or for a 567 result whose
        // "data" extra gave no bitmap, and it reads the image from the result's Uri.
        if (mLastBitmap == null)
            if (requestCode == 568 || requestCode == 567)
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        Uri imageUri = data.getData();
                        // Kept so that onResume can reload the image from this path while
                        // mLastBitmap is null.
                        mCurrentPhotoPath = imageUri.getPath();

                        InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        mLastBitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        // The orientation is corrected using the file path of the Uri before
                        // scaling, so the shown image is not rotated.
                        mLastBitmap = modifyOrientation(mLastBitmap, getPath(this, imageUri));
                        mLastBitmap = getScaled(mLastBitmap);

                        if (mLastBitmap != null) {
                            mPlaceImage.setTag(3);
                            mPlaceImage.setImageBitmap(mLastBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("onActivityResult", e.getLocalizedMessage());
                    }
                }
    }

    @Override
    public void onBackPressed() {
        // Back closes the zoom view first, then the drawer, and only then clears the photo sources
        // and leaves the screen.
        if (findViewById(R.id.activity_place_rlZoomContainer).getVisibility() == View.VISIBLE) {
            //close zoomed image
            findViewById(R.id.activity_place_rlZoomContainer).setVisibility(View.GONE);
        } else {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                // All three photo sources are cleared before leaving, so a later visit to this
                // screen does not show a leftover photo.
                mCurrentPhotoPath = null;
                mImageUri = null;
                saveObject("photo", null);
                super.onBackPressed();
            }
        }
    }

}
