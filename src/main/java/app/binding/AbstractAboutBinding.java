package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the about layout. The view arguments are not kept as fields, so subclasses reach them
 * only through the layout.
 */
public abstract class AbstractAboutBinding extends ViewDataBinding  {

    public static final int sIndex = 0;

    /**
     * _localFieldCount is passed straight to ViewDataBinding.
     */
    protected AbstractAboutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textViewDalvonoCustomerServiceInformation, TextView textViewDalvonoInformation, TextView textViewOximetryInformation, TextView textViewTitleCustomerService, TextView textViewTitleInformation, View viewDivider1, View viewDivider2) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
