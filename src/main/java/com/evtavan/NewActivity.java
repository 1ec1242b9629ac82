/*
 * Builds the main battery screen and handles its user actions. On creation it starts
 * NotificationService, mirrors the "charge" setting into the shared editor and writes advice text
 * based on the plug state, battery level and hour. It also draws a colored gradient on the clock
 * text, fills in the weekly charge counts from DatabaseHandler, and asks for overlay permission
 * before the reminder button is given its listener. The chosen color lives in the Utils
 * preferences under "color", with the one before it under "previous_color". Each way of choosing a
 * color first saves the old one as previous, then saves the new one, then relaunches the activity
 * so onCreate repaints with it. Counters and the first-run flag live in a separate preferences
 * file named by PREFS_NAME.
 */
package com.evtavan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import eu.chainfire.libsuperuser.Shell;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class NewActivity extends AppCompatActivity {

    /**
     * getValue, firstInsert and isFirstInsert open this preferences file directly by name. Color
     * and message values go through the sharedPreferences/editor pair from Utils instead.
     */
    public static final String PREFS_NAME = "battery_stats";

    TextView txt_time, txt_charging, txt_monitoring, txt_message, txt_popular_colors;
    Resources res;
    ImageView img_battery;
    EditText message;
    LinearLayout inputHexColor, previousColorLayout;

    /**
     * Both are assigned in onCreate before any read. getColorPicked, getPreviousColor, storeColor
     * and storePreviousColor all depend on them, so none of those may run before onCreate has set
     * them.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * Seeds the picker dialog with its starting color. A fresh instance holds 0, and only onOk
     * assigns it, just before the activity is relaunched.
     */
    private int currentColor;
    TextView txtFullCharge;
    /**
     * Each database method overwrites this with a new DatabaseHandler, so it only ever refers to
     * the most recently opened one.
     */
    DatabaseHandler dbHelper;

    RelativeLayout relativeLayout_pop_colors;
    Button btn_apply_previous_color;

    /**
     * Supplies getOffsetHours, which every time formatter below adds to the current instant.
     */
    Constants constants = new Constants();

    /**
     * Sets the whole screen up in one pass, so the order of steps matters. Views are found first,
     * and the preferences are fetched before getColorPicked is first called, because that getter
     * reads the sharedPreferences field.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

        txt_monitoring = findViewById(R.id.monitorAlert);
        txt_charging = findViewById(R.id.txt_charging);
        txt_message = findViewById(R.id.message);
        txt_time = findViewById(R.id.txt_time);
        inputHexColor = findViewById(R.id.inputHex);
        txtFullCharge = findViewById(R.id.txtFullCharges);
        txt_popular_colors = findViewById(R.id.txtPopularColors);
        relativeLayout_pop_colors = findViewById(R.id.rel_popColors);
        previousColorLayout = findViewById(R.id.recent_color);
        btn_apply_previous_color = findViewById(R.id.btnApplyPreviousColor);

        img_battery = findViewById(R.id.battery);

        message = findViewById(R.id.txt_summary);

        // Started on every creation, including each relaunch after a color change.
        Intent intent = new Intent(this, NotificationService.class);
        startService(intent);

        sharedPreferences = Utils.getSharedPreferences(this);
        editor = Utils.getEditor(this);

        // The "charge" flag comes from the default preferences and is copied as "monitor_charge"
        // into the Utils store. After each launch the two stores therefore agree. A missing flag
        // counts as false.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean boolCharge = preferences.getBoolean("charge", false);
        // Both branches use the same text color. Only the label text and the stored flag differ.
        if (boolCharge) {
            txt_monitoring.setTextColor(getResources().getColor(R.color.colorQ));
            txt_monitoring.setText("Monitoring Enabled. Click to disable.\n[If you experience random crashes, disable this]");

            editor.putBoolean("monitor_charge", true);
            editor.apply();
        } else {
            txt_monitoring.setTextColor(getResources().getColor(R.color.colorQ));
            txt_monitoring.setText("Monitoring Disabled. Click to enable");

            editor.putBoolean("monitor_charge", false);
            editor.apply();
        }

        // The counter shows how much of a 100-character budget is left. It is computed from the
        // whole current text, not from the change arguments. For example, 30 typed characters give
        // "70". No limit is enforced here, so the value can go below zero.
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter view is looked up again on every keystroke rather than kept in a
                // field.
                TextView count = findViewById(R.id.txt_character_length);
                int chars = 100 - message.getText().length();
                count.setText(String.valueOf(chars));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        res = getResources();

        // Loaded once and declared final so that the animation Runnable below can capture them.
        final Drawable battery_20 = res.getDrawable(R.drawable.battery_20);
        final Drawable battery_40 = res.getDrawable(R.drawable.battery_40);
        final Drawable battery_60 = res.getDrawable(R.drawable.battery_60);
        final Drawable battery_80 = res.getDrawable(R.drawable.battery_80);
        final Drawable battery_100 = res.getDrawable(R.drawable.battery_100);

        // isPlugged counts AC, USB and, from API 17, wireless charging as plugged.
        if (isPlugged(getApplicationContext())) {
            txt_charging.setText("Charging...");
            img_battery.setVisibility(View.VISIBLE);

            // A one-element array lets the anonymous Runnable change the counter, since captured
            // locals must be final. The counter steps 25, 50, 75, 100 and then wraps. At one step
            // per 2-second tick, a full cycle takes 8 seconds.
            final int step[] = {0};
            final int pickedColor;
            // A stored value of 0 means no color was chosen, so the colorA resource is used
            // instead.
            if (getColorPicked() != 0) {
                pickedColor = getColorPicked();
            } else {
                pickedColor = getResources().getColor(R.color.colorA);
            }

            // The base color of the unfilled part of the clock gradient. getCharges uses the same
            // value to highlight today.
            final int c1 = Color.parseColor("#406273");

            // Polls every 2 s and moves all view work onto the UI thread, because views may only
            // be touched there. The loop ends within 2 s of the activity being destroyed.
            Thread t = new Thread() {

                @Override
                public void run() {
                    try {
                        while (!isInterrupted() && !NewActivity.this.isDestroyed()) {

                            Thread.sleep(2000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Each frame is a vertical gradient running from the top of
                                    // the text down to its text size, and CLAMP extends the end
                                    // colors beyond that range. Every step swaps one more c1 slot
                                    // for pickedColor, starting from the bottom. At 25 the slots
                                    // are [c1,c1,c1,p], at 50 [c1,c1,p,p], at 75 [c1,p,p,p] and at
                                    // 100 all p, so the digits fill from the bottom up.
                                    step[0] = step[0] + 25;
                                    txt_time.setText(getTime());
                                    Shader shader;
                                    if (step[0] == 25) {

                                        shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{c1, c1, c1, pickedColor}, new float[]{
                                                0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
                                        txt_time.getPaint().setShader(shader);

                                        img_battery.setImageDrawable(battery_20);
                                    }

                                    // The equality checks below run after this one on the same
                                    // tick, so at 50, 75 and 100 their drawable replaces the one
                                    // set here.
                                    if (step[0] > 40) {

                                        img_battery.setImageDrawable(battery_40);
                                    }

                                    if (step[0] == 50) {

                                        shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{c1, c1, pickedColor, pickedColor}, new float[]{
                                                0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
                                        txt_time.getPaint().setShader(shader);

                                        img_battery.setImageDrawable(battery_60);
                                    }

                                    if (step[0] == 75) {

                                        shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{c1, pickedColor, pickedColor, pickedColor}, new float[]{
                                                0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
                                        txt_time.getPaint().setShader(shader);

                                        img_battery.setImageDrawable(battery_80);
                                    }

                                    if (step[0] == 100) {

                                        shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{pickedColor, pickedColor, pickedColor, pickedColor}, new float[]{
                                                0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
                                        txt_time.getPaint().setShader(shader);

                                        img_battery.setImageDrawable(battery_100);

                                        // Back to 0, so the next tick adds 25 and the first frame
                                        // shows again. The frames cycle on a timer and never read
                                        // the real battery level.
                                        step[0] = 0;
                                    }
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // A new thread starts on each creation. After a relaunch, the old thread leaves its
            // loop once its activity reports destroyed.
            t.start();
            // The fraction is truncated to a whole percent: level 87 of scale 100 gives 0.87,
            // which becomes 87. The first chain covers exactly 100, then 91–99, then 81–90. A
            // value of exactly 80 matches no branch and no later check, so the layout's own text
            // stays.
            int bp = (int) (100 * getBatteryPerc());
            if (bp == 100) {
                txt_message.setText("A full charge is complete. Please unplug your device.\n\nFrequently doing a full charge will lead to your battery been unable to hold a charge, therefore, leading to battery problems. It is recommended to do a full charge at least once a month.");
            } else if (bp > 90) {
                txt_message.setText("You are nearing a full charge (" + String.valueOf(bp) + "%). Please remember not to charge your battery all the way to 100%. This won't be fatal to your battery if you do a full charge. But, constantly doing a full charge will shorten the battery's lifespan. Please unplug the device.\n\nIt is recommended that you do a full zero to 100% battery charge maybe once a month. This is a bit like restarting your computer.");
            } else if (bp > 80) {
                txt_message.setText("You are nearing a full charge (" + String.valueOf(bp) + "%). Please remember not to charge your battery all the way to 100%. This won't be fatal to your battery if you do a full charge. But, constantly doing a full charge will shorten the battery's lifespan.");
            }
            // These are separate ifs rather than else-ifs. For values under 10, both this branch
            // and the next run, and the later text and red color win.
            if (bp < 80) {
                txt_message.setText("A good range to aim for is between 40% to 80%. You are currently on (" + String.valueOf(bp) + "%).");
            }
            if (bp < 10) {
                txt_message.setTextColor(getResources().getColor(R.color.colorH));
                txt_message.setText("Don’t charge your battery from zero to 100%. You need to keep your battery at 50% or more. This is fatal to your battery's lifespan.");
            }
            // getHour returns a two-digit string, so "07" parses to 7. Night is hour 21 through
            // hour 5 in offset time. It is checked last, so it overrides every level message.
            int h = Integer.valueOf(getHour());
            if (h > 20 || h < 6) {
                txt_charging.setText("Charging at night");
                txt_message.setText("If you plug your phone in when you go to bed and let it charge all night, it still won't overcharge the battery. But it's important to mention that you should never charge a lithium-ion battery unattended. If you're going to charge your phone overnight, make sure everything works properly and you're charging properly. \n\nThat means you don't have the phone under a blanket or laying on the rug while it's plugged in or have it in a thick sealed case that keeps the heat in. Plug it in (or put it on a wireless charger) somewhere that it won't get tangled up in your bedclothes or knocked to the floor.");
                txt_message.setTextColor(getResources().getColor(R.color.colorZ));
            }

        } else {
            // When unplugged, batteryLevel paints a still gradient that matches the real level
            // instead of running the animated cycle.
            batteryLevel();

            // Each later check overwrites the earlier text. For example, 35 first gets the 40–80%
            // text and then the top-up advice. At 5, the last message wins. A value of exactly 80
            // sets nothing.
            int bp = (int) (100 * getBatteryPerc());
            if (bp > 80) {
                txt_message.setText("Please remember not to charge your battery all the way to 100%. This won't be fatal to your battery if you do a full charge. But, constantly doing a full charge will shorten the battery's lifespan");
            }
            if (bp < 80) {
                txt_message.setText("A good range to aim for is between 40% to 80%. You are currently on (" + String.valueOf(bp) + "%).");
            }
            if (bp < 50) {
                txt_message.setText("You need to keep your battery at 50% or more. Top it up a little if you can. Try not to let the battery drop below 20%.");
            }
            if (bp < 10) {
                txt_message.setText("Don’t charge your phone battery from zero to 100%. You need to keep your battery at 50% or more.");
            }
        }

        // 0 stands for "not set", so a stored color of fully transparent black, whose int value is
        // 0, also shows white here.
        if (getColorPicked() != 0) {
            inputHexColor.setBackgroundColor(getColorPicked());
        } else {
            inputHexColor.setBackgroundColor(Color.WHITE);
        }

        if (getPreviousColor() != 0) {
            previousColorLayout.setBackgroundColor(getPreviousColor());
        } else {
            previousColorLayout.setBackgroundColor(Color.WHITE);
        }

        // This runs before the seeding below. On a first run, getWeeklyCharges finds no rows and
        // returns 0, so the table shows zeros in both cases.
        getCharges(getApplicationContext());

        // The flag defaults to false, so the seven zero rows are written only until the flag is
        // stored as true. The flag is in the PREFS_NAME file, not in the Utils store.
        if (!isFirstInsert(getApplicationContext())) {
            insertDays("Mon", 0);
            insertDays("Tue", 0);
            insertDays("Wed", 0);
            insertDays("Thu", 0);
            insertDays("Fri", 0);
            insertDays("Sat", 0);
            insertDays("Sun", 0);
            firstInsert(getApplicationContext(), true);
        }

        // Both "full_charge" and "charging" read as 0 if they were never written. The longer
        // sentence is used only when at least one full charge is counted.
        int full_charge = getValue(getApplicationContext(), "full_charge");

        if (full_charge > 0) {
            txtFullCharge.setText("You have charged your device " + getValue(getApplicationContext(), "charging") + " times this so far with (" + String.valueOf(full_charge) + ") full charges.");
        } else {
            txtFullCharge.setText("You have charged your device " + getValue(getApplicationContext(), "charging") + " times this so far.");
        }

        // The ad SDK is initialized and a banner request is loaded into the layout's adView on
        // every creation.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // From API 23 on, drawing over other apps needs a runtime grant. Until onActivityResult
        // sees RESULT_OK, the notify button has no listener. Below API 23 the grant comes with
        // install, so the view is wired at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent1, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            }else {
                initializeView();
            }
        } else {
            initializeView();
        }

    }

    /**
     * The request code that onActivityResult matches to tell the overlay permission result apart
     * from any other.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    /**
     * Wires the reminder button. The input takes the form "minutes,message". For "15,Take out
     * trash", the first word is "15", which is numeric, so "Take out trash" is stored and
     * FloatingViewService gets "15" as the string extra "minutes". Starting the service also
     * finishes this activity.
     */
    private void initializeView() {
        findViewById(R.id.notify_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = message.getText().toString();
                String firstWord = getFirstWord(text);
                // getFirstWord has already run, but for an empty string indexOf gives -1 and it
                // simply returns null, so checking for empty text first is harmless.
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Nothing to reminder you!", Toast.LENGTH_SHORT).show();
                } else {
                    if (firstWord == null) {
                        Toast.makeText(getApplicationContext(), "No message or time(maybe you forgot a ,) inserted!" + firstWord, Toast.LENGTH_SHORT).show();
                    } else {
                        if (isNumeric(firstWord)) {

                            // String.replace removes every occurrence of the number plus its
                            // comma, not only the leading one. A space after the comma stays: "15,
                            // Tea" is stored as " Tea".
                            String newString = text.replace(firstWord + ",", "");

                            // apply updates the in-memory preferences at once, so the message is
                            // readable by the time the service starts.
                            editor.putString("message", newString);
                            editor.apply();

                            Intent floating_service = new Intent(NewActivity.this, FloatingViewService.class);
                            floating_service.putExtra("minutes", firstWord);
                            startService(floating_service);

                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "You have to start with the minutes!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Integer.parseInt accepts an optional sign, so "-5" and "+5" count as numeric. "1.5", "15 "
     * and anything beyond the int range fail, and the exception is logged.
     */
    private boolean isNumeric(String text) {
        boolean valueFound = false;
        try {
            Integer.parseInt(text);
            valueFound = true;
        } catch (NumberFormatException e) {
            Log.e("Number not integer: ", String.valueOf(e));
        }
        return valueFound;
    }

    /**
     * Returns the text before the first comma, which must be at least one character long. ",hi"
     * has its comma at index 0, and text with no comma gives -1; both return null.
     */
    private String getFirstWord(String text) {
        int index = text.indexOf(',');
        if (index >= 1) {
            return text.substring(0, text.indexOf(','));
        } else {
            return null;
        }
    }

    /**
     * Only the overlay request is handled here, and every other code goes to the superclass. A
     * denial closes the activity, so the reminder feature is never wired in that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            if (resultCode == RESULT_OK) {
                initializeView();

            } else { //Permission is not available
                Toast.makeText(this,
                        "Draw over other app permission not available. Closing the application",
                        Toast.LENGTH_SHORT).show();

                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Moves the view from one view-height below its place back to its place over 500 ms. fillAfter
     * keeps the final transform after the animation ends. A view that has not been laid out yet
     * has height 0 and does not move.
     */
    public void slideUp(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * The reverse of slideUp: it moves the view down by its own height over 500 ms and keeps it
     * there.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;

        int id = item.getItemId();
        // Both the settings item and dailyCharges open the same preferences screen.
        if (id == R.id.settings) {
            Intent intent = new Intent(this, preferences.class);
            startActivity(intent);
        } else if (id == R.id.shutdown) {
            // Root is checked here on the calling thread and checked again inside StartUp before
            // any command runs. The menu item sends the command string "reboot".
            if (rootAvailable()) {
                new StartUp().setContext(getApplicationContext()).execute("reboot");
            } else {
                Toast.makeText(getApplicationContext(), "Device not rooted!", Toast.LENGTH_SHORT).show();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Runs a su command off the UI thread. Only "reboot" is recognized, and any other command is
     * ignored. setContext returns the task itself so that the call can be chained before execute.
     */
    @SuppressLint("StaticFieldLeak")
    private class StartUp extends AsyncTask<String, Void, Void> {

        private Context context = null;
        boolean suAvailable = false;

        public StartUp setContext(Context context) {
            this.context = context;
            return this;
        }

        @Override
        protected Void doInBackground(String... cmd) {
            // Kept in a field, so the result of the su check stays on the task after
            // doInBackground returns.
            suAvailable = Shell.SU.available();

            if (suAvailable) {
                switch (cmd[0]) {
                    case "reboot":
                        Shell.SU.run("reboot");
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Reports whether Shell.SU can get a root shell. The menu uses it to choose between starting
     * StartUp and showing the "Device not rooted!" toast.
     */
    boolean rootAvailable() {
        return Shell.SU.available();
    }

    /**
     * Toggles the popular-colors panel. When hiding, it also slides the label up. When showing,
     * only the panel is animated.
     */
    public void showPopularColors(View view) {
        if (relativeLayout_pop_colors.getVisibility() == View.VISIBLE) {
            relativeLayout_pop_colors.setVisibility(View.GONE);
            slideDown(relativeLayout_pop_colors);
            slideUp(txt_popular_colors);
        } else {
            relativeLayout_pop_colors.setVisibility(View.VISIBLE);
            slideUp(relativeLayout_pop_colors);
        }
    }

    /**
     * Paints a still clock gradient by battery level in 25% bands. Each lower threshold overwrites
     * the shader set before it. For example, 90 gives all picked; 60 gives [white,p,p,p]; 40 gives
     * [white,white,p,p]; 10 gives [white,white,white,p]. The colored part grows from the bottom as
     * the level rises.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void batteryLevel() {

        float perc = 100 * getBatteryPerc();

        final String time = getTime();
        int percentage = (int) perc;

        txt_time.setText(time);

        Shader shader;

        int pickedColor;

        if (getColorPicked() != 0) {
            pickedColor = getColorPicked();
        } else {
            pickedColor = getResources().getColor(R.color.colorA);
        }

        // Here white marks the empty part, where the charging animation uses c1.
        int white = getResources().getColor(R.color.white);

        if (percentage <= 100) {
            shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{pickedColor, pickedColor, pickedColor, pickedColor}, new float[]{
                    0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
            txt_time.getPaint().setShader(shader);

        }

        if (percentage <= 75) {
            shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{white, pickedColor, pickedColor, pickedColor}, new float[]{
                    0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
            txt_time.getPaint().setShader(shader);
        }

        if (percentage <= 50) {
            shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{white, white, pickedColor, pickedColor}, new float[]{
                    0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
            txt_time.getPaint().setShader(shader);
        }

        if (percentage <= 25) {
            shader = new LinearGradient(0, 0, 0, txt_time.getTextSize(), new int[]{white, white, white, pickedColor}, new float[]{
                    0.2f, 0.7f, 0.699f, 1f}, Shader.TileMode.CLAMP);
            txt_time.getPaint().setShader(shader);
        }
    }

    /**
     * Reads an int counter from the PREFS_NAME file, defaulting to 0. The result is boxed, and the
     * comparisons in onCreate unbox it.
     */
    public Integer getValue(Context context, String key) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getInt(key,0);
    }

    /**
     * Stores the seeding flag that onCreate checks before writing the seven zero rows.
     */
    public void firstInsert(Context context, boolean value) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("first_insert", value);
        editor.apply();
    }

    /**
     * Returns false until firstInsert stores true.
     */
    boolean isFirstInsert(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getBoolean("first_insert",false);
    }

    /**
     * Opens a new handler for each call and passes the day label and count to insertDailyCharge.
     */
    public void insertDays(String data, int charge) {
        dbHelper = new DatabaseHandler(this);
        dbHelper.insertDailyCharge(data, charge);
    }

    /**
     * Opens the color picker with alpha editing enabled.
     */
    public void colorPicker(View view) {

        showColorPickerDialog(true);
    }

    /**
     * Saves the chosen color under "color", which getColorPicked later reads.
     */
    public void storeColor(int color) {

        editor.putInt("color", color);
        editor.apply();

        Log.e("Color: ", String.valueOf(color));
    }

    /**
     * Saves the color being replaced under "previous_color", so that applyPreviousColor can
     * restore it.
     */
    public void storePreviousColor(int color) {

        editor.putInt("previous_color", color);
        editor.apply();

        Log.e("Previous Color: ", String.valueOf(color));
    }

    /**
     * On OK, the old color is read and saved as previous before the new one is written. Swapping
     * those two steps would make the previous color equal the new one. A color of 0 is never saved
     * as previous.
     */
    private void showColorPickerDialog(boolean supportsAlpha) {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, currentColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                currentColor = color;

                if (getColorPicked() != 0) {
                    storePreviousColor(getColorPicked());
                }

                storeColor(color);
                // Calling finish and then starting the same intent relaunches the activity, so
                // onCreate repaints everything with the new color. The toast uses the application
                // context so it still shows after this activity has finished.
                final Intent intent = getIntent();
                finish();
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Reboot Required!", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * Returns 0 when no color has been chosen, and every caller treats 0 as "unset". Each call
     * also writes a log line.
     */
    public Integer getColorPicked() {
        int color = sharedPreferences.getInt("color", 0);

        Log.e("Color Stored: ", String.valueOf(color));
        return color;
    }

    /**
     * Returns 0 when no earlier color exists.
     */
    public Integer getPreviousColor() {
        return sharedPreferences.getInt("previous_color", 0);
    }

    /**
     * The formatter is fixed to UTC and the instant is shifted by the offset hours, so the
     * device's time zone has no effect. For example, 14:30 UTC with an offset of 2 formats as
     * "16:30".
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getTime() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR_OF_DAY, constants.getOffsetHours());

        String newTime = sdf.format(calendar.getTime());

        return newTime;
    }

    /**
     * Same shift as getTime, but it returns only the two-digit hour that onCreate parses for the
     * night check.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR_OF_DAY, constants.getOffsetHours());

        String newTime = sdf.format(calendar.getTime());

        return newTime;
    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns the last battery intent
     * without subscribing. The result is level over scale, so 45 of 100 gives 0.45. Callers
     * multiply by 100.
     */
    private float getBatteryPerc() {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / (float) scale;

        return batteryPct;
    }

    /**
     * Static, so any context can use it. It reads the same sticky broadcast and checks the plug
     * source.
     */
    public static boolean isPlugged(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        // Wireless charging is reported from API 17 on, which is the first level above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }

        return isPlugged;
    }

    /**
     * The pattern allows an optional "#" followed by 6 or 8 hex digits. "ff8800" and "#80ff8800"
     * pass, while "fff" is rejected. After parsing, a valid color follows the same save-previous,
     * save-new, relaunch sequence as the other color paths.
     */
    public void showColorInputDialog(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_colorinput, null);
        dialogBuilder.setView(dialogView);

        final EditText hexColor = dialogView.findViewById(R.id.edtcolor);

        dialogBuilder.setTitle("Input Hex Color");
        dialogBuilder.setMessage("Enter color below");
        dialogBuilder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                if (hexColor.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No Color Input", Toast.LENGTH_LONG).show();

                } else if (!hexColor.getText().toString().matches("#?([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
                    Toast.makeText(getApplicationContext(), "Invalid Color Input", Toast.LENGTH_LONG).show();
                } else {
                    // Input without "#" gets one prepended. Color.parseColor reads it in the form
                    // "#RRGGBB" or "#AARRGGBB", the only forms that reach here.
                    if (!hexColor.getText().toString().startsWith("#")) {
                        if (getColorPicked() != 0) {
                            storePreviousColor(getColorPicked());
                        }

                        storeColor(Color.parseColor("#" + hexColor.getText().toString()));
                        final Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Reboot Required!", Toast.LENGTH_SHORT).show();
                    } else if (hexColor.getText().toString().startsWith("#")) {
                        if (getColorPicked() != 0) {
                            storePreviousColor(getColorPicked());
                        }

                        storeColor(Color.parseColor(hexColor.getText().toString()));
                        final Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Reboot Required!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Fills in the seven weekly counters in accent color and then highlights today. A highlight
     * appears only when getCurrentDay returns one of the seven labels in the switch. In that case,
     * today's cell gets the c1 background with white bold text, and its date label is shown with
     * the day of the month.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void getCharges(Context context) {

        TextView txt_mon = findViewById(R.id.txt_mon);
        TextView txt_tue = findViewById(R.id.txt_tue);
        TextView txt_wed = findViewById(R.id.txt_wed);
        TextView txt_thu = findViewById(R.id.txt_thu);
        TextView txt_fri = findViewById(R.id.txt_fri);
        TextView txt_sat = findViewById(R.id.txt_sat);
        TextView txt_sun = findViewById(R.id.txt_sun);

        TextView txt_dayMon = findViewById(R.id.txt_dateMon);
        TextView txt_dayTue = findViewById(R.id.txt_dateTue);
        TextView txt_dayWed = findViewById(R.id.txt_dateWed);
        TextView txt_dayThu = findViewById(R.id.txt_dateThu);
        TextView txt_dayFri = findViewById(R.id.txt_dateFri);
        TextView txt_daySat = findViewById(R.id.txt_dateSat);
        TextView txt_daySun = findViewById(R.id.txt_dateSun);

        int mon = getWeeklyCharges("Mon");
        int tue = getWeeklyCharges("Tue");
        int wed = getWeeklyCharges("Wed");
        int thu = getWeeklyCharges("Thu");
        int fri = getWeeklyCharges("Fri");
        int sat = getWeeklyCharges("Sat");
        int sun = getWeeklyCharges("Sun");

        txt_mon.setText(String.valueOf(mon));
        txt_tue.setText(String.valueOf(tue));
        txt_wed.setText(String.valueOf(wed));
        txt_thu.setText(String.valueOf(thu));
        txt_fri.setText(String.valueOf(fri));
        txt_sat.setText(String.valueOf(sat));
        txt_sun.setText(String.valueOf(sun));

        txt_mon.setTextColor(getResources().getColor(R.color.colorAccent));
        txt_tue.setTextColor(getResources().getColor(R.color.colorAccent));
        txt_wed.setTextColor(getResources().getColor(R.color.colorAccent));
        txt_thu.setTextColor(getResources().getColor(R.color.colorAccent));
        txt_fri.setTextColor(getResources().getColor(R.color.colorAccent));
        txt_sat.setTextColor(getResources().getColor(R.color.colorAccent));
        txt_sun.setTextColor(getResources().getColor(R.color.colorAccent));

        // Today's label is the "EE" format of the offset time, matched against the same
        // three-letter keys used when the rows were written.
        switch (getCurrentDay()) {
            case "Mon":
                txt_mon.setBackgroundColor(Color.parseColor("#406273"));
                txt_mon.setTextColor(getResources().getColor(R.color.white));
                txt_mon.setTypeface(null, Typeface.BOLD);
                txt_dayMon.setVisibility(View.VISIBLE);
                txt_dayMon.setText(getDayOfMonth());
                break;

            case "Tue":
                txt_tue.setBackgroundColor(Color.parseColor("#406273"));
                txt_tue.setTextColor(getResources().getColor(R.color.white));
                txt_tue.setTypeface(null, Typeface.BOLD);
                txt_dayTue.setVisibility(View.VISIBLE);
                txt_dayTue.setText(getDayOfMonth());
                break;

            case "Wed":
                txt_wed.setBackgroundColor(Color.parseColor("#406273"));
                txt_wed.setTextColor(getResources().getColor(R.color.white));
                txt_wed.setTypeface(null, Typeface.BOLD);
                txt_dayWed.setVisibility(View.VISIBLE);
                txt_dayWed.setText(getDayOfMonth());
                break;

            case "Thu":
                txt_thu.setBackgroundColor(Color.parseColor("#406273"));
                txt_thu.setTextColor(getResources().getColor(R.color.white));
                txt_thu.setTypeface(null, Typeface.BOLD);
                txt_dayThu.setVisibility(View.VISIBLE);
                txt_dayThu.setText(getDayOfMonth());
                break;

            case "Fri":
                txt_fri.setBackgroundColor(Color.parseColor("#406273"));
                txt_fri.setTextColor(getResources().getColor(R.color.white));
                txt_fri.setTypeface(null, Typeface.BOLD);
                txt_dayFri.setVisibility(View.VISIBLE);
                txt_dayFri.setText(getDayOfMonth());
                break;

            case "Sat":
                txt_sat.setBackgroundColor(Color.parseColor("#406273"));
                txt_sat.setTextColor(getResources().getColor(R.color.white));
                txt_sat.setTypeface(null, Typeface.BOLD);
                txt_daySat.setVisibility(View.VISIBLE);
                txt_daySat.setText(getDayOfMonth());
                break;

            case "Sun":
                txt_sun.setBackgroundColor(Color.parseColor("#406273"));
                txt_sun.setTextColor(getResources().getColor(R.color.white));
                txt_sun.setTypeface(null, Typeface.BOLD);
                txt_daySun.setVisibility(View.VISIBLE);
                txt_daySun.setText(getDayOfMonth());
                break;
        }
    }

    /**
     * Reads column index 2 of the first row for the day, or returns 0 when the cursor is null or
     * has no rows. The cursor and the handler are both closed before returning.
     */
    public Integer getWeeklyCharges(String day) {

        dbHelper = new DatabaseHandler(this);
        Cursor rs = dbHelper.getDailyCharges(day);
        int charge = 0;
        if (rs != null) {
            if (rs.moveToFirst()) {
                charge = rs.getInt(2);
            }
            rs.close();
        }
        dbHelper.close();
        return charge;
    }

    /**
     * In add, Calendar.HOUR and HOUR_OF_DAY both add whole hours, so this shifts by the same
     * offset as getTime.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("EE");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR, constants.getOffsetHours());

        return sdf.format(calendar.getTime());
    }

    /**
     * Returns the two-digit day of the month in offset time. getCharges shows it under today's
     * counter.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR, constants.getOffsetHours());

        return sdf.format(calendar.getTime());
    }

    /**
     * Opens the preferences screen, the same destination as the settings menu item.
     */
    public void dailyCharges(View view) {
        Intent intent = new Intent(this, preferences.class);
        startActivity(intent);
    }

    /**
     * The pattern gives a two-digit day, an abbreviated month and a four-digit year in offset
     * time. resetCharges uses it to name one report file per day.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR, constants.getOffsetHours());

        return sdf.format(calendar.getTime());
    }

    /**
     * For each day, the Charge entries are exported to a text file and the seven zero rows are
     * then written again, the same seeding as on first launch. Any exception inside the loop skips
     * that re-seeding and shows "Reset Failed".
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void resetCharges(View view) {

        int d;
        String day = "";

        try {
            // d runs from 1 to 7, and each value maps to one day label, Monday through Sunday.
            for (d = 1; d <= 7; d++) {
                dbHelper = new DatabaseHandler(this);
                if (d == 1) {
                    day = "Mon";
                }
                if (d == 2) {
                    day = "Tue";
                }
                if (d == 3) {
                    day = "Wed";
                }
                if (d == 4) {
                    day = "Thu";
                }
                if (d == 5) {
                    day = "Fri";
                }
                if (d == 6) {
                    day = "Sat";
                }
                if (d == 7) {
                    day = "Sun";
                }

                List<Charge> dc = dbHelper.getAllCharges(day);
                String[] values = new String[dc.size()];

                if (dc.size() == 0) {
                    Log.e("Writting to file", "Array is empty");
                }

                for (int i = 0; i < dc.size(); i++) {

                    values[i] = dc.get(i).getData();
                }

                // The entries are concatenated with no separator between them.
                StringBuffer result = new StringBuffer();

                for (int x = 0; x < values.length; x++) {
                    result.append(values[x]);
                }

                String text = result.toString();

                // MODE_APPEND means that resetting twice on the same offset date adds to the same
                // private file instead of replacing it.
                FileOutputStream fileOutputStream = openFileOutput("myreport-bsb_" + getDate() + ".txt", MODE_APPEND);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.write(text);
                outputStreamWriter.close();

                Log.e("Text to file", text);
            }

            insertDays("Mon", 0);
            insertDays("Tue", 0);
            insertDays("Wed", 0);
            insertDays("Thu", 0);
            insertDays("Fri", 0);
            insertDays("Sat", 0);
            insertDays("Sun", 0);

            Toast.makeText(this, "Reset Completed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Reset Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists every Charge entry for one day in a dialog. When there are none, a toast appears but
     * the empty dialog still opens.
     */
    public void showDialog(String day) {

        dbHelper = new DatabaseHandler(this);

        List<Charge> dc = dbHelper.getAllCharges(day);

        final Dialog dialog = new Dialog(NewActivity.this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Charges");

        ListView list = dialog.findViewById(R.id.list);
        final String[] values = new String[dc.size()];

        if (dc.size() == 0) {
            Toast.makeText(this, "No data found!", Toast.LENGTH_LONG).show();
        }

        for (int i = 0; i < dc.size(); i++) {

            values[i] = dc.get(i).getData();

        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, values);
        // Assign adapter to ListView
        list.setAdapter(adapter);

        dialog.show();
    }

    /**
     * The seven day handlers below are click targets that each pass their fixed day label to
     * showDialog.
     */
    public void monData(View view) {
        showDialog("Mon");
    }

    public void tueData(View view) {
        showDialog("Tue");
    }

    public void wedData(View view) {
        showDialog("Wed");
    }

    public void thuData(View view) {
        showDialog("Thu");
    }

    public void friData(View view) {
        showDialog("Fri");
    }

    public void satData(View view) {
        showDialog("Sat");
    }

    public void sunData(View view) {
        showDialog("Sun");
    }

    /**
     * Restores the previous color through the same confirmation dialog that the palette uses. 0
     * means there is nothing to restore.
     */
    public void applyPreviousColor(View view) {

        if (getPreviousColor() != 0) {
            applyColor(getPreviousColor());
        } else {
            Toast.makeText(getApplicationContext(), "There is no color to apply", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each palette handler below passes one color resource to applyColor, which asks for
     * confirmation first.
     */
    public void colorOne(View view) {

        applyColor(getResources().getColor(R.color.colorA));
    }

    public void colorTwo(View view) {

        applyColor(getResources().getColor(R.color.colorB));
    }

    public void colorThree(View view) {

        applyColor(getResources().getColor(R.color.colorC));
    }

    public void colorFour(View view) {

        applyColor(getResources().getColor(R.color.colorD));
    }

    public void colorFive(View view) {

        applyColor(getResources().getColor(R.color.colorE));
    }

    public void colorSix(View view) {

        applyColor(getResources().getColor(R.color.colorF));
    }

    public void colorSeven(View view) {

        applyColor(getResources().getColor(R.color.colorG));
    }

    public void colorEight(View view) {

        applyColor(getResources().getColor(R.color.colorH));
    }

    public void colorNine(View view) {

        applyColor(getResources().getColor(R.color.colorI));
    }

    public void colorTen(View view) {

        applyColor(getResources().getColor(R.color.colorJ));
    }

    public void colorEleven(View view) {

        applyColor(getResources().getColor(R.color.colorK));
    }

    public void colorTwelve(View view) {

        applyColor(getResources().getColor(R.color.colorL));
    }

    public void color13(View view) {

        applyColor(getResources().getColor(R.color.colorM));
    }

    public void color14(View view) {

        applyColor(getResources().getColor(R.color.colorN));
    }

    public void color15(View view) {

        applyColor(getResources().getColor(R.color.colorO));
    }

    public void color16(View view) {

        applyColor(getResources().getColor(R.color.colorP));
    }

    public void color17(View view) {

        applyColor(getResources().getColor(R.color.colorQ));
    }

    public void color18(View view) {

        applyColor(getResources().getColor(R.color.colorR));
    }

    public void color19(View view) {

        applyColor(getResources().getColor(R.color.colorS));
    }

    public void color20(View view) {

        applyColor(getResources().getColor(R.color.colorT));
    }

    public void color21(View view) {

        applyColor(getResources().getColor(R.color.colorU));
    }

    public void color22(View view) {

        applyColor(getResources().getColor(R.color.colorV));
    }

    public void color23(View view) {

        applyColor(getResources().getColor(R.color.colorW));
    }

    public void color24(View view) {

        applyColor(getResources().getColor(R.color.colorX));
    }

    public void color25(View view) {

        applyColor(getResources().getColor(R.color.colorY));
    }

    public void color26(View view) {

        applyColor(getResources().getColor(R.color.colorZ));
    }

    /**
     * Shows the color in a preview and, on Apply, runs the same save-previous, save-new, relaunch
     * sequence as the picker. Cancel only dismisses the dialog.
     */
    public void applyColor(final int color) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popular_color, null);
        dialogBuilder.setView(dialogView);

        LinearLayout colorPreview = dialogView.findViewById(R.id.linearayout);

        colorPreview.setBackgroundColor(color);

        dialogBuilder.setTitle("Apply Color?");
        dialogBuilder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                if (getColorPicked() != 0) {
                    storePreviousColor(getColorPicked());
                }

                storeColor(color);
                final Intent intent = getIntent();
                finish();
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Reboot Required!", Toast.LENGTH_SHORT).show();

            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Test starts the floating service with minutes "1", without writing the "message" preference
     * and without finishing this activity.
     */
    public void showHelp(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle("How to?");
        dialogBuilder.setMessage(getResources().getString(R.string.help));
        dialogBuilder.setPositiveButton("Test", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                Intent floating_service = new Intent(NewActivity.this, FloatingViewService.class);
                floating_service.putExtra("minutes", "1");
                startService(floating_service);
                Toast.makeText(getApplicationContext(), "Waiting for 1 minute...", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * The preset handlers below put a string resource into the message field, and the text watcher
     * then updates the character counter.
     */
    public void bath(View view) {
        message.setText(getResources().getString(R.string.bath_text));
    }

    public void shower(View view) {
        message.setText(getResources().getString(R.string.shower_text));
    }

    public void cook(View view) {
        message.setText(getResources().getString(R.string.cook_text));
    }

    public void trash(View view) {
        message.setText(getResources().getString(R.string.trash_text));
    }

    public void errands(View view) {
        message.setText(getResources().getString(R.string.erands_text));
    }

}
