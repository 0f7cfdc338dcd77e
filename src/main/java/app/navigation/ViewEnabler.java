package app.navigation;

import app.model.Profile;

import android.view.View;

public final class ViewEnabler extends zh.i_2 implements yh.l_2 {

    public final Profile viewState;

    public ViewEnabler(Profile viewState) {
        super(1);
        this.viewState = viewState;
    }


    @Override
    public Object invoke(Object o) {
        View it = (View) o;

        // A null profile disables the view; otherwise the view follows isEditable.
        it.setEnabled(this.viewState != null && this.viewState.isEditable);
        return ph.m_2.a;
    }
}
