/*
 * Stand-in for LitePal (an ORM over Android's SQLite, not served by any registry): the
 * Application that hands the ORM its context.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        // This gives null before onCreate has run, where LitePal's getContext throws an exception
        // instead.
        return context;
    }
}
