/*
 * Draws a check box as a Drawable whose look follows the view's checked state. onStateChange looks
 * for state_checked, flips the checked flag and moves progress toward 0 or 1. It does this either
 * at once or through a 200 ms ValueAnimator that invalidates on every frame. draw works only from
 * progress: it renders an outline, a fill that grows from the centre, and a white check that fades
 * in past the halfway point. The constructor is private, so instances come from the nested
 * Builder, which works out pixel sizes and colours.
 */
package graphics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.elrerix.app.R;

import utils.ColorResolver;

/**
 * Check box button drawn from the checked state: an outlined rounded box when unchecked, an
 * accent-filled box with a white check mark when checked. State changes animate the fill while
 * animation is enabled (and not in the layout editor).
 */
public class CheckBoxDrawable extends Drawable {

    /**
     * These pixel sizes are fixed at build time. size is the intrinsic square, and boxSize is the
     * drawn box centred inside it.
     */
    private final int size, boxSize, strokeWidth, cornerRadius;
    private final int boxColor, checkedColor;
    /**
     * One Paint is reused for every shape in draw, so each step sets style, colour and alpha again
     * before it draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * The path is reset and rebuilt on each draw rather than allocated each time.
     */
    private final Path checkPath = new Path();

    private boolean checked;
    private boolean animEnabled = true;
    /**
     * While this is true, state changes jump straight to the target instead of animating.
     */
    private boolean inEditMode;
    /**
     * 0 is fully unchecked, 1 fully checked.
     */
    private float progress;
    /**
     * This alpha is reapplied after every setColor call in draw, because setting a colour also
     * replaces the paint's alpha.
     */
    private int alpha = 255;
    /**
     * The animator is kept so that a later state change can cancel one that is still running.
     */
    private ValueAnimator animator;

    private CheckBoxDrawable(int size, int boxSize, int strokeWidth, int cornerRadius, int boxColor, int checkedColor) {
        this.size = size;
        this.boxSize = boxSize;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        this.boxColor = boxColor;
        this.checkedColor = checkedColor;
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework pass the view's state set to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowChecked = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                nowChecked = true;
                break;
            }
        }
        // Returning false when the checked state is unchanged tells the framework that no redraw
        // is needed.
        if (nowChecked == checked) {
            return false;
        }
        checked = nowChecked;
        float target = checked ? 1f : 0f;
        // Cancelling first stops two animators from writing progress at the same time.
        if (animator != null) {
            animator.cancel();
        }
        if (animEnabled && !inEditMode) {
            // The animation starts from the current progress, so reversing mid-way goes, for
            // example, from 0.6 back to 0 without a jump.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidateSelf();
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // This centres the box in the bounds: with 84 px bounds and a 48 px box, left is
        // bounds.left + 18.
        float left = bounds.left + (bounds.width() - boxSize) / 2f;
        float top = bounds.top + (bounds.height() - boxSize) / 2f;
        float half = strokeWidth / 2f;
        // The box is inset by half the stroke width because strokes are centred on the edge. This
        // keeps the outline inside boxSize.
        box.set(left + half, top + half, left + boxSize - half, top + boxSize - half);

        // Outline, shading from the box colour to the checked colour.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The outline takes the checked colour as soon as progress is above zero.
        paint.setColor(progress > 0 ? checkedColor : boxColor);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);

        if (progress <= 0) {
            return;
        }

        // Fill grows from the centre.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checkedColor);
        paint.setAlpha(alpha);
        // The inset shrinks as progress grows. With a 48 px box at progress 0.25, the fill is
        // inset 18 px per side; at 1 it covers the whole box.
        float inset = (boxSize / 2f) * (1 - progress);
        RectF fill = new RectF(box.left + inset, box.top + inset, box.right - inset, box.bottom - inset);
        canvas.drawRoundRect(fill, cornerRadius * progress, cornerRadius * progress, paint);

        // Check mark, drawn once the fill covers most of the box.
        if (progress > 0.5f) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth * 1.2f);
            paint.setColor(Color.WHITE);
            // The check's alpha ramps from 0 at progress 0.5 to full at 1. For example, progress
            // 0.75 with alpha 255 gives 127.
            paint.setAlpha((int) (alpha * (progress - 0.5f) * 2));
            checkPath.reset();
            // The check points are fractions of boxSize, so the mark scales with the box.
            checkPath.moveTo(left + boxSize * 0.25f, top + boxSize * 0.52f);
            checkPath.lineTo(left + boxSize * 0.43f, top + boxSize * 0.70f);
            checkPath.lineTo(left + boxSize * 0.76f, top + boxSize * 0.34f);
            canvas.drawPath(checkPath, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The result is reported as translucent because the corners and the areas outside the box
        // stay uncovered, and alpha can drop below 255.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sizes come from the display density (a 18dp box in a 32dp square); colours from
     * ColorResolver (icon colour for the outline, accent for the checked fill).
     */
    public static class Builder {
        private final Context context;

        /**
         * Only the context is kept; the attribute set and the style arguments are not read.
         */
        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            this.context = context;
        }

        public CheckBoxDrawable build() {
            // For example, at density 2 this gives size 64, box 36, stroke 4 and corner radius 4.
            // The max keeps the stroke at 1 px or more.
            float density = context.getResources().getDisplayMetrics().density;
            return new CheckBoxDrawable(
                    Math.round(32 * density),
                    Math.round(18 * density),
                    Math.max(1, Math.round(2 * density)),
                    Math.round(2 * density),
                    ColorResolver.getColor(context, R.color.utils_icon_color),
                    ColorResolver.getAccentColor(context));
        }
    }
}
