/*
 * Holds typed references to the main screen's drawer, its navigation view and the included app bar
 * binding, plus a MainViewModel that MainActivityBindingImpl stores and passes down to the app
 * bar.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.viewmodel.MainViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
  /**
   * Child binding for the included app bar layout; it receives the view model, the lifecycle owner
   * and invalidations from this binding.
   */
  @NonNull
  public final AppBarBinding appBar;
  @NonNull
  public final DrawerLayout drawerLayout;
  @NonNull
  public final NavigationView navView;
  public MainViewModel viewModel;

  public MainActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarBinding appBar, DrawerLayout drawerLayout,
      NavigationView navView, TextView textviewAppVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  public abstract void setViewModel(@Nullable MainViewModel viewModel);
}
