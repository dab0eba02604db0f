/*
 * Retrofit interceptor that appends query parameters to each call.
 */
package ru.pelvaFen.utils;

import com.test.a7fon.BuildConfig;

import ru.pelvaFen.FonApplication;

/**
 * Adds the app's version and language to every request of a RestAdapter.
 */
public class RequestInterceptor implements retrofit.RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        // VERSION_CODE comes from the build, so each release reports its own code without changes
        // here.
        request.addQueryParam("v", String.valueOf(BuildConfig.VERSION_CODE));
        // The lang parameter is left out until FonApplication.Lang is set.
        if (FonApplication.Lang != null) {
            request.addQueryParam("lang", FonApplication.Lang);
        }
    }
}
