/*
 * Robolectric tests of NewActivity, the screen that adds a charging clock animation, colour
 * presets with a previous colour, a reboot menu item that needs root, and timed reminders. Each
 * test sets the sticky battery state and any preferences first, opens the screen, and drives it
 * through its views, menu, handlers or dialogs. It then checks the texts, stored preferences,
 * database rows, toasts and the activities or services started. The reminder tests follow a typed
 * "minutes,message" text into the "message" preference and the "minutes" extra that
 * FloatingViewService reads.
 */
package com.evtavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import eu.chainfire.libsuperuser.Shell;

import static com.evtavan.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private NewActivity open(int level, boolean plugged) {
        return Device.open(NewActivity.class, level, plugged);
    }

    /**
     * Reads a view's solid background colour. It throws ClassCastException if the background is
     * not a ColorDrawable.
     */
    private int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void opensUnpluggedWithAdviceCountsSwatchesServiceAndPermissionRequest() throws Exception {
        // The clock text shown at creation is compared with a later getTime, so the test starts
        // away from a minute boundary.
        Device.awayFromMinuteEnd();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("charge", true).commit();
        // The counts 3 and 1 are expected in the summary sentence, and the two colours on the
        // current and previous swatches.
        Utils.getEditor(app).putInt("charging", 3).putInt("full_charge", 1).putInt("color", 0xff112233).putInt("previous_color", 0xff445566).commit();
        NewActivity activity = open(45, false);

        assertEquals(activity.getTime(), text(activity, R.id.txt_time));
        assertTrue(text(activity, R.id.message).startsWith("You need to keep your battery at 50% or more."));
        assertTrue(text(activity, R.id.monitorAlert).startsWith("Monitoring Enabled."));
        assertTrue(Utils.getSharedPreferences(app).getBoolean("monitor_charge", false));
        assertEquals("You have charged your device 3 times this so far with (1) full charges.", text(activity, R.id.txtFullCharges));
        assertEquals(0xff112233, background(activity.findViewById(R.id.inputHex)));
        assertEquals(0xff445566, background(activity.findViewById(R.id.recent_color)));
        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        for (String day : days) {
            // Views are found by name. The count view is "txt_" plus the lower-case day and the
            // date view is "txt_date" plus the day as written, for example txt_mon and
            // txt_dateMon.
            int count = app.getResources().getIdentifier("txt_" + day.toLowerCase(), "id", app.getPackageName());
            TextView date = activity.findViewById(app.getResources().getIdentifier("txt_date" + day, "id", app.getPackageName()));
            assertEquals("0", text(activity, count));
            // Only today's date line is visible.
            assertEquals(day.equals(activity.getCurrentDay()), date.getVisibility() == View.VISIBLE);
        }
        // Opening the screen starts NotificationService. Because the overlay permission is not
        // granted, it also asks for it, and the reminder button has no listener until that result
        // comes back.
        assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertFalse(activity.findViewById(R.id.notify_me).hasOnClickListeners());
    }

    @Test
    public void opensPluggedWithChargingAdviceAndSteppingBattery() throws Exception {
        Device.awayFromMinuteEnd();
        // The screen opens plugged in at 95%, with the animation threads counted before setup so
        // that only this screen's thread is measured.
        Device.battery(95, true);
        long before = Device.animations(NewActivity.class);
        ActivityController<NewActivity> screen = Robolectric.buildActivity(NewActivity.class).setup();
        NewActivity activity = screen.get();
        int hour = Integer.parseInt(activity.getHour());
        // The advice depends on the hour, so the expected text is worked out from getHour with the
        // same rule. For example, hours 21 and 3 count as night, while 20 and 6 do not.
        boolean night = hour > 20 || hour < 6;
        assertEquals(night ? "Charging at night" : "Charging...", text(activity, R.id.txt_charging));
        assertTrue(text(activity, R.id.message).startsWith(night ? "If you plug your phone in" : "You are nearing a full charge (95%)."));

        ImageView battery = activity.findViewById(R.id.battery);
        assertEquals(View.VISIBLE, battery.getVisibility());
        // Real time passes for the animation thread, and draining the main looper then runs the
        // updates it posted. After about 2.5 seconds the image is expected to be battery_20, and
        // the clock text still matches a fresh reading.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery_20, shadowOf(battery.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getTime(), text(activity, R.id.txt_time));

        screen.pause().stop().destroy();
        // Once the screen is destroyed, its animation thread must end within the wait, bringing
        // the count back to its earlier value.
        Thread.sleep(3000);
        assertEquals(before, Device.animations(NewActivity.class));
    }

    @Test
    public void weekdayDialogAndResetWithReport() throws Exception {
        Device.awayFromMinuteEnd();
        NewActivity activity = open(50, false);
        DatabaseHandler db = new DatabaseHandler(app);
        db.insertCharge("Fri", "friday\n");
        // Friday gets one entry and a count of 2, and Saturday has none, so its handler shows a
        // toast.
        db.insertDailyCharge("Fri", 2);

        activity.friData(null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals("friday\n", list.getAdapter().getItem(0));
        activity.satData(null);
        assertEquals("No data found!", ShadowToast.getTextOfLatestToast());

        // The reset writes Friday's entry into the dated report and sets Friday's count back to 0.
        activity.resetCharges(null);
        File report = new File(app.getFilesDir(), "myreport-bsb_" + activity.getDate() + ".txt");
        assertEquals("friday\n", new String(Files.readAllBytes(report.toPath())));
        assertEquals(0, (int) activity.getWeeklyCharges("Fri"));
        assertEquals("Reset Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedAndHexColoursKeepTheOldOneAsPrevious() {
        Utils.getEditor(app).putInt("color", 0xff123456).commit();
        NewActivity activity = open(50, false);
        activity.colorPicker(null);
        // OK on the picker moves the old "color" value into "previous_color" before storing the
        // new colour, then restarts the screen.
        Device.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0xff123456, Utils.getSharedPreferences(app).getInt("previous_color", 0));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        Utils.getEditor(app).putInt("color", 0xff654321).commit();
        activity = open(50, false);
        activity.showColorInputDialog(null);
        // Hex "00ff00" stores 0xff00ff00 and keeps the colour set just before opening, 0xff654321,
        // as the previous one.
        Device.applyHex("00ff00");
        assertEquals(0xff00ff00, Utils.getSharedPreferences(app).getInt("color", 0));
        assertEquals(0xff654321, Utils.getSharedPreferences(app).getInt("previous_color", 0));
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        activity = open(50, false);
        activity.showColorInputDialog(null);
        // Five hex digits are rejected, and neither stored colour changes.
        Device.applyHex("#12345");
        assertEquals("Invalid Color Input", ShadowToast.getTextOfLatestToast());
        assertEquals(0xff00ff00, Utils.getSharedPreferences(app).getInt("color", 0));
        assertEquals(0xff654321, Utils.getSharedPreferences(app).getInt("previous_color", 0));
    }

    @Test
    public void popularColoursPanelOffersEachPresetToApply() {
        Utils.getEditor(app).putInt("color", 0xff123456).commit();
        NewActivity activity = open(50, false);
        View panel = activity.findViewById(R.id.rel_popColors);
        // The label toggles the panel: this click shows it, and the click at the end of the test
        // hides it again.
        activity.findViewById(R.id.txtPopularColors).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ViewGroup presets = (ViewGroup) ((ViewGroup) panel).getChildAt(0);
        // The panel's first child holds 26 preset views, matched in order to the colour resources
        // colorA through colorZ.
        assertEquals(26, presets.getChildCount());
        for (int i = 0; i < 26; i++) {
            presets.getChildAt(i).performClick();
            // Each click opens an "Apply Color?" dialog whose preview shows that preset's colour.
            // The dialogs are left open, and only the latest one is answered.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Apply Color?", shadowOf(dialog).getTitle().toString());
            int colour = app.getColor(app.getResources().getIdentifier("color" + (char) ('A' + i), "color", app.getPackageName()));
            assertEquals(colour, background(dialog.findViewById(R.id.linearayout)));
        }
        // Cancel shows a toast and stores nothing. Preset A is then applied with OK, which moves
        // the old colour into "previous_color" and restarts the screen.
        Device.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Action canceled!", ShadowToast.getTextOfLatestToast());
        presets.getChildAt(0).performClick();
        Device.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getColor(R.color.colorA), Utils.getSharedPreferences(app).getInt("color", 0));
        assertEquals(0xff123456, Utils.getSharedPreferences(app).getInt("previous_color", 0));
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.txtPopularColors).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void previousColourIsOfferedOrMissing() {
        NewActivity activity = open(50, false);
        activity.findViewById(R.id.btnApplyPreviousColor).performClick();
        // With no "previous_color" stored, the button only shows a toast.
        assertEquals("There is no color to apply", ShadowToast.getTextOfLatestToast());

        Utils.getEditor(app).putInt("previous_color", 0xff445566).commit();
        activity = open(50, false);
        activity.findViewById(R.id.btnApplyPreviousColor).performClick();
        // With a previous colour stored, the button opens the apply dialog with that colour as its
        // preview.
        assertEquals(0xff445566, background(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearayout)));
    }

    @Test
    public void monitoringLineAndMenuOpenSettings() {
        NewActivity activity = open(50, false);
        activity.findViewById(R.id.monitorAlert).performClick();
        // Both the monitoring line and the settings menu item open the preferences screen.
        assertEquals(preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shutdownRebootsOnlyWithRoot() {
        NewActivity activity = open(50, false);
        shadowOf(activity).clickMenuItem(R.id.shutdown);
        assertEquals("Device not rooted!", ShadowToast.getTextOfLatestToast());
        // Without root, the item only shows a toast and sends no command.
        assertTrue(Shell.SU.commands.isEmpty());

        // Runs background tasks at once on the calling thread, so the root command is recorded
        // before the assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Root is reported as available only inside this block. The recorded commands are cleared
        // afterwards so that other tests start with none.
        Shell.SU.rootAvailable = true;
        try {
            shadowOf(activity).clickMenuItem(R.id.shutdown);
            assertEquals("reboot", Shell.SU.commands.get(0));
        } finally {
            Shell.SU.rootAvailable = false;
            Shell.SU.commands.clear();
        }
    }

    private NewActivity openWithOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        NewActivity activity = open(50, false);
        // With the permission already granted, the reminder button is wired when the screen opens.
        // Clearing started services drops the NotificationService start, so the next service read
        // is the reminder's.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return activity;
    }

    /**
     * Types the text into the summary field and presses the reminder button.
     */
    private NewActivity remind(String text) {
        NewActivity activity = openWithOverlayPermission();
        ((EditText) activity.findViewById(R.id.txt_summary)).setText(text);
        activity.findViewById(R.id.notify_me).performClick();
        return activity;
    }

    @Test
    public void reminderStoresTextStartsServiceAndCloses() {
        NewActivity activity = remind("2,take out the trash");
        assertEquals("80", text(activity, R.id.txt_character_length));
        // The part after the comma becomes the "message" preference that the overlay shows, and
        // the part before it becomes the "minutes" extra.
        assertEquals("take out the trash", Utils.getSharedPreferences(app).getString("message", null));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), service.getComponent().getClassName());
        assertEquals("2", service.getStringExtra("minutes"));
        // An accepted reminder closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderRejectsEmptyCommalessAndNonNumericText() {
        // Empty text, text with no comma and a non-numeric minutes part each show their own toast,
        // start no service and leave the screen open.
        String[][] cases = {{"", "Nothing to reminder you!"}, {"take out the trash", "No message or time"}, {"ten,x", "You have to start with the minutes!"}};
        for (String[] wrong : cases) {
            NewActivity activity = remind(wrong[0]);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(wrong[1]));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void presetsFillAReminderThatIsAccepted() {
        NewActivity activity = openWithOverlayPermission();
        // Each preset fills the summary field with a "minutes,message" text. Pressing the button
        // then starts a service whose "minutes" extra matches the part before the comma.
        Runnable[] presets = {() -> activity.bath(null), () -> activity.shower(null), () -> activity.cook(null), () -> activity.trash(null), () -> activity.errands(null)};
        for (Runnable preset : presets) {
            preset.run();
            String text = text(activity, R.id.txt_summary);
            activity.findViewById(R.id.notify_me).performClick();
            assertEquals(text.split(",")[0], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("minutes"));
        }
    }

    @Test
    public void helpExplainsAndTestStartsAOneMinuteReminder() {
        NewActivity activity = open(50, false);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.showHelp(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("How to?", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.help), shadowOf(dialog).getMessage().toString());
        // OK in the help dialog starts a one-minute test reminder through FloatingViewService.
        Device.press(AlertDialog.BUTTON_POSITIVE);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), service.getComponent().getClassName());
        assertEquals("1", service.getStringExtra("minutes"));
    }

    @Test
    public void overlayPermissionResultWiresReminderOrCloses() {
        NewActivity activity = open(50, false);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK from the permission screen attaches the reminder button's listener.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.findViewById(R.id.notify_me).hasOnClickListeners());

        activity = open(50, false);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Any other result closes the screen with a toast.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Draw over other app permission not available."));
    }
}
