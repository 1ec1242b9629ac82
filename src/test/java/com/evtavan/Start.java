package com.evtavan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a launcher screen under Robolectric, doing the device's part and no more (see README):
 * sends the sticky battery state, launches the screen through its manifest's launcher intent and
 * prints each text that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        CloseGuard.setEnabled(false);
        Device.battery(Integer.getInteger("level", 50), Boolean.getBoolean("plugged"));
        String screen = System.getProperty("screen", "MainActivity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.evtavan");
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            ActivityInfo activity = info.activityInfo;
            if (activity.name.endsWith("." + screen)) {
                launcher.setClassName(activity.packageName, activity.name);
                Class<? extends Activity> type = Class.forName(activity.name).asSubclass(Activity.class);
                Activity shown = Robolectric.buildActivity(type, launcher).setup().get();
                // Plugged in, the time shows at the first tick of the screen's 2 s animation.
                Thread.sleep(2500);
                shadowOf(Looper.getMainLooper()).idle();
                print(shown.getWindow().getDecorView());
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
        }
        throw new IllegalArgumentException("No launcher screen " + screen);
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
