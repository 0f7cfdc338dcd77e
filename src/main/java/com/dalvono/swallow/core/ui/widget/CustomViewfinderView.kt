package com.dalvono.swallow.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.journeyapps.barcodescanner.ViewfinderView

/**
 * The QR/Data Matrix scanners' viewfinder (HubScanQRCodeFragment, OmronScanQrCodeFragment): the
 * zxing viewfinder, with the framing rectangle outlined by the result of the last scan — none
 * while scanning, green for a valid code, red for an invalid one.
 */
class CustomViewfinderView(context: Context, attrs: AttributeSet?) : ViewfinderView(context, attrs) {

    enum class ValidateStatus { SCANNING, VALID, INVALID }

    var validateStatus = ValidateStatus.SCANNING
        private set

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    fun drawResultBitmapAndValidateStatus(status: ValidateStatus) {
        validateStatus = status
        // The laser sweeps only while a code is being looked for.
        setLaserVisibility(status == ValidateStatus.SCANNING)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = framingRect ?: return
        framePaint.color = when (validateStatus) {
            ValidateStatus.SCANNING -> return
            ValidateStatus.VALID -> Color.GREEN
            ValidateStatus.INVALID -> Color.RED
        }
        canvas.drawRect(frame, framePaint)
    }
}
