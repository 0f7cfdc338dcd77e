/*
 * A singleton Kotlin lazy initializer that creates the logger tagged "LiveDataViewModel" the first
 * time its Lazy is read.
 */
package app.viewmodel;

import app.share.ShareUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TagLoggerInit extends Lambda implements Function0 {
    public static final TagLoggerInit INSTANCE = new TagLoggerInit();

    @Override
    public Object invoke() {
        return ShareUtils.createLogger("LiveDataViewModel");
    }

    public TagLoggerInit() {
        super(0);
    }
}
