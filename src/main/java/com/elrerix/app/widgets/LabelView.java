/*
 * Text view that applies the shared regular typeface with subpixel text rendering, except in the
 * layout editor preview. applyTypeface is public and overridable, so subclasses can pick another
 * typeface.
 */
package com.elrerix.app.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import utils.ColorResolver;

public class LabelView extends AppCompatTextView {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is a virtual call, so a subclass override such as TitleView's already runs here.
        applyTypeface();
    }

    public void applyTypeface() {
        if (!isInEditMode()) {
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            setTypeface(ColorResolver.getRegularTypeface(getContext()));
        }
    }

}
