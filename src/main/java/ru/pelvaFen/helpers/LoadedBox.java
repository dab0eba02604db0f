/*
 * Keeps at most one of four views visible inside a container: a progress spinner it builds itself,
 * a data view found by id, and optional empty and error views. The Builder collects the container,
 * views and listener. The constructor adds the progress, empty and error views to the container,
 * hidden. load, result, empty and error then switch visibility through show, and error also fills
 * the error text and tells the listener.
 */
package ru.pelvaFen.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelvaFen.R;

/**
 * Switches a box between its progress, data, empty and error views.
 */
public class LoadedBox {

    /**
     * Told when the error view is shown, e.g. to wire its retry button.
     */
    public interface IErrorListener {
        void error(View errorBox, String msg);
    }

    private final ViewGroup mBox;
    private final View mProgressBox;
    /**
     * Null when no data id was set or the id is not found inside the box; result then hides every
     * view.
     */
    private final View mDataBox;
    private final View mEmptyBox;
    private final View mErrorBox;
    private final IErrorListener mErrorListener;

    private LoadedBox(Builder builder) {
        mBox = builder.box;
        // Looked up before the extra views are added, so the data view must already be inside box
        // when build is called.
        mDataBox = mBox.findViewById(builder.dataViewId);
        mEmptyBox = builder.emptyBox;
        mErrorBox = builder.errorBox;
        mErrorListener = builder.errorListener;

        // The spinner is centred in a frame that fills the box once it is added.
        FrameLayout progressBox = new FrameLayout(builder.activity);
        ProgressBar progress = new ProgressBar(builder.activity);
        progressBox.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressBox = progressBox;
        // Views added here start GONE, while the data view keeps its current visibility until the
        // first switch.
        add(mProgressBox);
        add(mEmptyBox);
        add(mErrorBox);
    }

    private void add(View view) {
        // Null views are skipped, which is what makes the empty and error boxes optional. A view
        // that already has a parent makes addView throw.
        if (view != null) {
            view.setVisibility(View.GONE);
            mBox.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void show(View shown) {
        // The data view is listed too, so switching to progress also hides the data. Passing null,
        // as empty does when no empty box was set, hides all four views.
        for (View view : new View[]{mProgressBox, mDataBox, mEmptyBox, mErrorBox}) {
            if (view != null) {
                view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Shows the progress only. */
    public void load() {
        show(mProgressBox);
    }

    /** Shows the data view only. */
    public void result() {
        show(mDataBox);
    }

    /** Shows the empty view only. */
    public void empty() {
        show(mEmptyBox);
    }

    /** Shows the error view only, with msg in its text. */
    public void error(String msg) {
        // The text is set after the box is shown, and a box without an error_text view simply
        // shows no message.
        show(mErrorBox);
        if (mErrorBox != null) {
            TextView text = mErrorBox.findViewById(R.id.error_text);
            if (text != null) {
                text.setText(msg);
            }
        }
        if (mErrorListener != null) {
            // The listener is called even when no error box was set, and then receives null.
            mErrorListener.error(mErrorBox, msg);
        }
    }

    public View getEmptyBox() {
        return mEmptyBox;
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup box;
        /**
         * Stays NO_ID until setDataBox is called, and then the data view resolves to null.
         */
        private int dataViewId = View.NO_ID;
        private View emptyBox;
        private View errorBox;
        private IErrorListener errorListener;

        public Builder(Activity activity, ViewGroup box) {
            this.activity = activity;
            this.box = box;
        }

        /** Id of the data view inside the box. */
        public Builder setDataBox(int viewId) {
            this.dataViewId = viewId;
            return this;
        }

        public Builder setEmptyBox(View emptyBox) {
            this.emptyBox = emptyBox;
            return this;
        }

        public Builder setErrorBox(View errorBox) {
            this.errorBox = errorBox;
            return this;
        }

        public Builder setErrorListener(IErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public LoadedBox build() {
            return new LoadedBox(this);
        }
    }
}
