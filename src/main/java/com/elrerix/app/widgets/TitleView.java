/*
 * Label that uses the title typeface in place of the regular one by overriding applyTypeface.
 */
package com.elrerix.app.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import utils.ColorResolver;

public class TitleView extends LabelView {

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The override has already run from the LabelView constructor, so this call applies the
        // same title typeface again.
        applyTypeface();
    }

    @Override
    public void applyTypeface() {
        if (!isInEditMode()) {
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            setTypeface(ColorResolver.getTitleTypeface(getContext()));
        }
    }

}
