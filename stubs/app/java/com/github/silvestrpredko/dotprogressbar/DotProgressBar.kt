// Stand-in for the DotProgressBar view (com.github.silvestrpredko:dot-progress-bar, not served by
// the registry here): a row of dots, one highlighted in turn while the view is shown.
package com.github.silvestrpredko.dotprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DotProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val dotCount = 3
    private var active = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = width.toFloat() / dotCount
        val radius = minOf(step / 4, height / 2f)
        for (i in 0 until dotCount) {
            paint.color = if (i == active) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(step * i + step / 2, height / 2f, radius, paint)
        }
        active = (active + 1) % dotCount
        if (visibility == VISIBLE) postInvalidateDelayed(300)
    }
}
