/*
 * Keeps a single retrofit HttpService and rebuilds it lazily whenever BASE_URL differs from the
 * address the service was built with. setBaseUrl therefore takes effect on the next getHttpService
 * call.
 */
package ru.pelvaFen.net;

import com.test.a7fon.BuildConfig;

import retrofit.RestAdapter;
import ru.pelvaFen.util.MD5Utils;

/**
 * The HttpService for the current server address, made again when DomainHelper changes it.
 */
public class HttpHelper {

    public static String BASE_URL;
    /** The app's key, sent with a login. */
    public static String AUCH = MD5Utils.md5(BuildConfig.APPLICATION_ID);
    /** Set by RequestHelper once a search is asked. */
    public static boolean isSearch;

    private static final HttpHelper sInstance = new HttpHelper();
    private HttpService mService;
    private String mServiceUrl;

    public static HttpHelper getInstance() {
        return sInstance;
    }

    public static void setBaseUrl(String url) {
        BASE_URL = url;
    }

    /**
     * Synchronized so that only one thread checks and rebuilds at a time. BASE_URL must be set
     * before the first call.
     */
    public synchronized HttpService getHttpService() {
        if (mService == null || !BASE_URL.equals(mServiceUrl)) {
            mServiceUrl = BASE_URL;
            mService = new RestAdapter.Builder().setEndpoint(BASE_URL).build().create(HttpService.class);
        }
        return mService;
    }
}
