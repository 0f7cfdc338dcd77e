/*
 * Declares typed handles to the views of a banner layout with a mute toggle, a floating button and
 * a picture-in-picture card, plus the ExBannerViewModel they show. The constructor hands the root
 * and binding component to ViewDataBinding and keeps five of the passed views as fields. A
 * subclass supplies setViewModel and does the actual binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ExBannerViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvono.merlin.ui.view.widget.EventMessageLayout;

public abstract class EventMuteBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnMuteToggle;
  @NonNull
  public final FloatingActionButton fab;
  @NonNull
  public final EventMessageLayout ll;
  @NonNull
  public final ConstraintLayout llBanner;
  @NonNull
  public final CardView pipModal;

  /**
   * Null until setViewModel runs; EventMuteBindingImpl reads it on every bind pass and in each
   * click handler, and treats null as nothing to show or do.
   */
  public ExBannerViewModel viewModel;

  public EventMuteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnMuteToggle, FloatingActionButton fab,
      ImageView ivNoimage, ConstraintLayout llContentMain, ConstraintLayout llBanner,
      EventMessageLayout ll, CardView pipModal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMuteToggle = btnMuteToggle;
    this.fab = fab;
    this.llBanner = llBanner;
    this.ll = ll;
    this.pipModal = pipModal;
  }

  public abstract void setViewModel(@Nullable ExBannerViewModel viewModel);
}
