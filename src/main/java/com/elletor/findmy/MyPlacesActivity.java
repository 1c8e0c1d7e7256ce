package com.elletor.findmy;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List of the saved places, newest first, a row each with its address text.
 */
public class MyPlacesActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> addresses = new ArrayList<>();
        for (Place place : PlacesManager.getInstance().getPlaces())
            addresses.add(place.address);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, addresses));
    }
}
