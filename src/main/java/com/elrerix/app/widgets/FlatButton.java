/*
 * Text button that draws its own background and touch ripple in place of the platform background.
 * dispatchTouchEvent drives a small state machine. A press starts a ripple pulsing between
 * minRadius and maxRadius. Leaving the view or a cancel stops it. A release grows the ripple while
 * the background fades, then returns to idle. The animators change radius and bgAlpha through
 * public setters that invalidate, and onDraw paints background, ripple and text from those fields.
 * onLayout sets the size and ripple radii used by both touch handling and drawing, and
 * RaisedButton reuses these fields and states.
 */
package com.elrerix.app.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;

import com.elrerix.app.R;

import utils.ColorResolver;

import attrs.Styleable;

public class FlatButton extends AppCompatButton {
    /**
     * IDLE and DISABLED draw no ripple; the protected PRESSED and RELEASED states are also used by
     * RaisedButton, which draws a ripple for both.
     */
    private final int STATE_IDLE = 0,
            STATE_DISABLED = 1;
    protected final int STATE_PRESSED = 2,
            STATE_RELEASED = 3;

    /**
     * viewWidth and viewHeight are copied in onLayout and stay 0 before it; currentTextColor
     * follows the enabled state.
     */
    protected int
            state = STATE_IDLE,
            viewWidth,
            viewHeight,
            currentTextColor,
            enabledColor, disabledColor,
            backgroundColor, rippleColor;
    /**
     * radius is the ripple circle in pixels; bgAlpha is the background alpha from 0 to 255, cast
     * to int where RaisedButton draws it.
     */
    protected float
            radius = 10,
            minRadius, maxRadius,
            bgAlpha = 255;
    protected final int shadowRadius = 4;
    protected Paint backgroundPaint, ripplePaint;
    protected RectF bounds;
    private PaintFlagsDrawFilter drawFilter;
    protected ObjectAnimator radiusAnimator;
    protected AnimatorSet animatorSet;

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // Public, because ObjectAnimator finds only public setters.
    @Keep
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    // The release animation fades the background through this property; with a single target
    // value ObjectAnimator reads the start value from the getter.
    @Keep
    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
        invalidate();
    }

    @Keep
    public float getBgAlpha() {
        return bgAlpha;
    }

    @SuppressLint("ObjectAnimatorBinding")
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A disabled button consumes every event without calling the base class, so there is no
        // click, ripple or state change.
        if (!isEnabled())
            return true;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = STATE_PRESSED;
                // Each press gets a new animator that runs one second each way; for example, a 200
                // by 80 px button pulses between 75 and 85 px.
                radiusAnimator = ObjectAnimator.ofFloat(this, "radius", minRadius, maxRadius)
                        .setDuration(1000);
                radiusAnimator.setRepeatMode(ValueAnimator.REVERSE);
                radiusAnimator.setRepeatCount(Integer.MAX_VALUE);
                radiusAnimator.start();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getX(), y = motionEvent.getY();
                // Leaving the view's rectangle drops back to idle and hides the ripple.
                if (x < 0 || x > viewWidth || y > viewHeight || y < 0) {
                    state = STATE_IDLE;
                    radiusAnimator.cancel();
                    setRadius(0);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (state == STATE_PRESSED) {
                    // Stops the pulse at its current radius, which the release animation starts
                    // from.
                    radiusAnimator.cancel();
                    // On release the ripple grows from its current size to double while the
                    // background fades, over 500 ms. The state stays PRESSED until the animation
                    // ends. Each release gets a new set, so earlier animators and listeners don't
                    // run again.
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(this, "radius", radius, radius *2),
                            ObjectAnimator.ofFloat(this, "bgAlpha", 0));
                    animatorSet.setDuration(500);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // A button disabled during the animation keeps DISABLED.
                            if (state != STATE_DISABLED)
                                state = STATE_IDLE;
                            // The alpha and radius are reset, so the next draw shows the idle
                            // look.
                            bgAlpha = 255;
                            setRadius(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                    });
                    animatorSet.start();
                }
                else {
                    // A release after the finger left the view is consumed here, so the base class
                    // never sees the ACTION_UP and fires no click.
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the same way as leaving the view.
                state = STATE_IDLE;
                radiusAnimator.cancel();
                setRadius(0);
                break;
        }

        // Events that get this far reach the base class, which handles clicks and the pressed
        // state.
        return super.dispatchTouchEvent(motionEvent);
    }

    protected void init(Context context, AttributeSet attrs) {
        // An empty set here means animatorSet is not null before the first release.
        animatorSet = new AnimatorSet();
        bounds = new RectF();
        // Clears no flags and adds anti-aliasing and bitmap filtering to everything drawn on the
        // canvas in onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Removes the platform background, so only the painted one shows.
        setBackgroundResource(0);

        // Attributes missing from the layout fall back to theme colors, and the background
        // defaults to transparent.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, Styleable.Button);

        enabledColor = attributeArray.getColor(R.styleable.Button_buttonTextColor,
                ColorResolver.getAccentColor(getContext()));
        disabledColor = attributeArray.getColor(R.styleable.Button_buttonDisabledTextColor,
                ColorResolver.getColor(context, R.color.utils_disabled_widget));
        backgroundColor = attributeArray.getColor(R.styleable.Button_buttonBackgroundColor, Color.TRANSPARENT);
        rippleColor = attributeArray.getColor(R.styleable.Button_buttonTouchRippleColor,
                ColorResolver.getColor(context, R.color.utils_primary_2));
        attributeArray.recycle();

        currentTextColor = enabledColor;
        setTextColor(currentTextColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setColor(rippleColor);

        if (!isInEditMode()) {
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            setTypeface(ColorResolver.getTitleTypeface(context));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any background resource is removed again before each paint.
        setBackgroundResource(0);
        canvas.setDrawFilter(drawFilter);
        // RaisedButton paints its own rounded background before calling this
        if (!(this instanceof RaisedButton))
            canvas.drawRect(bounds, backgroundPaint);
        if (state != STATE_IDLE && state != STATE_DISABLED) {
            ripplePaint.setAlpha(20);
            // The ripple is centred on the view, not on the touch point, at alpha 20 of 255.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ripplePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The larger side sets the radii with integer math; for example, a 200 by 80 px view gives
        // minRadius 600 / 8 = 75 and maxRadius 85.
        minRadius = ((getWidth() > getHeight() ? viewWidth : viewHeight) * 3) / 8;
        maxRadius = minRadius + 10;
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = viewWidth;
        bounds.bottom = viewHeight;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color goes to the paint used in onDraw instead of to a view background.
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-enabling returns to IDLE, which also hides any ripple.
        state = enabled ? STATE_IDLE : STATE_DISABLED;
        currentTextColor = enabled ? enabledColor : disabledColor;
        setTextColor(currentTextColor);
        invalidate();
    }
}
