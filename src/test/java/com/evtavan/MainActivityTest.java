/*
 * Robolectric tests of the main screen. Each test opens MainActivity over a sticky battery state
 * set by Device, then checks what the screen shows, stores or starts. They cover the battery
 * advice text, the weekday counts, the dialog of a day's entries, the reset that writes a report
 * file and zeroes the counts, the report, settings and donate pages, both colour choosers, the
 * permissions on the preferences file, and a few public helpers. Values written by a step are read
 * back through Utils, DatabaseHandler or the screen's own getters.
 */
package com.evtavan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Set;

import static com.evtavan.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, whose preferences and database the screens share within a test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The battery is set before setup, so the screen's first read of the sticky broadcast sees
     * this level and plug state.
     */
    private MainActivity open(int level, boolean plugged) {
        return Device.open(MainActivity.class, level, plugged);
    }

    @Test
    public void opensWithTimeAdviceSummaryAndSeededDays() throws Exception {
        // The time shown at creation is compared with a later getTime, and the two would differ if
        // a minute boundary fell between them.
        Device.awayFromMinuteEnd();
        // This is the settings screen's "charge" switch, in the default preferences. With it on,
        // the test expects the screen to toast "Monitoring Enabled" and store "monitor_charge" as
        // true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("charge", true).commit();
        MainActivity activity = open(30, false);

        assertEquals(activity.getTime(), text(activity, R.id.txt_batteryLevel));
        assertTrue(text(activity, R.id.txt_info).startsWith("You need to keep your battery at 50% or more."));
        // With a fresh database and fresh preferences, the total starts at 0 charges.
        assertTrue(text(activity, R.id.txt_charges).startsWith("You have charged your device 0 times this so far."));
        assertEquals("Monitoring Enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.getSharedPreferences(app).getBoolean("monitor_charge", false));
        int[] days = {R.id.txt_mon, R.id.txt_tue, R.id.txt_wed, R.id.txt_thu, R.id.txt_fri, R.id.txt_sat, R.id.txt_sun};
        String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        for (int i = 0; i < 7; i++) {
            TextView day = activity.findViewById(days[i]);
            assertEquals("0", day.getText().toString());
            // Each weekday shows a count of "0", and only the label whose name equals
            // getCurrentDay has a ColorDrawable background.
            assertEquals(names[i].equals(activity.getCurrentDay()), day.getBackground() instanceof ColorDrawable);
        }
    }

    @Test
    public void adviceFollowsLevelAndPlugState() {
        // Each open sends a new sticky broadcast, so every screen sees its own state. The checks
        // are: nearly full at 95%, complete at 100%, the 40% to 80% range at 60%, the warning at
        // 5%, and the unplugged advice at 90%.
        assertTrue(text(open(95, true), R.id.txt_info).startsWith("You are nearing a full charge (95%)."));
        assertTrue(text(open(100, true), R.id.txt_info).startsWith("A full charge is complete."));
        assertEquals("A good range to aim for is between 40% to 80%. You are currently on (60%).", text(open(60, true), R.id.txt_info));
        assertTrue(text(open(5, true), R.id.txt_info).endsWith("This is fatal to your battery's lifespan."));
        assertTrue(text(open(90, false), R.id.txt_info).startsWith("Please remember not to charge"));
        // The "charge" switch is never set in this test, so the screen reports monitoring as
        // disabled and stores "monitor_charge" as false.
        assertEquals("Monitoring Disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.getSharedPreferences(app).getBoolean("monitor_charge", true));
    }

    @Test
    public void pluggedClockAnimationEndsWithTheScreen() throws Exception {
        // A plugged-in screen starts one clock animation thread. Counting before setup keeps
        // threads left over from other screens out of the difference.
        Device.battery(50, true);
        long before = Device.animations(MainActivity.class);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(before + 1, Device.animations(MainActivity.class));

        screen.pause().stop().destroy();
        // The thread is expected to end after the screen is destroyed, and the three-second wait
        // gives it time to finish before counting again.
        Thread.sleep(3000);
        assertEquals(before, Device.animations(MainActivity.class));
    }

    @Test
    public void weekdayDialogListsEntriesAndEmptyDayToasts() {
        MainActivity activity = open(50, false);
        DatabaseHandler db = new DatabaseHandler(app);
        // The rows are added after the screen opens, so the dialog must read them when the handler
        // runs, not when the screen is created.
        db.insertCharge("Tue", "first\n");
        db.insertCharge("Tue", "second\n");

        // The handler is called directly with a null view.
        activity.tueData(null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("first\n", list.getAdapter().getItem(0));
        assertEquals("second\n", list.getAdapter().getItem(1));

        // Monday has no entries, so the screen shows a toast and still opens a dialog, whose list
        // is empty.
        activity.monData(null);
        assertEquals("No data found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void resetWritesReportAndZeroesEveryDay() throws Exception {
        // The report name contains getDate, read again after the reset, so both readings must give
        // the same text.
        Device.awayFromMinuteEnd();
        MainActivity activity = open(50, false);
        DatabaseHandler db = new DatabaseHandler(app);
        db.insertCharge("Mon", "monday\n");
        db.insertCharge("Sun", "sunday\n");
        db.insertDailyCharge("Mon", 3);
        // Counts and entries are set separately. The expected report is the entries joined with no
        // separator, which works because each entry ends in its own line break.
        db.insertDailyCharge("Sun", 1);

        activity.resetCharges(null);

        // The report goes into the app's files directory under a name that ends with the date
        // text.
        File report = new File(app.getFilesDir(), "myreport-bsb_" + activity.getDate() + ".txt");
        assertEquals("monday\nsunday\n", new String(Files.readAllBytes(report.toPath())));
        for (String day : new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"}) {
            // Every weekday, including those never set, reads back as 0 after the reset.
            assertEquals(0, (int) activity.getWeeklyCharges(day));
        }
        assertEquals("Reset Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewReportOpensPageWithCounts() {
        MainActivity activity = open(50, false);
        // Only Wednesday has a count, so the query shows 4 there and 0 for every other day, in
        // Monday-to-Sunday order.
        new DatabaseHandler(app).insertDailyCharge("Wed", 4);

        activity.viewReport(null);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the query string is checked, not the page address before it.
        assertTrue(page.getDataString().endsWith("?mon=0&tue=0&wed=4&thu=0&fri=0&sat=0&sun=0"));
    }

    @Test
    public void colourPickerOkStoresColourAndRestarts() {
        MainActivity activity = open(50, false);
        activity.colorPicker(null);
        // Pressing OK on the picker without changing anything still stores a colour. The screen
        // then finishes and restarts itself with its own intent.
        Device.press(AlertDialog.BUTTON_POSITIVE);

        assertTrue(Utils.getSharedPreferences(app).contains("color"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens the hex dialog, types the input and presses Apply.
     */
    private void hexColour(MainActivity activity, String input) {
        activity.showColorInputDialog(null);
        Device.applyHex(input);
    }

    @Test
    public void hexColourWithOrWithoutHashStoresIt() {
        MainActivity activity = open(50, false);
        hexColour(activity, "ff0000");
        // Six hex digits get full alpha, so "ff0000" becomes 0xffff0000. A leading "#" is accepted
        // too, as the next step shows.
        assertEquals(0xffff0000, Utils.getSharedPreferences(app).getInt("color", 0));
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        hexColour(open(50, false), "#00ff00");
        assertEquals(0xff00ff00, Utils.getSharedPreferences(app).getInt("color", 0));

        // Empty input and non-hex input each show their own toast and keep the colour stored by
        // the "#00ff00" step.
        hexColour(open(50, false), "");
        assertEquals("No Color Input", ShadowToast.getTextOfLatestToast());

        hexColour(open(50, false), "red");
        assertEquals("Invalid Color Input", ShadowToast.getTextOfLatestToast());
        assertEquals(0xff00ff00, Utils.getSharedPreferences(app).getInt("color", 0));
    }

    @Test
    public void settingsAndDonateOpenTheirPages() {
        MainActivity activity = open(50, false);
        // The cast selects the overload that takes a View, which opens the settings screen. The
        // two-argument dailyCharges is a preference getter, used in the last test.
        activity.dailyCharges((android.view.View) null);
        assertEquals(preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.donate(null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme of the donate page is checked.
        assertTrue(page.getDataString().startsWith("https://"));
    }

    @Test
    public void leavingMakesPreferencesFileReadableAndWritable() throws Exception {
        Device.battery(50, false);
        // A value is committed first so that the preferences file exists on disk before the screen
        // is paused.
        Utils.getEditor(app).putInt("color", 1).commit();

        // Pausing the screen is the only step between the commit and the checks. The checks then
        // read the POSIX permission bits of the file in shared_prefs.
        Robolectric.buildActivity(MainActivity.class).setup().pause();

        File file = new File(app.getApplicationInfo().dataDir, "shared_prefs/battery_stats.xml");
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
        assertTrue(permissions.contains(PosixFilePermission.OTHERS_READ));
        assertTrue(permissions.contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void publicHelpersStoreAndReadTheirValues() {
        MainActivity activity = open(50, false);
        // resetStartDay stores the day under "start_day", which both getWeekStartDay and the
        // two-argument dailyCharges read back.
        activity.resetStartDay(app, "Wed");
        assertEquals("Wed", activity.getWeekStartDay(app, "start_day"));
        assertEquals("Wed", activity.dailyCharges(app, "start_day"));

        // resetCharge stores the count under the given key, and getValue reads it back.
        activity.resetCharge(app, "charging", 7);
        assertEquals(7, (int) activity.getValue("charging"));

        // The expected value is tomorrow's short weekday name in the default locale, taken from
        // java.time.
        String tomorrow = LocalDate.now().plusDays(1).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
        assertEquals(tomorrow, activity.getNextDay());
    }
}
