package app.navigation;

import androidx.lifecycle.Observer;

import checks.NullChecks;
import collections.CollectionUtils;
import app.sessionlist.TagAdapter;

import java.util.List;
import java.util.Set;

/**
 * Both type branches behave identically. The list becomes the selected set, and the old selection
 * is kept in previousTags.
 */
public final class AdapterSetObserver implements Observer {
    public final int type;
    public final TagAdapter adapter;

    public AdapterSetObserver(TagAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(final Object x) {
        switch (this.type) {
            case 0: {
                final TagAdapter $adapter = this.adapter;
                final List list = (List) x;
                final int defaultId = SelectionFragment.DEFAULT_ID;
                NullChecks.checkNotNullParameter($adapter, "$adapter");
                NullChecks.checkNotNullExpressionValue(list, "it");
                // Duplicate tags in the list collapse into one set entry.
                final Set set = CollectionUtils.toSet(list);
                // previousTags must be assigned before selectedTags is replaced, or the prior
                // selection is lost.
                $adapter.previousTags = $adapter.selectedTags;
                $adapter.selectedTags = CollectionUtils.toSet(set);
                // Full rebind, since a selection change can affect any row.
                $adapter.notifyDataSetChanged();
                return;
            }
            default: {
                final TagAdapter $adapter3 = this.adapter;
                final List list2 = (List) x;
                final int defaultId2 = SelectionFragment.DEFAULT_ID;
                NullChecks.checkNotNullParameter($adapter3, "$adapter");
                NullChecks.checkNotNullExpressionValue(list2, "it");
                final Set set2 = CollectionUtils.toSet(list2);
                $adapter3.previousTags = $adapter3.selectedTags;
                $adapter3.selectedTags = CollectionUtils.toSet(set2);
                $adapter3.notifyDataSetChanged();
                return;
            }
        }
    }
}
