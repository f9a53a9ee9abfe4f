/*
 * Check box that uses a custom drawable as its button, applies the regular typeface, and greys out
 * both the drawable and the text when disabled. The drawable and the checked-change listener are
 * kept in fields. setEnabled uses the drawable field to tint it, and setCheckedNotifying uses the
 * listener field to silence one change.
 */
package com.elrerix.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.elrerix.app.R;

import utils.ColorResolver;

import graphics.CheckBoxDrawable;

public class CheckBox extends CompoundButton {

    /**
     * Assigned only through setButtonDrawable; it is null until init sets it, which setEnabled
     * checks.
     */
    private Drawable buttonDrawable;

    /**
     * Mirrors the listener given to the base class, so it can be put back after a silent change.
     */
    private OnCheckedChangeListener checkedChangeListener;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setClickable(true);
        if (!isInEditMode()) {
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            this.setTypeface(ColorResolver.getRegularTypeface(context));
        }

        // Animation stays off while the drawable is first applied
        CheckBoxDrawable checkBoxDrawable = new CheckBoxDrawable.Builder(context, attrs, defStyleAttr, defStyleRes).build();
        checkBoxDrawable.setInEditMode(isInEditMode());
        checkBoxDrawable.setAnimEnabled(false);
        setButtonDrawable(checkBoxDrawable);
        // Turned back on after the first apply, so later check changes animate.
        checkBoxDrawable.setAnimEnabled(true);
        // A disabled state set by the base constructor, before the drawable existed, is applied now
        if (!isEnabled())
            setEnabled(false);
    }

    public Drawable getButtonDrawable () {
        return buttonDrawable;
    }

    /**
     * With notify false, the listener is detached for this one setChecked call and reattached
     * afterwards, so the state changes without a callback.
     */
    public void setCheckedNotifying(boolean checked, boolean notify) {
        if (notify) {
            super.setChecked(checked);
        }
        else {
            OnCheckedChangeListener listener = this.checkedChangeListener;
            setOnCheckedChangeListener(null);
            super.setChecked(checked);
            setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
        super.setButtonDrawable(buttonDrawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The base constructor calls this before init has set the drawable
        if (getButtonDrawable() == null)
            return;
        int color;
        if (enabled) {
            // A transparent color with SRC_ATOP leaves the drawable unchanged, which clears an
            // earlier grey tint.
            getButtonDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            color = ColorResolver.getTextColor(getContext());
        }
        else {
            // The same disabled color tints both the drawable and the text.
            getButtonDrawable().setColorFilter(ColorResolver.getColor(getContext(), R.color.utils_disabled_widget), PorterDuff.Mode.SRC_ATOP);
            color = ColorResolver.getColor(getContext(), R.color.utils_disabled_widget);
        }
        this.setTextColor(color);
        refreshDrawableState();
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

}
