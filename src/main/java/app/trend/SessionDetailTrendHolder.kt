/*
 * Builds one trend chart row per session parameter and drives a shared TimeLine over the recorded
 * session. onStop attaches the time-line listener and creates a BoundParameterView with a
 * SessionTrendLayoutManager scale for each parameter, remembering it in viewsByParam. It then sets
 * the time line's gestures, fixed 30-minute window and end position. updateTrendData feeds each
 * ParameterTrend's points into the matching view's plot. When the visible window changes, the
 * listener moves the time line's bounds around the session and reports the range to listener;
 * onStart undoes this setup.
 */
package app.trend

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import alarm.ui.TrendView
import app.data.ParameterType
import app.chart.scale.ScaleDirection
import app.viewmodel.ParamSettingsViewModel
import session2.ParameterTrend
import time.TimeRange
import ui.parameter.BoundParameterView
import app.model.card.VitalParameter
import com.dalvono.android.ui.widget.CollectionView
import com.dalvono.android.ui.widget.timeline.TimeLine
import com.dalvono.android.ui.widget.timeline.TrendTouchOverlay
import com.dalvono.merlin.consumer.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The constructor's parameters list is read only by the trendDataLazy initializer. The parameters
 * iterated in onStop is the inherited property.
 */
class SessionDetailTrendHolder(parent: ViewGroup, parameters: List<ParamSettingsViewModel>)  : ParameterGroupView(parent, R.layout.layout_session_detail_trend) {

    var listener: TrendParameterListener? = null

    private val trendCollection: CollectionView? = view.findViewById(R.id.trendLayout)
    @JvmField
    val timeLine: TimeLine = view.findViewById<View>(R.id.timeLine) as TimeLine

    /**
     * updateTrendView ignores a trend with no entry here, so data that arrives before onStop or
     * after onStart is dropped.
     */
    private val viewsByParam: HashMap<ParameterType, BoundParameterView> = HashMap()

    /**
     * Built on first access from the constructor list and keyed by repository.parameterId. If two
     * entries share an id, associateBy keeps the last one.
     */
    private val trendDataLazy: Lazy<Map<ParameterType, ParamSettingsViewModel>> =
            lazy { parameters.associateBy { it.repository.parameterId } }

    fun updateTrendData(trendDataModels: HashMap<ParameterType, ParameterTrend>) {
        for (model in trendDataModels.values) {
            updateTrendView(model)
        }
    }

    init {
        // When the overlay exists, its touch events are forwarded to timeLine.
        view.findViewById<TrendTouchOverlay>(R.id.trendTouchOverlay)?.setTrendTouchEventListener(timeLine)
    }

    private val timeLineListener = object: TimeLine.TimeLineListener {
        override fun onLiveChanged(live: Boolean) {}

        override fun onWindowLayout(time: Long, windowDuration: Long, xOffset: Long, linkedScroll: Int) {}

        // Example with session times in milliseconds: a 2-hour window gives duration 7,200,000,
        // maxDuration 3,600,000 and delta 720,000. For a 20-minute session (1,200,000),
        // maxDuration is larger, so the gap 2,400,000, kept at least delta, is subtracted from
        // startTime. Otherwise only delta is subtracted. Both bounds are stored in seconds, and
        // the right bound is always the session's stop time.
        override fun onWindowRange(start: Long, end: Long) {
            // Without a session, the bounds stay as they are and nothing is reported.
            val serial = session ?: return
            val duration = abs(end - start)
            val maxDuration = TimeUnit.HOURS.toMillis(1).coerceAtMost(duration)
            val serialDuration = abs(serial.stopTime - serial.startTime)
            val timeLineRightBound = TimeUnit.MILLISECONDS.toSeconds(serial.stopTime)
            val delta = abs(end - start) / 10
            val timeLineLeftBound =
                    if (maxDuration > serialDuration) {
                        val duration = maxDuration - serialDuration
                        TimeUnit.MILLISECONDS.toSeconds(serial.startTime - duration.coerceAtLeast(delta))
                    } else {
                        TimeUnit.MILLISECONDS.toSeconds(serial.startTime - delta)
                    }
            // Each setter is called only when its value differs from the current bound.
            if (timeLine.leftBound != timeLineLeftBound) {
                timeLine.setLeftBound(timeLineLeftBound)
            }
            if (timeLine.rightBound != timeLineRightBound) {
                timeLine.setRightBound(timeLineRightBound)
            }

            // Reports the raw start and end together with the current time line width in pixels.
            listener?.onParameterSelected(serial, TimeRange(start, end), timeLine.width)
        }

    }

    private fun updateTrendView(trendGraphModel: ParameterTrend) {
        // Trends for parameters without a view, and trends with no points, are skipped.
        val view = viewsByParam[trendGraphModel.parameterID] ?: return
        if (trendGraphModel.trendDataPoints.isEmpty()) {
            return
        }

        val data = trendGraphModel.trendDataPoints.toTypedArray()
        // Only views whose layout manager is a TrendView receive samples.
        val trendParameterLayoutManager = view.parameterLayoutManager as? TrendView
        if (trendParameterLayoutManager != null) {
            trendParameterLayoutManager.plotView.setIsLive(false)
            // Empty trends returned above, so startTime is the timestamp of the first sample.
            val startTime: Long = if (data.isNotEmpty()) data[0].timestamp else session!!.startTime
            val plotView = trendParameterLayoutManager.plotView
            // addSamples runs while holding the plot view's monitor, which makes it exclusive with
            // any other block synchronized on the same view.
            synchronized(plotView) { plotView.trendHelper.addSamples(startTime, data) }
        }
    }

