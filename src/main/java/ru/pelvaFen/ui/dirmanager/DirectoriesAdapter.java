/*
 * Lists the FileItems of a folder in a list the caller owns; the adapter keeps the same list, so
 * the caller has to notify it after changing it. The listener is set after construction. A click
 * on the up row calls onFolderUp, and a click on a folder calls onFolderClick.
 */
package ru.pelvaFen.ui.dirmanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.pelvaFen.R;

/**
 * The rows of a folder: ".." for the up row, else the entry's name. The up row and folders are
 * clickable; plain files are not.
 */
public class DirectoriesAdapter extends RecyclerView.Adapter<DirectoriesAdapter.ViewHolder> {

    private final ArrayList<FileItem> mItems;
    private final Activity mActivity;
    private OnFolderSelectListener mListener;

    public DirectoriesAdapter(ArrayList<FileItem> items, Activity activity) {
        mItems = items;
        mActivity = activity;
    }

    public void setOnFolderClickListener(OnFolderSelectListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileItem item = mItems.get(position);
        // The up row always shows the dir_up string instead of a file name.
        if (item.getType() == FileItem.TYPE_UP) {
            holder.name.setText(R.string.dir_up);
        } else {
            holder.name.setText(item.getFile().getName());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void onItemClick(FileItem item) {
        // With no listener set, every click is ignored.
        if (mListener == null) {
            return;
        }
        if (item.getType() == FileItem.TYPE_UP) {
            mListener.onFolderUp();
        } else if (item.getFile().isDirectory()) {
            mListener.onFolderClick(item);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, and NO_POSITION while the list is changing drops
            // the click.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(mItems.get(position));
            }
        }
    }
}
