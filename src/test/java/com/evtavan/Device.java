package com.evtavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: the sticky battery state that the screens read, a screen
 * opened with it, and a person's press on a dialog's button, typing of a hex colour and reading of
 * a text.
 */
final class Device {

    static void battery(int level, boolean plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the input into the open hex-colour dialog and presses Apply. */
    static void applyHex(String input) {
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtcolor)).setText(input);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static <T extends Activity> T open(Class<T> screen, int level, boolean plugged) {
        battery(level, plugged);
        return Robolectric.setupActivity(screen);
    }

    /** The screens read the clock as they open and at each tick while plugged in; tests that compare it with a later reading open early in a minute. */
    static void awayFromMinuteEnd() throws InterruptedException {
        long second = System.currentTimeMillis() / 1000 % 60;
        if (second >= 45) Thread.sleep((61 - second) * 1000);
    }

    /** The screen's running clock animations: threads of an anonymous class declared in it. */
    static long animations(Class<? extends Activity> screen) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == screen).count();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
