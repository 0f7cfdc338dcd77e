/*
 * Base for views built from a self-typed builder: the constructor takes the context and the parent
 * group from the builder's root, and concrete subclasses supply the seek and pause handling.
 */
package app.ui.view;

import android.content.Context;
import android.view.ViewGroup;

import app.chart.scale.DisplayMode;
import app.events.listener.SeekListener;
import app.gauge.Pausable;

public abstract class BaseView implements SeekListener, Pausable {
    public Context context;
    public ViewGroup parentView;

    public BaseView(ViewBuilder<?> builder) {
        // The builder's root must be non-null, since its context is read here.
        this.context = builder.root.getContext();
        this.parentView = builder.root;
    }

    public int colorFor(DisplayMode dm) {
        // the mode with ordinal 1 gets 128, every other mode 255
        if (dm.ordinal() != 1) {
            return 255;
        }
        return 128;
    }

    /**
     * The self-referencing type parameter lets build return the concrete builder subtype instead
     * of the base type.
     */
    public abstract static class ViewBuilder<T extends ViewBuilder<T>> {

        public final ViewGroup root;

        public ViewBuilder(ViewGroup root) {
            this.root = root;
        }

        public abstract T build();

    }

}
