/*
 * Contract for a wizard page: moving forward with or without validation, moving back, and setting
 * the host's navigation controls.
 */
package app.wizard.steps;

import android.widget.Button;
import android.widget.ImageView;

import order.OrderActivity;

public interface WizardStep {
    void updateButtons(OrderActivity host, Button back, Button next, Button skip, ImageView ivBack, ImageView ivNext, int last);
    WizardStepFragment next();
    WizardStepFragment previous();
    public boolean nextIfValid();
}
