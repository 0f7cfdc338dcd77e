/*
 * Base type for a device type card with a title text and a subtitle text. ItemCardBinding fills
 * both from the DeviceType passed to setItem, which also flags the change and requests a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.card.DeviceType;

public abstract class AbstractItemCardBinding extends ViewDataBinding  {

    public final TextView subtitleText;

    public final TextView titleText;

    public DeviceType item;

    protected AbstractItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView subtitleText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public abstract void setItem(DeviceType item);

}
