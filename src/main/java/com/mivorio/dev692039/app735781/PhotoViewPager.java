/*
 * A ViewPager with the two-argument constructor needed to inflate it from XML, plus an activePage
 * field that code in the package can set.
 */
package com.mivorio.dev692039.app735781;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager of photo_main.
 */
public class PhotoViewPager extends ViewPager {

    View activePage;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
