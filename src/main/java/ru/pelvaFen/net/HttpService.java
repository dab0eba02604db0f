/*
 * Declares the server's endpoints for retrofit 1.9. Methods with a Callback run asynchronously and
 * report through it, while methods returning a value block the calling thread. The nested
 * interfaces are separate service types, each needing its own create call on a RestAdapter. Query
 * map entries are added as URL parameters beside the fixed ones.
 */
package ru.pelvaFen.net;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.responses.ImagesRes;
import ru.pelvaFen.net.responses.SectionRes;
import ru.pelvaFen.wallpapers.auto.entities.BestImg;
import ru.pelvaFen.wallpapers.auto.entities.BestImgRes;
import ru.pelvaFen.wallpapers.auto.entities.NeedOld;
import ru.pelvaFen.wallpapers.auto.entities.NeedUpdate;

/**
 * The server's API (retrofit 1.9). The parameter maps come from RequestHelper.
 */
public interface HttpService {

    /**
     * Gson fills ImagesRes from the reply, which is delivered to the callback.
     */
    @GET("/api/images")
    void getImages(@QueryMap Map<String, String> params, Callback<ImagesRes> callback);

    @GET("/api/sections")
    void getSections(@QueryMap Map<String, String> params, Callback<SectionRes> callback);

    @GET("/api/rate")
    void rate(@QueryMap Map<String, String> params, Callback<BestImg> callback);

    /** The reply is a JSON string that EncryptHelper.decrypt turns into a LoginRes. */
    @FormUrlEncoded
    @POST("/api/login")
    void login(@Field("auch") String auch, @Field("email") String email, @Field("pass") String pass,
               @Field("user") String user, Callback<String> callback);

    /**
     * The sid goes into the path, and the reply is one ImgObj.
     */
    @GET("/api/image/{sid}")
    void getImage(@Path("sid") String sid, Callback<ImgObj> callback);

    /** One page of the user's favourites, from RequestHelper.getFavoritData. */
    @GET("/api/favorites")
    ImagesRes getFavorites(@QueryMap Map<String, String> params);

    /** Sends the liked sids to the server, from RequestHelper.favoritSyncData. */
    @POST("/api/favorites")
    Response syncFavorites(@Body JsonObject body);

    /** The JPEG of a picture at the asked size. */
    @GET("/api/download/{sid}")
    Response downloadImage(@Path("sid") String sid, @Query("tip") String tip, @Query("wd") int width,
                           @Query("hd") int height, @QueryMap Map<String, String> params);

    /**
     * Separate from HttpService, so getHttpService does not provide this call.
     */
    interface BestImageService {
        @GET("/api/best")
        BestImgRes bestWeekPicture(@Query("app") String app);
    }

    interface OldService {
        /**
         * Retrofit sends each map value as its string form.
         */
        @GET("/api/old")
        void getOld(@QueryMap Map<String, Object> params, Callback<NeedOld> callback);
    }

    interface UpdateService {
        @GET("/api/update")
        void getUpdate(@QueryMap Map<String, Object> params, Callback<NeedUpdate> callback);
    }
}
