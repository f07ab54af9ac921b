// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a value axis; bars start at its minimum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float axisMinimum = 0f;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }
}
