package com.elletor.findmy;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its context for the classes that have none of their own, such as
 * PlacesManager.
 */
public class App extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sContext;
    }
}
