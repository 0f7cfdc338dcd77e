/*
 * Decides whether the device is short on resources. It checks free external storage first and
 * reports that result as an event. Only when disk space is sufficient does it query available RAM,
 * reusing one lazily made ActivityManager and MemoryInfo.
 */
package app.binding.adapters;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.StatFs;

import app.events.EventId;
import app.events.ExceptionRepository;

import kotlin.Lazy;

import kotlin.LazyKt;

public final class MemoryUtils {

    /**
     * Both lazies are created on first access and then shared by all later calls.
     */
    public static final Lazy activityManagerLazy = LazyKt.lazy(ActivityManagerInitializer.INSTANCE);
    public static final Lazy memoryInfoLazy = LazyKt.lazy(MemoryInfoInitializer.INSTANCE);

    public static boolean isLowOnMemoryOrStorage() {
        final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division by 1,000,000 gives decimal megabytes, so 99,999,999 free bytes becomes
        // 99 and counts as low.
        final long lowDiskAvailable = statFs.getFreeBytes() / 1000000; // free space in megabytes
        final boolean lowDiskSpace = lowDiskAvailable < 100;
        // Reported on every call, whether the result is true or false.
        ExceptionRepository.INSTANCE.report(EventId.LOW_DISK_SPACE, lowDiskSpace);
        // low disk space alone counts as low resources
        boolean lowResources = true;
        if (!lowDiskSpace) {
            // If the service is null, the MemoryInfo keeps its previous values; a fresh one has
            // availMem 0 and so reads as low memory.
            final ActivityManager activityManager = (ActivityManager) activityManagerLazy.getValue();
            if (activityManager != null) {
                activityManager.getMemoryInfo((ActivityManager.MemoryInfo) memoryInfoLazy.getValue());
            }
            // Below 25,000,000 available bytes of RAM counts as low; for example, 30,000,000 gives
            // 30 and is not low.
            lowResources = ((ActivityManager.MemoryInfo) memoryInfoLazy.getValue()).availMem / 1000000 < 25;
        }
        return lowResources;
    }
}
