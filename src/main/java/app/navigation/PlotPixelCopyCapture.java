package app.navigation;

import android.graphics.Bitmap;

import app.callback.CallbackAdapter;
import trendview.TrendTextureView;

import java.util.Collection;

public final class PlotPixelCopyCapture extends PlotCapture {

    public PlotPixelCopyCapture(Collection<? extends TrendTextureView> plots, Bitmap bitmap, float yRatio, int width, int height) {
        super(plots, bitmap, yRatio, width, height);

        // plots must be non-null, because its size is read for the log.
        ViewDebug.logger.debug("Capturing " + plots.size() + " plots via PixelCopy");
    }

    @Override
    public tg.t_2<Bitmap> captureBitmap(TrendTextureView plot) {
        CallbackAdapter adapter = new CallbackAdapter(plot, 12);
        return new fh.a_2<>(adapter);
    }
}
