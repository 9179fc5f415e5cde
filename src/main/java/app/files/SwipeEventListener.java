/*
 * Implements SwipeLayout.SwipeListener with six callbacks that all do nothing, and its constructor
 * ignores the adapter argument, so registering it leaves swipe opening, closing and dragging to
 * SwipeLayout's own behavior.
 */
package app.files;

import com.daimajia.swipe.SwipeLayout;

public class SwipeEventListener implements SwipeLayout.SwipeListener {
    public SwipeEventListener(FolderAdapter owner) {
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {


    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int surfaceMotionEvent, int dragMotionEvent) {
    }
}
