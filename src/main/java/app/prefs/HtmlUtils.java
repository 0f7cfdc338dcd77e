package app.prefs;

import android.content.Context;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Text from string resources that may hold HTML markup (subscripts in parameter names, bold parts
 * in dialogs), rendered to styled text.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** The string resource {@code resId}, read as HTML. */
    public static Spanned getHtmlResource(Context context, int resId) {
        return fromHtml(context.getString(resId));
    }

    /** Same as {@link #getHtmlResource}. */
    public static Spanned fromHtml(Context context, int resId) {
        return getHtmlResource(context, resId);
    }

    /** {@code html} rendered to styled text; null reads as empty text. */
    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** The format string {@code resId} filled with {@code args}, then read as HTML. */
    public static Spanned format(Context context, int resId, Object... args) {
        return fromHtml(context.getString(resId, args));
    }
}
