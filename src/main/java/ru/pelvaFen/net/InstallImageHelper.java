/*
 * Fetches a picture's bytes synchronously through HttpService.downloadImage, adding the auth
 * parameters that RequestHelper supplies.
 */
package ru.pelvaFen.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;

/**
 * Downloads a picture's JPEG from the server.
 */
public class InstallImageHelper {

    /**
     * Blocks until the reply arrives, so it runs off the main thread. tip "down" counts the
     * download for the user on the server. isPreview is part of the call's form; this version
     * always fetches the asked size.
     */
    public Response downloadImageSync(Context context, String sid, String tip, int width, int height, boolean isPreview) {
        Map<String, String> params = new HashMap<>();
        // The auth data goes in as extra query parameters beside tip, wd and hd.
        RequestHelper.putAuthData(params);
        // The returned Response holds the body, from which the caller reads the JPEG.
        return HttpHelper.getInstance().getHttpService().downloadImage(sid, tip, width, height, params);
    }
}
