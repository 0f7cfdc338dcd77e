/*
 * Kotlin function object that enables a View only when the Profile is non-null and editable. It
 * returns Unit, so it can stand in for a (View) -> Unit lambda.
 */
package app.navigation;

import app.model.Profile;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ViewEnabler extends Lambda implements Function1 {

    public final Profile viewState;

    public ViewEnabler(Profile viewState) {
        // The 1 is the lambda's arity: one argument.
        super(1);
        this.viewState = viewState;
    }


    @Override
    public Object invoke(Object o) {
        View it = (View) o;

        it.setEnabled(this.viewState != null && this.viewState.isEditable);
        return Unit.INSTANCE;
    }
}
