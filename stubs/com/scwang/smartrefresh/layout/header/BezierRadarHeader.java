// Stand-in for SmartRefreshLayout's BezierRadarHeader (library not served): a header in the primary colour telling the pull's state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;

public class BezierRadarHeader extends ClassicsHeader {

    public BezierRadarHeader(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }

    public BezierRadarHeader setPrimaryColor(int color) {
        setBackgroundColor(color);
        return this;
    }
}
