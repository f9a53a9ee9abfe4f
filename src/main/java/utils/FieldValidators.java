package utils;

import android.content.Context;
import android.text.TextUtils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

/**
 * Form checks on MaterialEditText fields. Fields are checked in the order given; the first one
 * that fails gets the focus and an error message, and the check stops there.
 */
public class FieldValidators {

    /**
     * Names: letters, spaces, dots and apostrophes.
     */
    private static final String NAME_REGEX = "^[\\p{L} .']*$";
    /**
     * Free text such as a venue: anything except characters that would break the generated page.
     */
    private static final String TEXT_REGEX = "^[^<>{}\\\\\"]*$";

    /**
     * Every field must hold more than blanks and stay within its character limits.
     */
    public static boolean validate(Context context, MaterialEditText... fields) {
        if (!validateRequired(context, fields)) {
            return false;
        }
        for (MaterialEditText field : fields) {
            if (!field.isCharactersCountValid()) {
                return fail(field, "Character limit exceeded. ");
            }
        }
        return true;
    }

    /**
     * Every field must hold more than blanks.
     */
    public static boolean validateRequired(Context context, MaterialEditText... fields) {
        for (MaterialEditText field : fields) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                return fail(field, "This field is required. ");
            }
        }
        return true;
    }

    /**
     * Names may hold only letters, spaces, dots and apostrophes. An empty field passes.
     */
    public static boolean validateFormat(Context context, MaterialEditText... fields) {
        for (MaterialEditText field : fields) {
            if (!field.validateWith(new RegexpValidator(
                    "Only letters, spaces and dots are allowed. ", NAME_REGEX))) {
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Free text may not hold the characters < > { } \ or ". An empty field passes.
     */
    public static boolean validateText(Context context, MaterialEditText... fields) {
        for (MaterialEditText field : fields) {
            if (!field.validateWith(new RegexpValidator(
                    "Special characters < > { } \\ \" are not allowed. ", TEXT_REGEX))) {
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    private static boolean fail(MaterialEditText field, String message) {
        field.requestFocus();
        field.setError(message);
        return false;
    }
}
