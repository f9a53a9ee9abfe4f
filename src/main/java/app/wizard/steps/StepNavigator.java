/*
 * Callback through which a step asks for the step at a given position to be shown.
 */
package app.wizard.steps;

public interface StepNavigator {
    void goToStep(WizardStepFragment step, int position);
}
