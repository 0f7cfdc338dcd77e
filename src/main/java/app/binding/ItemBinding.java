/*
 * Binds one vital parameter row: an icon plus label and value texts taken from a VitalParameter.
 * setItem stores the item and sets bit 0x1, and the constructor's invalidateAll sets 0x2.
 * executeBindings redraws all three views when either bit is set. Nothing is observed, so
 * onFieldChange always returns false.
 */
package app.binding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.binding.adapters.ViewBindings;
import app.model.card.VitalParameter;
import app.prefs.HtmlUtils;

public class ItemBinding extends AbstractItemBinding {

    public long dirtyFlags = -1;

    public ItemBinding(@Nullable DataBindingComponent bindingComponent,
                       @NonNull View root) {
        // Four slots with no id map: the RelativeLayout root in slot 0, the image in 1, the value
        // text in 2 and the label text in 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ItemBinding(@Nullable DataBindingComponent bindingComponent,
                        @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1],
                (TextView) bindings[3], (TextView) bindings[2]);
        this.imageView.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setItem(@Nullable VitalParameter item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // 58 is the item id that setVariable routes to setItem.
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the flags under the lock means a setItem during the pass
            // schedules another one.
            this.dirtyFlags = 0;
        }
        VitalParameter item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {

            // The icon adapter receives the item even when it is null.
            ViewBindings.loadIcon(this.imageView, item);
            Context labelContext = this.labelText.getContext();
            // The label shows aboutRes rendered as HTML, and the value text below shows
            // aboutTitleRes. A null item sets both texts to null.
            this.labelText.setText(item != null ? HtmlUtils.fromHtml(labelContext, item.aboutRes) : null);
            Context valueContext = this.valueText.getContext();
            this.valueText.setText(item != null ? HtmlUtils.fromHtml(valueContext, item.aboutTitleRes) : null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Any id other than 58 returns false.
        if (58 == variableId) {
            setItem((VitalParameter) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
