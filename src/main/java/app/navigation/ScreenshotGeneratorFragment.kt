/*
 * Renders session report pages inside this fragment's view and saves each capture as a PNG in the
 * cache directory for the parent fragment. Once the view exists, a ScreenshotTask is posted to the
 * root view, so it runs after the current layout pass. The capture helpers are
 * createCaptureSingle, which yields the bitmap; processBitmap, which paints the trend plots
 * through buildTrendCapture; and saveBitmap, which writes the file. The activity-scoped
 * SessionDetailViewModel must already hold session detail data before getSession or
 * getParameterSummaries is called. saveDir and screenshotClient are only meaningful between
 * onAttach and onDetach.
 */
package app.navigation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.dalvono.android.ui.widget.CollectionView
import com.dalvono.merlin.consumer.R
import app.binding.ReportBinding
import app.binding.SessionScreenshotBinding
import app.model.ParameterSummary
import app.model.Session
import app.activity.requiredParamSettingsViewModel
import app.trend.ParameterGroupView
import app.viewmodel.ScreenshotViewModel
import app.viewmodel.SessionDetailViewModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import trendview.TrendTextureView
import ui.parameter.BoundParameterView
import java.io.File

/**
 * Builds report screenshots for the current session. The parent fragment must implement
 * FilesConsumer, or the cast in onAttach throws.
 */
class ScreenshotGeneratorFragment : BaseNavFragment() {

    /**
     * Taken from the activity's ViewModelProvider in onViewCreated, so it is the instance that
     * other users of that activity's provider also get.
     */
    lateinit var viewModel: SessionDetailViewModel
    lateinit var binding: SessionScreenshotBinding
    /**
     * buildTrendCapture reads its root padding, so it must be assigned before any trend capture,
     * or the lateinit access throws.
     */
    lateinit var contentBinding: ReportBinding
    lateinit var saveDir: File

    /**
     * Fixed when the fragment is created, so every file saved by one instance, gauge and trend
     * pages alike, ends in the same millisecond suffix.
     */
    val timestamp = System.currentTimeMillis().toString()
    /**
     * Passed unchanged to PlotPixelCopyCapture in buildTrendCapture.
     */
    var scale = 1f
    /**
     * Lazy, so requiredParamSettingsViewModel receives whatever activity the fragment has on first
     * access, not at construction.
     */
    val trendParameters = lazy {requiredParamSettingsViewModel(activity)}
    val screenshotViewModel: ScreenshotViewModel by viewModels()
    @JvmField
    var parameterContainer: ParameterGroupView? = null
    @JvmField
    var screenshotClient: FilesConsumer? = null
    @JvmField
    var disposable: Disposable? = null

    /**
     * Throws NullPointerException while sessionDetailData has no value.
     */
    fun getSession(): Session {
        return viewModel.sessionDetailData.value!!.session
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every path built by saveBitmap sits in the app cache directory.
        saveDir = context.cacheDir
        // Throws when there is no parent fragment, as well as when the parent is not a
        // FilesConsumer.
        screenshotClient = parentFragment as FilesConsumer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<SessionScreenshotBinding>(
            inflater,
            R.layout.fragment_screenshot_generator,
            container,
            false
        ).apply {
            progressLabel.setText(R.string.preparing_screenshots)
        }
        return binding.root
    }

