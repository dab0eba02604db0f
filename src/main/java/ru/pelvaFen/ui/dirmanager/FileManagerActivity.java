/*
 * Drives the folder browser. onCreate picks a starting folder, showFolder swaps in a new
 * FileManagerFragment for it, and the two listener callbacks send clicks and the up row back into
 * showFolder. mCurrentDir is the only record of the folder on screen: it is saved across
 * recreation and is the base for going up. Every change of folder ends in onTxtFolderChanged,
 * which writes the path to the top text view and the action bar title.
 */
package ru.pelvaFen.ui.dirmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import ru.pelvaFen.R;

/**
 * Hosts FileManagerFragment: starts in the folder of the "directory" extra, walks into a clicked
 * folder or up to the parent, and shows the current path on top.
 */
public class FileManagerActivity extends AppCompatActivity implements OnFolderSelectListener, OnTxtFolderChangedListener {

    public static final String EXTRA_DIRECTORY = "directory";
    /**
     * Key for the folder saved on recreation; it is read before the intent extra, so a rotation
     * keeps the user's place.
     */
    private static final String STATE_DIRECTORY = "state_directory";

    private TextView mTvCurrentPath;
    private String mCurrentDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        mTvCurrentPath = findViewById(R.id.current_path);

        String dir = null;
        if (savedInstanceState != null) {
            dir = savedInstanceState.getString(STATE_DIRECTORY);
        }
        // TextUtils.isEmpty treats null and "" alike, so each source falls through to the next:
        // saved state, then the intent extra, then app storage.
        if (TextUtils.isEmpty(dir) && getIntent() != null) {
            dir = getIntent().getStringExtra(EXTRA_DIRECTORY);
        }
        if (TextUtils.isEmpty(dir)) {
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files folder is used then.
            File external = getExternalFilesDir(null);
            dir = (external != null ? external : getFilesDir()).getAbsolutePath();
        }

        // Replacing here would discard the restored fragment and build another; only the path
        // label and title need setting again.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.file_manager_container) != null) {
            // The fragment manager restored the fragment itself.
            mCurrentDir = dir;
            onTxtFolderChanged(dir);
        } else {
            showFolder(dir);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_DIRECTORY, mCurrentDir);
    }

    /** Replaces the shown folder with the one at path. */
    private void showFolder(String path) {
        mCurrentDir = path;
        // commitNow runs the replace at once, so the new fragment is attached before the path
        // label changes.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.file_manager_container, FileManagerFragment.getInstance(path, false))
                .commitNow();
        onTxtFolderChanged(path);
    }

    @Override
    public void onFolderClick(FileItem item) {
        // Null items, items without a file and plain files are ignored; only folders are entered.
        if (item != null && item.getFile() != null && item.getFile().isDirectory()) {
            showFolder(item.getFile().getAbsolutePath());
        }
    }

    @Override
    public void onFolderUp() {
        if (mCurrentDir == null) {
            return;
        }
        // At the filesystem root getParentFile returns null, so going up there does nothing.
        File parent = new File(mCurrentDir).getParentFile();
        if (parent != null) {
            showFolder(parent.getAbsolutePath());
        }
    }

    @Override
    public void onTxtFolderChanged(String path) {
        mTvCurrentPath.setText(path);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(path);
        }
    }
}
