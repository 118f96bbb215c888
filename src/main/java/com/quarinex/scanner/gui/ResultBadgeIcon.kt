/*
 * Shows a history entry's cropped image and its result in a pie-chart card. The suspend binder for
 * the database HistoryEntry shows a placeholder and then loads the image in a child coroutine
 * while filling the chart. It returns only once that load has finished or timed out. The binder
 * for the history-package HistoryEntry works synchronously, loading the image from a
 * cropped-bitmap path. Both binders give the two listed result types to the pie chart alone and
 * hide the center line; other types go through showResult or showFilteredResult with 0.
 */
package com.quarinex.scanner.gui

import android.content.Context
import android.util.AttributeSet
import com.quarinex.scanner.R
import com.quarinex.scanner.ai.siwalu.ResultType
import com.quarinex.scanner.persisting.database.entities.HistoryEntry
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import app.settings.BuildSettings
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class ResultBadgeIcon: ResultPieChartCardView {

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs)

    /**
     * Each step has its own MAX_DOWNLOAD_TIME_IN_MS timeout, so a full failure can take twice
     * that; a null URI or a timeout in the first step becomes false and falls through to
     * resolve().
     */
    private suspend fun loadBitmap(resolvable: Resolvable) {
        // Prefer loading via the URI; fall back to resolving the bitmap itself.
        val resolvedSuccessfully = withTimeoutOrNull(BuildSettings.MAX_DOWNLOAD_TIME_IN_MS.toLong()) {
            val uri = resolvable.toUri()
            if (uri != null) super.loadUri(uri)
            uri != null
        } ?: false
        if (resolvedSuccessfully) return

        val bitmap = withTimeoutOrNull(BuildSettings.MAX_DOWNLOAD_TIME_IN_MS.toLong()) {
            resolvable.resolve()
        }
        // A null result, as after a timeout, leaves the placeholder shown.
        bitmap?.let { glideRequestBuilder.load(it).into(centeredImageView) }
    }

    private fun showPlaceholder() {
        glideRequestBuilder.placeholder(placeholderResource).into(centeredImageView)
    }

    suspend fun bindHistoryEntryAsync(historyEntry: HistoryEntry, animated: Boolean) {
        // coroutineScope makes this call wait for the launched image load before it returns.
        coroutineScope {
            showPlaceholder()
            val recognitions = historyEntry.recognitions
            if (recognitions != null) {
                launch {
                    val resolvable = historyEntry.imageCropped()
                    resolvable?.let { loadBitmap(it) }
                }

                when (recognitions.resultType()) {
                    ResultType.CW_MIXED_BREED_WITHOUT_MAJOR, ResultType.OW_HUMAN_WITH_SIMILAR_CW -> {
                        pieChart.showResult(recognitions, animated)
                        coloredCenterLine.visibility = GONE
                    }
                    else -> {
                        showResult(0, recognitions, animated)
                    }
                }
            } else {
                centeredImageView.setImageResource(R.drawable.dog_profile_placeholder_icon)
            }
        }
    }

    fun bindHistoryEntry(historyEntry: com.quarinex.scanner.history.HistoryEntry, animated: Boolean) {
        val res = historyEntry.result
        if (res != null) {
            loadUrl(historyEntry.getBitmapCroppedPath())

            when (res.type) {
                ResultType.CW_MIXED_BREED_WITHOUT_MAJOR, ResultType.OW_HUMAN_WITH_SIMILAR_CW -> {
                    pieChart.showFilteredResult(res, animated)
                    coloredCenterLine.visibility = GONE
                }
                else -> {
                    showFilteredResult(0, res, animated)
                }
            }
        } else {
            centeredImageView.setImageResource(R.drawable.dog_profile_placeholder_icon)
        }
    }

}
