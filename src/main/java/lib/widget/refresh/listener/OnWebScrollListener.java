/*
 * Callback that receives a page's current vertical scroll offset.
 */
package lib.widget.refresh.listener;

/**
 * Told the vertical scroll position of a page.
 */
public interface OnWebScrollListener {

    void onScroll(int scrollY);
}