    /**
     * Reverses onStop: it detaches the listener, removes the rows, forgets the views and drops the
     * outside listener.
     */
    override fun onStart() {
        super.onStart()
        timeLine.removeListener(timeLineListener)
        trendCollection?.removeAllViews()
        viewsByParam.clear()
        listener = null
    }

    override fun onStop() {
        super.onStop()
        // The listener is attached before the session check, so it is registered even when the
        // early return below is taken.
        timeLine.addListener(timeLineListener)
        val serial = session ?: return
        parameters?.let { params ->
            for (parameter in params) {
                val view = BoundParameterView(context)
                val parameterType = parameter.parameterId
                // The !! throws if a parameter id has no VitalParameter entry.
                val vitalParameter = VitalParameter.byParameterId[parameterType]!!
                val activeColor = vitalParameter.color
                val disabledColor = ContextCompat.getColor(context, R.color.colorAccent)
                val maxValueStyle = activeColor

                val paramBuilder = SessionDetailTrendParameterView.ConcreteBuilder(view, vitalParameter.iconRes)
                    .setColor(vitalParameter.color)
                    .setActiveColor(disabledColor)
                    .setTextResId(vitalParameter.nameRes)
                    .setNumberViewId(R.id.number_view)
                    .setUnitViewId(R.id.label_unit_view)
                val parameterView = SessionDetailTrendParameterView(paramBuilder, null)

                val scaleBuilder = SessionTrendLayoutManager.ScaleBuilder(view, timeLine)
                scaleBuilder.limitLabelResId = maxValueStyle
                scaleBuilder.limitStyleResId = disabledColor
                scaleBuilder.limitColorResId = vitalParameter.nameRes

                // The first use here builds the lazy map. When there is no setting, or a scale
                // value is null, the parameter's warning range bound is used instead.
                val paramSettingsViewModel = trendDataLazy.value[parameter.parameterId]?.parameterSetting
                scaleBuilder.minValue =
                    paramSettingsViewModel?.trendScaleMin ?: vitalParameter.warningRange.start
                scaleBuilder.maxValue =
                    paramSettingsViewModel?.trendScaleMax ?: vitalParameter.warningRange.endInclusive
                // two parameter types are drawn on a decreasing scale
                scaleBuilder.scaleType =
                    when (parameter.parameterId.ordinal) {
                        19, 21 -> {
                            ScaleDirection.DECREASING_SCALE
                        }
                        else -> {
                            ScaleDirection.INCREASING_SCALE
                        }
                    }
                scaleBuilder.widthRatio = 1.0f
                scaleBuilder.tickCount = parameter.parameterId.tickCount
                scaleBuilder.tickSpacing = 0.3f
                scaleBuilder.delegate = parameterView
                scaleBuilder.showBorder = false
                scaleBuilder.dotCount = 0
                scaleBuilder.paddingPx = 5
                scaleBuilder.scaleBorderColor =
                    ContextCompat.getColor(context, R.color.default_trend_scale_view_text_color)
                scaleBuilder.maxValueTextColor = activeColor
                scaleBuilder.minValueTextColor = activeColor
                scaleBuilder.locale = Locale.US
                // Every option above must be set before this constructor reads the builder.
                val trendParameterLayoutManager = SessionTrendLayoutManager(scaleBuilder)

                view.setParameterLayoutManager(trendParameterLayoutManager)
                trendCollection?.addView(view)

                // Registering the view lets later updateTrendData calls find it.
                viewsByParam[parameterType] = view
            }
        }
        val startTime = (serial.startTime)
        // Despite its name, endTime holds the session length in seconds.
        val endTime = TimeUnit.MILLISECONDS.toSeconds(serial.stopTime - startTime)
        // A session no longer than fifteenMinutesInSeconds locks fling, pinch and scroll and ends
        // the view at stopTime. A session of at least thirtyMinutesInSeconds enables these
        // gestures and ends the first window thirtyMinutesInSeconds × 1000 ms after startTime.
        // Lengths in between enable the gestures and end at stopTime.
        val timeLinePosition = when {
            endTime <= TimeConstants.fifteenMinutesInSeconds -> {
                timeLine.setAllowFling(false)
                timeLine.setAllowPinch(false)
                timeLine.setAllowScroll(false)
                serial.stopTime
            }
            endTime >= TimeConstants.thirtyMinutesInSeconds -> {
                timeLine.setAllowFling(true)
                timeLine.setAllowPinch(true)
                timeLine.setAllowScroll(true)
                (serial.startTime + (TimeConstants.thirtyMinutesInSeconds * 1000))
            }
            else -> {
                timeLine.setAllowFling(true)
                timeLine.setAllowPinch(true)
                timeLine.setAllowScroll(true)
                serial.stopTime
            }
        }
        // The window duration is given in seconds, while timeLinePosition is in milliseconds.
        timeLine.setWindowDuration(TimeConstants.thirtyMinutesInSeconds)
        timeLine.setisLive(false)
        timeLine.setTimeLineMode(TimeLine.TimeLineMode.FIXED_WINDOW)
        timeLine.setRestrictX(true)
        // Positioning is posted to the view's message queue instead of being applied at once, so
        // it runs after the configuration above.
        timeLine.post(SetTimeEndTask(this, timeLinePosition))
    }
}
