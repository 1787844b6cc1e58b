/*
 * Adds nothing beyond ViewPager's page-change listener, so implementers supply those callbacks.
 */
package com.velvenia.Zolo.interfaces;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
