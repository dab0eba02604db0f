/*
 * Keeps a paged list: mPages maps a page index to its items, keyed by absolute position, and max
 * is the list's length. Subclasses store pages through putPage and read them through getItem.
 * itemAt is static so that the preview can look up items in the same map without an adapter.
 */
package ru.pelvaFen.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import ru.pelvaFen.db.entities.ImgObj;

/**
 * Base adapter for paged data: the list has max positions, of which only the loaded pages hold
 * items.
 */
public abstract class WeakRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Page size; page n starts at the server offset spn = n * size.
     */
    public static int size = 100;

    /**
     * Page index to (absolute position to item).
     */
    protected HashMap<Integer, HashMap<Integer, ImgObj>> mPages = new HashMap<>();

    /**
     * Total count of items on the server.
     */
    protected int max;

    @Override
    public int getItemCount() {
        // Positions that are not loaded still count, so the list has its full length from the
        // first page on.
        return max;
    }

    /**
     * The item at position, or null while its page is not loaded.
     */
    public ImgObj getItem(int position) {
        return itemAt(mPages, position);
    }

    /**
     * The item at position of these pages, or null. A page may hold one entry more than size (the
     * selected picture leads it), so the previous page is looked at too.
     */
    public static ImgObj itemAt(HashMap<Integer, HashMap<Integer, ImgObj>> pages, int position) {
        // For example, position 250 with size 100 looks in page 2, and checks page 1 only if it
        // misses there.
        int page = position / size;
        HashMap<Integer, ImgObj> items = pages.get(page);
        ImgObj item = items != null ? items.get(position) : null;
        if (item == null && page > 0) {
            items = pages.get(page - 1);
            item = items != null ? items.get(position) : null;
        }
        return item;
    }

    /**
     * Stores the page that starts at the offset spn, replacing an older copy.
     */
    protected void putPage(HashMap<Integer, ImgObj> map, int spn) {
        // For example, spn 200 gives page 2, replacing any page already stored there; an spn that
        // is not a multiple of size goes to the page below.
        mPages.put(spn / size, map);
    }

    /**
     * Number of loaded items.
     */
    public int getSize() {
        int count = 0;
        for (HashMap<Integer, ImgObj> page : mPages.values()) {
            // This counts entries, so a page with a leading picture counts one extra.
            count += page.size();
        }
        return count;
    }
}
