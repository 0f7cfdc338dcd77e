package app.binding.adapters;

import app.data.ParameterType;
import app.model.Module;
import app.model.Session;
import app.model.Tag;
import app.model.card.CardFormatter;
import app.model.card.VitalParameter;
import app.gauge2.DotIndicator;
import app.repository.DevicePreferences;
import app.repository.SessionManager;
import app.viewmodel.MerlinParaViewModel;
import app.prefs.HtmlUtils;
import app.log.TaggedLogger;
import format.ValueFormatter;
import formatters.FormatterFactory;
import messages.MeasurementRecord;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalvono.android.ui.widget.gauge.SimpleGaugeView;
import com.dalvono.merlin.consumer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Some Data Binding adapters for common Android views.
 */
public final class ViewBindings {

    /**
     * The logger is created only on first getLogger call.
     */
    public static final Lazy loggerLazy = LazyKt.lazy(LoggerInitializer.INSTANCE);

    public static void setDateTime(TextView view, long timestamp) {
        // A new formatter is built on every call, using the device's default locale and time zone.
        view.setText(new SimpleDateFormat("EEE MMM d, yyyy, h:mm a").format(timestamp));
    }

    public static void setDate(TextView view, long timestamp) {
        view.setText(new SimpleDateFormat("MMMM dd, yyyy").format(timestamp));
    }

    public static TaggedLogger getLogger() {
        return (TaggedLogger) loggerLazy.getValue();
    }

    public static Spanned formatSpanned(Context context, VitalParameter parameter) {
        // A null parameter gives null, which clears the text.
        return parameter != null ? HtmlUtils.getHtmlResource(context, parameter.nameRes) : null;
    }

    /**
     * Draws nothing unless the parameter has a view model with a config and VitalParameter knows
     * the id. The value passes through the config's formatter and is parsed back to a float, so
     * the formatter output must be plain numeric text or parseFloat throws NumberFormatException.
     * The gauge range comes from fullMin/fullMax, its limits from displayMin/displayMax, and its
     * 10-unit dot takes the parameter's color, falling back to -16777216, which is opaque black
     * (0xFF000000).
     */
    public static void bindGauge(SimpleGaugeView view, ParameterType parameterId, float value) {
        final VitalParameter.Companion companion = VitalParameter.Companion;
        final VitalParameter parameter = companion.find(parameterId);
        final MerlinParaViewModel paraViewModel = SessionManager.parameterViewModels.get(parameterId);
        if (paraViewModel != null) {
            final MeasurementRecord config = paraViewModel.config;
            if (config != null) {
                final ValueFormatter formatter = FormatterFactory.create(config.source, config.index, config.active);
                final float v = Float.parseFloat(formatter.format(config.range, value));
                if (parameter != null) {
                    view.setCurrentValue(v);
                    view.setMinValue(parameter.fullMin);
                    view.setMaxValue(parameter.fullMax);
                    view.setLowLimitValue(parameter.displayMin);
                    view.setHighLimitValue(parameter.displayMax);
                    final VitalParameter currentParameter = companion.find(parameterId);
                    view.setIndicator(new DotIndicator(10.0f, currentParameter != null ? currentParameter.color : -16777216));
                }
            }
        }
    }

    public static void setFloatValue(TextView view, Float value) {
        // One decimal with Locale.ENGLISH, so the separator is always a dot; 36.75f shows as
        // "36.8", and null clears the text.
        view.setText(value != null ? String.format(Locale.ENGLISH, "%.1f", value) : null);
    }

    public static void setSessionDuration(TextView view, Session session) {
        if (session == null) {
            view.setText(R.string.dash_dash);
            return;
        }
        // The stop-start difference is handed to TimeSpan for formatting; a null session shows the
        // dash resource instead.
        final TimeSpan timeSpan = new TimeSpan(session.stopTime - session.startTime);
        final Context context = view.getContext();
        view.setText(timeSpan.format(context));
    }

