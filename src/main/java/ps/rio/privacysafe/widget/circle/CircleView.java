/*
 * Draws the image clipped to the largest circle centred in the view: each onDraw rebuilds a
 * circular path from the current size, clips the canvas to it, lets the image view draw, then
 * restores the canvas.
 */
package ps.rio.privacysafe.widget.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片：按视图内切圆裁剪后再画。
 */
public class CircleView extends AppCompatImageView {

    public Path clip = new Path();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so size changes are picked up, and reset drops the
        // previous circle; a 200×100 view gets a circle centred at (100, 50) with radius 50.
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
