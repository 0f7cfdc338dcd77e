package com.dalvono.swallow.core.common.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// The swallow module's binding adapters (not in the first commit; written from their callers: the
// generated onboarding bindings and OmronFindingFragment). Waits in pending with TypefaceUtil.

/** app:fontAlias: the typeface that TypefaceCache holds for the alias (see TypefaceUtil). */
fun setFontAlias(view: View, alias: String?) {
    if (alias != null) TypefaceUtil.INSTANCE.setTypeface(view, alias)
}

/** Names the image for accessibility after its drawable resource. */
fun setImageNameAsContentDesc(view: ImageView, drawableRes: Int) {
    view.setImageResource(drawableRes)
    view.contentDescription = view.resources.getResourceEntryName(drawableRes)
}

/** Shows a GIF resource that repeats forever (an extension: Kotlin callers use it as one, Java ones pass the view first). */
fun ImageView.loadGifAndPlayInfiniteLoop(gifRes: Int) {
    val view = this
    Glide.with(view).asGif().load(gifRes).into(view)
}

/** Shows a GIF resource that plays once and stops on its last frame. */
fun ImageView.loadGifAndPlayOnce(gifRes: Int) {
    val view = this
    Glide.with(view).asGif().load(gifRes).listener(object : RequestListener<GifDrawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>, isFirstResource: Boolean) = false

        override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            resource.setLoopCount(1)
            return false
        }
    }).into(view)
}
