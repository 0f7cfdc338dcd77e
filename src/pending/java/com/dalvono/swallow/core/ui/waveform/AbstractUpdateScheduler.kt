/*
 * Runs an OpenGL draw loop for a TextureView. When a surface texture exists and the content is
 * visible, it builds an EGL core and window surface. A launched job then makes the surface
 * current, sets texture filtering, calls prepare and starts render. Each render runs update, draw
 * and a buffer swap, then schedules the next frame for whatever is left of drawingRate. Hiding the
 * content or destroying the texture clears updateIsActive, cancels the jobs, waits for frames in
 * progress, then releases the EGL objects.
 */
package com.dalvono.swallow.core.ui.waveform

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.view.TextureView
import app.gl.EglCore
import app.gl.WindowEglSurface
import com.dalvono.swallow.core.common.util.taggedLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/**
 * UpdateScheduler is a scheduling class for OpenGL drawings.
 */
abstract class AbstractUpdateScheduler(
    private val releaseSurfaceManually: Boolean = false,
    scope: CoroutineScope
) : TextureView.SurfaceTextureListener, CoroutineScope by scope {

    /**
     * Created in init and released in cleanup; surface is built from it.
     */
    private var core: EglCore? = null

    private var surfaceTexture: SurfaceTexture? = null

    private var surface: WindowEglSurface? = null

    private var updateJob: Job? = null
    // Set on the render thread and read on the UI thread by stopUpdateJob.
    @Volatile
    private var renderJob: Job? = null
    /**
     * Checked at the start of each frame and after each delay, so clearing it ends the loop even
     * if a scheduled job is not cancelled in time.
     */
    internal val updateIsActive: AtomicBoolean = AtomicBoolean(false)
    internal var renderScheduleJob: Job? = null

    abstract val isContentVisible: Boolean

    abstract val drawingRate: Long

    abstract val configurator: EglCore.ConfigChooser

    abstract fun updateSize(width: Int, height: Int)

    abstract fun update(surface: WindowEglSurface)

    abstract fun prepare(surface: WindowEglSurface)

    abstract fun draw(surface: WindowEglSurface)

    private fun cleanup() {
        LOG.d("cleanup")
        // The surface is destroyed before the core it was created from.
        surface?.destroySurface()
        surface = null
        core?.release()
        core = null
    }

    private fun init() {
        LOG.d("init")
        core = EglCore(null, configurator, 2)
        surface = WindowEglSurface(core!!, surfaceTexture)
    }

    private fun releaseTexture() {
        LOG.d("releaseTexture")
        // When releaseSurfaceManually is false, the texture is left to TextureView, which releases
        // it because onSurfaceTextureDestroyed returns true.
        if (releaseSurfaceManually) {
            surfaceTexture?.release()
        }
        surfaceTexture = null
    }

    // called in a coroutine
    internal fun render() {
        // Cancelling the previous frame job keeps at most one frame launched at a time.
        renderJob?.cancel(null)
        renderJob = launch {
            if (!updateIsActive.get()) return@launch

            val now = System.currentTimeMillis()

            val s = surface
            if (s != null) {
                update(s)
                draw(s)

                s.swapBuffers2()
            }

            // With drawingRate 16 and a 10 ms frame, the wait is 6 ms; a 25 ms frame gives -9,
            // clamped to 0, so the next frame starts at once.
            val waitTimeInMillis = max(0L, drawingRate - (System.currentTimeMillis() - now))
            scheduleNextRender(waitTimeInMillis)
            renderJob = null
        }
    }

    private fun scheduleNextRender(waitTimeInMillis: Long) {
        renderScheduleJob?.cancel(null)
        // Only the delay runs on Dispatchers.Default; render then launches the frame on the
        // scope's own dispatcher.
        renderScheduleJob = launch(Dispatchers.Default) {
            delay(waitTimeInMillis)
            if (updateIsActive.get()) {
                render()
            }
            renderScheduleJob = null
        }
    }

    private fun startUpdateJob() {
        LOG.d("startUpdateJob")
        updateJob?.cancel(null)

        updateJob = launch {
            // The flag is set inside the job, so frames only run once this job has started.
            updateIsActive.set(true)
            val s = surface
            if (s != null) {
                s.makeCurrent()
                GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR
                )

                prepare(s)
            }

            render()
            updateJob = null
        }
    }

    private fun stopUpdateJob() {
        LOG.d("stopUpdateJob")
        updateIsActive.set(false)
        // The jobs are captured before the fields are cancelled and cleared, so joinAll still has
        // them to wait on.
        val running = listOfNotNull(updateJob, renderJob)

        updateJob?.cancel()
        updateJob = null

        renderJob?.cancel()
        renderJob = null

        renderScheduleJob?.cancel()
        renderScheduleJob = null
        // Cancelling does not stop a frame already drawing, so this waits for it to end before the
        // caller destroys the EGL surface and core.
        runBlocking { running.joinAll() }
    }

    open fun onContentVisibilityChanged() {
        LOG.d("onContentVisibilityChanged")
        // Without a texture there is nothing to build a surface on; onSurfaceTextureAvailable
        // checks visibility when the texture arrives.
        if (surfaceTexture == null) {
            // UI hasn't been created yet return
            return
        }

        if (isContentVisible) {
            init()
            startUpdateJob()
        } else {
            stopUpdateJob()
            cleanup()
        }
    }

    // Called on the UI thread
    override fun onSurfaceTextureAvailable(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        LOG.d("onSurfaceTextureAvailable")
        // If a texture was already held, its EGL state is torn down before a new one is built.
        if (surfaceTexture != null) {
            cleanup()
        }
        surfaceTexture = surface

        if (isContentVisible) {
            init()
            // The size is set before the update job starts, so the first frame has the dimensions.
            updateSize(width, height)
            startUpdateJob()
        }
    }

    // Called on the UI thread
    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        LOG.d("onSurfaceTextureSizeChanged")
        updateSize(width, height)
    }

    // Called on the UI thread
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        LOG.d("onSurfaceTextureDestroyed")
        stopUpdateJob()
        cleanup()
        releaseTexture()
        // The return value tells TextureView whether to release the SurfaceTexture itself.
        return !releaseSurfaceManually
    }

    // Called on the UI thread
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // DO NOTHING
    }

    companion object {
        private val LOG = taggedLog("UpdateScheduler")
    }
}
