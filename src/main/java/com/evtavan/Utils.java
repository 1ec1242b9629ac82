package com.evtavan;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The app's own preferences file, "battery_stats", that both screens name PREFS_NAME.
 */
public class Utils {

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * MODE_WORLD_READABLE and MODE_WORLD_WRITEABLE throw from target 24, so this opens the file
     * itself to everyone.
     */
    public static void setPreferencesRW(Context context) {
        File file = new File(context.getApplicationInfo().dataDir, "shared_prefs/" + MainActivity.PREFS_NAME + ".xml");
        file.setReadable(true, false);
        file.setWritable(true, false);
    }
}
