/*
 * Keeps a set of waveform charts, keyed by vital parameter, drawn inside one GL host view, and
 * paces how fast their queued samples are drawn. Incoming sample arrays are queued on the matching
 * chart by handleWaveformData. Each update() call waits until the charts have queued enough
 * samples to cover the buffer time, then works out from wall-clock time how many samples each
 * chart should advance. All charts advance by the same count so they stay in step. init (or
 * updateSamplingRate) must set a nonzero sampling rate before buffering and pacing work, because
 * both divide by it.
 */
package com.dalvono.swallow.core.ui.waveform

import android.view.View
import app.chart.SparseLineProgram
import app.chart.WaveformChart
import app.data.VitalParameter
import app.exception.MeasurementConfig
import app.exception.ParameterAverages
import app.log.LogFormatter
import app.log.TaggedLogger
import widget.GlObjectHost
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

/**
 * Adds charts to a host that must be both a View and a GlObjectHost; the host must also implement
 * WaveformChart.OnScaleChangedListener, or the cast in addWaveform throws.
 */
class WaveformViewHelperLite<V>(
    private val waveformView: V,
) where V : View, V : GlObjectHost {
    private val LOG = TaggedLogger("WaveformHelper")

    /**
     * Concurrent map, so data delivery, update() and add/remove can walk or change it without a
     * ConcurrentModificationException.
     */
    private val mWaveformGLObjectMap: MutableMap<VitalParameter, WaveformChart> = ConcurrentHashMap()

    private var windowDuration = 0

    // Sampling rate in milliseconds.
    private var samplingRate = 0

    // Draw rate in Milliseconds.
    private var drawingRate = 0

    // Whether enough samples have been buffered to start drawing
    @Volatile
    private var mIsBufferAllowanceSet = false

    // Seconds to buffer at start
    private var secondsToBuffer = 0

    // Number of samples to buffer based on buffer duration and sampling rate
    private var pointsToBuffer = 0

    /** Variables for variable-rate update */
    private var mPrevRenderTime: Long = 0

    /**
     * Leftover milliseconds from the last paced step, smaller than samplingRate, carried into the
     * next so partial sample periods are not lost.
     */
    private var mDiffRenderTime = 0

    /**
     * Tracks the current expand state so setExpanded only rescales on a real change.
     */
    private var mIsExpanded = false

    fun setWindowDuration(windowDuration: Int) {
        this.windowDuration = windowDuration
    }

    /**
     * Despite its name, this returns the smallest nonzero pending count across waveforms. It
     * returns 0 for an empty map, and 0 if every queue is empty.
     */
    private fun calculateAverageQueueSize(): Int {
        var size = Int.MAX_VALUE
        if (mWaveformGLObjectMap.isEmpty()) {
            return 0
        }

        for ((_, waveformGLObject) in mWaveformGLObjectMap) {
            val pendingCount = waveformGLObject.pendingCount

            // A pending count of 0 is skipped, so counts 0, 5 and 3 give 3.
            if (pendingCount in 1..<size) {
                size = pendingCount
            }
        }

        return if (size == Int.MAX_VALUE) 0 else size
    }

    /**
     * Converts time since the last paced call into a number of samples to advance; samplingRate is
     * the time per sample in milliseconds.
     */
    private fun calculatePointsToMove(avgSize: Int): Int {
        val curTime = System.currentTimeMillis()
        // The first call after a reset only records the time and moves nothing.
        if (mPrevRenderTime == 0L) {
            mPrevRenderTime = curTime
            return 0
        }
        val diffRenderTime =
            (curTime - mPrevRenderTime).toInt() + mDiffRenderTime
        return if (diffRenderTime >= samplingRate) {
            val tmp = diffRenderTime * 1.0f / samplingRate
            // With samplingRate 8 and 20 ms elapsed, tmp is 2.5. Below the buffer level this
            // floors to 2 so the queue can refill; at or above it this rounds up to 3 to drain the
            // backlog.
            val rtnVal =
                (if (avgSize < pointsToBuffer) floor(tmp.toDouble()) else ceil(tmp.toDouble())).toInt()
            // From the same example, 20 % 8 leaves 4 ms to carry forward.
            mDiffRenderTime = diffRenderTime % samplingRate
            mPrevRenderTime = curTime
            rtnVal
        } else {
            mPrevRenderTime = curTime
            0
        }
    }

    // Number of samples to buffer before drawing. Used primarily for variable-rate update
    private fun updatePointsToBuffer() {
        // With secondsToBuffer 2 and samplingRate 8, this gives 2000 / 8 = 250 samples.
        pointsToBuffer = (
            TimeUnit.MILLISECONDS.convert(
                secondsToBuffer.toLong(),
                TimeUnit.SECONDS
            ) / samplingRate
            ).toInt()
    }

    private fun addWaveform(
        id: VitalParameter,
        waveform: WaveformChart
    ) {
        waveformView.addGlObject(waveform)

        // The host view receives scale-change callbacks from every chart; removeWaveform clears
        // this link.
        waveform.scaleListener = waveformView as WaveformChart.OnScaleChangedListener
        mWaveformGLObjectMap[id] = waveform

        // Adding a chart resets every existing chart and re-arms buffering, so all charts restart
        // together.
        setIsBufferAllowanceSet(false)
        clearWaveforms()
    }

    @JvmOverloads
    fun addWaveform(
        waveformInfo: MeasurementConfig,
        lineWidth: Float = STROKE_WIDTH
    ) {
        // SIQ gets a sparse-line chart; every other parameter gets the default waveform builder.
        val modeAss = if (waveformInfo.waveformID == VitalParameter.SIQ) {
            SparseLineProgram.DefaultSparseLineBuilder(waveformInfo.waveformID.name)
        } else {
            WaveformChart.DefaultWaveformBuilder(waveformInfo.waveformID.name)
        }

        // The sample count comes from windowDuration, so setWindowDuration or init must run before
        // charts are added.
        val waveform: WaveformChart = modeAss
            .setSampleCount(windowDuration)
            .setDivisor(waveformInfo.count)
            .setMinValue(waveformInfo.scale)
            .setMaxValue(waveformInfo.offset)
            .setColor(waveformInfo.minValue)
            .setLineWidth(lineWidth)
            .setDisplayMode(waveformInfo.maxValue)
            .setScaleMode(waveformInfo.extra)
            .build()

        addWaveform(waveformInfo.waveformID, waveform)
    }

    @JvmOverloads
    fun addWaveform(
        waveformID: VitalParameter,
        color: Int = waveformID.color,
        lineWidth: Float = STROKE_WIDTH
    ) {
        // Builds a positional config from the parameter's own defaults, overriding only the color.
        val handler = MeasurementConfig(
            null,
            waveformID,
            waveformID.bufferSize,
            0.0,
            0,
            0,
            waveformID.minValue,
            waveformID.maxValue,
            color,
            waveformID.group,
            waveformID.code,
            waveformID.scaleMode
        )
        addWaveform(handler, lineWidth)
    }

    fun removeWaveform(
        id: VitalParameter?
    ) {
        val waveform: WaveformChart? = mWaveformGLObjectMap[id]
        if (waveform != null) {
            waveform.scaleListener = null
            // The listener is cleared before the chart leaves the map and the host. Removing a
            // chart does not reset the buffer state.
            mWaveformGLObjectMap.remove(id)
            waveformView.removeGlObject(waveform)
        }
    }

    fun clearWaveforms() {
        // Clears the host and each chart, then re-arms buffering so drawing waits for
        // pointsToBuffer samples again.
        waveformView.resetWaveforms()

        for ((_, waveformGLObject) in mWaveformGLObjectMap) {
            waveformGLObject.reset()
        }

        setIsBufferAllowanceSet(false)
    }

    private fun movePoints(
        waveform: WaveformChart,
        count: Int
    ) {
        // Advances up to count samples and stops early once processNext returns false.
        for (i in 0..<count) {
            if (!waveform.processNext()) {
                break
            }
        }
    }

    fun handleWaveformData(
        id: VitalParameter?,
        data: FloatArray?
    ) {
        // Data for an id with no registered chart is dropped.
        val waveform = mWaveformGLObjectMap[id] ?: return
        waveform.enqueue(data)
    }

    fun handleWaveformData(waveformData: ParameterAverages) {
        val samplesMap: Map<VitalParameter, FloatArray?> =
            waveformData.averages
        if (samplesMap.isEmpty()) {
            return
        }

        for ((key, value) in samplesMap) {
            handleWaveformData(key, value)
        }
    }

    /**
     * Meant to be called repeatedly. Nothing moves until the smallest nonzero queue reaches
     * pointsToBuffer. With no charts the size is 0, so drawing stays gated whenever pointsToBuffer
     * is above 0.
     */
    fun update() {
        val avgSize = calculateAverageQueueSize()

        if (!mIsBufferAllowanceSet) {
            // Once the gate opens it stays open until setIsBufferAllowanceSet(false) or
            // clearWaveforms closes it.
            if (avgSize >= pointsToBuffer) {
                mIsBufferAllowanceSet = true
            } else {
                return
            }
        }

        val pointsToMove = calculatePointsToMove(avgSize)

        if (pointsToMove == 0) {
            return
        }

        // Every chart moves by the same count, keeping the traces aligned.
        for ((_, waveformGLObject) in mWaveformGLObjectMap) {
            movePoints(waveformGLObject, pointsToMove)
        }
    }

    private fun updateDrawingRate(samplingRate: Int) {
        // Both callers pass the current rate, so the result is max(48, samplingRate): 8 gives 48
        // and 60 gives 60.
        drawingRate = if (this.samplingRate < 48) {
            max(48, this.samplingRate)
        } else {
            max(samplingRate, this.samplingRate)
        }
        LOG.logger.trace(
            LogFormatter.format("Updated drawing rate to %d (input: %d)", drawingRate, this.samplingRate)
        )
    }

    fun init(
        windowDuration: Int,
        samplingRate: Int,
        drawingRate: Int,
        secondsToBuffer: Int
    ) {
        this.windowDuration = windowDuration
        this.samplingRate = samplingRate
        this.drawingRate = drawingRate
        this.secondsToBuffer = secondsToBuffer

        updatePointsToBuffer()
        // This overwrites the drawingRate argument just stored above.
        updateDrawingRate(this.samplingRate)
        LOG.logger.trace(
            LogFormatter.format(
                "Window duration: %d, Sampling Rate: %d, Drawing Rate: %d, Buffer Duration: %ds, Points to Buffer: %d",
                this.windowDuration,
                this.samplingRate,
                this.drawingRate,
                this.secondsToBuffer,
                pointsToBuffer,
            )
        )
    }

    fun updateSamplingRate(samplingRate: Int) {
        // A zero or unchanged rate leaves the rate and buffer size as they are; only the trace is
        // logged.
        if (samplingRate != 0 && this.samplingRate != samplingRate) {
            this.samplingRate = samplingRate
            updatePointsToBuffer()
            updateDrawingRate(samplingRate)
        }
        LOG.logger.trace(
            LogFormatter.format(
                "Updated sampling rate to %d. Points to Buffer: %d. Input: %d.",
                this.samplingRate, pointsToBuffer, samplingRate
            )
        )
    }

    /**
     * The drawing interval in the same millisecond units as samplingRate.
     */
    val drawRate: Long
        get() = drawingRate.toLong()

    val waveforms: Array<VitalParameter?>
        get() {
            // Returns a snapshot of the registered ids; later map changes do not affect it.
            return mWaveformGLObjectMap.keys.toTypedArray()
        }

    fun getWaveform(id: VitalParameter?): WaveformChart? {
        return mWaveformGLObjectMap[id]
    }

    fun setExpanded(expand: Boolean) {
        if (expand != mIsExpanded) {
            mIsExpanded = expand
            for ((id, waveform) in mWaveformGLObjectMap) {
                // Halving on expand and doubling on collapse means toggling back restores the
                // starting scale.
                waveform.defaultScale =
                    (if (mIsExpanded) waveform.defaultScale / 2.0f else waveform.defaultScale * 2.0f)

                val offset: Float
                // Only PLETH, RESP and AR get a new offset; other charts keep theirs.
                when (id) {
                    VitalParameter.PLETH -> {
                        offset = (if (mIsExpanded) 0.5f else 0f)
                        waveform.defaultOffset = offset
                    }

                    VitalParameter.RESP -> {
                        offset = (if (mIsExpanded) 0f else -1f)
                        waveform.defaultOffset = offset
                    }

                    VitalParameter.AR -> {
                        offset = (if (mIsExpanded) -0.5f else 0f)
                        waveform.defaultOffset = offset
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Besides setting the flag, this restarts pacing, so the next calculatePointsToMove call only
     * records the time.
     */
    fun setIsBufferAllowanceSet(bufferComplete: Boolean) {
        mIsBufferAllowanceSet = bufferComplete

        // Reset variables for variable-rate calculation
        mPrevRenderTime = 0
        mDiffRenderTime = 0
    }

    companion object {
        private const val STROKE_WIDTH = 3f
    }
}
