// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a data set with the bar width and the formatter of its drawn values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarData {
    private final BarDataSet dataSet;
    private float barWidth = 0.85f;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
