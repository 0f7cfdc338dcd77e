/*
 * Returns the system ActivityManager as a no-argument Kotlin function, so MemoryUtils can look it
 * up lazily on first use rather than when its class loads.
 */
package app.binding.adapters;

import android.app.ActivityManager;
import android.content.Context;

import com.dalvono.merlin.DalvonoMerlinApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityManagerInitializer extends Lambda implements Function0 {

    public static final ActivityManagerInitializer INSTANCE = new ActivityManagerInitializer();

    @Override
    public Object invoke() {
        // getSystemService can return null, which is why MemoryUtils checks the result before
        // using it.
        return (ActivityManager) DalvonoMerlinApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public ActivityManagerInitializer() {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
    }
}
