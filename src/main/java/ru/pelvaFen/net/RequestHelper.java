/*
 * Builds the request parameter sets the app sends to its server, with one static builder per
 * request kind, each returning a fresh map or JSON object. Every builder reads the shared
 * application singleton for the current user's email and auch values and for the device
 * identificator, adding them only when present. Each ends by calling one of two addAdditionalInfo
 * overloads. The map version appends market, API level, app version, language and device type,
 * while the JSON version adds only version and language. Because map puts replace earlier values,
 * keys written by addAdditionalInfo win over the same keys set earlier.
 */
package ru.pelvaFen.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.activeandroid.Cache;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.util.MD5Utils;

public class RequestHelper {

    /**
     * Adds down=del and, when idImage is non-null, id. The auth and extra fields come from
     * putAuthData first and are then written again by the later addAdditionalInfo call.
     */
    public static Map<String, String> deleteDownloadedData(String idImage) {
        Map<String, String> params = new HashMap<>();
        putAuthData(params);
        params.put("down", "del");
        if (idImage != null) {
            params.put("id", idImage);
        }

        addAdditionalInfo(params);

        return params;
    }

    /**
     * This is the only builder producing JSON, so it gets the shorter JSON set of extras, with v
     * as a string property.
     */
    public static JsonObject favoritSyncData(String favoritIds) {
        JsonObject params = new JsonObject();
        params.addProperty("like", favoritIds);
        if (FonApplication.getInstance().getCurrentUser() != null)
        {
            params.addProperty("email", FonApplication.getInstance().getCurrentUser().getEmail());
            params.addProperty("auch", FonApplication.getInstance().getCurrentUser().getAuch());
        }
        if (FonApplication.getInstance().getIdentificator() != null)
        {
            params.addProperty("user", FonApplication.getInstance().getIdentificator());
        }
        addAdditionalInfo(params);
        return params;
    }

    /**
     * The id key carries lastUpdateTime and is added only when that is non-null. spn is always
     * sent as its decimal string, so 2 becomes "2".
     */
    public static Map<String, String> getFavoritData(String favoritIds, String lastUpdateTime, int spn) {
        Map<String, String> params = new HashMap<>();
        params.put("like", favoritIds);

        if (FonApplication.getInstance().getCurrentUser() != null)
        {
            params.put("email", FonApplication.getInstance().getCurrentUser().getEmail());
            params.put("auch", FonApplication.getInstance().getCurrentUser().getAuch());
        }
        if (FonApplication.getInstance().getIdentificator() != null)
        {
            params.put("user", FonApplication.getInstance().getIdentificator());
        }
        if (lastUpdateTime != null) {
            params.put("id", lastUpdateTime);
        }

        params.put("spn", String.valueOf(spn));

        addAdditionalInfo(params);
        return params;
    }

    /**
     * Hashes the device's secure ANDROID_ID with MD5Utils.md5. If that is null, a random UUID is
     * hashed instead, so that branch gives a different value on each call.
     */
    public static String getIdentificator(Context context) {
        String identificator = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (identificator != null) {
            return MD5Utils.md5(identificator);
        } else {
            return MD5Utils.md5(UUID.randomUUID().toString());
        }

    }

    public static Map<String, String> getInfoData(String id) {
        Map<String, String> params = new HashMap<>();
        putAuthData(params);
        params.put("tip", "info");

        // add language parameter
        if (FonApplication.Lang != null)
        {
            params.put("lang", FonApplication.Lang);
        }

        // The resolution text is looked up from the application's current resolution id and
        // omitted when the lookup yields null.
        String res = SettingsHelper.getResolution(FonApplication.getResolutionId());
        if (res != null) {
            params.put("res", res);
        }
        if (id != null) {
            params.put("id", id);
        }

        addAdditionalInfo(params);

        return params;
    }

    /**
     * Keys depend on type, matched ignoring case: color adds color; sch adds the query plus
     * optional filters; rzr adds rzr and nrzr; new adds rzr; any other type adds none of these.
     */
    public static Map<String, String> getSearchData(String type, int top, String sch, int spn, String rzr, String color, int nrzr, String resolution, String cwf, String cofor) {
        Map<String, String> params = new HashMap<>();
        params.put("tip", type);

        if (FonApplication.getInstance().getCurrentUser() != null)
        {
            params.put("email", FonApplication.getInstance().getCurrentUser().getEmail());
            params.put("auch", FonApplication.getInstance().getCurrentUser().getAuch());
        }
        if (FonApplication.getInstance().getIdentificator() != null)
        {
            params.put("user", FonApplication.getInstance().getIdentificator());
        }

        // SPN
        params.put("spn", String.valueOf(spn));

        if (type.equalsIgnoreCase("color")) {
            params.put("color", color);
        } else if (type.equalsIgnoreCase("sch")) {
            params.put("sch", sch);
            // Sets a shared flag in HttpHelper that stays set after this call, since nothing here
            // clears it.
            HttpHelper.isSearch = true;
            // A value of "0" means no filter for size, sort and rate, so those keys are left out.
            // resolution, cwf and cofor must be non-null when type is sch.
            if (!resolution.equals("0"))
                params.put("size", resolution);
            // The width and height saved for search are sent only when positive, so a stored 0
            // leaves out wd or hd.
            if (SettingsPref.getScreenWidthForSearch(FonApplication.getInstance().getApplicationContext()) > 0) {
                params.put("wd", String.valueOf(SettingsPref.getScreenWidthForSearch(FonApplication.getInstance().getApplicationContext())));
            }
            if (SettingsPref.getScreenHeightForSearch(FonApplication.getInstance().getApplicationContext()) > 0) {
                params.put("hd", String.valueOf(SettingsPref.getScreenHeightForSearch(FonApplication.getInstance().getApplicationContext())));
            }
            if (!cwf.equals("0"))
                params.put("sort", cwf);
            if (!cofor.equals("0"))
                params.put("rate", cofor);

        } else if (type.equalsIgnoreCase("rzr")) {
            params.put("rzr", rzr);
            params.put("nrzr", String.valueOf(nrzr));
        } else if (type.equalsIgnoreCase("new")) {
            params.put("rzr", rzr);
        }

        // top values 1 and 2 add a top key. top 3 replaces tip with rand and sets nrzr and rzr, so
        // a call with type "new" and top 3 sends tip=rand whatever the type was. Other values add
        // nothing.
        if (top != 0) {
            if (top == 1) {
                params.put("top", String.valueOf(1));
            } else if (top == 2) {
                params.put("top", String.valueOf(2));
            } else if (top == 3) {
                params.put("tip", "rand");
                params.put("nrzr", String.valueOf(nrzr));
                params.put("rzr", rzr);
            }
        }

        addAdditionalInfo(params);

        return params;
    }

