package app.files;

import com.daimajia.swipe.SwipeLayout;

/**
 * Every callback is empty and the owner is not stored, so attaching this listener adds no
 * behaviour.
 */
public class SwipeEventListener implements SwipeLayout.SwipeListener {
    public SwipeEventListener(FolderAdapter owner) {
    }

    @Override
    public void a(SwipeLayout layout) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

    }

    @Override
    public void c(SwipeLayout layout) {


    }

    @Override
    public void d(SwipeLayout layout) {

    }

    @Override
    public void e(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int surfaceMotionEvent, int dragMotionEvent) {
    }
}
