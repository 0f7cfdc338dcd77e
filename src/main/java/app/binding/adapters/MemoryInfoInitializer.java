/*
 * Creates one empty MemoryInfo for MemoryUtils' lazy holder; that single object is then refilled
 * by each getMemoryInfo call.
 */
package app.binding.adapters;

import android.app.ActivityManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MemoryInfoInitializer extends Lambda implements Function0 {

    public static final MemoryInfoInitializer INSTANCE = new MemoryInfoInitializer();

    @Override
    public Object invoke() {
        return new ActivityManager.MemoryInfo();
    }

    public MemoryInfoInitializer() {
        super(0);
    }
}
