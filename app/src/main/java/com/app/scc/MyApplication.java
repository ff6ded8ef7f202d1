package com.app.scc;

import android.app.Application;

import com.app.scc.cache.ImageLoader;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;

/**
 * Gives the settings, the database and the file cache the context they need.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceData.init(this);
        QueryDatabase.init(this);
        ImageLoader.init(this);
    }
}
