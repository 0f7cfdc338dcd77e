/*
 * Drives an event banner card and its floating action button for one activity. The constructor
 * fetches a shared ExBannerViewModel and subscribes observers to its visibility, current banner
 * and pending banner data. slideBannerIn styles the card from bannerMode and animates it on
 * screen; slideBannerOut moves it left by the display width. applyBackgroundTint and hideBanner
 * show and hide the action button. Every slide goes through the synchronized slideBanner, which
 * keeps the last animator so a new slide cancels the running one.
 */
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
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import android.animation.AnimatorListenerAdapter;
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

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Helper class for presenting events to the user in the UI.
 */
public final class EventBannerController<A extends AppCompatActivity> {

    public final EventMessageLayout messageLayout;

    /**
     * Last started slide animation, kept so the next slide can cancel it; null until the first
     * slide.
     */
    public ViewPropertyAnimator slideAnimator;

    public final A activity;
    public final CardView bannerCard;
    public final TaggedLogger log;

    // A underlying view of bannerCard
    public final View contentView;

    public final ImageView muteToggle;

    public final ImageButton dismissButton;

    /**
     * Style settings read by slideBannerIn and applyBackgroundTint; starts as a fresh BannerMode
     * and is not final, so it can be replaced before a slide.
     */
    public BannerMode bannerMode;

    public final FloatingActionButton actionButton;

    public final ExBannerViewModel viewModel;

    public EventBannerController(A activity, final EventSelector eventObservable, CardView bannerCard, FloatingActionButton actionButton) {
        this.activity = activity;
        this.bannerCard = bannerCard;
        this.actionButton = actionButton;
        this.log = ShareUtils.createLogger("EventHelper");

        // Reuse the view model stored under the default key, or create and store a new one
        ExBannerViewModelFactory factory = new ExBannerViewModelFactory(eventObservable);
        // ViewModelProvider stores the model under its default key for ExBannerViewModel, so the
        // instance is shared with other providers asking for it without a custom key; a stored
        // model is reused, otherwise the factory builds one.
        viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(ExBannerViewModel.class);

        messageLayout = bannerCard.findViewById(R.id.mlBannerMessage);
        contentView = bannerCard.findViewById(R.id.ll_content_main);
        muteToggle = bannerCard.findViewById(R.id.btnMuteToggle);
        dismissButton = bannerCard.findViewById(R.id.btnBannerDismiss);

        bannerMode = new BannerMode();

        // Observers bound to the activity lifecycle get updates only while it is started and are
        // removed when it is destroyed.
        viewModel.visible.observe(activity, new DispatchingObserver(this, 2));

        viewModel.currentBanner.observe(activity, new EventObserver(this, 1));

        viewModel.pendingBanner.observe(activity, new ResultObserver(this, 3));
    }

    /**
     * Slides the card horizontally over 400 ms: in targets translation 0, out targets minus the
     * display width, so on a 1080-pixel display the card ends at -1080. onEnd, if given, runs when
     * the animation ends.
     */
    public final synchronized void slideBanner(boolean in, final Function0<Unit> onEnd) {
        final float translationX;

        if (in) {
            translationX = 0f;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            // The width comes from the default display's metrics, not the card, so slide-out moves
            // the card one full display width.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            translationX = -dm.widthPixels;
        }

        // A zero width would leave the card in place on slide-out; this is logged as an error, but
        // the animation still runs.
        if (!in && translationX == 0f) {
            log.logger.error(LogFormatter.format("Measured translationX is 0.0f when slide out!", new Object[0]));
        }

        bannerCard.setVisibility(View.VISIBLE);
        log.debug("slideBanner in = " + in + " translationX = " + translationX + " ");

        // Cancelling the previous animation lets the new target take over from the card's current
        // position.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        slideAnimator = bannerCard.animate()
                .translationX(translationX)
                .setDuration(400L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if(onEnd != null) {
                            onEnd.invoke();
                        }
                        log.debug("slideBanner in = " + in + " onAnimationEnd");
                    }
                });
        slideAnimator.start();
    }

    /**
     * Hides the floating action button, not the card; action runs only after the hide finishes,
     * through onHidden.
     */
    public final void hideBanner(final Function0<Unit> action) {
        // When actionButton.isOrWillBeHidden() returns true, nothing happens and action never runs.
        if (!actionButton.isOrWillBeHidden()) {
            if (action == null) {
                actionButton.hide(null);
            } else {
                actionButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        action.invoke();
                    }
                });
            }
        }
    }

    /**
     * Tints and shows the action button only when the view model has an event and the mode wants a
     * button; the color code goes through EventColors.colorRes, so an unknown code throws.
     */
    public final void applyBackgroundTint() {
        if (viewModel.hasEvent && bannerMode.hasFabButton) {
            int color = ContextCompat.getColor(activity, EventColors.colorRes(bannerMode.outerExceptionFabColorId));
            actionButton.setBackgroundTintList(ColorStateList.valueOf(color));

            actionButton.show(null);

        }
    }

    /**
     * Needs both the event flag and a non-null current banner; otherwise nothing is restyled or
     * shown.
     */
    public final void slideBannerIn() {
        log.logger.debug(LogFormatter.format("slideBannerIn", new Object[0]));

        if (viewModel.hasEvent && (viewModel.currentBanner.getValue() != null)) {
            log.debug("slideBannerIn " + viewModel.hasEvent + " " + viewModel.currentBanner.getValue());

            // Height comes from the current banner mode
            bannerCard.setLayoutParams(new ConstraintLayout.LayoutParams(bannerCard.getLayoutParams().width, bannerMode.bannerHeight));

            messageLayout.setTextColor(ContextCompat.getColor(activity, EventColors.colorRes(bannerMode.fontAndDismissIconColorId)));

            dismissButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,EventColors.colorRes(bannerMode.fontAndDismissIconColorId))));
            contentView.setBackground(ContextCompat.getDrawable(activity, BannerResources.backgroundRes(bannerMode.bannerBackground)));

            muteToggle.setImageResource(TechnicalEventIcons.iconRes(bannerMode.innerIconDrawableResourceId));

            slideBanner(true, null);


        }
    }

    /**
     * Only a visible card is slid out; when the card is not visible, onEnd is never called, so
     * callers must not rely on it running.
     */
    public final void slideBannerOut(final Function0<Unit> onEnd) {
        log.logger.debug(LogFormatter.format("slideBannerOut", new Object[0]));

        if (bannerCard.getVisibility() == View.VISIBLE) {
            log.debug("slideBannerOut " + bannerCard.getVisibility());

            slideBanner(false, onEnd);
        }
    }

}
