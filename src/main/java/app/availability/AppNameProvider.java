/*
 * Defers reading the app_name string resource: invoke looks it up through the context captured at
 * construction, and MerlinConfig wraps this in a lazy so the lookup happens once.
 */
package app.availability;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppNameProvider extends Lambda implements Function0 {
    public final Context context;
    public AppNameProvider(Context context) {
        super(0);
        this.context = context;
    }
    @Override
    public Object invoke() {
        return context.getString(com.dalvono.merlin.consumer.R.string.app_name);
    }
}
