/*
 * Concrete binding for a session card. setModel sets dirty bit 0x1 and invalidateAll sets 0x2.
 * When either bit is present, executeBindings rebuilds the whole card from the model. It refills
 * the parameter container with one inflated row for each enabled parameter average, shows the icon
 * only for the offline report types, and shows the arrow and tag label unless the tag list is
 * empty. It also joins the tags with bullets and formats the session start time. Parameter rows
 * are recreated on every pass, not reused.
 */
package app.binding;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvono.android.ui.widget.CollectionView;
import com.dalvono.merlin.consumer.R;

import java.util.List;

import app.model.Session;
import app.model.card.ReportType;
import app.binding.adapters.ViewBindings;
import app.share.ShareUtils;
import app.util.TypefaceCache;
import session.ParameterAverage;
import session.SessionWithParameterAveragesAndTags;

public class SessionCardBindingImpl extends SessionCardBinding {


    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // Slots 7 to 10 are found by id; mapBindings fills slots 0 to 6 from the inflated tree.
        viewIndexes.put(R.id.viewSelector, 7);
        viewIndexes.put(R.id.cardViewSession, 8);
        viewIndexes.put(R.id.viewDivider, 9);
        viewIndexes.put(R.id.barrier, 10);
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////
    public SessionCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 slots, indexes 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIndexes));
    }

    private SessionCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root FrameLayout. Its tag is cleared below, but it is not passed to the
        // base.
        super(bindingComponent, root, 0,
              (Barrier) bindings[10],
              (CardView) bindings[8],
              (CollectionView) bindings[3],
              (ImageView) bindings[6],
              (ImageView) bindings[4],
              (TextView) bindings[2],
              (TextView) bindings[5],
              (TextView) bindings[1],
              (View) bindings[9],
              (View) bindings[7]);
        this.parametersView.setTag(null);
        this.iconView.setTag(null);
        this.arrowView.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        this.numberView.setTag(null);
        this.labelView.setTag(null);
        this.dateView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies within the 0x3 mask that gates every view update, so a full invalidate
            // redraws the card.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return 0 != dirtyFlags;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SessionWithParameterAveragesAndTags model = this.model;
        // The card is recomputed when bit 0x1 (model set) or bit 0x2 (full invalidate) is present.
        // When neither is set, the else branch fills defaults that are never applied, because the
        // update block below uses the same mask.
        long modelDirtyFlags = dirtyFlags & 0x3L;

        List<ParameterAverage> parameterAverages;
        List<String> tags;
        Session session;
        int iconVisibility;
        int tagsVisibility;

        if (modelDirtyFlags != 0) {
            boolean showIcon;
            if (model != null) {
                parameterAverages = model.parameterAverages;
                tags = model.tags;
                session = model.session;
                ReportType type;
                // A model without a session gives a null type, which hides the icon.
                if (session != null) {
                    type = session.sessionType;
                } else {
                    type = null;
                }
                // the session type decides whether the icon is shown
                int typeCase;
                if (type == null) {
                    typeCase = -1;
                } else {
                    // (the R8 switch map over ReportType: its five cases are the offline types)
                    switch (type) {
                        case OFFLINE_INCOMPLETE: typeCase = 1; break;
                        case OFFLINE_CLIPPED_INCOMPLETE: typeCase = 2; break;
                        case OFFLINE_MISSED: typeCase = 3; break;
                        case OFFLINE_CLIPPED_FULL: typeCase = 4; break;
                        case OFFLINE_FULL: typeCase = 5; break;
                        default: typeCase = 0;
                    }
                }
                // For example, OFFLINE_MISSED gives 3 and shows the icon, while any other type
                // gives 0 and hides it.
                showIcon = typeCase == 1 || typeCase == 2 || typeCase == 3 || typeCase == 4 || typeCase == 5;
            } else {
                session = null;
                parameterAverages = null;
                tags = null;
                showIcon = false;
            }
            if (modelDirtyFlags != 0) {
                dirtyFlags |= showIcon ? 0x20L : 0x10L;
            }
            // A null tag list counts as not empty, so only an empty list hides the arrow and the
            // label.
            boolean tagsEmpty = tags != null ? tags.isEmpty() : false;
            tagsVisibility = 8;
            // 0 is View.VISIBLE and 8 is View.GONE.
            iconVisibility = showIcon ? 0 : 8;
            // Boxing and then safeUnbox gives back the same value, so hasTags is just the negation
            // of tagsEmpty.
            boolean hasTags = ViewDataBinding.safeUnbox(Boolean.valueOf(!tagsEmpty));
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= hasTags ? 0x8L : 0x4L;
            }
            if (hasTags) {
                tagsVisibility = 0;
            }
        } else {
            session = null;
            parameterAverages = null;
            tags = null;
            iconVisibility = 0;
            tagsVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            CollectionView parametersView = this.parametersView;
            // Old rows are removed first, so repeated binds do not pile up duplicate parameter
            // rows.
            parametersView.removeAllViews();
            if (parameterAverages != null) {
                for (ParameterAverage parameterAverage : parameterAverages) {
                    // Only parameters in ShareUtils.enabledFlags get a row; all others are
                    // skipped.
                    if (ShareUtils.enabledFlags.contains(parameterAverage.parameterID)) {
                        // Each row is inflated with attachToRoot false and then added explicitly,
                        // so the container only supplies layout parameters during inflation.
                        LayoutInflater inflater = LayoutInflater.from(parametersView.getContext());
                        // The cast needs layout_session_list_parameter to produce an
                        // InfoGuidelineBinding; any other binding type makes it fail at runtime.
                        InfoGuidelineBinding parameterBinding = (InfoGuidelineBinding) ViewDataBinding.inflateInternal(inflater,
                                R.layout.layout_session_list_parameter, parametersView, false, null);
                        TextView parameterNumberView = parameterBinding.primaryText;
                        // If the typeface is null, the row keeps its default font.
                        Typeface typeface = TypefaceCache.getTypeface("AvrileSans_Regular");
                        if (typeface != null) {
                            parameterNumberView.setTypeface(typeface);
                        }
                        // The row binding receives its average before the row's root is added to
                        // the container.
                        parameterBinding.setInfo(parameterAverage);
                        parametersView.addView(parameterBinding.getRoot());
                    }
                }
            }
            this.iconView.setVisibility(iconVisibility);
            // The arrow and the tag label share tagsVisibility, so they appear and disappear
            // together.
            this.arrowView.setVisibility(tagsVisibility);
            ViewBindings.setSessionDuration(this.numberView, session);
            this.labelView.setVisibility(tagsVisibility);
            // For example, tags a, b and c become 'a • b • c', and a null or empty list gives an
            // empty string.
            StringBuilder tagsText = new StringBuilder();
            if (tags != null) {
                for (String tag : tags) {
                    if (tagsText.length() > 0) {
                        tagsText.append(" \u2022 ");
                    }
                    tagsText.append(tag);
                }
            }
            this.labelView.setText(tagsText.toString());
            // Without a session the date shows the empty string resource. Otherwise DateUtils
            // formats startTime as epoch milliseconds using the given flags.
            if (session == null) {
                this.dateView.setText(R.string.empty);
            } else {
                this.dateView.setText(DateUtils.formatDateTime(this.dateView.getContext(), session.startTime, 524289));
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        switch (variableId) {
            case 78:
                setModel((SessionWithParameterAveragesAndTags) value);
                break;
            default:
                // Returning false tells the caller the id was not accepted.
                variableSet = false;
                break;
        }
        return variableSet;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLE MUTATORS
    ////////////////////////////////////////////////////////
    public long dirtyFlags = -1L;


    @Override
    public void setModel(@Nullable SessionWithParameterAveragesAndTags model) {
        // Only the dirty bit is set under the lock; the field write and the notification happen
        // outside it.
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Several setModel calls before the rebind runs are merged into one executeBindings, which
        // reads the latest model.
        notifyPropertyChanged(78);
        super.requestRebind();
    }
    // @formatter:on

}
