package com.elletor.findmy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Single process-wide list of places, kept newest first and persisted as one JSON string under key
 * PLACES in the preferences file of the same name.
 */
public class PlacesManager {

    private static PlacesManager mInstance;//static class instance

    private ArrayList<Place> mPlaces;//Places list

    //constants
    private final String PLACES = "PLACES";

    //constructor
    public PlacesManager() {

        //new array to hold places
        mPlaces = new ArrayList<>();

        //get places
        getPlacesFromCache();
    }

    //singleton pattern
    public static PlacesManager getInstance() {
        // Created lazily. The first call also loads the cached list.
        if (mInstance == null)
            mInstance = new PlacesManager();//create a new Places instance
        return mInstance;//return current instance
    }

    //get places saved inside cache
    private void getPlacesFromCache()
    {
        //instance of shared preferences
        final SharedPreferences pref = App.getAppContext().getSharedPreferences(PLACES, Context.MODE_PRIVATE);
        //get saved data from cache as string
        String sPlaces = pref.getString(PLACES, null);
        //if sPlaces is not equal to null
        if(sPlaces != null)
        {
            //instance of gson
            Gson gson = new Gson();
            // The TypeToken keeps the element type Place, which the generic ArrayList type alone
            // would lose through erasure.
            Type type = new TypeToken<ArrayList<Place>>(){}.getType();//contains list if places type
            // Replaces the empty list from the constructor. With nothing stored, the empty list
            // stays.
            mPlaces = gson.fromJson(sPlaces,type);//place in mPlaces arrayList
        }

    }

    //save places
    public void savePlaces()
    {
        //instance of shared preferences
        final SharedPreferences pref = App.getAppContext().getSharedPreferences(PLACES, Context.MODE_PRIVATE);
        //editor
        SharedPreferences.Editor editor = pref.edit();

        //convert places arraylist to Json string, use gson to do this
        Gson gson = new Gson();
        // The whole list is rewritten on every save. apply() writes to disk in the background.
        editor.putString(PLACES, gson.toJson(mPlaces));//replace data at key "PLACES" with the json string

        //apply changes
        editor.apply();
    }

    //add place to arraylist
    public void addPlace(Place place)
    {
        // Index 0 keeps the list newest first, which getLastAdded relies on.
        mPlaces.add(0,place);

        //save places to cache
        savePlaces();
    }

    //get last added item on arraylist
    public Place getLastAdded()
    {
        // Returns null when no place has been saved yet.
        return mPlaces.size() == 0?null:mPlaces.get(0);

    }

    //get places list
    public ArrayList<Place> getPlaces()
    {
        if(mPlaces == null)
            getPlacesFromCache();


        return mPlaces;
    }
}
