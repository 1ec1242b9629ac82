/*
 * Main screen of a battery-charging tracker: it goes full screen, mirrors the charge-monitor
 * setting into app preferences, adds one zero-count row per weekday on first run, then shows
 * charge totals, a clock whose text is filled with a colour gradient, advice chosen from the
 * battery level, and per-day counts with today highlighted. When the device is plugged in, a
 * background thread steps the gradient every 2 seconds; otherwise batteryLevel sets it once from
 * the charge level. Per-day counts and charge records come from DatabaseHandler, while colour,
 * flags and counters live in SharedPreferences reached through Utils or the battery_stats file.
 * Methods taking a View open per-day dialogs, a colour picker, a hex colour input or a web report,
 * or run a reset that appends each day's records to a dated file before re-inserting zero counts.
 */
package com.evtavan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Holds the view references and preference handles used by the methods below; sharedPreferences
 * and editor must be set in onCreate before any method that reads or stores a value runs.
 */
public class MainActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Replaced with a fresh DatabaseHandler by each method that uses it, so it only refers to the
     * most recent one.
     */
    DatabaseHandler dbHelper;
    public static final String PREFS_NAME = "battery_stats"; //Shared preferrences text pointer
    private ProgressDialog progress;
    private SharedPreferences sharedPreferences;
    /**
     * Set only on the plugged-in path of onCreate, where the animation thread writes to it;
     * batteryLevel looks up its own local reference to the same view.
     */
    TextView perc = null;
    private SharedPreferences.Editor editor;
    /**
     * Colour the picker dialog opens with; it is assigned only when the user confirms a colour, so
     * a restarted activity starts again from 0.
     */
    private int currentColor;
    /**
     * Supplies the hour offset that getDate, getTime and getCurrentDay add to UTC.
     */
    Constants constants = new Constants();
    TextView txt_charge, txt_info,textview1;
    /**
     * Per-weekday count views, looked up in getCharges.
     */
    TextView txt_mon, txt_tue, txt_wed, txt_thu, txt_fri, txt_sat, txt_sun;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Hides the status bar and the action bar so the layout fills the screen;
        // getSupportActionBar returns null when the theme provides no action bar, so the theme
        // must supply one for hide to be reached.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // These two must be set before anything below runs, since getValue, isFirstInsert,
        // getColorPicked, storeColor and firstInsert all use them.
        sharedPreferences = Utils.getSharedPreferences(this);
        editor = Utils.getEditor(this);

        // Copies the "charge" switch from the default preferences into "monitor_charge" in the
        // Utils preferences on every launch, treating a never-set switch as off, and announces the
        // state with a toast.
        boolean monitor = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("charge", false);
        if (monitor) {
            Toast.makeText(MainActivity.this, "Monitoring Enabled", Toast.LENGTH_LONG).show();
            // Store values to local storage
            editor.putBoolean("monitor_charge", true);
            editor.apply();
        } else {
            Toast.makeText(MainActivity.this, "Monitoring Disabled", Toast.LENGTH_LONG).show();
            // Store values to local storage
            editor.putBoolean("monitor_charge", false);
            editor.apply();
        }




        // The flag reads false until firstInsert stores true, so the seven zero-count day rows are
        // inserted once; getWeeklyCharges later reads the first row for each day and needs these
        // rows to exist.
        if (!isFirstInsert("first_insert")) {
            //First run so add days to database
            insertDays("Mon", 0);
            insertDays("Tue", 0);
            insertDays("Wed", 0);
            insertDays("Thu", 0);
            insertDays("Fri", 0);
            insertDays("Sat", 0);
            insertDays("Sun", 0);

            //Update Preference

            firstInsert("first_insert", true);
        }

        txt_charge = findViewById(R.id.txt_charges);
        txt_info = findViewById(R.id.txt_info);

        //battery perc colorpicker
        textview1 = findViewById(R.id.textview1);

        // Both counters read 0 when never stored; the full-charge count is shown in brackets only
        // when positive, e.g. charging 12 and full_charge 3 gives "charged your device 12 times
        // this so far with (3) full charges."
        int full_charge = getValue("full_charge");
        if (full_charge > 0) {
            txt_charge.setText("You have charged your device " + getValue("charging") + " times this so far with (" + String.valueOf(full_charge) + ") full charges.\n\nDay-to-Day Charges");
        } else {
            txt_charge.setText("You have charged your device " + getValue("charging") + " times this so far.\n\nDay-to-Day Charges");
        }

        // Plugged-in path animates the clock's fill in the user's colour; the unplugged path calls
        // batteryLevel to set the fill once from the real charge level.
        if (isPlugged(getApplicationContext())) {
            // One-element array so the anonymous Runnable can update the step counter across
            // ticks, which a captured local variable could not.
            final int p[] = new int[1];
            perc = findViewById(R.id.txt_batteryLevel);
            // Read once here, so a new colour only takes effect after the activity is recreated,
            // which both colour dialogs do.
            final int pickedColor = getColorPicked() != 0 ? getColorPicked() : Color.WHITE; //pick color to use for changes
            final int c1 = Color.parseColor("#406273");
            Thread t = new Thread() { //run update/changes on seperate thread

                @Override
                public void run() {
                    try {
                        // The loop ends within 2 s of the activity being destroyed, so a closed
                        // or recreated screen leaves no thread behind.
                        while (!isInterrupted() && !MainActivity.this.isDestroyed()) {
                            Thread.sleep(2000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick adds 25, so the fill steps through 25, 50, 75 and
                                    // 100 and wraps back to 0 at 100, repeating every four ticks,
                                    // i.e. every 8 seconds.
                                    p[0] = p[0]+25; //increase by 25 percent

                                    // The clock text is refreshed on each tick too, so the shown
                                    // minute stays current while plugged in.
                                    perc.setText(getTime());

                                    if(p[0] == 10){

                                        // The gradient runs from the top (y = 0) to the text
                                        // height, so stops set to pickedColor fill the text from
                                        // the bottom up. At 25 only the last stop is pickedColor;
                                        // at 100 all four are.
                                        Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                                                new int[]{c1, c1, c1, pickedColor},
                                                new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
                                        perc.getPaint().setShader(shader);

                                        perc.setBackgroundTintMode(PorterDuff.Mode.ADD);

                                    }
                                    if(p[0] == 25){

                                        Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                                                new int[]{c1, c1, c1, pickedColor},
                                                new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
                                        perc.getPaint().setShader(shader);

                                        perc.setBackgroundTintMode(PorterDuff.Mode.ADD);
                                    }

                                    if(p[0] == 50){
                                        Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                                                new int[]{c1, c1, pickedColor, pickedColor},
                                                new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
                                        perc.getPaint().setShader(shader);
                                    }

                                    if(p[0] == 75){
                                        Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                                                new int[]{c1, pickedColor, pickedColor, pickedColor},
                                                new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
                                        perc.getPaint().setShader(shader);
                                    }

                                    if(p[0] == 100){
                                        Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                                                new int[]{pickedColor, pickedColor, pickedColor, pickedColor},
                                                new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
                                        perc.getPaint().setShader(shader);

                                        // Wrapping to 0 makes the next tick start the cycle at 25
                                        // again.
                                        p[0] = 0;
                                    }

                                }
                            });
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };

            t.start();

            // getBatteryPerc returns a 0 to 1 fraction, so level 87 on scale 100 gives 0.87, then
            // 87.0, then bp 87; the cast drops any fraction.
            float battery = getBatteryPerc() * 100; // full charge
            int bp = (int) battery;

            // The first three branches form one chain, but the two ifs after it are tested
            // separately and overwrite the text: at exactly 80 none of them runs and the layout
            // text stays, while bp 5 passes both later tests and ends with the zero-to-100
            // warning.
            if (bp == 100) {
                txt_info.setText("A full charge is complete. Please unplug your device.\n\nFrequently doing a full charge will lead to your battery been unable to hold a charge, therefore, leading to battery problems. It is recommended to do a full charge at least once a month.");
            }

            else if (bp > 90) {
                txt_info.setText("You are nearing a full charge (" + String.valueOf(bp) + "%). Please remember not to charge your battery all the way to 100%. This won't be fatal to your battery if you do a full charge. But, constantly doing a full charge will shorten the battery's lifespan. Please unplug the device.\n\nIt is recommended that you do a full zero to 100% battery charge maybe once a month. This is a bit like restarting your computer.");
            }
            else if (bp > 80) {
                txt_info.setText("You are nearing a full charge (" + String.valueOf(bp) + "%). Please remember not to charge your battery all the way to 100%." +
                        " This won't be fatal to your battery if you do a full charge. But," +
                        " constantly doing a full charge will shorten the battery's lifespan.");
            }
            if (bp < 80) {
                txt_info.setText("A good range to aim for is between 40% to 80%. You are currently on (" + String.valueOf(bp) + "%).");
            }
            if (bp < 10) {
                txt_info.setText("Don’t charge your battery from zero to 100%. You need to keep your battery at 50% or more. This is fatal to your battery's lifespan.");
            }
        } else {
            // Sets the clock and its one-off fill first; the four ifs then run in turn with later
            // ones overwriting earlier text, so bp 30 first gets the 40% to 80% message and then
            // the keep-above-50 message, and bp 80 matches none.
            batteryLevel();
            float battery = getBatteryPerc() * 100; //get percentage
            int bp = (int) battery;
            if (bp > 80) {
                txt_info.setText("Please remember not to charge your battery all the way to 100%. This won't be fatal to your battery if you do a full charge. But, constantly doing a full charge will shorten the battery's lifespan");
            }
            if (bp < 80) {
                txt_info.setText("A good range to aim for is between 40% to 80%. You are currently on (" + String.valueOf(bp) + "%).");
            }
            if (bp < 50) {
                txt_info.setText("You need to keep your battery at 50% or more. Top it up a little if you can. Try not to let the battery drop below 20%.");
            }
            if (bp < 10) {
                txt_info.setText("Don’t charge your phone battery from zero to 100%. You need to keep your battery at 50% or more.");
            }
        }

       // Fills in and highlights the weekday counts, reading the database once per day.
       getCharges(getApplicationContext());
    }


    @Override
    public void onPause() {
        super.onPause();
        Utils.setPreferencesRW(this);
    }


    /**
     * Shows the current time and fills its text with the picked colour by battery level: the ifs
     * go from loosest to tightest threshold and each later match replaces the shader, so one more
     * stop turns white per quarter as the level drops. For example 40% passes the 100, 75 and 50
     * tests and ends with white, white, picked, picked.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void batteryLevel() {
        TextView perc = findViewById(R.id.txt_batteryLevel);

       float p = getBatteryPerc() * 100; //retrieve current battety percentage

        final String time = getTime(); //get current time

        int percentage = (int) p;

        perc.setText(time);

        // A stored 0 counts as no choice and falls back to white.
        int pickedColor = getColorPicked() != 0 ? getColorPicked() : Color.WHITE; //get perc to use for changes
        int white = getResources().getColor(R.color.white); //white color for use

        if (percentage <= 100) {
            Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                    new int[]{pickedColor, pickedColor, pickedColor, pickedColor},
                    new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
            perc.getPaint().setShader(shader);

        }

        if( percentage <= 75) {
            Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                    new int[]{white, pickedColor, pickedColor, pickedColor},
                    new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
            perc.getPaint().setShader(shader);
        }

        if(percentage <= 50) {
            Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                    new int[]{white, white, pickedColor, pickedColor},
                    new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
            perc.getPaint().setShader(shader);
        }

        if(percentage <= 25) {
            Shader shader = new LinearGradient(0, 0, 0, perc.getTextSize(),
                    new int[]{white, white, white, pickedColor},
                    new float[]{0.2f, 0.7f, 0.699f, 1}, Shader.TileMode.CLAMP);
            perc.getPaint().setShader(shader);

        }

    }



    /**
     * Formats in UTC after shifting the clock by the constants offset, so the stamp follows the
     * shifted day: with an offset of 2, 23:30 UTC is formatted as the following day. Used to name
     * the report file.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat sdf =
                new SimpleDateFormat("ddMMMyyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR, constants.getOffsetHours());
        String dateString = sdf.format(calendar.getTime());
        return dateString;
    }

    /**
     * For each weekday, joins the getData text of that day's Charge records with no separator and
     * appends it to a private file named with getDate, then calls insertDays with 0 for every day.
     * Any exception skips the remaining writes and all insertDays calls and shows "Reset Failed",
     * so counts are only re-inserted after all seven days were written.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void resetCharges(View v){
        String day = "";
       //Get The Info From Database

        try {
            // i from 1 to 7 maps to Mon through Sun through the ifs below.
            for(int i=1;i<=7;i++) {
                dbHelper = new DatabaseHandler(this);

                if (i == 1) {
                    day = "Mon";
                }
                if (i == 2) {
                    day = "Tue";
                }
                if (i == 3) {
                    day = "Wed";
                }
                if (i == 4) {
                    day = "Thu";
                }
                if (i == 5) {
                    day = "Fri";
                }
                if (i == 6) {
                    day = "Sat";
                }
                if (i == 7) {
                    day = "Sun";
                }

                List<Charge> dc = dbHelper.getAllCharges(day);
                String[] values = new String[dc.size()];

                // An empty day is only logged; the loop still opens the file for that day.
                if (dc.size() ==0){
                    Log.e("Writting to file","Array is empty");
                }

                for (int n = 0; n < dc.size(); n++) {
                    values[n] = dc.get(n).getData();

                }

                StringBuffer result = new StringBuffer();
                for(int x=0;x<values.length;x++) {
                    result.append(values[x]);

                }

                String text = result.toString();

                // MODE_APPEND keeps earlier text, so resetting twice under the same date stamp
                // writes the new records after the earlier ones.
                FileOutputStream fileOutputStream = openFileOutput("myreport-bsb_"+getDate()+".txt", Context.MODE_APPEND);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.write(text);
                outputStreamWriter.close();

                Log.e("Text to file",text);


            }

            //After Report is generated reset the counters

            insertDays("Mon", 0);
            insertDays("Tue", 0);
            insertDays("Wed", 0);
            insertDays("Thu", 0);
            insertDays("Fri", 0);
            insertDays("Sat", 0);
            insertDays("Sun", 0);

            Toast.makeText(MainActivity.this, "Reset Completed", Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Reset Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the report page in a browser with the seven daily counts as query parameters; Monday
     * 3, Tuesday 1 and 0 elsewhere give ?mon=3&tue=1&wed=0&thu=0&fri=0&sat=0&sun=0.
     */
    public void viewReport(View v){

        String url = "http://report-host.example/bsb/report.php";

        int mon = getWeeklyCharges("Mon");
        int tue = getWeeklyCharges("Tue");
        int wed = getWeeklyCharges("Wed");
        int thu = getWeeklyCharges("Thu");
        int fri = getWeeklyCharges("Fri");
        int sat = getWeeklyCharges("Sat");
        int sun = getWeeklyCharges("Sun");

        String urlParameters  = "?mon=" + String.valueOf(mon) + "&" + "tue=" + String.valueOf(tue) + "&" + "wed=" + String.valueOf(wed) + "&"
                                            +"thu=" + String.valueOf(thu) + "&"+ "fri=" + String.valueOf(fri) + "&"+"sat=" + String.valueOf(sat) + "&" + "sun=" + String.valueOf(sun) ;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url + urlParameters));
        startActivity(i);

    }

    /**
     * Opens the picker with alpha enabled, so the stored colour can carry transparency.
     */
    public void colorPicker(View view) {
        showColorPickerDialog(true);
    }

    private void showColorPickerDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, currentColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // After storing, the activity finishes and restarts from its own intent so
                // onCreate re-reads the colour; the running thread stops on its own once
                // isDestroyed becomes true.
                currentColor = color;
                storeColor(color);
                Intent intent = getIntent();
                finish();
                startActivity(intent);

            }
        });
        dialog.show();
    }

    /**
     * Lets the user type a colour as hex; valid input is stored and the activity restarted, as
     * after a picker confirmation.
     */
    public void showColorInputDialog(View view){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_colorinput, null);
        dialogBuilder.setView(dialogView);
        final EditText hexColor = dialogView.findViewById(R.id.edtcolor);

        dialogBuilder.setTitle("Input Hex Color");
        dialogBuilder.setMessage("Enter color below");

        dialogBuilder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Accepts hex with or without a leading '#'. The last two branches cover every
                // non-empty input that Color.parseColor can read: 6 or 8 hex digits.
                if(hexColor.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(), "No Color Input", Toast.LENGTH_LONG).show();
                } else if(!hexColor.getText().toString().matches("#?([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")){
                    Toast.makeText(getApplicationContext(), "Invalid Color Input", Toast.LENGTH_LONG).show();
                } else if(!(hexColor.getText().toString()).startsWith("#")){
                    storeColor(Color.parseColor("#" + hexColor.getText().toString()));
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else if((hexColor.getText().toString()).startsWith("#")){
                    storeColor(Color.parseColor(hexColor.getText().toString()));
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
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
     * Writes through the editor obtained from Utils; apply returns before the write reaches disk.
     */
    public void storeColor(int color) {
        // Store values to local storage
        editor.putInt("color", color);
        editor.apply();
        Log.e("Color: ", String.valueOf(color));
    }


    public void dailyCharges(View view){
        Intent intent = new Intent(MainActivity.this, preferences.class);
        startActivity(intent);


    }

    /**
     * Returns 0 when no colour was stored; callers treat 0 as unset, so a picked fully transparent
     * black, which is also 0, falls back to white.
     */
    public Integer getColorPicked(){
        //Return Stored value
        int color = sharedPreferences.getInt("color", 0);
        return color;
    }

    /**
     * Passing a null receiver registers nothing and just returns the last sticky
     * ACTION_BATTERY_CHANGED intent. The result is level divided by scale, e.g. 45 / 100 = 0.45,
     * and callers multiply by 100.
     */
    private float getBatteryPerc() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryLevel = level / (float) scale;

        return batteryLevel;
    }

    /**
     * Counts as plugged only for AC, USB or, on API levels above JELLY_BEAN, wireless; a missing
     * extra reads as -1 and gives false.
     */
    public static boolean isPlugged(Context context) {
        boolean isPlugged = false;
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }
        return isPlugged;
    }

    /**
     * Shifts the current time by the constants offset and formats it in UTC as 24-hour HH:mm, so
     * 21:15 UTC with an offset of 3 shows 00:15.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat sdf =
                new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR_OF_DAY, constants.getOffsetHours());
        String dateString = sdf.format(calendar.getTime());
        return dateString;
    }

    /**
     * Reads the default zone's offset at 15 ms after the epoch, so the result is the zone's offset
     * at that instant rather than at the current one. Integer division truncates toward zero:
     * +5:30 gives 19800000 ms, 330 minutes, 5 hours, and -3:30 gives -3.
     */
    Integer getOffsetHour(){
        //Get Timezone Hours
        java.util.TimeZone timeZone = java.util.TimeZone.getDefault();
        long offsetInMillis = timeZone.getOffset(15L);
        long offsetInSeconds = offsetInMillis / 1000;
        long minutes = offsetInSeconds / 60;
        long hours = minutes / 60;

        return (int) hours;
    }

    /**
     * commit writes synchronously, so the flag is stored before onCreate goes on.
     */
    public void firstInsert(String key,boolean value){

        // Store values to local storage
        editor.putBoolean(key, value);
        //Commit the edits!
        editor.commit();

    }

    /**
     * Returns false for a key never stored.
     */
    boolean isFirstInsert(String key) {
        boolean value =  sharedPreferences.getBoolean(key,false);
        return value;
    }

    public Integer getValue(String  key){
        int value =  sharedPreferences.getInt(key,0);
        return value;
    }

    /**
     * Reads from the battery_stats preferences file directly, returning null when the key is
     * absent.
     */
    public String getWeekStartDay(Context context,String key){
        //Get the stored first day of the week
        String day;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        day = settings.getString(key,null);
        return day;
    }

    /**
     * Loads each weekday's count, shows it, then highlights today's view. getCurrentDay formats
     * with "EE" in the default locale, so only English short day names match the cases; any other
     * name falls to default and nothing is highlighted.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void getCharges(Context context) {

        txt_mon = findViewById(R.id.txt_mon);
        txt_tue = findViewById(R.id.txt_tue);
        txt_wed = findViewById(R.id.txt_wed);
        txt_thu = findViewById(R.id.txt_thu);
        txt_fri = findViewById(R.id.txt_fri);
        txt_sat = findViewById(R.id.txt_sat);
        txt_sun = findViewById(R.id.txt_sun);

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

        //Highlight the current day
        switch(getCurrentDay()) {
            case "Mon":
                txt_mon.setBackgroundColor(Color.parseColor("#406273"));
                txt_mon.setTypeface(null, Typeface.BOLD);
                break;
            case "Tue":
                // Colour tuesday txt_Tue
                txt_tue.setBackgroundColor(Color.parseColor("#406273"));
                txt_tue.setTypeface(null, Typeface.BOLD);
                break;
            case "Wed":
                // Colour wednansday text_Wed
                txt_wed.setBackgroundColor(Color.parseColor("#406273"));
                txt_wed.setTypeface(null, Typeface.BOLD);
                break;
            case "Thu":
                // Colour thurday text_Thurs
                txt_thu.setBackgroundColor(Color.parseColor("#406273"));
                txt_thu.setTypeface(null, Typeface.BOLD);
                break;
            case "Fri":
                // Colour friday text_fri
                txt_fri.setBackgroundColor(Color.parseColor("#406273"));
                txt_fri.setTypeface(null, Typeface.BOLD);
                break;
            case "Sat":
                // Colour saturday text_sat
                txt_sat.setBackgroundColor(Color.parseColor("#406273"));
                txt_sat.setTypeface(null, Typeface.BOLD);
                break;
            case "Sun":
                // Colour sunday text_sun
                txt_sun.setBackgroundColor(Color.parseColor("#406273"));
                txt_sun.setTypeface(null, Typeface.BOLD);
                break;
            default:
                //Do nothinhg
        }

    }

    /**
     * Stores the day under "start_day" in battery_stats; getWeekStartDay with that key reads it
     * back.
     */
    public void resetStartDay(Context context,String day) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String key = "start_day";
        editor.putString(key, day);
        editor.commit();
    }

    public void donate(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.me/ExampleUser/1"));
        startActivity(browserIntent);
    }

    /**
     * Works like getCurrentDay but one day ahead, and shifts by getOffsetHour from the device zone
     * instead of the constants offset.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getNextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat sdf =
                new SimpleDateFormat("EE");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR, getOffsetHour());
        // Adding 1 to DAY_OF_WEEK moves the date forward one day, so Sun rolls over to Mon.
        calendar.add(Calendar.DAY_OF_WEEK, 1); //add days
        String dateString = sdf.format(calendar.getTime());

        return dateString;
    }

    /**
     * Removes every '-', not just a leading one, e.g. "-3" becomes "3".
     */
    private String removeNegativeSign(String input)
    {
        if(input.contains("-"))
            return input.replace("-", "");
        return input;
    }


    /**
     * Returns today's short day name after shifting UTC by the constants offset; getCharges
     * matches it against "Mon" to "Sun".
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat sdf =
                new SimpleDateFormat("EE");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.HOUR, constants.getOffsetHours());
        String dateString = sdf.format(calendar.getTime());

        return dateString;
    }

    /**
     * Writes an int to battery_stats synchronously with commit.
     */
    public void resetCharge(Context context,String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Same read as getWeekStartDay: a string from battery_stats, or null when absent.
     */
    public String dailyCharges(Context context,String key){
        String day;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        day = settings.getString(key,null);

        return day;
    }

    /**
     * Lists the getData text of each Charge for the day in a custom dialog; with no records a
     * toast says so and the dialog still opens, empty.
     */
    public void showDialog(String day){
        dbHelper = new DatabaseHandler(this);
        List<Charge> dc = dbHelper.getAllCharges(day);

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Charges");

        ListView list = dialog.findViewById(R.id.list);
        String[] values = new String[dc.size()];

        if(dc.size() ==0){
            Toast.makeText(this, "No data found!", Toast.LENGTH_LONG).show();
        }
        for (int i = 0; i < dc.size(); i++) {
            values[i] = dc.get(i).getData();

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, values);

        // Set The Adapter
        list.setAdapter(adapter);

        // now that the dialog is set up, it's time to show it
        dialog.show();
    }

    /**
     * Delegates to DatabaseHandler.insertDailyCharge; called with 0 on first run and after a
     * reset.
     */
    public void insertDays(String day,int count){
        dbHelper = new DatabaseHandler(this);
        dbHelper.insertDailyCharge(day,count);

    }

    /**
     * Reads the int at column index 2 of the first row returned for the day. The day's row must
     * exist, because on an empty cursor moveToFirst returns false and getInt throws. Closes both
     * the cursor and the handler.
     */
    public Integer getWeeklyCharges(String day)  {
        dbHelper = new DatabaseHandler(this);
        Cursor rs = dbHelper.getDailyCharges(day);
        rs.moveToFirst();
        int count = rs.getInt(2);
        rs.close();
        dbHelper.close();
        return count;

    }



    /**
     * Each of these seven handlers opens showDialog for its own weekday.
     */
    public void monData(View v){
        this.showDialog("Mon");
    }

    public void tueData(View v){
        this.showDialog("Tue");
    }

    public void wedData(View v){
        this.showDialog("Wed");
    }

    public void thuData(View v){
        this.showDialog("Thu");
    }

    public void friData(View v){
        this.showDialog("Fri");
    }

    public void satData(View v){
        this.showDialog("Sat");
    }

    public void sunData(View v){
        this.showDialog("Sun");
    }
}
