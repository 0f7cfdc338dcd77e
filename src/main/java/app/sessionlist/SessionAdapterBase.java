package app.sessionlist;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.activity.MainActivityKt;

import app.viewmodel.ParamSettingsViewModel;

/**
 * Base adapter whose rows are the session view models, built once when the adapter is created.
 */
public abstract class SessionAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final LayoutInflater inflater;
    public final List<ParamSettingsViewModel> paramSettingsViewModels;

    public SessionAdapterBase(Context context, Fragment fragment) {
        // getActivity() is read here, so construct the adapter only while the fragment is attached
        // to an activity.
        paramSettingsViewModels = MainActivityKt.requiredParamSettingsViewModel(fragment.getActivity());
        inflater = LayoutInflater.from(context);
    }

    /**
     * The count follows the size of paramSettingsViewModels, so any change to that list needs a
     * matching notify call.
     */
    @Override
    public int getItemCount() {
        return paramSettingsViewModels.size();
    }
}
