package com.a.a;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for a rounded image view library (obfuscated name): a plain ImageView that keeps its
 * corner radius, border and oval settings without drawing them.
 */
public class b_2 extends ImageView {
    private float cornerRadius;
    private float borderWidth;
    private int borderColor;
    private boolean oval;

    public b_2(Context context) {
        super(context);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setOval(boolean oval) {
        this.oval = oval;
    }
}
