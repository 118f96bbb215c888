/*
 * Image card whose layout adds a pie chart of recognition results and a colored center line. A
 * filtered classification result is first converted to a recognition result list. The chart
 * renders that list for a given position and returns a color, which then tints the center line and
 * makes it visible.
 */
package com.quarinex.scanner.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import app.recognition.ClassificationResults;
import com.quarinex.scanner.R;
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered;
import com.quarinex.scanner.persisting.database.entities.RecognitionResultList;

public abstract class ResultPieChartCardView extends ImageCardView {
    private ResultPieChart pieChart;
    private ImageView coloredCenterLine;

    public ResultPieChartCardView(Context context) {
        super(context);
    }

    public ResultPieChartCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void showFilteredResult(int position, ClassificationResultFiltered filteredResult, boolean animated) {
        showResult(position, ClassificationResults.toRecognitionResultList(filteredResult), animated);
    }

    protected void showResult(int position, RecognitionResultList result, boolean animated) {
        Integer color = getPieChart().displayResult(position, result, animated);
        // ColorStateList.valueOf unboxes the Integer, so the chart must return a non-null color
        // here.
        ImageViewCompat.setImageTintList(getColoredCenterLine(), ColorStateList.valueOf(color));
        getColoredCenterLine().setVisibility(VISIBLE);
    }

    @NonNull
    protected ImageView getColoredCenterLine() {
        return coloredCenterLine;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.card_image_with_pie_chart;
    }

    @NonNull
    protected ResultPieChart getPieChart() {
        return pieChart;
    }

    @Override
    protected int getPlaceholderResource() {
        return R.drawable.error_placeholder_breed;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // Calls super first so the layout is inflated before these views are looked up.
        pieChart = findViewById(R.id.pieChart);
        coloredCenterLine = findViewById(R.id.coloredCenterLine);
    }
}
