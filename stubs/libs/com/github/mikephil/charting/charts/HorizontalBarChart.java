// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: keeps
// what it is given and draws one plain horizontal bar per entry, its x-axis label on the left and
// its value as the data's value formatter gives it. It neither animates nor takes touches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HorizontalBarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private BarData data;
    private boolean touchEnabled = true;
    private boolean pinchZoom = true;
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;

    /**
     * Only the XML-inflation constructor is present in this stub. MPAndroidChart's
     * HorizontalBarChart also has (Context) and (Context, AttributeSet, int) constructors.
     */
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the stub draws nothing, unlike MPAndroidChart, which draws its no-data
        // text.
        if (data == null) return;
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        float max = axisLeft.getAxisMinimum();
        for (BarEntry entry : entries) max = Math.max(max, entry.getY());
        float left = xAxis.isEnabled() ? getWidth() / 4f : 0f;
        float rowHeight = getHeight() / (float) Math.max(1, entries.size());
        paint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float top = rowHeight * (i + (1 - data.getBarWidth()) / 2);
            float bottom = top + rowHeight * data.getBarWidth();
            float baseline = (top + bottom + paint.getTextSize() * 0.7f) / 2;
            if (drawBarShadow) {
                paint.setColor(set.getBarShadowColor());
                canvas.drawRect(left, top, getWidth(), bottom, paint);
            }
            float span = max - axisLeft.getAxisMinimum();
            float right = left + (span > 0 ? (getWidth() - left) * (entry.getY() - axisLeft.getAxisMinimum()) / span : 0);
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setColor(Color.DKGRAY);
            if (xAxis.isEnabled()) canvas.drawText(xAxis.getValueFormatter().getFormattedValue(entry.getX()), 8, baseline, paint);
            String value = data.getValueFormatter().getFormattedValue(entry.getY());
            float valueWidth = paint.measureText(value);
            if (!drawValueAboveBar && right - left > valueWidth + 16) paint.setColor(Color.WHITE);
            else right += valueWidth + 16;
            canvas.drawText(value, right - valueWidth - 8, baseline, paint);
        }
    }
}
