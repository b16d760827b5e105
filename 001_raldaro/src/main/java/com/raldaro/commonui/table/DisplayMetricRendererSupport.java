/*
 * Lets a renderer's DisplayMetric be read or replaced after construction.
 */
package com.raldaro.commonui.table;

import com.raldaro.commonui.metric.DisplayMetric;

public interface DisplayMetricRendererSupport {

    public void setDisplayMetric(DisplayMetric metric);

    public DisplayMetric getDisplayMetric();
}
