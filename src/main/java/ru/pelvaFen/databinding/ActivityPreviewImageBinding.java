/*
 * Data binding base for the activity_preview_image layout: it holds a final reference to each view
 * the layout names, all marked non-null, plus one bindable SettingApp variable. Subclasses provide
 * setSettings. The static inflate and bind methods pass through ViewDataBinding and cast the
 * result, and they use DataBindingUtil's default component when none is given. Callers get
 * instances from these factories, since the constructor is protected.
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
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import ru.pelvaFen.R;
import ru.pelvaFen.SettingApp;

/**
 * Базовый класс привязки для макета {@code res/layout/activity_preview_image.xml}
 */
public abstract class ActivityPreviewImageBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor. The floating action buttons come from two
   * libraries: fab is the Material one, the rest are com.getbase ones.
   */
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
  public final TextView title;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final BannerAdView yandexBanner;
  /**
   * The bound SettingApp; null until setSettings stores a value, and it is what getSettings
   * returns.
   */
  @Bindable
  protected SettingApp mSettings;

  /**
   * The generated subclass calls this with the views it has already found in the inflated layout;
   * _localFieldCount is the number of observable fields that subclass tracks.
   */
  protected ActivityPreviewImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionBarTitle, FloatingActionButton addFavorite, LinearLayout admobBanner,
      AppBarLayout appbar, RelativeLayout boxBtnInfo, FloatingActionsMenu btnActions,
      Button btnInfo, Button btnSimilar, RelativeLayout container,
      FloatingActionButton deleteFavorite, FloatingActionButton download,
      com.google.android.material.floatingactionbutton.FloatingActionButton fab,
      FloatingActionButton fabInstruction, LinearLayout fakeStatusBar,
      FloatingActionButton icSetWallpaper, View iconColor, FloatingActionButton originalDownload,
      ViewPager pager, ProgressBar progressBar, FloatingActionButton qrcod,
      SlidingUpPanelLayout slidingLayout, TextView title, Toolbar toolbar, BannerAdView yandexBanner) {
    // The component and root go to the superclass first, then each view reference is stored.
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
    this.title = title;
    this.toolbar = toolbar;
    this.yandexBanner = yandexBanner;
  }

  public abstract void setSettings(@Nullable SettingApp settings);

  @Nullable
  public SettingApp getSettings() {
    return mSettings;
  }

  /**
   * Passes DataBindingUtil's default component to the four-argument overload.
   */
  @NonNull
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and without attaching, so no parent layout params are applied to
   * the root view.
   */
  @NonNull
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_preview_image and returns the binding created for
    // it, which is cast to this type.
    return (ActivityPreviewImageBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview_image, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ActivityPreviewImageBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview_image, null, false, component);
  }

  /**
   * For a view already inflated from this layout; the three-argument bind looks the binding up by
   * R.layout.activity_preview_image and the result is cast.
   */
  public static ActivityPreviewImageBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreviewImageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPreviewImageBinding)bind(component, view, R.layout.activity_preview_image);
  }
}
