/*
 * Trend list for the selected parameters. Each added parameter gets a BoundParameterView that
 * holds a TrendParameterView header and a bar trend plot tied to the shared TimeLine; the view is
 * tracked in parameterViews and placed in trendLayout. While the list is shown, the time line
 * listener keeps the line's bounds relative to the current session. When the session is active,
 * the listener queues the visible range on that session and starts a coroutine for pending ranges
 * if none is running. Per-type settings come from the list given at construction.
 */
package app.trend;

import android.content.Context;
import android.view.ViewGroup;

import com.dalvono.android.ui.widget.CollectionView;
import com.dalvono.android.ui.widget.timeline.TimeLine;
import com.dalvono.android.ui.widget.timeline.TrendTouchOverlay;
import com.dalvono.merlin.consumer.R;

import alarm.ui.BarTrendView;
import app.model.card.VitalParameter;
import app.data.ParameterType;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.LongRange;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import app.log.LogFormatter;
import app.repository.SessionManager;
import androidx.core.content.ContextCompat;
import app.chart.scale.ScaleDirection;
import session2.CheckPendingPreviewCoroutine;
import session2.SessionModel;
import app.viewmodel.ParamSettingsViewModel;
import ui.parameter.BoundParameterView;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Represents a {@link ParameterContainer} manager for Parameters, responsible for adding/removing
 * selected Parameters to/from layout
 */

public final class TrendView extends ParameterListView
{

    /**
     * Looked up during field initialisation, which runs after the ParameterContainer constructor
     * has inflated view; either may be null, and each use checks.
     */
    public final CollectionView trendLayout = (CollectionView) view.findViewById(R.id.trendLayout);
    public final TimeLine timeLine = (TimeLine) view.findViewById(R.id.timeLine);
    /**
     * Holds the per-parameter child views so they can be removed or paused; the add and remove
     * hooks keep it in step with selectedParameters.
     */
    public final Map<VitalParameter, BoundParameterView> parameterViews = new EnumMap<>(VitalParameter.class);
    public final Lazy parametersByType;
    /**
     * Set by callers and read by TrendParameterClickListener when a header is tapped.
     */
    public ParameterSelectionListener listener;

    public final TimeLine.TimeLineListener timeLineListener = new TimeLine.TimeLineListener()
    {
        @Override
        public void onWindowRange(long leftEdge, long rightEdge)
        {
            SessionModel session = SessionManager.currentSession;
            if (session == null)
            {
                return;
            }

            if (timeLine != null)
            {
                // Example with edges in milliseconds: left 0 and right 600000 give an offset of
                // 60000, so the right bound becomes 660 seconds, leaving a tenth of the window
                // past the right edge.
                long edgeOffset = Math.abs(rightEdge - leftEdge) / 10;
                // The left bound is fixed at 24 hours before the session start, in seconds, and is
                // written only when it differs.
                long leftBound = TimeUnit.MILLISECONDS.toSeconds(session.startTime - TimeUnit.HOURS.toMillis(24L));
                if (timeLine.getLeftBound() != leftBound)
                {
                    timeLine.setLeftBound(leftBound);
                }
                timeLine.setRightBound(TimeUnit.MILLISECONDS.toSeconds(edgeOffset + rightEdge));
            }


            long fetchLimit = session.startTime - TimeUnit.HOURS.toMillis(24L);
            // A window that ends before this limit triggers no fetch; the time line's end is set
            // to the limit instead.
            if (rightEdge < fetchLimit)
            {
                if (timeLine != null)
                {
                    timeLine.setTimeEnd(TimeUnit.MILLISECONDS.toSeconds(fetchLimit));
                }
            }
            else if (SessionManager.isSessionActive)
            {
                // Data is requested only while SessionManager.isSessionActive is true.
                final LongRange timeRange = new LongRange(leftEdge, rightEdge);

                SessionModel session2 = SessionManager.currentSession;
                if (session2 != null)
                {
                    // The time line width in pixels is stored as the session's sample count, or 0
                    // when there is no time line.
                    final int pixelCount = timeLine == null ? 0 : timeLine.getWidth();
                    if (session2.sampleCount != pixelCount)
                    {
                        session2.sampleCount = pixelCount;
                    }

                    // Ranges are queued only while the session's executor is neither shut down nor
                    // terminated. A new job is launched only when there is none or the last one
                    // has completed or been cancelled.
                    if (!session2.executor.isShutdown() && !session2.executor.isTerminated())
                    {
                        session2.pendingRanges.add(timeRange);
                        Job job = session2.activeSubscription;
                        if (job == null || job.isCompleted() || job.isCancelled())
                        {
                            session2.activeSubscription = BuildersKt.launch(session2.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CheckPendingPreviewCoroutine(session2, null));
                        }
                    }
                    else
                    {
                        session2.logger.logger.debug(LogFormatter.format("Session is no longer active", new Object[0]));
                    }
                }
            }
        }

        @Override
        public void onWindowLayout(long start, long end, long defaultEnd, int numAcross)
        {
        }

        @Override
        public void onLiveChanged(boolean liveMode)
        {
        }
    };

