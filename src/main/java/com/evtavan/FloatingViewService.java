/*
 * Shows a one-off reminder window over other apps after a delay. onStartCommand reads the delay in
 * minutes from the "minutes" string extra and posts showReminder to a main-thread handler.
 * showReminder builds the view with the stored "message" text and adds it through the
 * WindowManager, and its close button removes the view and stops the service. onDestroy cancels
 * any pending post and removes a window still shown.
 */
package com.evtavan;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The timed reminder: "minutes" minutes after each start, shows the stored "message" over other
 * apps, with a button that closes it and stops the service.
 */
public class FloatingViewService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private View floatingView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or non-numeric "minutes" extra makes parseLong throw. For example, "2" gives a
        // delay of 2 * 60 * 1000 = 120000 ms.
        long minutes = Long.parseLong(intent.getStringExtra("minutes"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showReminder();
            }
        }, minutes * 60 * 1000);
        // Not sticky: if the process is killed, the system does not recreate the service, so a
        // reminder still pending is not shown.
        return START_NOT_STICKY;
    }

    private void showReminder() {
        // Each start posts its own callback, so a later reminder first removes any window an
        // earlier one left before adding its own.
        removeReminder();
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);
        TextView reminder = floatingView.findViewById(R.id.reminder);
        reminder.setText(Utils.getSharedPreferences(this).getString("message", ""));
        floatingView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeReminder();
                stopSelf();
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Adding a window of type TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps
        // permission that NewActivity requests.
        windowManager.addView(floatingView, params);
    }

    private void removeReminder() {
        if (floatingView != null) {
            // Clearing the field makes a second call do nothing, so the close button and onDestroy
            // can both call this method.
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Drops any reminder still waiting, so a service destroyed before its delay ends never
        // shows the window.
        handler.removeCallbacksAndMessages(null);
        removeReminder();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
