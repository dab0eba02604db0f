/*
 * Shows one grid picture at size 450 with its sid and like count. The position comes from the
 * intent, and the picture is found in the static mItems that MainActivity.openPreview fills before
 * starting this activity.
 */
package ru.pelvaFen.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.PicassoHelper;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;

/**
 * Shows one picture of the grid, the one at the extra "position" of mItems.
 */
public class PreviewImageActivity extends AppCompatActivity {

    /**
     * The grid's pages (page index to position to picture), set before this activity starts.
     */
    public static HashMap<Integer, HashMap<Integer, ImgObj>> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 default makes getItem return null, so an intent without a position closes the
        // screen.
        int position = getIntent().getIntExtra("position", -1);
        ImgObj item = getItem(position);
        if (item == null) {
            // finish runs before setContentView, so an unloaded picture never shows an empty
            // screen.
            finish();
            return;
        }
        setContentView(R.layout.activity_preview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(item.getSid());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.preview_info)).setText(item.getSid() + "  \u2665 " + item.getCountLikes());
        // The 450 segment picks the picture size, the same path the grid builds with its own
        // quality value.
        PicassoHelper.getInstance().getPicasso()
                .load(HttpHelper.BASE_URL + "/450/" + item.getSid() + ".jpg")
                .into((ImageView) findViewById(R.id.preview_image));
    }

    /**
     * The picture at position, or null when it is not loaded.
     */
    private static ImgObj getItem(int position) {
        if (mItems == null || position < 0) {
            return null;
        }
        // Uses the same lookup as the grid, so a picture found in the previous page resolves here
        // too.
        return WeakRecyclerAdapter.itemAt(mItems, position);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes this activity, which returns to the grid as it was.
        finish();
        return true;
    }
}
