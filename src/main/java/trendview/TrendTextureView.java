/*
 * TextureView that draws a trend through its own render loop: an inner RenderEngine subclass
 * listens to the surface texture and calls into a GlRenderer, while a TrendHelper owns the trend
 * line, overlay and dot and hands them to that renderer. Setup values come from a TrendConfig.
 * Range, live-state and anchor settings go to the helper, and the view's visibility decides
 * whether the loop reports itself ready.
 */
package trendview;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import app.chart.Anchor;
import app.chart.GlProgram;
import app.chart.SessionDotProgram;
import gl.DefaultConfigChooser;
import app.gl.EglCore;
import app.gl.RenderEngine;
import app.gl.WindowEglSurface;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.chart.scale.ScaleDirection;

import java.util.List;

public class TrendTextureView extends TextureView implements TrendGlObjectHost {
  public final TaggedLogger logger = new TaggedLogger("TrendTV");
  public final TrendHelper<TrendTextureView> trendHelper;
  public GlRenderer glRenderer;
  public TrendRenderThread surfaceListener;

  public TrendTextureView(
    Context context,
    TrendConfig trendConfig
  ) {
    super(context);

    final int firstIndex = trendConfig.firstIndex;
    final int maxPoints = trendConfig.maxPoints;
    final float minRange = trendConfig.minRange;
    final float maxRange = trendConfig.maxRange;
    final ScaleDirection scaleType = trendConfig.scaleType;
    final int dotRadiusDp = trendConfig.dotRadiusDp;
    final int smoothing = trendConfig.smoothing;

    glRenderer = new GlRenderer(firstIndex);
    surfaceListener = new TrendRenderThread(dotRadiusDp);
    setSurfaceTextureListener(surfaceListener);
    // TrendHelper's constructor adds its overlay and dot through addGlObject, which uses
    // glRenderer, so glRenderer must be assigned first.
    trendHelper = new TrendHelper<>(this, scaleType, maxPoints, minRange, maxRange, smoothing);
  }

  @Override
  public void addGlObject(GlProgram glProgram) {
    glRenderer.addGlObject(glProgram);
  }

  public int getTrendDotRadius() {
    return trendHelper.dotRadius;
  }

  public float getTrendMax() {
    return trendHelper.maxValue;
  }

  public float getTrendMin() {
    return trendHelper.minValue;
  }

  @Override
  public void setRange(float min, float max, float adjustment) {
    trendHelper.updateRange(min, max, adjustment);
  }

  @Override
  public TrendTextureView getView() {
    return this;
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // The render loop's isReady returns true only while this value is VISIBLE.
    surfaceListener.setVisibility(visibility);
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }

  public void setExtraColorRanges(List<Anchor> anchors) {
    // This locks the helper, the same monitor that its synchronized methods hold, so the anchors
    // cannot change partway through addSamples.
    synchronized (trendHelper) {
      trendHelper.trendLine.anchors = anchors;
    }
  }

  public void setIsLive(boolean isLive) {
    trendHelper.setLive(isLive);
  }

  public void setShouldLeaveGapsForInvalidData(boolean doLeaveGaps) {
    // This takes the same helper lock as setExtraColorRanges.
    synchronized (trendHelper) {
      trendHelper.trendLine.useAnchors = doLeaveGaps;
    }
  }

  /**
   * onViewportChanged only records the size; onPreDraw applies it before the next draw. A ready
   * surface creates the programs, and the end of rendering deletes the trend's programs.
   */
  public class TrendRenderThread extends RenderEngine {
    /**
     * This is volatile because onViewportChanged sets it and onPreDraw clears it, and those may
     * run on different threads.
     */
    public volatile boolean sizeChanged;
    public int width, height;

    public final int rendererId;
    public int visibility = View.VISIBLE;

    public TrendRenderThread(int rendererId) {
      logger.logger.trace(LogFormatter.format("renderer initiated"));
      this.rendererId = rendererId;
    }

    @Override
    public EglCore.ConfigChooser createConfigChooser() {
      return new DefaultConfigChooser();
    }

    @Override
    public long getFrameIntervalMillis() {
      // The value passed to the constructor serves as the frame interval in milliseconds.
      return rendererId;
    }

    @Override
    public boolean isReady() {
      return visibility == View.VISIBLE;
    }

    @Override
    public void draw(WindowEglSurface eglSurface) {
      glRenderer.drawFrame();
    }

    @Override
    public void onPreDraw(WindowEglSurface eglSurface) {
      if (sizeChanged) {
        glRenderer.setViewport(width, height);
        // The flag is cleared after the viewport update, so each size change is applied once.
        sizeChanged = false;
      }
    }

    @Override
    public void onSurfaceReady(WindowEglSurface eglSurface) {
      glRenderer.initialize();
    }

    @Override
    public void onViewportChanged(int width, int height) {
      this.width = width;
      this.height = height;
      sizeChanged = true;
    }

    @Override
    public void onRenderEnd() {
      // Only the helper's overlay and dots are deleted here, not every object in glRenderer.
      trendHelper.rangeOverlay.deleteProgram();

      for (SessionDotProgram program : trendHelper.dots) {
        program.deleteProgram();
      }
    }

    public void setVisibility(int visibility) {
      // An update is requested only when the value actually changes.
      if (this.visibility != visibility) {
        logger.debug("updating visibility of renderer to: " + visibility);
        this.visibility = visibility;
        requestUpdate();
      }
    }
  }
}
