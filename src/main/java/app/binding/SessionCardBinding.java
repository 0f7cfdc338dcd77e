/*
 * Abstract binding base for a session list card. It holds the card's views and one bindable value:
 * a session with its parameter averages and tags. The implementation reads model in
 * executeBindings, so set it through setModel, which marks the dirty bit and requests a rebind.
 * Assigning the field directly does neither.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.dalvono.android.ui.widget.CollectionView;

import session.SessionWithParameterAveragesAndTags;

public abstract class SessionCardBinding extends ViewDataBinding {

    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public SessionCardBinding(Object __unused__, View root, int localFieldCount, Barrier barrier, CardView cardView, CollectionView parametersView, ImageView iconView, ImageView arrowView, TextView numberView, TextView labelView, TextView dateView, View dividerView, View selectorView) {
        super(__unused__, root, localFieldCount);
        this.cardView = cardView;
        this.parametersView = parametersView;
        this.iconView = iconView;
        this.arrowView = arrowView;
        this.numberView = numberView;
        this.labelView = labelView;
        this.dateView = dateView;
    }

    public final CardView cardView;
    public final CollectionView parametersView;
    public final ImageView iconView;
    public final ImageView arrowView;
    public final TextView numberView;
    public final TextView labelView;
    public final TextView dateView;
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLES
    ////////////////////////////////////////////////////////
    public SessionWithParameterAveragesAndTags model;

    /**
     * A null model is accepted. The card then shows no parameter rows, an empty tag text and an
     * empty date.
     */
    public abstract void setModel(@Nullable SessionWithParameterAveragesAndTags model);
    // @formatter:on
}
