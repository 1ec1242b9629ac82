/*
 * Counts charging sessions in the background while the "monitor_charge" preference is true. A
 * receiver registered in onCreate hears power-connected and battery-changed broadcasts. A connect
 * clears the per-session flag and records the session in three places: the "charging" preference
 * total, the weekday's count in daily_charges, and a dated entry with the battery level. The first
 * battery update at 100% while still plugged in adds one to "full_charge" and posts a
 * notification. fullChargeCounted is the only state the two kinds of broadcast share.
 */
package com.evtavan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.BatteryManager;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Charge monitoring, started by NewActivity. While "monitor_charge" is true, each plug-in counts
 * one charge ("charging", today's day count and an entry for today), and reaching 100% while
 * plugged counts one full charge ("full_charge") once per plug-in and asks to unplug.
 */
public class NotificationService extends Service {

    private static final String CHANNEL_ID = "charge";

    /**
     * Set once a full charge is counted and cleared on the next plug-in, so repeated battery
     * updates at 100% in one session count only once.
     */
    private boolean fullChargeCounted = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The preference is checked on each broadcast, not at registration, so turning it off
            // silences the receiver without stopping the service.
            if (!Utils.getSharedPreferences(context).getBoolean("monitor_charge", false)) {
                return;
            }
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                fullChargeCounted = false;
                chargeStarted();
            } else if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 && getLevel(intent) >= 100 && !fullChargeCounted) {
                fullChargeCounted = true;
                fullCharge();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system restarts the service after killing it, and onCreate then registers
        // the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void chargeStarted() {
        addOne("charging");

        String day = now("EE");
        DatabaseHandler dbHelper = new DatabaseHandler(this);
        Cursor rs = dbHelper.getDailyCharges(day);
        // A day with no row starts from 0, so the first charge counted on a Monday writes ("Mon",
        // 1).
        int count = rs.moveToFirst() ? rs.getInt(2) : 0;
        rs.close();
        dbHelper.insertDailyCharge(day, count + 1);

        // Registering a null receiver only returns the current sticky battery-changed intent,
        // which gives the level at plug-in without adding a listener.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Each entry ends in its own line break, as Charge expects. For example, a level of 42
        // stores the date and time, then " - 42%", then a newline.
        dbHelper.insertCharge(day, now("ddMMMyyyy HH:mm") + " - " + getLevel(battery) + "%\n");
    }

    private void fullCharge() {
        addOne("full_charge");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists does not add a second channel, so this
        // can run before every notification.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Charges", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.battery_100)
                .setContentTitle("Full charge complete")
                .setContentText("Please unplug your device.")
                .build();
        // The notification id is fixed at 1, so a new full-charge notification replaces the
        // previous one instead of stacking.
        manager.notify(1, notification);
    }

    private void addOne(String key) {
        SharedPreferences preferences = Utils.getSharedPreferences(this);
        // A missing key counts from 0. apply saves the value in memory at once and writes it to
        // disk in the background.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    private static int getLevel(Intent battery) {
        // Multiplying before dividing keeps integer division from truncating to 0. For example,
        // level 45 with scale 50 gives 100 * 45 / 50 = 90. Missing extras give 0 / 100 = 0.
        return 100 * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * The offset clock of the screens' getCurrentDay and getDate: UTC plus the configured hours.
     */
    private static String now(String pattern) {
        Calendar calendar = Calendar.getInstance();
        // The offset moves the instant itself, and the formatter then prints it in UTC, so the
        // device zone never changes the result. With an offset of 0 this is plain UTC.
        calendar.add(Calendar.HOUR, new Constants().getOffsetHours());
        // In an English locale, the pattern "EE" gives the short weekday, such as "Mon", that the
        // database keys use.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(calendar.getTime());
    }
}
