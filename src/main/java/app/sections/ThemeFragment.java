/*
 * A wizard step that shows the themes in a grid through ThemeAdapter. The adapter receives the
 * plan type and a title view that shows the current selection. The selected theme lives in the
 * static field ThemeAdapter.selectedTheme, which all instances share. onResume fills that field
 * from the order's themeId and redraws the grid. isValid copies the selection back into the order
 * as an id, plus a name looked up by that id in PlanConstants.themeNames.
 */
package app.sections;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.TitleView;

import adapters.ThemeAdapter;
import app.wizard.steps.WizardStepFragment;
import constants.PlanConstants;
import order.OrderActivity;

public class ThemeFragment extends WizardStepFragment {

    View rootView;
    RecyclerView themeList;
    TitleView selectionTitle;


    /**
     * Initialize the layout
     */
    @Override
    protected void initViews() {
        super.initViews();
        themeList = rootView.findViewById(R.id.list_view);
        selectionTitle = rootView.findViewById(R.id.current_selection);
        // The grid uses two columns, and three in landscape orientation.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostActivity(), 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager.setSpanCount(3);
        }
        themeList.setLayoutManager(gridLayoutManager);
        OrderActivity activity = (OrderActivity) getHostActivity();
        ThemeAdapter adapter = new ThemeAdapter(activity, activity.getPlanType(), selectionTitle);
        themeList.setAdapter(adapter);
    }


    @Override
    public boolean isSkipVisible() {
        return false;
    }


    @Override
    public int getIconRes() {
        return R.drawable.step_section_theme;
    }


    @Override
    public String getTitle() {
        return "Select Theme";
    }

    @Override
    protected boolean isValid() { 
        try {
            OrderActivity activity = (OrderActivity) getHostActivity();
            // themeId is used as an index into themeNames, so it must fall within that array. If
            // the selection is null or the id is out of range, the exception is swallowed and the
            // step is still valid.
            activity.orderItem.themeId = ThemeAdapter.selectedTheme.getId();
            activity.orderItem.themeName = PlanConstants.themeNames[activity.orderItem.themeId];
        } catch (Exception e) { }
        return true;
    }

    /**
     * Inflate the view for the fragment based on layout XML
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setupListeners and setupState, because they rely on the views
        // it looks up.
        rootView = inflater.inflate(R.layout.section_theme, container, false);
        WeddieApplication.logScreen("Weddie Themes");
        initViews();
        setupListeners();
        setupState();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The shared selection is reset from the order each time the step shows, so a
            // selection left over from another instance is replaced.
            ThemeAdapter.selectedTheme = PlanConstants.ThemeStyle.fromId(((OrderActivity)getHostActivity()).orderItem.themeId);
            if(themeList.getAdapter()!=null) {
                // Redraws every item so the highlight follows the restored selection.
                themeList.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) { }

    }
}
