/*
 * Lists one directory's contents so the user can pick or create a folder. onCreate reads the
 * directory from the arguments, and onCreateView inflates the list and calls init. init builds the
 * entries: an up item for the parent, then subfolders, then files, each group sorted by name. It
 * hands them to DirectoriesAdapter with this fragment as the click listener. Folder clicks and up
 * actions are passed on to the host activity when it implements OnFolderSelectListener, so the
 * host does the navigation. The fragment itself only reads currentDir when its view is built. A
 * name returned by the create dialog through onActivityResult becomes a new folder under
 * currentDir.
 */
package ru.pelvaFen.ui.dirmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.pelvaFen.R;
import ru.pelvaFen.ui.helpers.ProgressDialogHelper;

public class FileManagerFragment extends Fragment implements OnFolderSelectListener {

    /**
     * Request code that a create-folder result must carry to be acted on.
     */
    private static final int REQUEST_CREATE_DIALOG_ID = 1;
    /**
     * Sorts by name ignoring case, e.g. "alpha" before "Beta"; names equal except for case, such
     * as "Photos" and "photos", fall back to File.compareTo on the full path, so two different
     * files never compare as equal.
     */
    private static final Comparator<FileItem> ALPHABETICAL_ORDER = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem item1, FileItem item2) {
            int result = String.CASE_INSENSITIVE_ORDER.compare(item1.getFile().getName(), item2.getFile().getName());
            if (result == 0) {
                result = item1.getFile().compareTo(item2.getFile());
            }
            return result;
        }
    };
    DirectoriesAdapter directoriesAdapter;
    OnFolderSelectListener onFolderClickListener;
    OnTxtFolderChangedListener onTxtFolderChangeListener;
    ProgressDialogHelper progressDialogHelper;

    /**
     * fileList is the list the adapter shows; dList and fList are scratch lists for folders and
     * files, and init clears all three before each rebuild.
     */
    private final ArrayList<FileItem> fileList = new ArrayList<FileItem>();
    private final ArrayList<FileItem> dList = new ArrayList<>();
    private final ArrayList<FileItem> fList = new ArrayList<>();
    String sdCardDir;
    String internalDir;
    /**
     * With a null directory init shows an empty list with no up item.
     */
    String currentDir = null;

    RecyclerView recyclerView;

    /**
     * Stores both storage roots with the directory; the second getInstance leaves the roots out,
     * so they read back as null.
     */
    public static Fragment getInstance(String internalStorageRoot, String externalStorageRoot, String currentDir, boolean isCreateFolder) {
        Bundle args = new Bundle();
        args.putString("internal", internalStorageRoot);
        args.putString("sd_card", externalStorageRoot);
        args.putString("directory", currentDir);
        args.putBoolean("is_create_folder", isCreateFolder);
        Fragment fragment = new FileManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment getInstance(String currentDir, boolean isCreateFolder) {
        Bundle args = new Bundle();
        args.putString("directory", currentDir);
        args.putBoolean("is_create_folder", isCreateFolder);
        Fragment fragment = new FileManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FileManagerFragment() {

    }

    private void init() {
        fileList.clear();
        fList.clear();
        dList.clear();
        FileItem uplevel = null;
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_pane_dark));
        if (currentDir != null) {
            File tmpCurrent = new File(currentDir);
            // The up entry is added only when the parent exists as a directory; at the filesystem
            // root getParentFile is null, so there is none.
            if (tmpCurrent.getParentFile() != null && tmpCurrent.getParentFile().isDirectory()) {
                File parent = tmpCurrent.getParentFile();
                uplevel = new FileItem(parent, FileItem.TYPE_UP);
            }
        }
        if (currentDir != null) {
            File dir = new File(currentDir);

            // listFiles returns null when the path is not a readable directory or an I/O error
            // occurs; then only the up item is shown.
            File[] files = dir.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            // Folders and files get the same item type and differ only in which
                            // list they join, which decides their place in the order.
                            dList.add(new FileItem(f, FileItem.TYPE_FILE));
                        } else {
                            fList.add(new FileItem(f, FileItem.TYPE_FILE));
                        }
                    }
                }
            }
        }

        // Folders first, then files, each sorted by name
        Collections.sort(dList, ALPHABETICAL_ORDER);
        Collections.sort(fList, ALPHABETICAL_ORDER);
        if (null != uplevel) {
            fileList.add(uplevel);
        }
        fileList.addAll(dList);
        fileList.addAll(fList);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // A new adapter is built on each init over the same fileList instance.
        directoriesAdapter = new DirectoriesAdapter(fileList, getActivity());
        directoriesAdapter.setOnFolderClickListener(this);
        recyclerView.setAdapter(directoriesAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the create request, with a non-empty "folder" extra, creates
        // anything.
        if (requestCode == REQUEST_CREATE_DIALOG_ID && resultCode == Activity.RESULT_OK && data != null) {
            String folderName = data.getStringExtra("folder");
            if (!TextUtils.isEmpty(folderName)) {
                // onCreateOnClick uses only the last name of this path, so a returned "a/b"
                // creates "b" under currentDir.
                onCreateOnClick(new FileItem(new File(folderName), FileItem.TYPE_FILE));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an OnFolderSelectListener leaves the listener null, and clicks and up
        // actions then do nothing.
        try {
            onFolderClickListener = (OnFolderSelectListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentDir = getArguments().getString("directory");
            internalDir = getArguments().getString("internal");
            sdCardDir = getArguments().getString("sd_card");
        }
        progressDialogHelper = new ProgressDialogHelper();

    }

    /**
     * mkdirs returns false when the folder already exists or cannot be made, so an existing name
     * gives the not-created toast. On success the new folder goes out as a click, so the host
     * opens it.
     */
    public void onCreateOnClick(FileItem item) {
        if (!TextUtils.isEmpty(item.getFile().getAbsolutePath())) {
            File newDir = new File(currentDir, item.getFile().getName());
            if (newDir.mkdirs()) {
                Toast.makeText(getActivity(), getString(R.string.lbl_folder_was_created), Toast.LENGTH_SHORT).show();
                onFolderClick(new FileItem(newDir, FileItem.TYPE_FILE));
            } else {
                Toast.makeText(getActivity(), getString(R.string.lbl_folder_not_created), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        // init fills recyclerView, so it has to run after the view is found.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the shown directory to a folder text listener, if one is set, each time the
        // fragment resumes.
        if (onTxtFolderChangeListener != null) {
            onTxtFolderChangeListener.onTxtFolderChanged(currentDir);
        }

    }

    @Override
    public void onFolderClick(FileItem item) {
        // Resets the list to the top before the host moves to the chosen folder.
        recyclerView.scrollToPosition(0);
        recyclerView.scrollTo(0, 0);
        recyclerView.scrollBy(0, 0);
        if (onFolderClickListener != null) {
            onFolderClickListener.onFolderClick(item);
        }
    }

    /**
     * Passes the up action to the host unchanged.
     */
    @Override
    public void onFolderUp() {
        if (onFolderClickListener != null) {
            onFolderClickListener.onFolderUp();
        }
    }

}
