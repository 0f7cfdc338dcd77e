package app.trend;

import android.view.ViewGroup;

import navigation.NavigationParameterConfig;
import navigation.NavigationSettingsViewModel;

import java.util.List;

/**
 * A container with open fields for navigation settings and parameter configs. Building it only
 * inflates the layout.
 */
public class ParameterGroupView extends ParameterContainer
{

    public NavigationSettingsViewModel config;
    public List<NavigationParameterConfig> parameterConfigs;

    public ParameterGroupView(ViewGroup parentViewGroup, int layoutResId)
    {
        super(parentViewGroup, layoutResId);

    }

}
