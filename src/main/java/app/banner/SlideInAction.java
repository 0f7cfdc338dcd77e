/*
 * Zero-argument callback that slides the banner in when invoked, for places that take a Function0,
 * such as slideBanner's onEnd or hideBanner's action.
 */
package app.banner;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SlideInAction extends Lambda<Unit> implements Function0<Unit> {

    public final EventBannerController<AppCompatActivity> banner;

    public SlideInAction(EventBannerController<AppCompatActivity> banner) {
        super(0);
        this.banner = banner;
    }

    @Override
    public Unit invoke() {
        banner.slideBannerIn();
        return Unit.INSTANCE;
    }
}
