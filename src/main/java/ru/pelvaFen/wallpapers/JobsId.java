/*
 * Channel id strings; changing one makes the device treat it as a new channel.
 */
package ru.pelvaFen.wallpapers;

/**
 * The notification channels.
 */
public class JobsId {
    public static final String BEST_WEEK_WALL_CHANNEL_ID = "best_week_wallpaper";
    public static final String OLD_APP_CHANNEL_ID = "old_users";
    public static final String UPDATE_APP_CHANNEL_ID = "update_app";
}
