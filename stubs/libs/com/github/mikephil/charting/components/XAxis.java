// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the category axis, whose formatter names each bar.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean granularityEnabled = false;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    /**
     * Unlike MPAndroidChart, which also turns granularity on in this setter, this stub only stores
     * the value.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
