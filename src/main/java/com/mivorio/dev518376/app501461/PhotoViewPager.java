/*
 * A ViewPager that adds only a field for pending page state; both standard constructors are kept
 * so that it can be built in code or inflated from XML.
 */
package com.mivorio.dev518376.app501461;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager. pendingPageState is a page's state still to be applied; a selected page
 * drops it.
 */
public class PhotoViewPager extends ViewPager {
    Parcelable pendingPageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
