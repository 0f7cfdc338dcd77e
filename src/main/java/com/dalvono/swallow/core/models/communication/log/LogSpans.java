package com.dalvono.swallow.core.models.communication.log;

import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

/** Appends one styled segment of a log line, then its separator. */
public final class LogSpans {
    private LogSpans() {
    }

    /** {@code style} is a {@link android.graphics.Typeface} style (2 italic, 3 bold italic). */
    public static SpannableStringBuilder append(int style, SpannableStringBuilder builder, String text, int flags,
            String separator) {
        builder.append(text, new StyleSpan(style), flags);
        builder.append(separator);
        return builder;
    }
}