    /**
     * @param parentViewGroup   the view group
     * @param parameterSettings the settings of the trend parameters
     */
    public TrendView(ViewGroup parentViewGroup,
                     List<ParamSettingsViewModel> parameterSettings)
    {
        super(parentViewGroup,
                R.layout.layout_live_data_trend);
        // Settings keyed by parameter type, built on first use
        this.parametersByType = LazyKt.lazy(() -> {
            Map<ParameterType, ParamSettingsViewModel> settingsByType = new LinkedHashMap<>();
            for (ParamSettingsViewModel setting : parameterSettings)
            {
                // A later setting with the same parameter id replaces an earlier one.
                settingsByType.put(setting.repository.parameterId, setting);
            }
            return settingsByType;
        });
        TrendTouchOverlay trendTouchOverlay = (TrendTouchOverlay) view.findViewById(R.id.trendTouchOverlay);
        if (trendTouchOverlay != null)
        {
            // Touches on the overlay are routed to the time line as its touch event listener.
            trendTouchOverlay.setTrendTouchEventListener(timeLine);
        }
    }

    @Override
    public void onParameterRemoved(VitalParameter parameter)
    {
        CollectionView collectionView = this.trendLayout;
        if (collectionView != null)
        {
            // The child is detached from the layout before its map entry is dropped.
            collectionView.removeView(parameterViews.get(parameter));
        }
        parameterViews.remove(parameter);
    }

    @Override
    public void onStop()
    {
        // Setup (see ParameterContainer): the view is attached before the listener is added, so
        // callbacks only arrive while it is shown.
        super.onStop();
        TimeLine timeLine = this.timeLine;
        if (timeLine != null)
        {
            timeLine.addListener(timeLineListener);
        }
    }

    @Override
    public void onStart()
    {
        // Teardown: the view is detached first, then the listener removed, so range callbacks stop
        // while hidden.
        super.onStart();
        TimeLine timeLine = this.timeLine;
        if (timeLine != null)
        {
            timeLine.removeListener(timeLineListener);
        }
    }

