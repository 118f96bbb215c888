/*
 * A ScrollView whose measured size is capped by a replaceable MaxSizeCalc, by default 80% of the
 * screen height with no width cap. onMeasure asks the calculator for each limit and lowers it to
 * the parent's offered size when the spec carries one. It then writes the limit into layoutParams
 * and hands ScrollView an AT_MOST spec; a null limit leaves that spec unchanged. Any exception
 * along the way is logged, and the original specs are measured instead.
 */
package com.quarinex.scanner.gui

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ScrollView
import com.quarinex.scanner.utils.DisplayUtils
import com.quarinex.scanner.utils.Logger

class ScrollViewWithMaxSize(context: Context): ScrollView(context) {

    interface MaxSizeCalc {
        fun calcWidth(view: ScrollViewWithMaxSize): Int?
        fun calcHeight(view: ScrollViewWithMaxSize): Int?
    }

    class ScreenFractionCalc(private val widthFraction: Float? = null,
                             private val heightFraction: Float? = 0.8f
    ) : MaxSizeCalc {

        override fun calcWidth(view: ScrollViewWithMaxSize): Int? {
            if (widthFraction != null) {
                // The cast needs the view's context to be an Activity; otherwise the
                // ClassCastException is caught and logged in onMeasure, and no cap applies.
                return (DisplayUtils.getDisplayMetrics(view.context as Activity).widthPixels * widthFraction).toInt()
            }
            return null
        }

        override fun calcHeight(view: ScrollViewWithMaxSize): Int? {
            if (heightFraction != null) {
                return (DisplayUtils.getDisplayMetrics(view.context as Activity).heightPixels * heightFraction).toInt()
            }
            return null
        }
    }

    /**
     * Read on every measure pass, so a replacement takes effect at the next layout.
     */
    var maxSizeCalc: MaxSizeCalc = ScreenFractionCalc()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val packedDimensionSpecs = try {

            var maxHeight = maxSizeCalc.calcHeight(this)
            var maxWidth = maxSizeCalc.calcWidth(this)

            val calculatedHeight = if (maxHeight != null && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) View.MeasureSpec.getSize(heightMeasureSpec) else null
            val calculatedWidth = if (maxWidth != null && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) View.MeasureSpec.getSize(widthMeasureSpec) else null

            // The cap is the smaller of the limit and the parent's offered size. For example, a
            // 1920 px screen gives 1536, and a parent offering 1200 gives 1200. An UNSPECIFIED
            // spec offers no size, so the limit stays.
            if (maxHeight != null && calculatedHeight != null && calculatedHeight < maxHeight) {
                maxHeight = calculatedHeight
            }
            if (maxWidth != null && calculatedWidth != null && calculatedWidth < maxWidth) {
                maxWidth = calculatedWidth
            }

            // A null layoutParams, as before the view has a parent, throws here and is caught
            // below. Otherwise the cap becomes the view's requested size, which the parent reads
            // on later passes.
            maxWidth?.let { layoutParams.width = it }
            maxHeight?.let { layoutParams.height = it }

            // AT_MOST lets ScrollView come out smaller than the cap rather than exactly at it.
            val widthSpecFinal =
                if (maxWidth != null) View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST)
                else widthMeasureSpec
            val heightSpecFinal =
                if (maxHeight != null) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                else heightMeasureSpec

            Pair(widthSpecFinal, heightSpecFinal)
        } catch (e: Exception) {
            Logger.logException(e)
            Pair(widthMeasureSpec, heightMeasureSpec)
        }

        super.onMeasure(packedDimensionSpecs.first, packedDimensionSpecs.second)
    }
}
