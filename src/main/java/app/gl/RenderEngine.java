package app.gl;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Drives GL drawing of a TextureView on its own thread: once the surface is available it makes an
 * EGL context ({@link #createConfigChooser()}), calls {@link #onSurfaceReady}, then draws a frame
 * every {@link #getFrameIntervalMillis()} ms while {@link #isReady()}; otherwise it waits for
 * {@link #requestUpdate()}. When the surface goes away it calls {@link #onRenderEnd()} on the GL
 * thread and releases EGL.
 */
public abstract class RenderEngine implements TextureView.SurfaceTextureListener {
    public final Object lock = new Object();
    public Thread thread;
    public volatile boolean running;

    public abstract EglCore.ConfigChooser createConfigChooser();

    public abstract long getFrameIntervalMillis();

    public abstract boolean isReady();

    public abstract void draw(WindowEglSurface eglSurface);

    public void onPreDraw(WindowEglSurface eglSurface) {}

    public abstract void onSurfaceReady(WindowEglSurface eglSurface);

    public abstract void onViewportChanged(int width, int height);

    public abstract void onRenderEnd();

    /** Called on the GL thread, context still current, before {@link #onRenderEnd()}. */
    public void onSurfaceDestroyed(WindowEglSurface eglSurface) {}

    /** Wakes the render thread to check {@link #isReady()} again. */
    public void requestUpdate() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onViewportChanged(width, height);
        running = true;
        thread = new Thread(() -> render(surface), "RenderEngine");
        thread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onViewportChanged(width, height);
        requestUpdate();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        running = false;
        requestUpdate();
        Thread t = thread;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    public void render(SurfaceTexture surface) {
        EglCore core = new EglCore(createConfigChooser());
        WindowEglSurface eglSurface = new WindowEglSurface(core, surface);
        try {
            eglSurface.makeCurrent();
            onSurfaceReady(eglSurface);
            while (running) {
                if (!isReady()) {
                    synchronized (lock) {
                        if (running && !isReady()) lock.wait();
                    }
                    continue;
                }
                long start = System.currentTimeMillis();
                onPreDraw(eglSurface);
                draw(eglSurface);
                eglSurface.swapBuffers();
                long wait = getFrameIntervalMillis() - (System.currentTimeMillis() - start);
                if (wait > 0) {
                    synchronized (lock) {
                        if (running) lock.wait(wait);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            onSurfaceDestroyed(eglSurface);
            onRenderEnd();
            eglSurface.release();
            core.release();
        }
    }
}
