/*
 * Turns a failed retrofit request into a message string for the user.
 */
package ru.pelvaFen.net;

import android.content.Context;

import retrofit.RetrofitError;
import ru.pelvaFen.R;

public class ErrorHelper {

    /** The message for a failed request: no connection for a network failure, else a general error. */
    public static String handle(Context context, RetrofitError error) {
        if (context == null) {
            // No resource can be read without a context, so the message is empty.
            return "";
        }
        // A null error gets the general message.
        if (error != null && error.getKind() == RetrofitError.Kind.NETWORK) {
            return context.getString(R.string.no_connection);
        }
        return context.getString(R.string.general_error);
    }
}
