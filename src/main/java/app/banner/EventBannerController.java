package app.banner;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.n0_2;
import androidx.lifecycle.p0_2;

import app.binding.adapters.SimpleAnimatorListener;
import app.events.EventSelector;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.share.ShareUtils;
import app.viewmodel.DispatchingObserver;
import app.viewmodel.EventObserver;
import app.viewmodel.ExBannerViewModel;
import app.viewmodel.ResultObserver;
import app.viewmodel.factory.ExBannerViewModelFactory;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.view.widget.EventMessageLayout;

import ph.Unit;
import app.functions.Function0;

/**
 * Helper class for presenting events to the user in the UI.
 */
public final class EventBannerController<A extends AppCompatActivity> {

    public final EventMessageLayout messageLayout;

    public ViewPropertyAnimator slideAnimator;

    public final A activity;
    public final CardView bannerCard;
    public final TaggedLogger log;

    // A underlying view of bannerCard
    public final View contentView;

    public final ImageView muteToggle;

    public final ImageButton dismissButton;

    public BannerMode bannerState;

    public final FloatingActionButton actionButton;

    public final ExBannerViewModel viewModel;

    public EventBannerController(A activity, final EventSelector eventObservable, CardView bannerCard, FloatingActionButton actionButton) {
        this.activity = activity;
        this.bannerCard = bannerCard;
        this.actionButton = actionButton;
        this.log = ShareUtils.createLogger("EventHelper");

        // Reuse the view model stored under the default key, or create and store a new one
        ExBannerViewModelFactory factory = new ExBannerViewModelFactory(eventObservable);
        ViewModelStore viewModelStore = activity.getViewModelStore();
        String canonicalName = ExBannerViewModel.class.getCanonicalName();
        // getCanonicalName is null only for local and anonymous classes, and those cannot be
        // stored under this key.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // This string matches ViewModelProvider's default key, so the instance is shared with
        // providers asking for ExBannerViewModel without a custom key.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel model = viewModelStore.a.get(key);
        if (ExBannerViewModel.class.isInstance(model)) {
            if ((Object) factory instanceof p0_2) {
                ((p0_2) (Object) factory).a(model);
            }
        } else {
            model = (Object) factory instanceof n0_2
                    ? ((n0_2) (Object) factory).b(key, ExBannerViewModel.class)
                    : factory.create(ExBannerViewModel.class);
            ViewModel previous = viewModelStore.a.put(key, model);
            if (previous != null) {
                // A replaced model is cleared before it is dropped, so it can release what it
                // holds.
                previous.onCleared();
            }
        }
        // The cast holds because the model is either the stored ExBannerViewModel or one the
        // factory built for that class.
        viewModel = (ExBannerViewModel) model;

        // Views are looked up once. bannerCard must contain all four ids, or these fields stay
        // null and later calls throw.
        messageLayout = bannerCard.findViewById(R.id.mlBannerMessage);
        contentView = bannerCard.findViewById(R.id.ll_content_main);
        muteToggle = bannerCard.findViewById(R.id.btnMuteToggle);
        dismissButton = bannerCard.findViewById(R.id.btnBannerDismiss);

        bannerState = new BannerMode();

        viewModel.bannerVisible.e(activity, new DispatchingObserver(this, 2));

        viewModel.currentBanner.e(activity, new EventObserver(this, 1));

        viewModel.pendingBanner.e(activity, new ResultObserver(this, 3));
    }

    /**
     * In slides to translationX 0, and out slides to minus the screen width, so a width of 1080
     * gives -1080. Synchronized so concurrent calls do not interleave.
     */
    public final synchronized void slideBanner(boolean in, final Function0<Unit> onEnd) {
        final float translationX;

        if (in) {
            translationX = 0f;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            translationX = -dm.widthPixels;
        }

        // A zero width would make slide-out a no-op. It is logged, but the animation still runs.
        if (!in && translationX == 0f) {
            log.logger.error(LogFormatter.format("Measured translationX is 0.0f when slide out!", new Object[0]));
        }

        // The card is made visible first so the slide-in is seen. After a slide-out it stays
        // visible, only moved off screen.
        bannerCard.setVisibility(View.VISIBLE);
        log.debug("slideBanner in = " + in + " translationX = " + translationX + " ");

        // A running slide is cancelled before the new one starts.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        slideAnimator = bannerCard.animate()
                .translationX(translationX)
                .setDuration(400L)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // onEnd is optional; slideBannerIn passes null.
                        if(onEnd != null) {
                            onEnd.invoke();
                        }
                        log.debug("slideBanner in = " + in + " onAnimationEnd");
                    }
                });
        slideAnimator.start();
    }

    public final void hideBanner(final Function0<Unit> action) {
        // When actionButton.j() returns true, nothing happens and action never runs.
        if (!actionButton.j()) {
            if (action == null) {
                actionButton.i(null, true);
            } else {
                actionButton.i(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void a(FloatingActionButton fab) {
                        action.invoke();
                    }
                }, true);
            }
        }
    }

    public final void applyBackgroundTint() {
        // Needs a session and a mode with a fab. The colour type must be 1..5, or colorRes throws.
        if (viewModel.hasSession && bannerState.hasFabButton) {
            int color = s2.a_2.d_2.a(activity, EventColors.colorRes(bannerState.outerExceptionFabColorId));
            actionButton.setBackgroundTintList(ColorStateList.valueOf(color));

            actionButton.o(null,true);

        }
    }

    public final void slideBannerIn() {
        log.logger.debug(LogFormatter.format("slideBannerIn", new Object[0]));

        // Without a session or a current banner this does nothing.
        if (viewModel.hasSession && (viewModel.currentBanner.d() != null)) {
            log.debug("slideBannerIn " + viewModel.hasSession + " " + viewModel.currentBanner.d());

            // Height comes from the current banner mode
            bannerCard.setLayoutParams(new ConstraintLayout.LayoutParams(bannerCard.getLayoutParams().width, bannerState.bannerHeight));

            // Background type must be 1 or 2 and icon type 1, or the resource lookups throw.
            messageLayout.setTextColor(s2.a_2.d_2.a(activity, EventColors.colorRes(bannerState.fontAndDismissIconColorId)));

            dismissButton.setImageTintList(ColorStateList.valueOf(s2.a_2.d_2.a(activity,EventColors.colorRes(bannerState.fontAndDismissIconColorId))));
            contentView.setBackground(s2.a_2.c_2.b(activity, BannerResources.backgroundRes(bannerState.bannerBackground)));

            muteToggle.setImageResource(TechnicalEventIcons.iconRes(bannerState.innerIconDrawableResourceId));

            slideBanner(true, null);


        }
    }

    public final void slideBannerOut(final Function0<Unit> onEnd) {
        log.logger.debug(LogFormatter.format("slideBannerOut", new Object[0]));

        // A hidden card is not slid out, and then onEnd is never invoked.
        if (bannerCard.getVisibility() == View.VISIBLE) {
            log.debug("slideBannerOut " + bannerCard.getVisibility());

            slideBanner(false, onEnd);
        }
    }

}
