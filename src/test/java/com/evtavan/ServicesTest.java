/*
 * Robolectric tests for charge monitoring and a timed reminder overlay, covering both on and off
 * settings. Each monitoring test sets the battery state through Device, sends power-connected
 * broadcasts and idles the main looper so that queued work runs. It then checks the "charging" and
 * "full_charge" counters, the day's database entries, the weekly count and the posted
 * notifications. The reminder test starts FloatingViewService with a delay, advances the looper
 * clock and checks the overlay window it adds and removes.
 */
package com.evtavan;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Application context used by every test to read preferences, send broadcasts and open the
     * database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsSwitchTurnsMonitoringOn() {
        preferences settings = Robolectric.setupActivity(preferences.class);
        SwitchPreference charge = (SwitchPreference) settings.findPreference("charge");
        charge.setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("charge", false));

        // The battery is set to 50% and unplugged before NewActivity opens, and its monitorAlert
        // text must then start with "Monitoring Enabled.".
        Device.battery(50, false);
        TextView line = Robolectric.setupActivity(NewActivity.class).findViewById(R.id.monitorAlert);
        assertTrue(line.getText().toString().startsWith("Monitoring Enabled."));
    }

    /** Two plug-ins (-1), the first at 40% reaching 100% twice, the second at 70%. */
    private void plugTwice(boolean monitor) {
        // commit() writes synchronously, so the setting is stored before the activity and service
        // start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("charge", monitor).commit();
        Device.battery(40, true);
        Robolectric.setupActivity(NewActivity.class);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // Trace: -1 sends a plug-in broadcast; 100 and 100 are reported plugged; 70 is reported
        // unplugged because level != 70 is false; -1 plugs in again; 90 is plugged.
        int[] levels = {-1, 100, 100, 70, -1, 90};
        for (int level : levels) {
            if (level < 0) {
                app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            } else {
                Device.battery(level, level != 70);
            }
            // Idling after each step lets receivers handle one change before the next battery
            // state replaces it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String today() {
        // The day name, using the OFFSET_HOURS offset and the default locale, is the key passed to
        // getAllCharges and getWeeklyCharges.
        return LocalDate.now(ZoneOffset.ofHours(Constants.OFFSET_HOURS)).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
    }

    @Test
    public void monitoringCountsPlugInsAndOneFullCharge() throws Exception {
        Device.awayFromMinuteEnd();
        plugTwice(true);

        // Both plug-ins are counted, but full charge counts once and gives one notification, even
        // though 100% is reported twice.
        assertEquals(2, Utils.getSharedPreferences(app).getInt("charging", 0));
        assertEquals(1, Utils.getSharedPreferences(app).getInt("full_charge", 0));
        DatabaseHandler db = new DatabaseHandler(app);
        List<Charge> entries = db.getAllCharges(today());
        assertEquals(2, entries.size());
        // Each entry ends with the level at its plug-in: 40% for the first and 70% for the second.
        assertTrue(entries.get(0).getData().endsWith(" - 40%\n"));
        assertTrue(entries.get(1).getData().endsWith(" - 70%\n"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, (int) main.getWeeklyCharges(today()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void monitoringOffCountsNothing() {
        // With monitoring off, the same sequence must leave both counters, the database and the
        // notifications at zero.
        plugTwice(false);

        assertEquals(0, Utils.getSharedPreferences(app).getInt("charging", 0));
        assertEquals(0, Utils.getSharedPreferences(app).getInt("full_charge", 0));
        assertEquals(0, new DatabaseHandler(app).getAllCharges(today()).size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void reminderShowsAfterItsMinutesAndCloses() {
        Utils.getEditor(app).putString("message", "take out the trash").commit();
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class,
                new Intent().putExtra("minutes", "2")).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));

        // Two minutes is 120 s, so at 119 s no view exists yet, and one more second adds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(0, windows.getViews().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View reminder = windows.getViews().get(0);
        assertEquals("take out the trash", ((TextView) reminder.findViewById(R.id.reminder)).getText().toString());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) reminder.getLayoutParams()).type);

        // Clicking close must remove the overlay and make the service stop itself.
        reminder.findViewById(R.id.close).performClick();
        assertEquals(0, windows.getViews().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
