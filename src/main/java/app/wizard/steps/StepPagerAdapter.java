package app.wizard.steps;

import androidx.fragment.app.m_2;
import androidx.fragment.app.r_2;

import java.util.ArrayList;

public class StepPagerAdapter extends r_2 {
    private ArrayList<WizardStepFragment> steps;
    public StepPagerAdapter(m_2 fm, ArrayList<WizardStepFragment> steps) {
        super(fm);
        this.steps = steps;
    }
    @Override
    public WizardStepFragment r(int position) {
        return steps.get(position);
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    public void addStep(WizardStepFragment step) {
        // The index is set before adding so that it equals this step's slot. For example, with 3
        // steps the new step gets position 3.
        step.setPosition(getCount());
        steps.add(step);
        j();
    }
}
