/*
 * Shows one data-bound row per threshold setting from the base class's paramSettingsViewModels,
 * followed by one footer row for restoring defaults. getItemViewType uses layout resource ids as
 * view types. Positions below the base count get the settings layout and the last position gets
 * the footer, so onCreateViewHolder inflates the layout named by the type. The fragment is each
 * settings binding's lifecycle owner, and footer clicks go through a ClickDispatcher.
 */
package app.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.RangeSettingsBinding;
import app.sessionlist.ClickDispatcher;
import app.sessionlist.PlainViewHolder;
import app.sessionlist.SessionAdapterBase;
import app.viewmodel.ParamSettingsViewModel;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.fragment.ThresholdSettingsFragment;

public final class ThresholdSettingsAdapter extends SessionAdapterBase<RecyclerView.ViewHolder> {

    public final ThresholdSettingsFragment fragment;

    public ThresholdSettingsAdapter(ThresholdSettingsFragment fragment) {
        // The base class gets the fragment's context and the fragment; the inflater used below is
        // inherited from it.
        super(fragment.requireContext(), fragment);
        this.fragment = fragment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case R.layout.list_item_threshold_setting: {
                // Inflated against the parent without attaching, so the row gets RecyclerView
                // layout params while RecyclerView attaches it itself.
                RangeSettingsBinding binding = RangeSettingsBinding.inflate(inflater, parent, false);
                binding.setLifecycleOwner(fragment);
                holder = new LayoutViewHolder(binding);
                break;
            }

            case R.layout.list_item_restore_default: {
                View view = inflater.inflate(R.layout.list_item_restore_default, parent, false);

                holder = new PlainViewHolder(view);
                // The dispatcher is built with this adapter and the code 1.
                holder.itemView.setOnClickListener(new ClickDispatcher(this, 1));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown view type");
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LayoutViewHolder) {
            LayoutViewHolder viewHolder = (LayoutViewHolder) holder;
            // Per getItemViewType, only positions below super.getItemCount() get settings holders,
            // so position indexes the base list directly.
            ParamSettingsViewModel model = paramSettingsViewModels.get(position);

            viewHolder.binding.setViewModel(model);
            viewHolder.binding.executePendingBindings();
            ThresholdLog.logger.debug("bound " + model.repository.name());
        } else if (holder instanceof PlainViewHolder) {
            // footer has nothing to bind
        } else {
            // Reached only for holder classes this adapter does not create.
            throw new IllegalArgumentException("Unknown holder type");
        }
    }


    @Override
    public int getItemCount() {
        // base count + 1 for footer
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 settings, positions 0-2 are settings rows and position 3 is the footer.
        return position < super.getItemCount()
                ? R.layout.list_item_threshold_setting // base class items
                : R.layout.list_item_restore_default;  // footer
    }
}
