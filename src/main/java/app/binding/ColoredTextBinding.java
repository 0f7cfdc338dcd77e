/*
 * Binds a status color and two strings onto a pair of labels in a layout with several root views.
 * Each setter stores its value, sets one dirty bit (0x1 for status, 0x2 and 0x4 for the strings),
 * notifies property observers and requests a rebind; invalidateAll sets 0x8. executeBindings masks
 * the bits so only the affected views are touched: 0xa covers startLabel text and visibility, 0x9
 * the text colors, and 0xc the endLabel text.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

public class ColoredTextBinding extends MetricLabelsBinding {

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;

    /**
     * Takes every root view of the layout; the first one becomes the binding's root.
     */
    public ColoredTextBinding(
            DataBindingComponent bindingComponent,
            View[] linearLayoutAndLabels
    ) {
        this(
                bindingComponent,
                linearLayoutAndLabels,
                mapBindings(
                        bindingComponent,
                        linearLayoutAndLabels,
                        3,
                        null,
                        null
                )
        );
    }

    private ColoredTextBinding(
            DataBindingComponent bindingComponent,
            View[] linearLayoutAndLabels,
            Object[] bindings
    ) {
        // Slots 2, 1 and 0 of the mapped array become guideline, startLabel and endLabel.
        super(
                bindingComponent,
                linearLayoutAndLabels[0],
                0,
                (Guideline) bindings[2],
                (TextView) bindings[1],
                (TextView) bindings[0]
        );

        this.guideline.setTag(null);
        this.startLabel.setTag(null);
        this.endLabel.setTag(null);

        // Tags each of the roots with this binding.
        setRootTag(linearLayoutAndLabels);
        invalidateAll();
    }

    @Override
    public void setStatus(int statusCode) {
        this.mStatus = statusCode;

        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }

        notifyPropertyChanged(18);

        super.requestRebind();
    }

    /**
     * Stores the value in the field that executeBindings writes to startLabel, so bit 0x2 drives
     * that label's text and visibility.
     */
    @Override
    public void setTitleText(String titleText) {
        this.mSubtitleText = titleText;

        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }

        notifyPropertyChanged(81);

        super.requestRebind();
    }

    /**
     * This value ends up on endLabel through bit 0x4.
     */
    @Override
    public void setSubtitleText(String subtitleText) {
        this.mTitleText = subtitleText;

        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }

        notifyPropertyChanged(84);

        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        int statusCode = this.mStatus;
        String subtitleText = this.mSubtitleText;
        int viewIsVisible = 0;
        boolean subtitleTextIsNull = false;
        boolean subtitleTextIsEmpty = false;
        boolean pending = false;
        String titleText = this.mTitleText;

        // Bits 0x10 to 0x80 are set only on the local copy to record which branch was taken. 0x10
        // marks a non-null string and gates the isEmpty check.
        if ((dirtyFlags & 0xaL) != 0) {
            subtitleTextIsNull = subtitleText == null;

            if ((dirtyFlags & 0xaL) != 0) {

                if (subtitleTextIsNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }

        subtitleTextIsEmpty =
                (dirtyFlags & 0x10L) != 0 && subtitleText != null && subtitleText.isEmpty();

        if ((dirtyFlags & 0xaL) != 0) {
            // A null or empty string hides startLabel with 8 (View.GONE), and any other string
            // shows it with 0 (View.VISIBLE). For example, "" gives 8 and "ok" gives 0.
            pending = subtitleTextIsNull ? true : subtitleTextIsEmpty;

            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= pending ? 0x80L : 0x40L;
            }

            viewIsVisible = pending ? 8 : 0;
        }

        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(startLabel, subtitleText);
            startLabel.setVisibility(viewIsVisible);
        }

        if ((dirtyFlags & 0x9L) != 0) {
            // The status int is used directly as the color value for both labels.
            startLabel.setTextColor(statusCode);
            endLabel.setTextColor(statusCode);
        }

        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(endLabel, titleText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // For id 18, unboxing a null value throws NullPointerException.
        if ((18 == variableId)) {
            this.setStatus((Integer) value);
            return true;
        } else if ((81 == variableId)) {
            this.setTitleText((String) value);
            return true;
        } else if ((84 == variableId)) {
            this.setSubtitleText((String) value);
            return true;
        }

        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
