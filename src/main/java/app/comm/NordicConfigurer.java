/*
 * Configuration function that sets bufferSize to 20 on the IoConfig builder it receives and
 * returns that same builder, matching the configuration parameter of createBleConnection.
 */
package app.comm;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import usb.io.IoConfig;

public final class NordicConfigurer extends Lambda implements Function1 {
    public static final NordicConfigurer INSTANCE = new NordicConfigurer();

    public NordicConfigurer() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        IoConfig.Builder builder = (IoConfig.Builder) o;
        builder.bufferSize = 20;
        return builder;
    }
}
