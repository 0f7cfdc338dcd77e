package app.trend;

import android.view.ViewGroup;

import app.model.ParameterSummary;
import app.model.Session;

import java.util.List;

/**
 * A container with open fields for the shown session and its parameter summaries (the first
 * commit typed them as navigation-settings classes of another version; SessionDetailViews and the
 * holders read them as session and parameters). Building it only inflates the layout.
 */
public class ParameterGroupView extends ParameterContainer
{

    public Session session;
    public List<ParameterSummary> parameters;

    public ParameterGroupView(ViewGroup parentViewGroup, int layoutResId)
    {
        super(parentViewGroup, layoutResId);

    }

}
