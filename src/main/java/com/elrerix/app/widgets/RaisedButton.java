/*
 * Filled variant of FlatButton with rounded corners and a separate disabled background color. The
 * base constructor first sets up paints and colors with flat defaults. initRaisedAttributes then
 * reads the same attributes again with raised defaults and overwrites them. onDraw picks the fill
 * from the enabled state, fades it with bgAlpha, and adds the ripple for the pressed and released
 * states before the base draw adds the text.
 */
package com.elrerix.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.elrerix.app.R;

import utils.ColorResolver;

import attrs.Styleable;

public class RaisedButton extends FlatButton {

    /**
     * cornerRadius is in pixels, truncated to int.
     */
    private int disabledBackgroundColor, cornerRadius;

    public RaisedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRaisedAttributes(context, attrs);
    }

    protected void initRaisedAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, Styleable.Button);
        enabledColor = attributeArray.getColor(R.styleable.Button_buttonTextColor,
                ColorResolver.getButtonTextColor(getContext()));
        disabledColor = attributeArray.getColor(R.styleable.Button_buttonDisabledTextColor,
                ColorResolver.getColor(context, R.color.utils_primary_text_dark));
        backgroundColor = attributeArray.getColor(R.styleable.Button_buttonBackgroundColor,
                ColorResolver.getAccentColor(context));
        rippleColor = attributeArray.getColor(R.styleable.Button_buttonTouchRippleColor,
                ColorResolver.getColor(context, R.color.colorPrimary));
        disabledBackgroundColor = attributeArray.getColor(R.styleable.Button_buttonDisabledBackgroundColor,
                ColorResolver.getColor(context, R.color.utils_disabled_widget));
        // The corner radius defaults to 4 pixels.
        cornerRadius = (int) attributeArray.getDimension(R.styleable.Button_buttonCornerRadius, 4);
        attributeArray.recycle();

        currentTextColor = enabledColor;
        // The paints already hold FlatButton's flat colors, so they are switched to the raised
        // ones.
        backgroundPaint.setColor(backgroundColor);
        ripplePaint.setColor(rippleColor);
        // A button inflated disabled starts with the disabled text color.
        if (!isEnabled())
            currentTextColor = disabledColor;
        setTextColor(currentTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Chosen on every draw, so a change of enabled state needs no extra step here.
        backgroundPaint.setColor(isEnabled() ? backgroundColor : disabledBackgroundColor);
        switch (state) {
            case STATE_PRESSED:
                // During the release animation bgAlpha falls from 255 to 0, so the fill fades out
                // under the growing ripple.
                backgroundPaint.setAlpha((int) bgAlpha);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
                ripplePaint.setAlpha(20);
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ripplePaint);
                break;
            case STATE_RELEASED:
                backgroundPaint.setAlpha(255);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
                ripplePaint.setAlpha(20);
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ripplePaint);
                break;
            default:
                // Idle and disabled also use bgAlpha, which is back at 255 once the release
                // animation ends.
                backgroundPaint.setAlpha((int) bgAlpha);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
                break;
        }
        // FlatButton.onDraw skips its square background for this class and draws the text last.
        super.onDraw(canvas);
    }

}
