// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// turns a value into the text the chart draws; by default the value as it is.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
