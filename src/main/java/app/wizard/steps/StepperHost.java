package app.wizard.steps;

/**
 * What a step holds its stepper as (WizardStepFragment.host). The steps need nothing from it
 * beyond navigation, which goes through StepNavigator.
 */
public interface StepperHost {
}
