/*
 * LiveData observer that pushes each emitted list of tags into a TagAdapter. The list goes to the
 * adapter's differ, which diffs and displays it, and the adapter's own tags list is replaced with
 * the same items. The type value picks a switch branch, but every branch takes the same steps.
 */
package app.navigation;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import app.sessionlist.TagAdapter;

import java.util.List;

public final class AdapterListObserver implements Observer {
    public final int type;
    public final TagAdapter adapter;

    public AdapterListObserver(TagAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(final Object x) {
        switch (this.type) {
            case 0: {
                final TagAdapter $adapter = this.adapter;
                final List list = (List) x;
                // A null emission fails the non-null check and throws before the adapter is
                // touched.
                Intrinsics.checkNotNullParameter($adapter, "$adapter");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // The differ gets the emitted list first. The tags copy is then cleared and
                // refilled, so after each change it holds the same items in the same order.
                $adapter.differ.submitList(list);
                $adapter.tags.clear();
                $adapter.tags.addAll(list);
                return;
            }
            default: {
                final TagAdapter $adapter2 = this.adapter;
                final List list2 = (List) x;
                Intrinsics.checkNotNullParameter($adapter2, "$adapter");
                Intrinsics.checkNotNullExpressionValue(list2, "it");
                $adapter2.differ.submitList(list2);
                $adapter2.tags.clear();
                $adapter2.tags.addAll(list2);
                return;
            }
        }
    }
}
