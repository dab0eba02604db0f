/*
 * Creates notification builders and, on Android 8 and later, the channel a notification is posted
 * on. The channel's sound and vibration come from the user's settings at the moment the channel is
 * made. Kind 2 maps to the update icon and every other kind to the wallpaper icon.
 */
package ru.pelvaFen.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.ui.settings.SettingsHelper;

public class NotificationHelper {

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }

    /** The small icon: 2 for the update notice, any other kind the wallpaper icon. */
    public static int getNotificationIcon(int kind) {
        return kind == 2 ? R.drawable.ic_stat_update : R.drawable.ic_stat_wallpaper;
    }

    public static void createAndApplyChannel(NotificationManager manager, String channelId, String name) {
        // The short form always uses high importance.
        createAndApplyChannel(manager, channelId, name, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Creates the channel from Android 8 on, where a notification needs one and its channel, not
     * the notification, decides sound and vibration: they follow SettingsHelper when it is made.
     */
    public static void createAndApplyChannel(NotificationManager manager, String channelId, String name, int importance) {
        // Below Android 8 channels do not exist, so this call does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            Context context = FonApplication.getInstance();
            if (!SettingsHelper.isSoundNote(context)) {
                // A null sound makes the channel silent.
                channel.setSound(null, null);
            }
            channel.enableVibration(SettingsHelper.isVibroNote(context));
            // Android keeps the sound and vibration of an existing channel when a channel with the
            // same id is created again, so a later change in SettingsHelper does not reach a
            // channel already made.
            manager.createNotificationChannel(channel);
        }
    }
}
