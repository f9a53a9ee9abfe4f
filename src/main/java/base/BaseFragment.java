package base;

import androidx.fragment.app.Fragment;

/**
 * Base of every fragment. The empty hooks below are the ones the subclasses override or call.
 */
public class BaseFragment extends Fragment {

    public ActivityContext getHostActivity() {
        return (ActivityContext) getActivity();
    }

    /**
     * Icon shown beside the title of a wizard step; 0 for none.
     */
    public int getIconRes() {
        return 0;
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected void setupViews() {
    }

    protected void setupListeners() {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void setupState() {
    }

    protected void initialize() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void setupLoginButton() {
    }
}
