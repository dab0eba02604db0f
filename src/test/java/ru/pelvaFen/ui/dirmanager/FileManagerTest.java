/*
 * Checks the folder browser activity on a temporary tree. It covers the listing order, walking
 * into and out of folders, creating a folder through the fragment's activity result, and opening a
 * path that is not a folder. open builds three folders and three empty files under the JUnit
 * temporary root, then starts FileManagerActivity at the given path, or at the root for null. Rows
 * are read by their text through StartApp.texts, so only rows the list has laid out count.
 */
package ru.pelvaFen.ui.dirmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ru.pelvaFen.R;
import ru.pelvaFen.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<FileManagerActivity> controller;
    private File root;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private FileManagerActivity open(File dir) throws Exception {
        root = tmp.getRoot();
        // The mixed case of the names shows the order: ".." first, then folders, then files, each
        // group sorted ignoring case.
        for (String d : new String[]{"beta", "Alpha", "gamma/inner"}) {
            new File(root, d).mkdirs();
        }
        for (String f : new String[]{"Zed.txt", "aardvark.txt", "Banana.txt"}) {
            new File(root, f).createNewFile();
        }
        controller = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent().putExtra("directory", dir == null ? root.getPath() : dir.getPath())).setup();
        return controller.get();
    }

    private RecyclerView list() {
        // Idles the main looper so posted updates land, then measures and lays out the list at
        // 1000x2000 px by hand so its rows exist as children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private void assertShown(File dir, String... rows) {
        assertEquals(Arrays.asList(rows), StartApp.texts(list(), R.id.name));
        assertEquals(dir.getAbsolutePath(),
                ((TextView) controller.get().findViewById(R.id.current_path)).getText().toString());
    }

    private void tap(String name) {
        RecyclerView list = list();
        List<String> texts = StartApp.texts(list, R.id.name);
        // A row's index among the laid-out children matches its text's index; a name that is not
        // shown gives index -1 and leaves no row to click.
        list.getChildAt(texts.indexOf(name)).performClick();
    }

    @Test
    public void walksTheTree() throws Exception {
        open(null);
        assertShown(root, "..", "Alpha", "beta", "gamma", "aardvark.txt", "Banana.txt", "Zed.txt");
        // Tapping a file keeps the listing where it is, which the next tap relies on to find gamma
        // at the root.
        tap("aardvark.txt");
        tap("gamma");
        // gamma holds only inner, below the ".." row that leads back up.
        assertShown(new File(root, "gamma"), "..", "inner");
        tap("..");
        assertShown(root, "..", "Alpha", "beta", "gamma", "aardvark.txt", "Banana.txt", "Zed.txt");
    }

    @Test
    public void createFolderResultAndUnreadableFolder() throws Exception {
        FileManagerActivity activity = open(null);
        Intent existing = new Intent().putExtra("folder", "Alpha");
        // Request code 1 with an existing folder's name: creation fails, the toast says so, and
        // the listing does not change.
        current(activity).onActivityResult(1, Activity.RESULT_OK, existing);
        assertEquals(activity.getString(R.string.lbl_folder_not_created), ShadowToast.getTextOfLatestToast());
        assertShown(root, "..", "Alpha", "beta", "gamma", "aardvark.txt", "Banana.txt", "Zed.txt");

        // A new name is created on disk and the browser moves into it, showing only "..".
        current(activity).onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("folder", "delta"));
        assertEquals(activity.getString(R.string.lbl_folder_was_created), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "delta").isDirectory());
        assertShown(new File(root, "delta"), "..");
        tap("..");
        // Back at the root, delta sorts between beta and gamma.
        assertShown(root, "..", "Alpha", "beta", "delta", "gamma", "aardvark.txt", "Banana.txt", "Zed.txt");

        // listFiles() gives null for a path it cannot read as a folder; root reads any folder.
        controller.pause().stop().destroy();
        // A file path given as the start folder lists only "..", and the current path shows the
        // file's path.
        open(new File(root, "Zed.txt"));
        assertShown(new File(root, "Zed.txt"), "..");
    }

    private static FileManagerFragment current(FileManagerActivity activity) {
        return (FileManagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.file_manager_container);
    }
}
