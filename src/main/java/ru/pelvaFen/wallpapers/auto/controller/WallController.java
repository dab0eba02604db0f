/*
 * Picks the next automatic wallpaper and applies it. The constructor builds a Retrofit adapter and
 * loads the interval and source from the single AutoWallpaperDetails row. start() records the next
 * change time and, when allowed, calls tryGetAndSet, which takes an image from favorites (source
 * 0), downloads (source 1) or a custom folder (source 2), randomly or in sequence depending on the
 * "order_wallpapers" preference. A missing local file is downloaded first, and
 * setWallpaperOnScreen asks the server for a crop value when none is known. The "main" preferences
 * hold the last sid, the last file name and the per-key last positions, so consecutive calls avoid
 * repeats or keep advancing.
 */
package ru.pelvaFen.wallpapers.auto.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.helpers.StorageHelper;
import ru.pelvaFen.helpers.WallpaperHelper;
import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.net.InstallImageHelper;
import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.utils.RequestInterceptor;
import ru.pelvaFen.wallpapers.auto.AutoWallpaperHelper;
import ru.pelvaFen.wallpapers.auto.WallTaskService;
import ru.pelvaFen.wallpapers.auto.entities.AutoWallpaperDetails;

public class WallController {

    private static final String TAG = "WallController";
    private final Context context;
    private final AutoWallpaperHelper mAutoWallpaperHelper;
    /**
     * Change interval in seconds, set by fetchSettings from a unit and a count. Without a settings
     * row it is 15 minutes, that is 900.
     */
    private int time = 0;
    private AutoWallpaperDetails autoWallpaperDetails;
    public boolean isEnabledAutoWall;
    /**
     * Read from the intent extra. It forces a change in start() even when the screen is off.
     */
    private boolean isStart;
    /**
     * 0 means favorites, 1 downloads, 2 the custom folder, as tryGetAndSet dispatches them.
     */
    private int source;
    /**
     * Attempts made by this instance. start() stops retrying at five, and nothing shown resets it
     * after construction.
     */
    private int trying;
    /**
     * Size of the current source, set by tryGetAndSet. A value of 1 stops the retries in start(),
     * since another pass could only pick the same file.
     */
    private int countFiles;
    private Intent intent;
    RestAdapter restAdapter;


    /**
     * Builds an HTTP client with a 6-second connect timeout and a Gson converter that skips final,
     * transient and static fields but writes nulls. It then loads the settings.
     * setWallpaperOnScreen later uses the adapter to fetch crop values.
     */
    public WallController(Context context) {
        this.context = context;


        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(6, TimeUnit.SECONDS);

        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();

        restAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(HttpHelper.BASE_URL).setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new RequestInterceptor())
                .build();

        this.mAutoWallpaperHelper = new AutoWallpaperHelper();

        fetchSettings();