    @Override
    public void onParameterAdded(VitalParameter parameter)
    {
        // Each parameter gets its own container, which becomes the parent of both the header view
        // and the bar trend.
        BoundParameterView singleParameterView = new BoundParameterView(getContext());

        ParameterType parameterId = parameter.parameterId;
        singleParameterView.setParameterViewModel(SessionManager.parameterViewModels.get(parameterId));

        int color = parameter.color;

        Context context = getContext();
        ContextCompat.getColor(context, R.color.default_merlin_gauge_view_arc_divider_color);
        // Configured settings for this type, or null when none were given, in which case the scale
        // falls back to the parameter's warning range.
        ParamSettingsViewModel navigationParameterConfig = (ParamSettingsViewModel) ((Map) parametersByType.getValue()).get(parameterId);

        TrendParameterView.TrendParameterBuilderBase<?> builder = new TrendParameterView.TrendParameterBuilder(singleParameterView, parameter.iconRes)
                .setColor(color)
                .setActiveColor(color)
                .setTextResId(parameter.nameRes)
                .setNumberViewId(R.id.number_view)
                .setUnitViewId(R.id.label_unit_view);
        TrendParameterView trendParameterView = new TrendParameterView(builder);


        BarTrendView.Builder trendBuilder = new BarTrendView.SimpleBuilder(singleParameterView, this.timeLine);
        trendBuilder.limitLabelResId = color;
        trendBuilder.limitStyleResId = color;
        trendBuilder.limitColorResId = parameter.nameRes;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        // With no settings and a warning range of 40 to 180, for example, the plot spans 40 to
        // 180; with settings, trendScaleMin and trendScaleMax are used instead.
        trendBuilder.minValue = navigationParameterConfig != null && navigationParameterConfig.parameterSetting != null
                ? navigationParameterConfig.parameterSetting.trendScaleMin
                : ((Number) parameter.warningRange.getStart()).floatValue();

        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.maxValue = navigationParameterConfig != null && navigationParameterConfig.parameterSetting != null
                ? navigationParameterConfig.parameterSetting.trendScaleMax
                : ((Number) parameter.warningRange.getEndInclusive()).floatValue();

        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        int ordinal = parameterId.ordinal();
        // Parameter types at ordinals 19 and 21 get a decreasing scale; every other type gets an
        // increasing one.
        if (ordinal != 19 && ordinal != 21)
        {
            trendBuilder.scaleType = ScaleDirection.INCREASING_SCALE;
        }
        else
        {
            trendBuilder.scaleType = ScaleDirection.DECREASING_SCALE;
        }
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.tickSpacing = 1.0f;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.tickLabelCount = parameterId.tickLabelCount;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.widthRatio = 0.3f;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.showAlarmFrame = false;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.delegate = trendParameterView;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.tickCount = 48;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.dotCount = 5;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.plotColor = ContextCompat.getColor(getContext(), android.R.color.transparent);
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.animated = false;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.scaleBorderColor = ContextCompat.getColor(getContext(), R.color.default_trend_scale_view_text_color);
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.maxValueTextColor = parameter.color;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.minValueTextColor = parameter.color;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.showBorder = false;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        // Eight density-independent pixels: at density 2.0 this is 16 px, and at 1.5 it is 12 px.
        trendBuilder.paddingPx = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.leaveGapsForInvalidData = true;
        trendBuilder = (BarTrendView.Builder) trendBuilder.build();
        trendBuilder.locale = Locale.US;
        // The plot built from the finished builder becomes the container's layout manager, which
        // setActive later pauses.
        singleParameterView.setParameterLayoutManager(((BarTrendView.Builder) trendBuilder.build()).createView());

        CollectionView collectionView = this.trendLayout;
        if (collectionView != null)
        {
            collectionView.addView(singleParameterView);
        }
        // The map entry is written even when trendLayout is missing, so removal and pausing still
        // find the view.
        parameterViews.put(parameter, singleParameterView);


        // A tap on the header's clickable area reports this container and its parameter through
        // listener.
        trendParameterView.clickableArea.setOnClickListener(new TrendParameterClickListener(this, singleParameterView, parameter));

    }

    @Override
    public void setActive(boolean isActive)
    {
        // Only deactivation acts: each plot is paused, and passing true does not resume any of
        // them here.
        if (!isActive)
        {
            for (BoundParameterView singleParameterView : parameterViews.values())
            {
                singleParameterView.getParameterLayoutManager().pause();
            }
        }
    }
}
