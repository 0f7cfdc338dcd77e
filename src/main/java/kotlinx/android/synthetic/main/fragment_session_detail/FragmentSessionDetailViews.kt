package kotlinx.android.synthetic.main.fragment_session_detail

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dalvono.merlin.consumer.R

/*
 * The views of layout fragment_session_detail that SessionDetailFragment names through Kotlin
 * synthetic imports (the compiler plugin that generated these is gone): looked up in the
 * fragment's view by id.
 */

val Fragment.container_session_detail: FrameLayout
    get() = requireView().requireViewById<FrameLayout>(R.id.container_session_detail)

val Fragment.viewpager_session_detail: ViewPager
    get() = requireView().requireViewById<ViewPager>(R.id.viewpager_session_detail)

val Fragment.imageview_previous: ImageView
    get() = requireView().requireViewById<ImageView>(R.id.imageview_previous)

val Fragment.imageview_next: ImageView
    get() = requireView().requireViewById<ImageView>(R.id.imageview_next)
