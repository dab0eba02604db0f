/*
 * Shows a grid whose size is the server total, max, although only loaded pages hold pictures.
 * Binding an empty cell asks mLoadListener to load that position. Pages arrive through initData
 * for a fresh query and putData for a prefetch, and each refreshes only as much of the list as it
 * has to. A click goes to the item listener and then opens the preview with the adapter's own page
 * map. A tap on the vote opens the rate dialog for the picture at that moment.
 */
package ru.pelvaFen.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.PicassoHelper;
import ru.pelvaFen.net.entities.ReqImages;
import ru.pelvaFen.ui.interfaces.IImagePreviewListener;
import ru.pelvaFen.ui.interfaces.IRateImageListener;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;
import ru.pelvaFen.ui.utils.DisplayUtils;

/**
 * The picture grid: square cells, a page is asked for when a cell without an item is bound.
 */
public class WeakImagesAdapter extends WeakRecyclerAdapter<WeakImagesAdapter.ImageHolder> {

    /**
     * Told which cell was clicked, before the preview opens.
     */
    public interface IItemListener {
        void onItemSelected(int position);
    }

    private final Activity mActivity;
    private final LoadImagesListener mLoadListener;
    private final ReqImages mReq;
    private final int mType;
    /**
     * The size segment of the picture URL, between the base URL and the sid.
     */
    private final int mImageQuality;
    private final IImagePreviewListener mPreviewListener;
    private final IRateImageListener mRateListener;
    /**
     * Optional and set after construction; with none, clicks only open the preview.
     */
    private IItemListener mItemListener;

    public WeakImagesAdapter(Activity activity, LoadImagesListener loadListener, ReqImages req, int type, int imageQuality,
                             IImagePreviewListener previewListener, IRateImageListener rateListener) {
        this.mActivity = activity;
        this.mLoadListener = loadListener;
        this.mReq = req;
        this.mType = type;
        this.mImageQuality = imageQuality;
        this.mPreviewListener = previewListener;
        this.mRateListener = rateListener;
    }

    public void setIItemListener(IItemListener listener) {
        this.mItemListener = listener;
    }

    /**
     * Loaded page at offset spn: page 0 replaces all data, other pages are added. Sets the total.
     */
    public void initData(HashMap<Integer, ImgObj> map, int spn, int max, int firstVisiblePosition, int scrollState) {
        // Offset 0 starts a new result, so older pages are dropped and cannot mix with it.
        if (spn == 0) {
            mPages.clear();
        }
        putPage(map, spn);
        // The old total is compared before it is overwritten, since a change in size needs a full
        // refresh.
        boolean sameMax = this.max == max;
        this.max = max;
        // For example, spn 100 with 100 items and max 250 unchanged refreshes only positions 100
        // to 199. A new max or the first page redraws everything.
        if (spn == 0 || !sameMax) {
            notifyDataSetChanged();
        } else {
            notifyPage(spn, map.size());
        }
    }

    /**
     * Prefetched page at offset spn; the total stays as it is.
     */
    public void putData(HashMap<Integer, ImgObj> map, int spn, int scrollState) {
        // The total stays as it is, so items past the current max are stored but not shown.
        putPage(map, spn);
        notifyPage(spn, map.size());
    }

    private void notifyPage(int spn, int count) {
        // The range is clipped at max. For example, spn 200 with 100 items and max 250 refreshes
        // 50 positions, and an spn at or past max refreshes none.
        int end = Math.min(spn + count, max);
        if (spn < end) {
            notifyItemRangeChanged(spn, end - spn);
        }
    }

    /**
     * Drops all data.
     */
    public void clear() {
        mPages.clear();
        // Setting max to 0 makes the grid show no cells at all.
        max = 0;
        notifyDataSetChanged();
    }

    /**
     * Opens the preview of the picture at position.
     */
    public void onItemClick(int position, View view) {
        if (mItemListener != null) {
            mItemListener.onItemSelected(position);
        }
        if (mPreviewListener != null) {
            // The map passed is mPages itself, so pages loaded after the preview opens can be
            // found there too.
            mPreviewListener.openPreview(position, max, mPages);
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        // Before layout the parent's width can be 0, so the display width is used instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() : DisplayUtils.getRealDisplaySize(parent.getContext()).x;
        // Each cell is one column wide; for example, width 1080 with count_column 3 gives a height
        // of 360.
        view.getLayoutParams().height = width / parent.getResources().getInteger(R.integer.count_column);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
        ImgObj item = getItem(position);
        // A reused holder may still have a load pending, so it is cancelled and the old picture
        // cleared; otherwise it could land in this cell.
        PicassoHelper.getInstance().getPicasso().cancelRequest(holder.image);
        holder.image.setImageDrawable(null);
        if (item == null) {
            holder.rate.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            // This runs for every empty cell bound, so it can be called many times for the same
            // page while that page is loading.
            mLoadListener.loadImages(position);
            return;
        }
        PicassoHelper.getInstance().getPicasso()
                .load(HttpHelper.BASE_URL + "/" + mImageQuality + "/" + item.getSid() + ".jpg")
                .into(holder.image);
        holder.rate.setVisibility(View.VISIBLE);
        // A vote above 0 shows the star with the number; otherwise only the star shows.
        holder.rate.setText(item.getVote() > 0 ? "\u2605 " + item.getVote() : "\u2605");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, since cells may have moved since bind.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(pos, view);
                }
            }
        });
        holder.rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getBindingAdapterPosition();
                // The picture is looked up again at tap time; a dropped page gives null, and then
                // nothing opens.
                ImgObj clicked = pos != RecyclerView.NO_POSITION ? getItem(pos) : null;
                if (clicked != null && mRateListener != null) {
                    mRateListener.openRateDialog(clicked);
                }
            }
        });
    }

    /**
     * A grid cell: the picture and its vote.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView rate;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            rate = itemView.findViewById(R.id.rate_control);
        }
    }
}
