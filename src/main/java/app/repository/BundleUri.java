/*
 * Zero-argument function that builds an asset-scheme Uri for bundle/V1200-011.bin.
 * DevicePreferences.bundleUri wraps it in a lazy value.
 */
package app.repository;

import android.net.Uri;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BundleUri extends Lambda implements Function0 {

    public static final BundleUri instance = new BundleUri();

    public BundleUri() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new Uri.Builder().scheme("asset").path("bundle/V1200-011.bin").build();
    }
}
