/*
 * Shared helpers for share intents and logging. A static table maps exception ids to single-bit
 * values, and a fixed set names three parameter types. createShareIntent exposes one or more files
 * through a FileProvider, and createLogger prefixes and truncates logger tags.
 */
package app.share;

import app.data.ExceptionId;
import app.data.ParameterType;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;

public final class ShareUtils {

    /**
     * Each value is a distinct power of two so flags can be combined into a bitmask; INVALID plus
     * STARTUP gives 6.
     */
    public static final Map<ExceptionId, Integer> flagValues;

    public static final EnumSet<ParameterType> enabledFlags;

    static {
        final Map<ExceptionId, Integer> map = new EnumMap<>(ExceptionId.class);
        map.put(ExceptionId.LOW_CONFIDENCE, 1);
        map.put(ExceptionId.INVALID, 2);
        map.put(ExceptionId.STARTUP, 4);
        map.put(ExceptionId.INVALID_SMOOTH_PI, 8);
        map.put(ExceptionId.SMOOTH_PI_STARTUP_STATE, 16);
        flagValues = MapsKt.toMap(map);

        final EnumSet<ParameterType> set = EnumSet.noneOf(ParameterType.class);
        set.add(ParameterType.FUNC_SPO2);
        set.add(ParameterType.PR);
        set.add(ParameterType.PI);
        enabledFlags = set;
    }

    public static Intent createShareIntent(Context context, String mimeType, String subject, String text, File... files) {

        Intent intent;
        // More than one file uses SEND_MULTIPLE with a list of URIs, exactly one uses SEND with a
        // single URI, and zero files throws.
        if (files.length > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            final ArrayList<Uri> uris = new ArrayList<>(files.length);
            for (File file : files) {
                // FileProvider throws IllegalArgumentException if the file lies outside the paths
                // configured for this authority.
                uris.add(FileProvider.getUriForFile(context, "com.dalvono.merlin.consumer.shareout", file));
            }
            intent.putExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
        } else if (files.length == 1) {
            intent = new Intent(Intent.ACTION_SEND);

            final File file = files[0];
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.dalvono.merlin.consumer.shareout", file));
        } else {
            throw new IllegalArgumentException("No files provided");
        }
        // One MIME type is set for all files, so mixed file types need a broader type.
        intent.setType(mimeType);
        // Subject and text extras are added only when non-null.
        if(subject!= null){
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if(text!= null){
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    public static TaggedLogger createLogger(String tag) {
        // Empty or whitespace-only tags are rejected.
        if (StringsKt.isBlank(tag)) {
            throw new IllegalArgumentException("Tag name empty");
        }
        // Tags are cut to 20 characters, so with the "OSN:" prefix a logger name is at most 24
        // characters; a 25-character tag keeps its first 20.
        if (tag.length() > 20) {
            tag = tag.substring(0, 20);
        }
        final String name = "OSN:" + tag;
        final Locale locale = LogFormatter.locale;
        return new TaggedLogger(name);
    }
}
