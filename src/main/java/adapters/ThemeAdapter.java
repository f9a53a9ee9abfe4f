/*
 * Lists every theme defined in PlanConstants, one row per index of themeNames, and lets the user
 * pick one. The pick is kept in the static selectedTheme, so all instances share it. Binding
 * compares each row's index to the pick through ThemeStyle.fromIndex and shows either the selected
 * or the selectable layout. For the selected row it also updates the header text. Rows locked for
 * the FREE plan show a lock, and tapping them opens an upgrade prompt instead of selecting.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.R;
import com.elrerix.app.widgets.RaisedButton;
import com.elrerix.app.widgets.TitleView;

import constants.PlanConstants;

import dialogs.AlertDialogBuilder;

import order.OrderActivity;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
  // Shared across adapter instances so the chosen theme survives re-creation.
  public static PlanConstants.ThemeStyle selectedTheme =
          PlanConstants.ThemeStyle.FALLING_HEARTS;
  public TitleView headerView;
  private final OrderActivity activity;
  private final PlanConstants.PlanType userPlan;

  public ThemeAdapter(OrderActivity activity, PlanConstants.PlanType userPlan, TitleView headerView) {
    this.activity = activity;
    this.userPlan = userPlan;
    this.headerView = headerView;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(ThemeViewHolder holder, int position) {
    // themeNames, themeImages and themeLocked are all read at the same position, so they must keep
    // the same length and order. getItemCount uses themeNames alone.
    holder.nameView.setText(PlanConstants.themeNames[position]);
    holder.thumbnailView.setImageResource(PlanConstants.themeImages[position]);
    holder.selectedThumbnailView.setImageResource(PlanConstants.themeImages[position]);

    // A theme is locked only when its themeLocked flag is 1 and the user is on the FREE plan. On
    // any other plan every theme is unlocked.
    if (PlanConstants.themeLocked[position] == 1 && userPlan == PlanConstants.PlanType.FREE) {
      holder.lockContainer.setVisibility(View.VISIBLE);
    } else {
      holder.lockContainer.setVisibility(View.GONE);
    }

    if (selectedTheme == PlanConstants.ThemeStyle.fromIndex(position)) {
      holder.selectedContainer.setVisibility(View.VISIBLE);
      holder.selectContainer.setVisibility(View.GONE);

      // The header follows whichever row is bound with the selected theme, so it changes only when
      // that row is bound.
      if (headerView != null) {
        headerView.setText("Current Selection : " + PlanConstants.themeNames[position]);
      }
    } else {
      holder.selectContainer.setVisibility(View.VISIBLE);
      holder.selectedContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section_theme, parent, false);
    return new ThemeViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return PlanConstants.themeNames.length;
  }

  class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TitleView nameView;
    ImageView thumbnailView;
    ImageView selectedThumbnailView;
    View selectedContainer;
    CardView selectContainer;
    View lockContainer;
    RaisedButton previewButton;

    ThemeViewHolder(View itemView) {
      super(itemView);

      nameView = itemView.findViewById(R.id.theme_name);
      thumbnailView = itemView.findViewById(R.id.thumbnail);
      selectedThumbnailView = itemView.findViewById(R.id.selected_thumbnail);
      selectContainer = itemView.findViewById(R.id.select_container);
      selectedContainer = itemView.findViewById(R.id.selected_container);
      lockContainer = itemView.findViewById(R.id.lock_container);
      previewButton = itemView.findViewById(R.id.preview);

      selectContainer.setOnClickListener(this);
      previewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.select_container) {
        // In VIEW mode, taps on select are ignored and the current theme stays.
        if (activity.getMode()
            == OrderActivity.ActivityMode.VIEW) return;

        if (PlanConstants.themeLocked[getBindingAdapterPosition()] == 1
            && userPlan == PlanConstants.PlanType.FREE) {

          AlertDialogBuilder.showUpgradePrompt(activity,
              "This theme is available only in Basic & Premium Plan. Change plan to get access.");
          return;
        }

        // All rows are redrawn because both the newly selected row and the previously selected row
        // must switch layout.
        selectedTheme = PlanConstants.ThemeStyle.fromIndex(getBindingAdapterPosition());
        notifyDataSetChanged();

      } else if (id == R.id.preview) {
        Uri uri = Uri.parse(PlanConstants.themePreviewUrls[getBindingAdapterPosition()]);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The viewer starts only if some installed activity can handle the URL. If none can, the
        // tap does nothing instead of throwing.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
          activity.startActivity(intent);
        }
      }
    }
  }
}