    public static void setFullName(TextView view, String firstName, String lastName) {
        // Only when both parts are non-empty; otherwise the view keeps whatever text it already
        // had.
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            view.setText(view.getContext().getString(R.string.full_name_format, firstName, lastName));
        }
    }

    public static void setParameterIcon(ImageView view, ParameterType parameterId) {
        final VitalParameter parameter = VitalParameter.Companion.find(parameterId);
        // Resource 0 clears the image for an unknown parameter.
        view.setImageResource(parameter != null ? parameter.iconRes : 0);
    }

    /**
     * A null parameter clears the image; otherwise Glide loads the icon resource id into the view
     * asynchronously.
     */
    public static void loadIcon(ImageView view, VitalParameter parameter) {
        if  (parameter == null) {
            view.setImageDrawable(null);
            return;
        }
        final RequestManager glide = Glide.with(view.getContext());
        final Integer iconRes = parameter.iconRes;
        final RequestBuilder<Drawable> request = glide
                .asDrawable()
                .load(iconRes);
        request.into(view);
    }

    public static Unit setParameterText(TextView view, ParameterType parameterId) {
        final VitalParameter parameter = VitalParameter.Companion.find(parameterId);
        if (parameter != null) {
            view.setText(HtmlUtils.getHtmlResource(view.getContext(), parameter.nameRes));
            return Unit.INSTANCE;
        }
        // Returns null and leaves the text unchanged when the id is unknown.
        return null;
    }

    public static void setParameterDescription(TextView view, VitalParameter parameter) {
        final Context context = view.getContext();
        view.setText(formatSpanned(context, parameter));
    }

    public static void setParameterValue(TextView view, ParameterType parameterId, float value, float quality) {
        final String invalidValue = "--";
        final String text;
        // Quality at or below zero shows "--" no matter what the value is.
        if (quality <= 0.0f) {
            text = invalidValue;
        } else {
            ValueFormatter formatter;
            // PI uses CardFormatter, all others the factory formatter with their own
            // scale; a null parameterId throws NullPointerException here.
            switch (parameterId) {
                case PI: {
                    formatter = new CardFormatter(parameterId.scale);
                    break;
                }
                default: {
                    formatter = FormatterFactory.create(parameterId, parameterId.scale, true);
                    break;
                }
            }
            // The unit and value go through the chosen formatter; the scale was already fixed when
            // the formatter was created.
            text = formatter.format(parameterId.unit, value);
        }
        view.setText(text);
    }

    public static void loadProfileImage(CircleImageView view, String url) {
        // Shows ic_profile while loading and ic_upload_photo if the load fails, and caches both
        // the original and transformed images on disk.
        final RequestBuilder<Drawable> request = Glide.with(view.getContext())
                .asDrawable()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_upload_photo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
        request.into(view);
    }

    public static void setStringResource(TextView view, int resId) {
        view.setText(HtmlUtils.getHtmlResource(view.getContext(), resId));
    }

    public static void setTagList(TextView view, List<Tag> tags) {
        // Tag ids are joined with a spaced bullet, so "a", "b", "c" becomes "a • b • c"; a null or
        // empty list gives empty text.
        final StringBuilder tagText = new StringBuilder();
        if (tags != null) {
            for (Tag tag: tags) {
                if (tagText.length() > 0) {
                    tagText.append(" \u2022 ");
                }
                tagText.append(tag.id);
            }
        }
        view.setText(tagText.toString());
    }

    public static void setVisibility(View view, Module module) {
        final boolean isVisible;
        // Visible only when a module is given, the device preference is enabled and the module's
        // id equals the stored selection; a null moduleId hides the view.
        if (module != null && DevicePreferences.instance.isEnabled()) {
            final Long moduleId = module.moduleId;
            final long selectedModuleId = PreferencesStore.INSTANCE.getSelectedModuleId();
            isVisible = moduleId != null && moduleId == selectedModuleId;
        } else {
            isVisible = false;
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden view takes no layout space.
        view.setVisibility(isVisible ? 0 : 8);
    }

}
