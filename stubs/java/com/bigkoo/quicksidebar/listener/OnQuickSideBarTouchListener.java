// Stand-in for QuickSideBar's OnQuickSideBarTouchListener (com.bigkoo.quicksidebar).
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {

    /** The touched letter changed; y is the touch position in the side bar's own coordinates. */
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
