package com.elrerix.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elrerix.app.activities.video.PremiumVideoShowcaseActivity;
import com.elrerix.app.fragments.HomeFragment;
import com.elrerix.app.fragments.OrdersFragment;
import com.elrerix.app.models.sub_model.NavigationItem;

import java.util.ArrayList;

import adapters.NavigationAdapter;
import base.ActivityContext;

/**
 * Main screen: the navigation list switches between Home and My Invitations in the container.
 * The fragments set the toolbar title.
 */
public class WeddieActivity extends ActivityContext {

    private NavigationAdapter navigationAdapter;
    private int selectedNavigationId;

    public static void openPremiumVideos(Context context) {
        context.startActivity(new Intent(context, PremiumVideoShowcaseActivity.class));
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_weddie_main);
        setupToolbar(R.id.app_toolbar, R.string.app_name, false);

        final ArrayList<NavigationItem> items = new ArrayList<>();
        items.add(new NavigationItem(R.id.navigation_home, android.R.drawable.ic_menu_gallery, R.string.title_home));
        items.add(new NavigationItem(R.id.navigation_orders, android.R.drawable.ic_menu_agenda, R.string.title_orders));
        navigationAdapter = new NavigationAdapter(this, items, new NavigationAdapter.NavigationListener() {
            @Override
            public void onSelected(int navigationId) {
                showFragment(navigationId);
            }
        });

        ListView navigationList = findViewById(R.id.navigation_list);
        navigationList.setAdapter(navigationAdapter);
        navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectNavigationItem(items.get(position).getNavigationId());
            }
        });

        if (savedInstanceState == null) {
            selectNavigationItem(R.id.navigation_home);
        } else {
            // The fragment itself comes back with the fragment manager's state.
            selectedNavigationId = savedInstanceState.getInt("navigation_id");
            navigationAdapter.select(selectedNavigationId, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("navigation_id", selectedNavigationId);
    }

    /**
     * Checks the entry and shows its screen; selecting the shown entry again keeps its screen.
     */
    public void selectNavigationItem(int id) {
        navigationAdapter.select(id, true);
    }

    /**
     * The orders screen reloads the user's orders the next time it resumes.
     */
    public void refreshUser() {
        OrdersFragment.needsRefresh = true;
    }

    private void showFragment(int navigationId) {
        if (navigationId == selectedNavigationId) {
            return;
        }
        Fragment fragment;
        if (navigationId == R.id.navigation_orders) {
            fragment = new OrdersFragment();
        } else if (navigationId == R.id.navigation_home) {
            fragment = new HomeFragment();
            // Home adds the FAQ menu.
            fragment.setHasOptionsMenu(true);
        } else {
            return;
        }
        selectedNavigationId = navigationId;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
