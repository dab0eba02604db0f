/*
 * Declares typed, non-null references to every view with an id in the activity_preview_image_left
 * layout, plus one bindable settings variable and the static entry points that produce an
 * instance. Each inflate and bind overload passes this layout's resource id to ViewDataBinding,
 * which builds the concrete subclass, and that subclass fills the fields through the protected
 * constructor. Callers inflate or bind first, then pass a SettingApp through setSettings and read
 * views straight from the public fields.
 */
package ru.pelvaFen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import ru.pelvaFen.R;
import ru.pelvaFen.SettingApp;

/**
 * View lookup and variable handling live in the subclass. The public fields are final and assigned
 * once in the constructor, so they never change for a given binding.
 */
public abstract class ActivityPreviewImageLeftBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final FloatingActionButton addFavorite;

  @NonNull
  public final LinearLayout admobBanner;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout boxBtnInfo;

  @NonNull
  public final FloatingActionsMenu btnActions;

  @NonNull
  public final Button btnInfo;

  @NonNull
  public final Button btnSimilar;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FloatingActionButton deleteFavorite;

  @NonNull
  public final FloatingActionButton download;

  /**
   * The other action buttons come from the floating-action-button menu library, but this one is
   * the Material Components type, so code that casts or styles it must use that class.
   */
  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton fabInstruction;

  @NonNull
  public final LinearLayout fakeStatusBar;

  @NonNull
  public final FloatingActionButton icSetWallpaper;

  @NonNull
  public final View iconColor;

  @NonNull
  public final FloatingActionButton originalDownload;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton qrcod;

  @NonNull
  public final SlidingUpPanelLayout slidingLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final BannerAdView yandexBanner;

  /**
   * Backing store for the settings variable. It is protected so the subclass setter can write it,
   * and getSettings returns it as it is, which is null until a setter runs.
   */
  @Bindable
  protected SettingApp mSettings;

  /**
   * Receives the views already located by the subclass, in parameter order. _localFieldCount tells
   * the base class how many observable fields to track.
   */
  protected ActivityPreviewImageLeftBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView actionBarTitle, FloatingActionButton addFavorite,
      LinearLayout admobBanner, AppBarLayout appbar, RelativeLayout boxBtnInfo,
      FloatingActionsMenu btnActions, Button btnInfo, Button btnSimilar, RelativeLayout container,
      FloatingActionButton deleteFavorite, FloatingActionButton download,
      com.google.android.material.floatingactionbutton.FloatingActionButton fab,
      FloatingActionButton fabInstruction, LinearLayout fakeStatusBar,
      FloatingActionButton icSetWallpaper, View iconColor, FloatingActionButton originalDownload,
      ViewPager pager, ProgressBar progressBar, FloatingActionButton qrcod,
      SlidingUpPanelLayout slidingLayout, Toolbar toolbar, BannerAdView yandexBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarTitle = actionBarTitle;
    this.addFavorite = addFavorite;
    this.admobBanner = admobBanner;
    this.appbar = appbar;
    this.boxBtnInfo = boxBtnInfo;
    this.btnActions = btnActions;
    this.btnInfo = btnInfo;
    this.btnSimilar = btnSimilar;
    this.container = container;
    this.deleteFavorite = deleteFavorite;
    this.download = download;
    this.fab = fab;
    this.fabInstruction = fabInstruction;
    this.fakeStatusBar = fakeStatusBar;
    this.icSetWallpaper = icSetWallpaper;
    this.iconColor = iconColor;
    this.originalDownload = originalDownload;
    this.pager = pager;
    this.progressBar = progressBar;
    this.qrcod = qrcod;
    this.slidingLayout = slidingLayout;
    this.toolbar = toolbar;
    this.yandexBanner = yandexBanner;
  }

  /**
   * The subclass implements this and also routes the variable here when it arrives through
   * setVariable.
   */
  public abstract void setSettings(@Nullable SettingApp settings);

  @Nullable
  public SettingApp getSettings() {
    return mSettings;
  }

  /**
   * Inflates with no parent and without attaching, using the default binding component.
   */
  @NonNull
  public static ActivityPreviewImageLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPreviewImageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the overload below, which passes a null root and false.
   */
  @NonNull
  @Deprecated
  public static ActivityPreviewImageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPreviewImageLeftBinding>inflateInternal(inflater, R.layout.activity_preview_image_left, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPreviewImageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPreviewImageLeftBinding>inflateInternal(inflater, R.layout.activity_preview_image_left, null, false, component);
  }

  /**
   * The view must be the root of a hierarchy inflated from activity_preview_image_left, because
   * the base bind looks the layout up by this resource id.
   */
  public static ActivityPreviewImageLeftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreviewImageLeftBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityPreviewImageLeftBinding)bind(component, view, R.layout.activity_preview_image_left);
  }
}
