/*
 * Binds a device type card: an icon, a title and a subtitle, all taken from integer resource ids
 * on a DeviceType. setItem stores the item and sets bit 0x1, and invalidateAll, called once by the
 * constructor, sets 0x2. When either bit is set, executeBindings reads the three ids and pushes
 * them to the views. The card observes no LiveData, so onFieldChange always returns false.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import app.binding.adapters.ViewBindings;
import app.model.card.DeviceType;

public class ItemCardBinding extends AbstractItemCardBinding {

    /**
     * The -1 is replaced by 0x2 when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1;

    /**
     * Kept here rather than in the base class, which holds only the two texts.
     */
    public final ImageView iconView;

    public ItemCardBinding(@Nullable DataBindingComponent bindingComponent,
                           @NonNull View root) {
        // Four slots with no id map: the CardView root in slot 0, the icon in 1, the title in 2
        // and the subtitle in 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ItemCardBinding(@Nullable DataBindingComponent bindingComponent,
                            @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[3],
                (TextView) bindings[2]);
        ((CardView) bindings[0]).setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setItem(@Nullable DeviceType item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // 57 is the item id that setVariable routes here.
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock means a setItem during this pass sets a fresh bit and
            // schedules another pass.
            this.dirtyFlags = 0;
        }
        DeviceType item = this.item;
        int androidxDatabindingViewDataBindingSafeUnboxItemImageRes = 0;
        int androidxDatabindingViewDataBindingSafeUnboxItemDescriptionRes = 0;
        int androidxDatabindingViewDataBindingSafeUnboxItemNameRes = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // With no item, all three ids stay 0 and are still passed on to the views as 0.
                if (item != null) {
                    // read item.imageRes
                    androidxDatabindingViewDataBindingSafeUnboxItemImageRes = item.imageRes;
                    // read item.descriptionRes
                    androidxDatabindingViewDataBindingSafeUnboxItemDescriptionRes = item.descriptionRes;
                    // read item.nameRes
                    androidxDatabindingViewDataBindingSafeUnboxItemNameRes = item.nameRes;
                }
            }
        if ((dirtyFlags & 0x3L) != 0) {

            this.iconView.setImageResource(androidxDatabindingViewDataBindingSafeUnboxItemImageRes);
            // The subtitle takes descriptionRes and the title takes nameRes, both through the same
            // string adapter.
            ViewBindings.setStringResource(this.subtitleText, androidxDatabindingViewDataBindingSafeUnboxItemDescriptionRes);
            ViewBindings.setStringResource(this.titleText, androidxDatabindingViewDataBindingSafeUnboxItemNameRes);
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
        // Any other id returns false without touching the item.
        if (57 == variableId) {
            setItem((DeviceType) value);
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
