/*
 * LiveData observer that turns each emitted list into the set of selected tags on a TagAdapter. It
 * keeps the former selection in previousTags and then asks the adapter to rebind every row. Both
 * switch branches run the same steps, so the type value does not change the result.
 */
package app.navigation;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.sessionlist.TagAdapter;

import java.util.List;
import java.util.Set;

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
                Intrinsics.checkNotNullParameter($adapter, "$adapter");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // toSet drops duplicates, so a list that names a tag twice selects it once. The
                // set is then copied again before it is stored.
                final Set set = CollectionsKt.toSet(list);
                // previousTags must be saved before selectedTags is replaced, or the old selection
                // would be lost. notifyDataSetChanged then redraws all rows, not only those whose
                // selection changed.
                $adapter.previousTags = $adapter.selectedTags;
                $adapter.selectedTags = CollectionsKt.toSet(set);
                $adapter.notifyDataSetChanged();
                return;
            }
            default: {
                final TagAdapter $adapter3 = this.adapter;
                final List list2 = (List) x;
                Intrinsics.checkNotNullParameter($adapter3, "$adapter");
                Intrinsics.checkNotNullExpressionValue(list2, "it");
                final Set set2 = CollectionsKt.toSet(list2);
                $adapter3.previousTags = $adapter3.selectedTags;
                $adapter3.selectedTags = CollectionsKt.toSet(set2);
                $adapter3.notifyDataSetChanged();
                return;
            }
        }
    }
}
