/*
 * Adds only the constructor that takes attributes, which layout inflation uses; all behaviour
 * comes from the library class.
 */
package com.alderel.watch.international.dolphin.ui.view.circleindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served me.relex indicator: one dot per ViewPager page, the current one highlighted.
 */
public class CircleIndicator extends me.relex.circleindicator.CircleIndicator {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
