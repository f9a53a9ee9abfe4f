package attrs;

import com.elrerix.app.R;

/**
 * Attribute arrays for the project's widgets.
 */
public final class Styleable {

    /**
     * Indexes: 0 background colour, 1 corner radius, 2 disabled background colour, 3 disabled
     * text colour, 4 text colour, 5 ripple colour (see res/values/attrs_button.xml).
     */
    public static final int[] Button = R.styleable.Button;

    private Styleable() {
    }
}
