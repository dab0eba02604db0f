/*
 * Holds the menu rows in mData and draws each with an icon, a title, a count badge and a highlight
 * on the selected row. Sorting reorders only the server rows, keeping the others first. A click
 * moves the highlight, calls SectionListener.sectionSelect with the row's section, and then tells
 * OnMenuClickListener so the menu can react, for example by closing. Badge counts for favourites
 * and downloads come from ImgObj on every bind.
 */
package ru.pelvaFen.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.ui.interfaces.SectionListener;

/**
 * The rows of the menu. Rows of a type other than 0 (PRO, premium, favourite, downloaded, best,
 * new) stay on top in the order they were added; the server sections (type 0) follow, sorted.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {

    /** Told about every row click, after the section was selected. */
    public interface OnMenuClickListener {
        void onSelectMenuItem(View v);
    }

    /**
     * Compares titles without case, with a null title as empty, so untitled rows come first; for
     * example, "apple" sorts before "Banana".
     */
    private static final Comparator<Section> BY_TITLE = new Comparator<Section>() {
        @Override
        public int compare(Section s1, Section s2) {
            return String.CASE_INSENSITIVE_ORDER.compare(title(s1), title(s2));
        }
    };

    /**
     * Orders by count, highest first, with ties going to the title order. For example, counts 3, 9
     * and 3 give 9 first, then the two 3s alphabetically.
     */
    private static final Comparator<Section> BY_COUNT = new Comparator<Section>() {
        @Override
        public int compare(Section s1, Section s2) {
            // The arguments are swapped for descending order, and Integer.compare avoids the
            // overflow a subtraction could give.
            int result = Integer.compare(s2.getCount(), s1.getCount());
            return result != 0 ? result : BY_TITLE.compare(s1, s2);
        }
    };

    private final Activity mActivity;
    private final SectionListener mListener;
    private final LinearLayoutManager mLayoutManager;
    private final OnMenuClickListener mOnMenuClickListener;
    private final List<Section> mData = new ArrayList<>();
    /**
     * An index into mData; adding or sorting rows does not move it, so it then marks whatever row
     * sits at that index.
     */
    private int mSelectedPosition;
    private boolean mNewVersion;

    public SectionAdapter(Activity activity, SectionListener listener, int selectedPosition,
                          LinearLayoutManager layoutManager, OnMenuClickListener onMenuClickListener) {
        mActivity = activity;
        mListener = listener;
        mSelectedPosition = selectedPosition;
        mLayoutManager = layoutManager;
        mOnMenuClickListener = onMenuClickListener;
    }

    private static String title(Section section) {
        String title = section.getTitle();
        return title != null ? title : "";
    }

    /**
     * Every add refreshes the whole list, which also redraws the highlight.
     */
    public void addData(Section section) {
        mData.add(section);
        notifyDataSetChanged();
    }

    public void addData(List<Section> sections) {
        // A null list adds nothing, but the list is still refreshed.
        if (sections != null) {
            mData.addAll(sections);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void sortByAZ() {
        sort(BY_TITLE);
    }

    public void sortByCount() {
        sort(BY_COUNT);
    }

    /** Keeps the non-server rows first, in their order, and sorts the server rows after them. */
    private void sort(Comparator<Section> comparator) {
        List<Section> fixed = new ArrayList<>();
        List<Section> server = new ArrayList<>();
        for (Section section : mData) {
            if (section.getType() == 0) {
                server.add(section);
            } else {
                fixed.add(section);
            }
        }
        Collections.sort(server, comparator);
        // The list is rebuilt in place, so the adapter keeps the same list object.
        mData.clear();
        mData.addAll(fixed);
        mData.addAll(server);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /** Only stored: the rows look the same either way. */
    public void setNewVersion(boolean newVersion) {
        mNewVersion = newVersion;
    }

    /**
     * Selects the row and tells both listeners. A position outside the list is ignored; view may
     * be null when the row is not laid out.
     */
    public void onItemClick(int position, View view) {
        // A stale click, for example after clear, is dropped before the selection changes.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        int old = mSelectedPosition;
        mSelectedPosition = position;
        // The old index can be -1 or past the end after a clear; it is refreshed only when it is
        // still a row, so the old highlight goes away.
        if (old >= 0 && old < mData.size()) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);

        // The section is handed over before the menu listener runs, so the grid changes before the
        // pane reacts.
        if (mListener != null) {
            mListener.sectionSelect(mData.get(position));
        }
        if (mOnMenuClickListener != null) {
            // The view can be null, as the method comment says, so listeners should not rely on
            // it.
            mOnMenuClickListener.onSelectMenuItem(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Section section = mData.get(position);

        // An icon of 0 means the row has none.
        if (section.getIcon() != 0) {
            holder.icon.setImageResource(section.getIcon());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // The drawable is cleared because holders are reused, and INVISIBLE keeps the icon's
            // space so the title starts at the same place.
            holder.icon.setImageDrawable(null);
            holder.icon.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(section.getTitle());

        // Computed on every bind, so the favourite and download counts are current whenever a row
        // redraws.
        int count = badgeCount(section);
        if (count > 0) {
            holder.count.setText(String.valueOf(count));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }

        // Unselected rows get TRANSPARENT explicitly, since a reused holder may still carry the
        // highlight.
        holder.itemView.setBackgroundColor(position == mSelectedPosition
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.primary)
                : android.graphics.Color.TRANSPARENT);
    }

    /** The number shown at the right of the row: 0 hides it. */
    private int badgeCount(Section section) {
        // Types 0, 3 and 4 show the count from the section. Types 1 and 2 count the stored
        // favourites and downloads. Other types show no badge.
        switch (section.getType()) {
            case 0:
            case 3:
            case 4:
                return section.getCount();
            case 1:
                try {
                    return ImgObj.getFavoritesImages().size();
                } catch (RuntimeException e) {
                    return 0;
                }
            case 2:
                try {
                    return ImgObj.getDownloadImages().size();
                } catch (RuntimeException e) {
                    return 0;
                }
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView title;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, because rows may have moved since bind;
            // NO_POSITION while the list is changing drops the click.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(position, v);
            }
        }
    }
}