    public static Map<String, String> getSectionData(String section, String upperSection) {
        Map<String, String> params = new HashMap<String, String>();
        // The section is sent under lang, but addAdditionalInfo overwrites lang whenever
        // FonApplication.Lang is non-null, so the section reaches the server only while that is
        // null. upperSection goes under local.
        params.put("tip", "sort");
        params.put("lang", section);
        params.put("local", upperSection);
        if (FonApplication.getInstance().getCurrentUser() != null)
        {
            params.put("email", FonApplication.getInstance().getCurrentUser().getEmail());
            params.put("auch", FonApplication.getInstance().getCurrentUser().getAuch());
        }
        if (FonApplication.getInstance().getIdentificator() != null)
        {
            params.put("user", FonApplication.getInstance().getIdentificator());
        }

        addAdditionalInfo(params);

        return params;
    }

    /**
     * Writes email and auch only when a current user exists, and user only when the identificator
     * is non-null, then adds the map extras. Callers that call addAdditionalInfo again just
     * rewrite the same keys.
     */
    public static void putAuthData(Map<String, String> params) {
        if (FonApplication.getInstance().getCurrentUser() != null)
        {
            params.put("email", FonApplication.getInstance().getCurrentUser().getEmail());
            params.put("auch", FonApplication.getInstance().getCurrentUser().getAuch());
        }
        if (FonApplication.getInstance().getIdentificator() != null)
        {
            params.put("user", FonApplication.getInstance().getIdentificator());
        }
        addAdditionalInfo(params);
    }

    public static Map<String, String> rateAppSendMsg(String feedback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tip", "rate");
        params.put("text", feedback);
        if (FonApplication.getInstance().getCurrentUser() != null)
        {
            params.put("email", FonApplication.getInstance().getCurrentUser().getEmail());
            params.put("auch", FonApplication.getInstance().getCurrentUser().getAuch());
        }
        if (FonApplication.getInstance().getIdentificator() != null)
        {
            params.put("user", FonApplication.getInstance().getIdentificator());
        }
        addAdditionalInfo(params);
        return params;
    }

    public static Map<String, String> rateData(String imageId, int rating) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tip", "rating");
        params.put("id", imageId);
        params.put("rating", String.valueOf(rating));
        if (FonApplication.getInstance().getCurrentUser() != null)
        {
            params.put("email", FonApplication.getInstance().getCurrentUser().getEmail());
            params.put("auch", FonApplication.getInstance().getCurrentUser().getAuch());
        }
        if (FonApplication.getInstance().getIdentificator() != null)
        {
            params.put("user", FonApplication.getInstance().getIdentificator());
        }

        addAdditionalInfo(params);

        return params;
    }

    /**
     * If reading the package info fails, the error is printed and swallowed and v is left out.
     * lang is added only when set.
     */
    private static void addAdditionalInfo(JsonObject params) {
        // Application version
        try {
            int version = FonApplication.getInstance().getPackageManager().getPackageInfo(FonApplication.getInstance().getPackageName(), 0).versionCode;
            params.addProperty("v", String.valueOf(version));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // add language parameter
        if (FonApplication.Lang != null) {
            params.addProperty("lang", FonApplication.Lang);
        }
    }

    private static void addAdditionalInfo(Map<String, String> params) {
        // vn is copied from FonApplication.mVersion only when that is non-null.
        if (FonApplication.mVersion != null)
            params.put("vn", FonApplication.mVersion);

        // market parameter
        params.put("market", ConfigHelper.getMarket());

        // hrate flag
        if (SettingsHelper.isHRate(Cache.getContext())) {
            // hrate is sent only as 1, when set. When the setting is off the key is absent rather
            // than 0.
            params.put("hrate", "1");
        }

        // Android version
        params.put("va", String.valueOf(Build.VERSION.SDK_INT));

        // Application version
        try {
            // If reading the installed package info throws, the stack trace is printed and v is
            // left out rather than failing the whole request.
            int version = FonApplication.getInstance().getPackageManager().getPackageInfo(FonApplication.getInstance().getPackageName(), 0).versionCode;
            params.put("v", String.valueOf(version));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // add language parameter
        if (FonApplication.Lang != null) {
            params.put("lang", FonApplication.Lang);
        }

        // dev is always present: tab for tablets and tel otherwise.
        if (FonApplication.mIsTablet) {
            params.put("dev", "tab");
        } else {
            params.put("dev", "tel");
        }
    }

}
