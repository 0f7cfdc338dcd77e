/*
 * Base for views that keep a set of selected parameters in step with a new selection.
 * updateParameters works out which parameters were added and which were removed compared with
 * selectedParameters, updates that set, and calls the subclass hook once per change so the
 * subclass can create or discard the matching child views.
 */
package app.trend;

import android.view.ViewGroup;

import app.model.card.VitalParameter;
import app.repository.SessionManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a {@link ParameterContainer} manager for Parameters, responsible for adding/removing
 * selected Parameters to/from layout
 */

public abstract class ParameterListView extends ParameterContainer
{

    public final Set<VitalParameter> selectedParameters = EnumSet.<VitalParameter>noneOf(VitalParameter.class);
    public final SessionManager provider = SessionManager.instance;

    public ParameterListView(ViewGroup parentViewGroup, int layoutResId)
    {
        super(parentViewGroup, layoutResId);
    }

    public abstract void onParameterRemoved(VitalParameter parameter);
    public abstract void onParameterAdded(VitalParameter parameter);

    public abstract void setActive(boolean isActive);

    public final void updateParameters(Set<? extends VitalParameter> updatedSelectedParameters)
    {
        Set<VitalParameter> current = selectedParameters;

        // Both difference sets are built before selectedParameters changes, so updating it inside
        // the loops does not disturb the iteration.
        Set<VitalParameter> added = new HashSet<>();
        Set<VitalParameter> removed = new HashSet<>();

        added.clear();
        if (!updatedSelectedParameters.isEmpty())
        {
            added.addAll(updatedSelectedParameters);
            if (current != null && !current.isEmpty())
            {
                added.removeAll(current);
            }
        }

        removed.clear();
        if (current != null && !current.isEmpty())
        {
            removed.addAll(current);
            if (!updatedSelectedParameters.isEmpty())
            {
                removed.removeAll(updatedSelectedParameters);
            }
        }

        // Example: selected {A, B} and new selection {B, C} give added {C} and removed {A}; C is
        // added and reported before A is removed and reported, and B is untouched.
        for (VitalParameter parameterToAdd : Collections.unmodifiableSet(added))
        {
            selectedParameters.add(parameterToAdd);
            onParameterAdded(parameterToAdd);
        }
        for (VitalParameter parameterToRemove : Collections.unmodifiableSet(removed))
        {
            selectedParameters.remove(parameterToRemove);
            onParameterRemoved(parameterToRemove);
        }
    }
}