    override fun onDetach() {
        screenshotClient = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = requireActivity()
        // Scoped to the activity rather than this fragment, so its state outlives this fragment
        // and is shared with that provider's other users.
        viewModel = ViewModelProvider(parent, parent.defaultViewModelProviderFactory).get(SessionDetailViewModel::class.java)
        ViewDebug.logger.debug("Session UUID: ${viewModel.currentSessionId()}")
        val files: MutableList<File> = mutableListOf()

        (binding.screenshot.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "w," + "1080:1920"
        // Posting defers the task until after layout, when the ratio set above ("w," derives width
        // from height, e.g. height 960 gives width 540) has been applied; files is handed over
        // empty.
        binding.root.post(ScreenshotTask(this, files, 0))
    }

    fun getParameterSummaries(): List<ParameterSummary> {
        return viewModel.sessionDetailData.value!!.parameterSummaries
    }

    /**
     * Returns the view's bounds in screen coordinates, e.g. a 200x100 view at screen (40, 60)
     * gives Rect(40, 60, 240, 160).
     */
    fun getViewRect(view: View): Rect {
        val rect = Rect()
        val loc = intArrayOf(0, 0)
        view.getLocationOnScreen(loc)

        val displaymetrics = DisplayMetrics()
        requireActivity().window!!.windowManager.defaultDisplay.getMetrics(displaymetrics)

        rect.set(loc[0], loc[1], loc[0]+view.width, loc[1]+view.height)
        return rect
    }

    fun buildTrendCapture(sample: View, dest: Bitmap): Maybe<PlotCapture> {
        // With no trendLayout in the sample view there is nothing to paint, so the Maybe completes
        // empty.
        val plotLayout = sample.findViewById<CollectionView?>(R.id.trendLayout) ?: return Maybe.empty()
        val plotViews = mutableListOf<TrendTextureView>()
        // Collect the first trend plot view of each parameter row
        for (i in 0..plotLayout.childCount) {
            // Each row that is a BoundParameterView contributes at most one TrendTextureView, the
            // first among its children; other rows are skipped.
            val labelView = plotLayout.getChildAt(i) as? BoundParameterView
            if (labelView != null) {
                for (j in 0..labelView.childCount) {
                    val plotView = labelView.getChildAt(j) as? TrendTextureView
                    if (plotView == null) {
                        // Keeps scanning children until one is a plot view, and leaves the row
                        // once j reaches childCount.
                        if (j == labelView.childCount) break else continue
                    }
                    plotViews.add(plotView)
                    break
                }
            }
            if (i == plotLayout.childCount) break
        }
        ViewDebug.logger.debug("Found ${plotViews.size} trend plot views to capture")

        // Capture origin relative to the content, without its padding
        val position = ViewDebug.measureWindowLocation(binding.screenshot)
        // Subtracting the padding gives the offset at which the plots are drawn into the bitmap,
        // e.g. window (0, 120) with paddings 16 and 24 gives (-16, 96).
        position[0] = position[0] - contentBinding.root.paddingLeft
        position[1] = position[1] - contentBinding.root.paddingTop
        // No plot views yields an empty Maybe, so processBitmap completes without painting.
        val capturer: PlotPixelCopyCapture? = if(plotViews.isEmpty()) null
        else PlotPixelCopyCapture(plotViews.toList(), dest, scale, position[0], position[1])
        return capturer?.let { Maybe.just<PlotCapture>(it) } ?: Maybe.empty()
    }

    fun saveBitmap(bitmap: Bitmap, name: String): File {
            // Name plus timestamp, e.g. "trend_" and "1234" give trend_1234.png; a second save
            // under the same name overwrites the first.
            val file = File(saveDir, "$name$timestamp.png")
            file.also {
                it.createNewFile()
                val debugTime = System.currentTimeMillis()
                // PNG is lossless, so compress ignores the quality argument of 0.
                it.outputStream().use { output ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, output)
                }
                // The bitmap is recycled once written, so callers must not draw or read it after
                // saveBitmap returns.
                bitmap.recycle()
                ViewDebug.logger.debug("Compressed ${it.length()} bytes into ${it.absolutePath} in ${System.currentTimeMillis() - debugTime}ms")
            }
        return file
    }

    /**
     * The screenshot run that ScreenshotTask subscribes to (its merged-lambda body was lost): the
     * gauges page is built and captured (ScreenshotRunnable, file "gauge_..."), then the trends
     * page (ScreenshotTask kind 1, file "trend_..."); each file goes to the emitter, which
     * completes after the trends page.
     */
    fun createScreenshots(emitter: ObservableEmitter<File>) {
        // concatWith subscribes to the trends Maybe only after the gauges Single succeeds, so the
        // pages are captured in order; setDisposable makes disposing the outer emitter cancel this
        // chain, and tryOnError does not throw once that emitter is disposed.
        emitter.setDisposable(Single.create<File> { binding.screenshot.post(ScreenshotRunnable(this, it, 0)) }.toObservable()
            .concatWith(Maybe.create<File> {
                ViewDebug.logger.debug("capturing trends")
                binding.screenshot.post(ScreenshotTask(this, it, 1))
            }.toObservable())
            .subscribe({ emitter.onNext(it) }, { emitter.tryOnError(it) }, { emitter.onComplete() }))
    }

    /**
     * Draws the trend plots (GL texture views, which a drawing-cache capture leaves empty) into the
     * captured bitmap; completes at once when the view has no trend plots.
     */
    fun processBitmap(view: View, bitmap: Bitmap): Completable =
        buildTrendCapture(view, bitmap).flatMapCompletable { Completable.create(it) }

    /**
     * The default 1080x1920 matches the dimension ratio that onViewCreated sets on the screenshot
     * view.
     */
    fun createCaptureSingle(view: View, width: Int = 1080, height: Int = 1920): Single<Bitmap> {
        // Below API 26 the second capture variant is used
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Single.create(BitmapCaptureCallback(width, height, this, view, 0))
        } else {
            Single.create(BitmapCaptureCallback(width, height, this, view, 1))
        }
    }

}
