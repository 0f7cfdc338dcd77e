package app.navigation;

import android.graphics.Bitmap;

import app.callback.CallbackAdapter;
import plot.PlotView;

import java.util.Collection;

public final class PlotPixelCopyCapture extends PlotCapture {

    public PlotPixelCopyCapture(Collection<? extends PlotView> plots, Bitmap bitmap, float yRatio, int width, int height) {
        super(plots, bitmap, yRatio, width, height);

        // plots must be non-null, because its size is read for the log.
        ViewDebug.logger.debug("Capturing " + plots.size() + " plots via PixelCopy");
    }

    @Override
    public tg.t_2<Bitmap> captureBitmap(PlotView plot) {
        CallbackAdapter adapter = new CallbackAdapter(plot, 12);
        return new fh.a_2<>(adapter);
    }
}
