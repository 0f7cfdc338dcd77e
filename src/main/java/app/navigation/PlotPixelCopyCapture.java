package app.navigation;

import android.graphics.Bitmap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import trendview.TrendTextureView;

import java.util.Collection;

public final class PlotPixelCopyCapture extends PlotCapture {

    public PlotPixelCopyCapture(Collection<? extends TrendTextureView> plots, Bitmap bitmap, float yRatio, int width, int height) {
        super(plots, bitmap, yRatio, width, height);

        // plots must be non-null, because its size is read for the log.
        ViewDebug.logger.debug("Capturing " + plots.size() + " plots via PixelCopy");
    }

    @Override
    public Single<Bitmap> captureBitmap(TrendTextureView plot) {
        // The plots are TextureViews (the first commit's PixelCopy of a GLSurfaceView,
        // CallbackAdapter kind 12, cannot take them): their current frame is read on the main
        // thread.
        return Single.fromCallable(plot::getBitmap).subscribeOn(AndroidSchedulers.mainThread());
    }
}
