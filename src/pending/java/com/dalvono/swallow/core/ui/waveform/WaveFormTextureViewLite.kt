/*
 * Shows waveform charts in a TextureView drawn through a GlRenderer, with rendering work running
 * in this view's own coroutine scope. Construction reads styled attributes, creates the renderer,
 * passes the sizing values to WaveformViewHelperLite and installs WaveFormUpdateScheduler as the
 * surface texture listener. On each pass the scheduler applies any pending resize, calls
 * helper.update() and then draws. Most public methods forward waveform work to the helper and GL
 * object changes to the renderer. Visibility changes reach the scheduler through
 * onVisibilityChanged.
 */
package com.dalvono.swallow.core.ui.waveform

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.chart.GlProgram
import app.chart.WaveformChart
import app.chart.WaveformChart.OnScaleChangedListener
import app.chart.scale.ScaleMode
import app.data.VitalParameter
import app.gl.MultisampleConfigChooser
import app.gl.WindowEglSurface
import app.exception.MeasurementConfig
import app.exception.ParameterAverages
import app.gl.GlObjectHost
import app.gl.GlRenderer
import app.gl.RenderProperties
import app.ui.StyleableAttrs
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class WaveFormTextureViewLite : TextureView, GlObjectHost,
    OnScaleChangedListener, CoroutineScope {
    private val LOG = taggedLog("WaveFormTextureViewLite")
    /**
     * Assigned in initWaveformTextureView during construction, so any renderer call before that
     * point throws UninitializedPropertyAccessException.
     */
    private lateinit var mRenderer: GlRenderer
    private var mWaveFormScaleListener: OnScaleChangedListener? = null

    /**
     * The render queue is an unbounded LinkedBlockingQueue, so ThreadPoolExecutor rejects work
     * only when it is shutting down. This handler puts the rejected runnable back on the
     * executor's queue and logs it only when the add returns false.
     */
    private val rejectedRenderHandler = RejectedExecutionHandler { runnable, executor ->
        executor?.queue?.let { queue ->
            if(!queue.add(runnable)) {
                LOG.debug("Rejected runnable $runnable")
            }
        }
    }

    // single-threaded render executor per view
    private val dispatcher: ExecutorCoroutineDispatcher by lazy {
        // Core and max sizes are both 1, so every coroutine in this scope runs on one thread in
        // submission order. The EGL context is current on that thread (made so by startUpdateJob),
        // so it must outlive the pause between frames (drawingRate, at least 48 ms). Core threads
        // may time out, so the thread is retired only after the 10 s keep-alive with no render,
        // that is once drawing stopped; the next start makes the context current on a new one.
        val executor = ThreadPoolExecutor(
            MAX_RENDER_THREAD_COUNT_PER_VIEW, MAX_RENDER_THREAD_COUNT_PER_VIEW,
            RENDER_THREAD_IDLE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue<Runnable>(), RenderThreadFactory, rejectedRenderHandler
        )
        executor.allowCoreThreadTimeOut(true)
        executor.asCoroutineDispatcher()
    }
    /**
     * Every coroutine launched in this scope, including those the update scheduler starts, runs on
     * the single render thread.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher

    /**
     * Property initializers run before the secondary constructor bodies, so helper and
     * updateScheduler already exist when init uses them.
     */
    private val helper = WaveformViewHelperLite<WaveFormTextureViewLite>(this)
    private val updateScheduler = WaveFormUpdateScheduler(this, this)

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    constructor(context: Context, properties: RenderProperties): super(context) {
        throw NullPointerException()
    }

    val view : View
        get() = this

    /**
     * Any attribute that is absent falls back to the matching resource default. The typed array
     * must be recycled only after the last read.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(
            attrs, StyleableAttrs.WaveFormTextureView, defStyle, 0
        )
        val res = resources
        val defaultBackgroundColor = ContextCompat
            .getColor(context, R.color.default_waveform_texture_view_background_color)
        val defaultWindowSize = res
            .getInteger(R.integer.default_waveform_view_window_duration)
        val defaultSamplingRate = res
            .getInteger(R.integer.default_waveform_view_sampling_rate)
        val defaultDrawingRate = res
            .getInteger(R.integer.default_waveform_view_drawing_rate)
        val defaultSecondsToBuffer = res
            .getInteger(R.integer.default_waveform_view_seconds_to_buffer)
        val backgroundColor = a.getColor(0, defaultBackgroundColor)
        val windowSize = a.getInt(5, defaultWindowSize)
        val samplingRate = a.getInt(3, defaultSamplingRate)
        val drawRate = a.getInt(1, defaultDrawingRate)
        val secondsToBuffer = a.getInt(4, defaultSecondsToBuffer)
        a.recycle()
        initWaveformTextureView(backgroundColor, windowSize, samplingRate, drawRate, secondsToBuffer)
    }

    private fun initWaveformTextureView(
        @ColorInt backgroundColor: Int, windowSize: Int,
        samplingRate: Int, drawingRate: Int, secondsToBuffer: Int
    ) {
        mRenderer = GlRenderer(backgroundColor)
        helper.init(windowSize, samplingRate, drawingRate, secondsToBuffer)
        // The listener assignment comes last, so surface callbacks never reach a view whose
        // renderer or helper is not yet set up.
        this.surfaceTextureListener = updateScheduler
    }

    /**
     * A null object is ignored rather than passed to the renderer.
     */
    override fun addGlObject(glObject: GlProgram?) {
        if (glObject != null) {
            mRenderer.add(glObject)
        }
    }

    fun addWaveform(waveformID: VitalParameter) {
        helper.addWaveform(waveformID)
    }

    override fun resetWaveforms() {
        // nothing to reset for this view
    }

    /**
     * Clears the renderer's list while holding that list's monitor, so the clear cannot interleave
     * with other code that locks the same list.
     */
    fun clearGlObject() {
        mRenderer.run {
            synchronized(glObjects) {
                glObjects.clear()
            }
        }
    }

    override fun getWaveform(waveformID: VitalParameter): WaveformChart? {
        return helper.getWaveform(waveformID)
    }

    fun handleNewWaveformData(waveformData: ParameterAverages) {
        helper.handleWaveformData(waveformData)
    }

    fun handleWaveformData(waveformID: VitalParameter, rawData: FloatArray) {
        helper.handleWaveformData(waveformID, rawData)
    }

    /**
     * Forwards scale changes to the registered listener and does nothing when none is set.
     */
    override fun onScaleChanged(minValue: Int, maxValue: Int) {
        if (mWaveFormScaleListener != null) {
            mWaveFormScaleListener!!.onScaleChanged(minValue, maxValue)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateScheduler.updateVisibility(visibility)
    }

    override fun removeGlObject(glObject: GlProgram) {
        mRenderer.remove(glObject)
    }

    fun removeWaveform(waveformID: VitalParameter) {
        helper.removeWaveform(waveformID)
    }

    fun reset() {
        helper.clearWaveforms()
    }

    fun resetWaveformScale(waveformID: VitalParameter) {
        val waveform = getWaveform(waveformID)
        waveform?.let {
            waveform.resetAll()
        }
    }

    fun setIsExpanded(expanded: Boolean) {
        helper.setExpanded(expanded)
    }

    fun setWaveFormScaleListener(waveFormScaleListener: OnScaleChangedListener) {
        mWaveFormScaleListener = waveFormScaleListener
    }

    /**
     * Always calls resetAll, even when the new range equals the old one.
     */
    fun setWaveformRange(waveformID: VitalParameter, minValue: Float, maxValue: Float) {
        val waveform = getWaveform(waveformID)
        waveform?.run {
            this.minValue = minValue
            this.maxValue = maxValue
            this.resetAll()
        }
    }

    /**
     * Calls resetAll only on an actual mode change, so setting the current mode again keeps the
     * chart's state.
     */
    fun setWaveformScaleMode(waveformID: VitalParameter, scaleMode: ScaleMode) {
        val waveform = getWaveform(waveformID)
        waveform?.run {
            if(this.scaleMode != scaleMode) {
                this.scaleMode = scaleMode
                this.resetAll()
            }
        }
    }

    fun updateSamplingRate(samplingRate: Int) {
        helper.updateSamplingRate(samplingRate)
    }

    fun addWaveform(measurementConfig: MeasurementConfig) {
        helper.addWaveform(measurementConfig)
    }

    fun addWaveform(measurementConfig: MeasurementConfig, scale: Float) {
        helper.addWaveform(measurementConfig, scale)
    }

    fun addWaveform(waveformID: VitalParameter, color: Int, scale: Float) {
        helper.addWaveform(waveformID, color, scale)
    }

    /**
     * Receives the view's own scope, so its update and draw calls run on the view's render thread.
     */
    class WaveFormUpdateScheduler(private val textureView: WaveFormTextureViewLite, scope: CoroutineScope)
        : AbstractUpdateScheduler(scope = scope) {
        private var width = 0
        private var height = 0
        /**
         * Starts at a value that matches no View visibility constant. Content therefore counts as
         * hidden until the first updateVisibility call, and that first call always triggers
         * onContentVisibilityChanged.
         */
        private var visibility = View.VISIBLE.inv()

        /**
         * updateSize and update can run on different threads. Writing width and height before this
         * volatile flag, and reading them only after seeing it true, makes the new size visible to
         * the render side.
         */
        @Volatile
        private var sizeChanged = false
        override fun updateSize(width: Int, height: Int) {
            this.width = width
            this.height = height
            sizeChanged = true
        }

        override val configurator: MultisampleConfigChooser
            get() = MultisampleConfigChooser()

        override fun prepare(surface: WindowEglSurface) {
            textureView.mRenderer.prepare()
        }

        /**
         * Repeated calls with the same visibility are ignored, so the scheduler is notified only
         * on real changes.
         */
        fun updateVisibility(visibility: Int) {
            if (this.visibility != visibility) {
                this.visibility = visibility
                onContentVisibilityChanged()
            }
        }

        /**
         * The resize has to come before helper.update, so the update already works against the new
         * surface size.
         */
        override fun update(surface: WindowEglSurface) {
            // apply a pending size change before updating the waveforms
            if(sizeChanged) {
                textureView.mRenderer.resize(width, height)
                sizeChanged = false
            }
            textureView.helper.update()
        }

        override fun draw(surface: WindowEglSurface) {
            textureView.mRenderer.draw()
        }

        /**
         * The interval between passes comes from the helper, which takes it from the drawing-rate
         * attribute or its resource default.
         */
        override val drawingRate: Long
            get() = textureView.helper.drawRate

        override val isContentVisible: Boolean
            get() = visibility == View.VISIBLE

    }

    companion object {
        private const val MAX_RENDER_THREAD_COUNT_PER_VIEW = 1
        private const val RENDER_THREAD_IDLE_TIME_IN_MILLIS = 10_000L

        /**
         * Each thread name joins the creation time with a running counter. For example, the third
         * thread becomes WaveFormTextureWorkerThread_<millis>_3.
         */
        private val RenderThreadFactory = object : ThreadFactory {
            var count = 0L

            override fun newThread(r: Runnable): Thread {
                val thread = Thread(r)
                count ++
                thread.name = "WaveFormTextureWorkerThread_${System.currentTimeMillis()}_$count"
                return thread
            }
        }
    }

}
