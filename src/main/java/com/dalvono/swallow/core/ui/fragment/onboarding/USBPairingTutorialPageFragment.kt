/*
 * Shows one page of a USB pairing tutorial as an image and HTML text, chosen by the page and
 * module given in the fragment arguments. onCreate reads the arguments, onCreateView inflates the
 * layout, and onViewCreated sets the image, the text size and the text. Arguments must be set
 * before onCreate, or the field defaults are used.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalvono.swallow.core.models.USBPairingTutorialPage
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.USBPairingTutorialKt
import com.dalvono.swallow.core.ui.R
import app.prefs.HtmlUtils

class USBPairingTutorialPageFragment : Fragment() {
    /**
     * These defaults apply when the fragment has no arguments bundle.
     */
    private var moduleID: ModuleID = ModuleID.ISPO2
    private var large = true
    private var page = USBPairingTutorialPage.ConnectDevice

    /**
     * Needs the inflated view, so it is only called from onViewCreated.
     */
    private fun useLargeDrawable() {
        val drawableId = page.largeDrawableRes
        view!!.findViewById<ImageView>(R.id.img_tutorial_step)
            ?.setImageResource(drawableId)
    }

    private fun useSmallDrawable() {
        val drawableId = page.smallDrawableRes
        view!!.findViewById<ImageView>(R.id.img_tutorial_step)
            ?.setImageResource(drawableId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null "ModuleID" entry falls back to ISPO2.
            moduleID = it.getSerializable("ModuleID") as ModuleID? ?: ModuleID.ISPO2
            large = it.getBoolean("large", true)
            // Unlike the other entries, "page" has no fallback, so any bundle given must contain
            // it.
            page = it.getSerializable("page") as USBPairingTutorialPage
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usbpairing_tutorial_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The one flag picks both the image variant and the text dimension.
        if (large) {
            useLargeDrawable()
            this.view!!.findViewById<TextView>(R.id.tv_tutorial_text)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                view.context.resources.getDimension(R.dimen.tutorial_text_large)
            )
        } else {
            useSmallDrawable()
            this.view!!.findViewById<TextView>(R.id.tv_tutorial_text)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                view.context.resources.getDimension(R.dimen.tutorial_text_small)
            )
        }

        // The text resource depends on both page and module, so one page can read differently per
        // module.
        this.view!!.findViewById<TextView>(R.id.tv_tutorial_text)
            ?.setText(HtmlUtils.getHtmlResource(context, USBPairingTutorialKt.getTextByPage(page, moduleID)))
    }
}
