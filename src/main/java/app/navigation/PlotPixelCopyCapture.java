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
        // thread into a bitmap of the plot's size (left blank where no frame has been drawn).
        return Single.fromCallable(() -> plot.getBitmap(Bitmap.createBitmap(plot.getWidth(), plot.getHeight(), Bitmap.Config.ARGB_8888)))
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