        trying = 0;

    }


    /**
     * Downloads the image for obj's sid at display size into fileResolution. It returns
     * fileResolution only after a 200 response with Content-Type image/jpeg has been copied;
     * otherwise it returns null. Exceptions from the request are swallowed, so a failed request
     * also yields null.
     */
    private DocumentFile downloadFile(ImgObj obj, DocumentFile fileResolution) {
        InstallImageHelper helper = new InstallImageHelper();
        DocumentFile downloadFile = null;
        int w = 1920, h = 1080;
        // Falls back to 1920x1080 when the real display size is unavailable.
        if (DisplayUtils.getRealDisplaySize(context) != null) {
            w = DisplayUtils.getRealDisplaySize(context).x;
            h  = DisplayUtils.getRealDisplaySize(context).y;
        }

        Response response = null;
        try {
            response = helper.downloadImageSync(FonApplication.getInstance(), obj.getSid(), "down", w, h, false);
        } catch (Exception ignored) {

        }
        try {
            if (response != null  && response.getStatus() == 200) {
                boolean isJpeg = false;
                List<Header> headers = response.getHeaders();
                // Only an exact image/jpeg type (case ignored) sets isJpeg. Any other type skips
                // both write branches and returns null.
                for(Header header: headers) {
                    if(header.getName().equalsIgnoreCase("Content-Type")) {
                        if(header.getValue().equalsIgnoreCase("image/jpeg")) {
                            isJpeg = true;
                            break;
                        }
                    }
                }
                // On Android 10 and later the write goes through a MediaStore content URI found
                // from the file path. When no entry exists, a new one named sid.jpg is created; if
                // that also fails, the result is null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isJpeg && fileResolution != null) {
                    String path = fileResolution.getUri().getPath();
                    File file = new File(path + "");
                    Uri uri = PathUtils.getImageContentUri(context, file);
                    if(uri == null) {
                        uri = PathUtils.setImageContentUri(context,obj.getSid() + ".jpg");
                    }

                    if(uri != null) {
                        FileOutputStream fileOutputStream = (FileOutputStream) context.getContentResolver().openOutputStream(uri);
                        StorageHelper.copyStream(response.getBody().in(), fileOutputStream);
                        return fileResolution;
                    } else {
                        return null;
                    }

                }else if (isJpeg && fileResolution != null) {
                    FileOutputStream fileOutputStream;
                    // Before Android 10, removes any existing entry and creates sid.jpg again. It
                    // then writes through a plain File when the entry is a file, or through a
                    // read-write descriptor otherwise.
                    if (fileResolution.exists()) {
                        fileResolution.delete();
                    }
                    fileResolution.createFile(
                            "image/*",
                            obj.getSid()+ ".jpg");

                    if (fileResolution.isFile()) {
                        File newFilePortrait = new File(fileResolution.getUri().getPath(), obj.getSid() + ".jpg");
                        fileOutputStream = new FileOutputStream(newFilePortrait);
                    } else {
                        fileResolution.createFile(
                                "image/*",
                                obj.getSid()+ ".jpg");

                        ParcelFileDescriptor parcelFileDescriptor = FonApplication.getInstance().getContentResolver().openFileDescriptor(fileResolution.getUri(), "rw");

                        FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
                        fileOutputStream = new FileOutputStream(fd);
                    }

                    StorageHelper.copyStream(response.getBody().in(), fileOutputStream);
                    downloadFile = fileResolution;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return downloadFile;
    }


    /**
     * Reads the enabled flag and the single settings row. Without a row, the interval is 15
     * minutes and the source is 1 (downloads).
     */
    private void fetchSettings() {
        this.isEnabledAutoWall = mAutoWallpaperHelper.isEnabled(FonApplication.getInstance());

        this.autoWallpaperDetails = new Select().from(AutoWallpaperDetails.class).executeSingle();

        int value = 0;
        int count = 15;

        if (this.autoWallpaperDetails != null) {
            value = this.autoWallpaperDetails.getValue();
            count = this.autoWallpaperDetails.getCount();
        }

        // value picks the unit and count multiplies it. For example, value 1 and count 3 give
        // 60*60*3 = 10800 seconds. Any unknown value falls through to minutes.
        switch (value) {
            // 0 - мин.
            case 0:
            default:
                this.time = 60 * count;
                break;
            // 1 - часы
            case 1:
                this.time = 60 * 60 * count;
                break;
            // 2 - дни
            case 2:
                this.time = 60 * 60 * 24 * count;
                break;
        }
        // Defaults to downloads unless the row names another source.
        this.source = 1;
        if (this.autoWallpaperDetails != null) {
            this.source = this.autoWallpaperDetails.getSource();
        }


    }

    /**
     * Sequential pick: returns the first image in list order whose id is greater than the last
     * saved id, and saves that id under key. An empty list gives null, and a single image is
     * returned without saving. The first two passes use the saved id; the third uses -1, so after
     * the last image the sequence wraps. For example, with ids 3, 5, 8 and last 5 it picks 8; on
     * the next call no id exceeds 8, so the third pass returns 3.
     */
    private ImgObj getByTime(List<ImgObj> certainImages, long lastTime, String key) {
        boolean isGetImages = false;
        ImgObj imgObj = null;
        if (certainImages.size() == 0) {
            return imgObj;
        }
        if (certainImages.size() == 1) {
            return certainImages.get(0);
        }

        int i = 0;


        while (!isGetImages && i < 3) {
            if (i > 1) lastTime = -1;
            for (ImgObj image : certainImages) {

                if (image.getId() > lastTime) {
                    saveLastTime(key, image.getId());
                    imgObj = image;
                    isGetImages = true;
                    break;
                }
            }
            i++;

        }



        return imgObj;
    }

    /**
     * Same sequence over lastModified times, wrapping on the third pass with 0. It expects the
     * ascending order produced by sortByTime.
     */
    private DocumentFile getByTimeFromCustomDir(List<DocumentFile> certainFiles, long lastTime, String key) {
        boolean isGetImages = false;
        DocumentFile file = null;
        if (certainFiles == null || certainFiles.size() == 0) {
            return file;
        }
        if (certainFiles.size() == 1) {
            return certainFiles.get(0);
        }

        int i = 0;


        while (!isGetImages && i < 3) {
            if (i > 1) lastTime = 0;
            for (DocumentFile documentFile : certainFiles) {

                if (documentFile.lastModified() > lastTime) {
                    saveLastTime(key, documentFile.lastModified());
                    file = documentFile;
                    isGetImages = true;
                    break;
                }
            }
            i++;

        }
        return file;
    }

    /**
     * Source 0 reads favorites under key "fav" and source 1 downloads under key "down"; any other
     * source returns null. order_wallpapers 0 picks randomly, any other value sequentially. When
     * isIncludeNonExistFile is false, images without a local sid.jpg are dropped first.
     */
    private ImgObj getFileWallpaper(int source, boolean isIncludeNonExistFile) {
        ImgObj img = null;

        PrefHelper mPref = new PrefHelper(context, "main");
        int order_wallpapers = mPref.getInt("order_wallpapers", 0);


        if (source == 0) {
            if (order_wallpapers == 0) {
                List<ImgObj> certainImages = ImgObj.getFavoritesImages();
                if(!isIncludeNonExistFile) {
                    certainImages = getWithFiles(certainImages);
                }
                img = getRandomFile(certainImages);
            } else {
                String key = "fav";
                long lastTime = getLastTime(key);
                List<ImgObj> certainImages = ImgObj.getFavoritesImages();
                if(!isIncludeNonExistFile) {
                    certainImages = getWithFiles(certainImages);
                }
                img = getByTime(certainImages, lastTime, key);
            }
        } else if (source == 1) {
            if (order_wallpapers == 0) {
                List<ImgObj> certainImages = ImgObj.getDownloadImages();
                if(!isIncludeNonExistFile) {
                    certainImages = getWithFiles(certainImages);
                }
                img = getRandomFile(certainImages);
            } else {
                String key = "down";
                long lastTime = getLastTime(key);
                List<ImgObj> certainImages = ImgObj.getDownloadImages();
                if(!isIncludeNonExistFile) {
                    certainImages = getWithFiles(certainImages);
                }
                img = getByTime(certainImages, lastTime, key);
            }
        }


        return img;
    }

    /**
     * Name of the last custom-folder file, used by the random pick to avoid picking it again.
     */
    private String getLastNameFile() {
       return new PrefHelper(FonApplication.getInstance(), "main").getString("filename_last_custom_dir", null);
    }

    /**
     * Sid of the last random pick from the database lists.
     */
    private String getLastSid() {
        return new PrefHelper(FonApplication.getInstance(), "main").getString("last_auto_id", null);
    }

    /**
     * A default of -1 means no saved position, so the sequential pick starts from the first image
     * with an id of 0 or more.
     */
    private long getLastTime(String key) {
        return new PrefHelper(FonApplication.getInstance(), "main").getLong("auto_change_last_time_" + key, -1);
    }

    /**
     * An empty list gives null, and a single item is returned without saving. Otherwise it
     * shuffles the list in place until the first item's sid differs (case ignored) from the last
     * saved sid, then saves the new sid.
     */
    private ImgObj getRandomFile(List<ImgObj> arrayList) {

        if (arrayList.size() == 0) {
            return null;
        }
        if (arrayList.size() == 1) {
            return arrayList.get(0);
        }

        String lastId = getLastSid();
        if (TextUtils.isEmpty(lastId)) {
            lastId = "";
        }

        ImgObj imgObj;
        while (true) {
            Collections.shuffle(arrayList);
            imgObj = arrayList.get(0);
            if (lastId.equalsIgnoreCase(arrayList.get(0).getSid())) {
                continue;
            }
            break;
        }

        if (imgObj != null) {
            saveLastSid(imgObj.getSid());
        }

        return imgObj;
    }

    /**
     * Null or empty arrays give null, and one file is returned without saving a name. Otherwise it
     * draws random indexes until the file name differs (case ignored) from the last saved name,
     * then saves the new name.
     */
    private DocumentFile getRandomFileFromCustomDir(DocumentFile[] files) {
        if(files == null) {
            return null;
        }
        if (files.length == 0) {
            return null;
        }
        if (files.length == 1) {
            return  files[0];
        }

        Random rand = new Random();

        String lastFileName = getLastNameFile();
        if (lastFileName == null) {
            lastFileName = "";
        }

        DocumentFile file;
        while (true) {
            file = files[rand.nextInt(files.length)];
            if (lastFileName.equalsIgnoreCase(file.getName())) {
                continue;
            }
            break;
        }
        saveLastNameFile(file.getName());
        return file;
    }

    /**
     * Lists the folder once. Order 0 picks randomly; any other order walks the files oldest-first
     * under key "custom".
     */
    private DocumentFile getWallpaperFileFromCustomDir(IFile dirs) {
        DocumentFile file = null;
        PrefHelper mPref = new PrefHelper(FonApplication.getInstance(), "main");
        int order = mPref.getInt("order_wallpapers", 0);


        DocumentFile[] allFiles = dirs.listFilesWithFilter();
        if (order == 0) {
            file = getRandomFileFromCustomDir(allFiles);
        } else {
            String key = "custom";
            long lastTime = getLastTime(key);
            List<DocumentFile> sortedList = sortByTime(allFiles);
            file = getByTimeFromCustomDir(sortedList, lastTime, key);
        }

        return file;
    }

    /**
     * Keeps only images whose sid.jpg exists in the downloaded folder, preserving order.
     */
    private List<ImgObj> getWithFiles(List<ImgObj> imagesAll) {
        IFile folder = PathHelper.getDownloadedFolder();
        List<ImgObj> imagesWithFiles = new ArrayList<>();
        for (ImgObj img: imagesAll) {
            DocumentFile file = toFile(folder, img);
                    if (file.exists()) {
                        imagesWithFiles.add(img);
                    }


        }
        return imagesWithFiles;
    }

    private void saveLastNameFile(String name) {
        new PrefHelper(FonApplication.getInstance(), "main").saveString("filename_last_custom_dir", name);
    }

    private void saveLastSid(String sid) {
        new PrefHelper(FonApplication.getInstance(), "main").saveString("last_auto_id", sid);
    }

    private void saveLastTime(String key, long time) {
        new PrefHelper(FonApplication.getInstance(), "main").saveLong("auto_change_last_time_" + key, time);
    }

    /**
     * Arrays.asList writes through to the array, so sorting also reorders the caller's array. The
     * order is ascending by lastModified, which the sequential pick relies on.
     */
    private List<DocumentFile> sortByTime(DocumentFile[] files) {
        List<DocumentFile> list = Arrays.asList(files);
        Collections.sort(list, new Comparator<DocumentFile>() {
            @Override
            public int compare(DocumentFile lhs, DocumentFile rhs) {
                    return lhs.lastModified() > rhs.lastModified() ? 1 : (lhs.lastModified() < rhs.lastModified()) ? -1 : 0;
            }
        });
        return list;
    }

    /**
     * Maps an image to sid.jpg inside the folder. A null folder or image gives null.
     */
    private DocumentFile toFile(IFile folderDownloaded, ImgObj img) {
        if(folderDownloaded != null && img != null) {
            return  folderDownloaded.getFile(img.getSid() + ".jpg");
        }
        return null;
    }

    /**
     * Chooses a file for the current source and sets it as the wallpaper, downloading it first
     * when it is not stored locally. countFiles is recorded for the retry rule in start(). Source
     * 2 with an empty sourceDir returns without a change.
     */
    private void tryGetAndSet() {
        PathHelper.getDownloadedFolder();
        DocumentFile wallpaper = null;
        ImgObj img = null;
        switch (source) {
            case 0:
            case 1:
                // Passing true keeps images without a local file, so the branch below can download
                // them.
                img = getFileWallpaper(source, true);
                wallpaper = toFile(PathHelper.getDownloadedFolder(), img);
                if (source == 1) {
                    countFiles = ImgObj.getDownloadImages().size();
                } else if (source == 0) {
                    countFiles = ImgObj.getFavoritesImages().size();
                }
                break;
            case 2:
                if (TextUtils.isEmpty(autoWallpaperDetails.sourceDir)) {
                    return;
                }
                IFile mfile = FHelper.parse(autoWallpaperDetails.sourceDir);

                countFiles = mfile.listFilesWithFilter().length;

                wallpaper = getWallpaperFileFromCustomDir(mfile);
                break;
        }

        Log.i(TAG, "--source: " + source + " countFiles: " + countFiles);
        if(wallpaper != null) {
            Log.i(TAG, "--wallpaper: " + wallpaper.getName() + " exist: " + wallpaper.exists() + " uri: " + wallpaper.getUri());
        }

        if (wallpaper != null && wallpaper.exists()) {
            Log.i(TAG, "---wallpaper file: " + wallpaper.getUri() + " " + wallpaper.getName());
            // The crop comes from the database row. Custom-folder files have no row, so they keep
            // 0, which means unknown.
            int crop = 0;

            if (img != null) crop = img.getCrop();

            boolean doFetchCropIfNeed = source != 2;
            // The part of the name before the first dot serves as the sid for the server crop
            // lookup. Source 2 passes false, so its lookup happens only when online.
            setWallpaperOnScreen(wallpaper, wallpaper.getName().substring(0, wallpaper.getName().indexOf(".")), crop, img, doFetchCropIfNeed);
        } else {
            Log.i(TAG, "---wallpaper: " + "null" + " check if isIncludeNonExistFile = true");
            // Only database images (img non-null) can be downloaded. A missing custom-folder file
            // leaves the wallpaper unchanged.
            if(wallpaper != null && img != null) {
                wallpaper = downloadFile(img, wallpaper);

                if(wallpaper != null && wallpaper.exists()) {
                    int crop = 0;
                    if (img != null) crop = img.getCrop();
                    boolean doFetchCropIfNeed = source != 2;
                    setWallpaperOnScreen(wallpaper, wallpaper.getName().substring(0, wallpaper.getName().indexOf(".")), crop, img, doFetchCropIfNeed);
                }
            }
        }


    }

    public long getTime() {
        return this.time;
    }

    /**
     * Uses isScreenOn below API 20 and isInteractive from API 20 on.
     */
    public boolean isDeviceScreenOn() {
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isScreenOn();
        }
        return pm.isInteractive();
    }

    /**
     * A null intent leaves isStart as it was.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
        if (this.intent != null) {
            this.isStart = this.intent.getBooleanExtra("extra_is_start", false);
        }
    }

    /**
     * A crop of 0 means unknown. The server is then asked for the image by sid when the device is
     * online or the flag is set, the returned crop is saved into obj, and the wallpaper is
     * applied. A known crop is applied at once. The Retrofit callback runs asynchronously, so the
     * wallpaper may be set after this method returns.
     */
    void setWallpaperOnScreen(final DocumentFile wall, String sid, int crop, final ImgObj obj, boolean isFetchWallIfNoFoundCropInObj) {

        if (crop == 0 && (NetworkUtils.isInternetConnection(context) || isFetchWallIfNoFoundCropInObj)) {
            restAdapter.create(HttpService.class).getImage(sid, new Callback<ImgObj>() {
                @Override
                public void success(ImgObj img, Response response) {
                // 50 stays in effect when obj or the response is null. The SecurityException catch
                // keeps whatever crop was read before it.
                int crop =50;
                try {
                    if (obj != null && img != null) {
                        crop = img.getCrop();
                        obj.setCrop(crop);
                        obj.save();

                    }
                } catch (SecurityException e) {

                }
                    WallpaperHelper.setWallpaper(FonApplication.getInstance(), wall, crop);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request still sets the wallpaper, with the default crop of 50.
                    WallpaperHelper.setWallpaper(FonApplication.getInstance(), wall, 50);
                }


            });
        } else {
            WallpaperHelper.setWallpaper(FonApplication.getInstance(), wall, crop);
        }


    }

    /**
     * Saves the next change time (now plus the interval in seconds) before trying, so the schedule
     * moves forward even when no change happens. It changes the wallpaper only when the screen is
     * on, the lock-change flag is set, the change is forced, or the intent started it.
     */
    public void start(boolean isNeedChangeImmediately) {
        if (!this.isEnabledAutoWall) {
            return;
        }

        long interval = WallTaskService.getIntervalChange();
        long now = System.currentTimeMillis() / 1000;
        long next = now + interval;

        // ставим следующее время смены обоев
        AutoWallpaperHelper.setNextChangeWall(context, next);


        boolean isScreenOn = true;
        try {
            // If the check throws AssertionError, isScreenOn stays true, so the change still goes
            // ahead.
            isScreenOn = AutoWallpaperHelper.getLockChangeWall(context) || isDeviceScreenOn();
        } catch (AssertionError e) {
        }


        if (isScreenOn || isNeedChangeImmediately || this.isStart) {
            try {

                trying++;
                tryGetAndSet();
            } catch (Exception e) {
                // Stops after five attempts in total, or at once when the source holds a single
                // file.
                if (countFiles == 1 || trying >= 5) {
                    return;
                }
                // Clears the intent and retries recursively. Since setIntent(null) keeps isStart,
                // an intent-started run still forces the retry, which also writes the next change
                // time again.
                setIntent(null);
                start(isNeedChangeImmediately);
            }
        }
    }
}
