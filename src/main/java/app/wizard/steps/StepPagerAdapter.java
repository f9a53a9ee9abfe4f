/*
 * Supplies wizard steps to a FragmentStatePagerAdapter from a list it keeps by reference, so later
 * changes to that list are what the pager shows. Steps appended with addStep are numbered by their
 * place in the list.
 */
package app.wizard.steps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class StepPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<WizardStepFragment> steps;
    public StepPagerAdapter(FragmentManager fm, ArrayList<WizardStepFragment> steps) {
        super(fm);
        this.steps = steps;
    }
    @Override
    public WizardStepFragment getItem(int position) {
        return steps.get(position);
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    public void addStep(WizardStepFragment step) {
        // The count before insertion becomes the new step's index, so it matches the slot the step
        // is added to. notifyDataSetChanged then makes the pager see the larger count.
        step.setPosition(getCount());
        steps.add(step);
        notifyDataSetChanged();
    }
}
