/*
 * Toggles the backdrop's front layer between two positions and reports each change. onClick flips
 * isDropped and passes the new state to setDropped, which starts the front view's animation and
 * then hands the matching icon to callback. setDropped dereferences callback, so callback must be
 * assigned before the first tap or closeBackView call.
 */
package app.files.backdrop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * The toolbar's navigation click handler: each tap slides the front layer down by dropHeight,
 * uncovering the back view, or back up again.
 */
public class BackdropController implements View.OnClickListener {
    public final View frontView;
    public final Drawable menuIcon;
    public final Drawable closeIcon;
    public final int dropHeight;
    public final Interpolator interpolator;
    public final int duration;
    public BackdropCallback callback;
    public boolean isDropped = false;

    public BackdropController(Context context, View frontView, View backView, Drawable menuIcon, Drawable closeIcon,
                              int dropHeight, Interpolator interpolator, int duration) {
        this.frontView = frontView;
        this.menuIcon = menuIcon;
        this.closeIcon = closeIcon;
        this.dropHeight = dropHeight;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    @Override
    public void onClick(View view) {
        setDropped(!isDropped);
    }

    public void setDropped(boolean dropped) {
        isDropped = dropped;
        // True slides the view dropHeight pixels below its laid-out place (dropHeight 1500 moves
        // it 1500 px down), false returns it to 0; the callback runs as the animation starts, not
        // when it ends.
        frontView.animate().translationY(dropped ? dropHeight : 0).setInterpolator(interpolator).setDuration(duration).start();
        callback.onStateChange(dropped, dropped ? closeIcon : menuIcon);
    }
}
