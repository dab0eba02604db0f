/*
 * Runs the app's main screen against the test server and reports what it shows. start waits for
 * the first grid, the menu and the first drawn picture, then prints the title, the sections, the
 * selected tab and the ids of the visible pictures, and finally draws the window into a PNG. The
 * static helpers grid, list and texts are shared with the other UI tests to find a tab's grid
 * fragment, its RecyclerView and the texts in its rows. NATIVE graphics mode lets draw fill the
 * bitmap with rendered pixels, and the qualifiers fix the screen size.
 */
package ru.pelvaFen;

import static org.robolectric.Shadows.shadowOf;
import static ru.pelvaFen.StubApp.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakImagesAdapter;
import ru.pelvaFen.ui.fragments.ImageGridFragment;

/**
 * The start command (README), not a test: the stub server, the app and its main screen under
 * Robolectric; prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The grid fragment of tab top in the activity, or null before it is made. */
    public static ImageGridFragment grid(MainActivity activity, int top) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Several ImageGridFragments can be alive at once. The "top" argument tells them
            // apart, and one with no view yet is skipped; every such fragment is expected to carry
            // arguments.
            if (fragment instanceof ImageGridFragment && fragment.getArguments().getInt("top") == top && fragment.getView() != null) {
                return (ImageGridFragment) fragment;
            }
        }
        return null;
    }

    public static RecyclerView list(Fragment fragment) {
        // Every grid fragment's view holds its list under R.id.recycler_view; calling this on a
        // fragment without a view throws.
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** The texts of the TextViews with that id among the list's rows, in order. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out child rows are read, not every adapter item, so there are as many strings
        // as rows on screen; a row without the id throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        System.out.println("START stub server at " + StubApp.server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the fragment and at least one loaded item, since the adapter fills only
        // after the reply.
        waitFor("the first grid", () -> grid(activity, 0) != null
                && ((WeakImagesAdapter) list(grid(activity, 0)).getAdapter()).getSize() > 0);
        RecyclerView menu = activity.findViewById(R.id.menu_container).findViewById(R.id.recycler_view);
        // The menu counts as loaded once it has more than four rows.
        waitFor("the menu", () -> menu.getChildCount() > 4);
        RecyclerView cells = list(grid(activity, 0));
        // Waiting for a decoded drawable in the first cell means the image shows a picture rather
        // than a blank cell.
        waitFor("the pictures", () -> cells.getChildCount() > 0
                && ((ImageView) cells.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);

        // Half a second more of looper time lets posted work run before the screen is read and
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("START title: " + activity.getSupportActionBar().getTitle());
        System.out.println("START sections: " + texts(menu, R.id.title));
        System.out.println("START tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText()
                + " of " + tabs.getTabCount());
        WeakImagesAdapter adapter = (WeakImagesAdapter) cells.getAdapter();
        StringBuilder pictures = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            // getChildAdapterPosition maps each on-screen row to its adapter index, which need not
            // start at 0.
            pictures.append(adapter.getItem(cells.getChildAdapterPosition(cells.getChildAt(i))).getSid()).append(' ');
        }
        // getSize is the number of loaded items and getItemCount the full count, so the two differ
        // while pages are still loading.
        System.out.println("START pictures (" + adapter.getSize() + " loaded of " + adapter.getItemCount() + "): " + pictures);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compression fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START wrote target/start.png " + root.getWidth() + "x" + root.getHeight());
    }
}
