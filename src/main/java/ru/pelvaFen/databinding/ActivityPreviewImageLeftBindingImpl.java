/*
 * Maps the views of activity_preview_image_left into the fields of its abstract parent and tracks
 * pending rebinds with a dirty-flag word. The public constructor scans the inflated hierarchy once
 * via mapBindings into a 24-slot array, then the private constructor casts each slot to its field
 * type. Setting the settings variable only stores it, and executeBindings writes nothing to views
 * and only clears the flags.
 */
package ru.pelvaFen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.pelvaFen.BR;
import ru.pelvaFen.R;

public class ActivityPreviewImageLeftBindingImpl extends ActivityPreviewImageLeftBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 2 are absent because
        // those views are found by their layout tags, not by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pager, 3);
        sViewsWithIds.put(R.id.appbar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.icon_color, 6);
        sViewsWithIds.put(R.id.action_bar_title, 7);
        sViewsWithIds.put(R.id.box_btn_info, 8);
        sViewsWithIds.put(R.id.btn_info, 9);
        sViewsWithIds.put(R.id.btn_similar, 10);
        sViewsWithIds.put(R.id.btn_actions, 11);
        sViewsWithIds.put(R.id.qrcod, 12);
        sViewsWithIds.put(R.id.download, 13);
        sViewsWithIds.put(R.id.original_download, 14);
        sViewsWithIds.put(R.id.add_favorite, 15);
        sViewsWithIds.put(R.id.delete_favorite, 16);
        sViewsWithIds.put(R.id.ic_set_wallpaper, 17);
        sViewsWithIds.put(R.id.fabInstruction, 18);
        sViewsWithIds.put(R.id.fab, 19);
        sViewsWithIds.put(R.id.progress_bar, 20);
        sViewsWithIds.put(R.id.fake_status_bar, 21);
        sViewsWithIds.put(R.id.yandex_banner, 22);
        sViewsWithIds.put(R.id.admob_banner, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPreviewImageLeftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 24 passed to mapBindings must be one more than the highest slot used, which is 23
        // for admob_banner, or that view would not fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityPreviewImageLeftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, matching onFieldChange, which never reports a change. Argument
        // order must match the parent constructor exactly: slot 7, action_bar_title, comes first
        // to fill actionBarTitle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[15]
            , (android.widget.LinearLayout) bindings[23]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[11]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[16]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[13]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[19]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[18]
            , (android.widget.LinearLayout) bindings[21]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[17]
            , (android.view.View) bindings[6]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[14]
            , (androidx.viewpager.widget.ViewPager) bindings[3]
            , (android.widget.ProgressBar) bindings[20]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[12]
            , (com.sothree.slidinguppanel.SlidingUpPanelLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (com.yandex.mobile.ads.banner.BannerAdView) bindings[22]
            );
        // Clears the tags that mapBindings used to find the three views without ids, so they do
        // not linger on those views.
        this.container.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.slidingLayout.setTag(null);
        // Stores this binding on the root so a later bind on the same view can find it.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending for hasPendingBindings, and executeBindings
                // resets it to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the settings id is accepted. Any other id returns false and leaves the binding
        // unchanged.
        if (BR.settings == variableId) {
            setSettings((ru.pelvaFen.SettingApp) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only: no flag is set and no rebind is requested.
     */
    public void setSettings(@Nullable ru.pelvaFen.SettingApp Settings) {
        this.mSettings = Settings;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Locking on this keeps the reset ordered with invalidateAll and hasPendingBindings, which
        // take the same lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
