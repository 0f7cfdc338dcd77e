/*
 * Feeds a RecyclerView from a list of AboutItem rows, with three row kinds: titles, HTML text
 * blocks and parameter rows. getItemViewType maps each item's class to a code, onCreateViewHolder
 * inflates the data-binding layout for that code and wraps it in a matching holder, and
 * onBindViewHolder checks the item's class again to fill the holder. The codes 0, 1 and 2 must
 * stay the same in getItemViewType and onCreateViewHolder. The adapter reads its list on every
 * call and never sends change notifications itself.
 */
package app.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AbstractItemBinding;
import app.binding.AboutTitleBinding;
import app.binding.SingleTextBinding;
import app.prefs.HtmlUtils;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class AboutAdapter extends RecyclerView.Adapter {

    /**
     * Public and not copied, so changes to this list reach the next getItemCount or bind call.
     */
    public List<? extends AboutItem> items;


    public AboutAdapter(List<? extends AboutItem> items) {
        this.items = items;
    }

    @Override
    public final int getItemViewType(int position) {
        AboutItem item = items.get(position);

        // Any other AboutItem subclass throws NoWhenBranchMatchedException, so a new item kind
        // needs a branch here, in onCreateViewHolder and in onBindViewHolder.
        if (item instanceof AboutTitleItem) {
            return 0;
        } else if (item instanceof ResultItem) {
            return 1;
        } else if (item instanceof ParameterHolder) {
            return 2;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AboutViewHolder holder;

        switch (viewType) {
            case 0: {
                // Inflated without the parent, so the root gets no layout params from the
                // RecyclerView.
                AboutTitleBinding inflate = AboutTitleBinding.inflate(LayoutInflater.from(parent.getContext()));
                holder = new AboutTitleViewHolder(inflate);
                break;
            }

            case 1: {
                SingleTextBinding inflate = SingleTextBinding.inflate(LayoutInflater.from(parent.getContext()));
                holder = new AboutDescriptionViewHolder(inflate);
                break;
            }

            case 2: {
                AbstractItemBinding inflate = AbstractItemBinding.inflate(LayoutInflater.from(parent.getContext()));

                holder = new AboutParameterViewHolder(inflate);
                break;
            }
            // getItemViewType only returns 0 to 2, so this is reached only when a foreign view
            // type is passed in.
            default: {
                throw new IllegalStateException("Unknown ViewType!");
            }
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holds because onCreateViewHolder only creates AboutViewHolder subclasses.
        AboutViewHolder viewHolder = (AboutViewHolder) holder;

        final AboutItem item = items.get(position);

        if (item instanceof AboutTitleItem) {
            final AboutTitleItem obj = (AboutTitleItem) item;

            // If the holder does not match the item's kind, for example a title item given a
            // description holder, the row is left unbound instead of throwing.
            final AboutTitleViewHolder viewHolder2 = viewHolder instanceof AboutTitleViewHolder
                    ? ((AboutTitleViewHolder) viewHolder)
                    : null;

            if (viewHolder2 != null) {
                TextView textView = viewHolder2.binding.textView;
                // titleRes is a string resource id, resolved through the view's own context.
                textView.setText(textView.getContext().getString(obj.titleRes));
            }
        } else if (item instanceof ResultItem) {
            final ResultItem obj = (ResultItem) item;

            final AboutDescriptionViewHolder viewHolder2 = viewHolder instanceof AboutDescriptionViewHolder
                    ? ((AboutDescriptionViewHolder) viewHolder)
                    : null;

            if (viewHolder2 != null) {
                final SingleTextBinding binding = viewHolder2.binding;
                View root = binding.getRoot();
                Context context = root.getContext();

                TextView textView = binding.textView;
                // The string resource is parsed as HTML, so any markup in it shows as styled text.
                CharSequence fromHtml = HtmlUtils.fromHtml(context.getString(obj.value));
                textView.setText(fromHtml);
            }
        } else if (item instanceof ParameterHolder) {
            final ParameterHolder parameterInfo = (ParameterHolder) item;

            final AboutParameterViewHolder viewHolder2 = viewHolder instanceof AboutParameterViewHolder
                    ? ((AboutParameterViewHolder) viewHolder)
                    : null;

            if (viewHolder2 != null) {
                AbstractItemBinding dataBinding = viewHolder2.binding;

                dataBinding.setItem(parameterInfo.parameter);
                // Applies the new item at once, so the row has its values before layout instead of
                // on the next frame.
                dataBinding.executePendingBindings();
                AboutLog.logger.debug("bound " + parameterInfo.parameter.name());
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    // common base of the about view holders
    public class AboutViewHolder extends RecyclerView.ViewHolder {

        /**
         * Accepts any ViewDataBinding and uses its root as the itemView, which lets each subclass
         * keep its own binding type.
         */
        public AboutViewHolder(ViewDataBinding aboutTitleBinding) {
            super(aboutTitleBinding.getRoot());
        }
    }

    public final class AboutTitleViewHolder extends AboutViewHolder {

        /**
         * Kept so onBindViewHolder can reach the text view directly.
         */
        public final AboutTitleBinding binding;

        public AboutTitleViewHolder(AboutTitleBinding aboutTitleBinding) {
            super(aboutTitleBinding);

            this.binding = aboutTitleBinding;
        }
    }

    public final class AboutDescriptionViewHolder extends AboutViewHolder {

        public final SingleTextBinding binding;

        public AboutDescriptionViewHolder(SingleTextBinding singleTextBinding) {
            super(singleTextBinding);
            this.binding = singleTextBinding;
        }
    }

    public final class AboutParameterViewHolder extends AboutViewHolder {

        public final AbstractItemBinding binding;

        public AboutParameterViewHolder(AbstractItemBinding abstractItemBinding) {
            super(abstractItemBinding);
            this.binding = abstractItemBinding;
        }
    }
}
