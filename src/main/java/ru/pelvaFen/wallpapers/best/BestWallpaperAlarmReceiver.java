/*
 * The receiver both schedules the repeating alarm and, when it fires, hands off to
 * BestWallpaperWeekHelper for the check.
 */
package ru.pelvaFen.wallpapers.best;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.pelvaFen.wallpapers.bestweek.BestWallpaperWeekHelper;

/**
 * A daily alarm that checks for a new best picture of the week.
 */
public class BestWallpaperAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is passed because the check runs on its own thread after
        // onReceive returns.
        new BestWallpaperWeekHelper(context.getApplicationContext()).start();
    }

    public void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling setAlarm
        // again replaces the alarm instead of adding a second; FLAG_IMMUTABLE is required when
        // targeting newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, BestWallpaperAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // First fires one day from now, then roughly daily; an inexact alarm lets the system batch
        // it with others.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
