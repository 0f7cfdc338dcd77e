/*
 * Zero-argument callback that, when invoked, calls applyBackgroundTint to tint and show the action
 * button; it does not slide the banner.
 */
package app.banner;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SlideOutAction extends Lambda<Unit> implements Function0<Unit> {

    public final EventBannerController<AppCompatActivity> banner;

    public SlideOutAction(EventBannerController<AppCompatActivity> banner) {
        super(0);
        this.banner = banner;
    }

    @Override
    public Unit invoke() {
        banner.applyBackgroundTint();
        return Unit.INSTANCE;
    }
}
