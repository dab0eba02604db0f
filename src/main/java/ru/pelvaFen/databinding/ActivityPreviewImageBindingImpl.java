/*
 * Concrete binding for activity_preview_image that only looks up views. It maps the inflated tree
 * into a 25-slot array, hands those slots to the base constructor and keeps one dirty-flag word
 * under a lock. No layout expression is evaluated: executeBindings only clears the flags, and
 * setSettings stores its value without scheduling work. The constructor marks the binding dirty
 * and requests a rebind, and once that runs hasPendingBindings reports false.
 */
package ru.pelvaFen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.pelvaFen.BR;
import ru.pelvaFen.R;

public class ActivityPreviewImageBindingImpl extends ActivityPreviewImageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, slots 3 to 24. Slots 0 to 2 (root,
        // sliding panel, container) are absent here; they are found without ids, and their tags
        // are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pager, 3);
        sViewsWithIds.put(R.id.appbar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.icon_color, 6);
        sViewsWithIds.put(R.id.action_bar_title, 7);
        sViewsWithIds.put(R.id.box_btn_info, 8);
        sViewsWithIds.put(R.id.btn_info, 9);
        sViewsWithIds.put(R.id.btn_similar, 10);
        sViewsWithIds.put(R.id.title, 11);
        sViewsWithIds.put(R.id.btn_actions, 12);
        sViewsWithIds.put(R.id.qrcod, 13);
        sViewsWithIds.put(R.id.download, 14);
        sViewsWithIds.put(R.id.original_download, 15);
        sViewsWithIds.put(R.id.add_favorite, 16);
        sViewsWithIds.put(R.id.delete_favorite, 17);
        sViewsWithIds.put(R.id.ic_set_wallpaper, 18);
        sViewsWithIds.put(R.id.fabInstruction, 19);
        sViewsWithIds.put(R.id.fab, 20);
        sViewsWithIds.put(R.id.progress_bar, 21);
        sViewsWithIds.put(R.id.fake_status_bar, 22);
        sViewsWithIds.put(R.id.yandex_banner, 23);
        sViewsWithIds.put(R.id.admob_banner, 24);
    }
    /**
     * Root RelativeLayout from slot 0, kept so its tag can be cleared.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPreviewImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the slot count, one more than 24, the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityPreviewImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the local field count, which matches onFieldChange observing nothing.
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[16]
            , (android.widget.LinearLayout) bindings[24]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[12]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[17]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[14]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[20]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[18]
            , (android.view.View) bindings[6]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[15]
            , (androidx.viewpager.widget.ViewPager) bindings[3]
            , (android.widget.ProgressBar) bindings[21]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[13]
            , (com.sothree.slidinguppanel.SlidingUpPanelLayout) bindings[1]
            , (TextView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (com.yandex.mobile.ads.banner.BannerAdView) bindings[23]
            );
        // Clears the tags on the views in slots 0 to 2, then tags the root with this binding so it
        // can later be recovered from the view.
        this.container.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.slidingLayout.setTag(null);
        setRootTag(root);
        // Sets flag 1 and schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1 in the mapping below; it is assigned, not OR-ed, so any flags set
                // earlier are dropped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings resets the word to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.settings is accepted and returns true; any other id returns false and stores
     * nothing. A value that is not a SettingApp throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.settings == variableId) {
            setSettings((ru.pelvaFen.SettingApp) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value; it neither sets flag 0 nor requests a rebind, so no view changes.
     */
    @Override
    public void setSettings(@Nullable ru.pelvaFen.SettingApp Settings) {
        this.mSettings = Settings;
    }

    /**
     * No observable fields are registered, so a field change never causes a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No views are updated here, since no expression reads the bound variable.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The field starts with all bits set, but the constructor's invalidateAll replaces
            // that with 0x2 before this first runs.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settings
        flag 1 (0x2L): null
    flag mapping end*/
}
