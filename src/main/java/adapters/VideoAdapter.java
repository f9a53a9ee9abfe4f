/*
 * Lists video templates with name, formatted price, premium badge and thumbnail, and lets the user
 * select at most one or preview it. The choice is kept in the static selectedPosition, a list
 * index shared by every instance. A click toggles it and redraws all rows. Binding then shows the
 * selected or selectable layout, writes the current selection into selectedLabel, and shows or
 * hides headerView. The first constructor supplies a header and leaves offer prices off; the
 * second enables struck-through original prices but has no header.
 */
package adapters;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.R;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.RaisedButton;
import com.elrerix.app.widgets.TitleView;
import com.elrerix.app.widgets.youtube.YouTubeActivity;

import base.ActivityContext;

import com.bumptech.glide.request.RequestOptions;

import utils.PriceFormatter;

import com.bumptech.glide.RequestManager;

import order.OrderActivity;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
  // -1 means no video is selected.
  public static int selectedPosition = -1;
  public TitleView selectedLabel;
  private final ArrayList<VideoTemplateModel> videos;
  private final ActivityContext activity;
  private final RequestManager imageLoader;
  private View headerView;
  private boolean showOfferPrice;

  public VideoAdapter(
      ActivityContext activity,
      ArrayList<VideoTemplateModel> videos,
      RequestManager imageLoader,
      TitleView tvCurrentSelection,
      View headerView) {
    this.activity = activity;
    this.videos = videos;
    this.imageLoader = imageLoader;
    this.selectedLabel = tvCurrentSelection;
    this.headerView = headerView;
  }

  public VideoAdapter(
      ActivityContext activity,
      ArrayList<VideoTemplateModel> videos,
      RequestManager imageLoader,
      TitleView tvCurrentSelection,
      boolean showOfferPrice) {
    this.activity = activity;
    this.videos = videos;
    this.imageLoader = imageLoader;
    this.selectedLabel = tvCurrentSelection;
    this.showOfferPrice = showOfferPrice;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(VideoViewHolder holder, int position) {
    VideoTemplateModel model = videos.get(position);

    holder.nameView.setText(model.videoName);
    // Prices are stored in paisa and turned into display text by PriceFormatter.
    holder.priceView.setText(PriceFormatter.format(model.priceInPaisa));

    if (model.isPremium) {
      holder.premiumBadge.setVisibility(View.VISIBLE);
    } else {
      holder.premiumBadge.setVisibility(View.GONE);
    }

    // Both thumbnails load the same URL at a fixed 400 by 450 pixel size. The selected layout's
    // image is filled even while it is hidden, so it is ready when the row becomes selected.
    RequestOptions requestOptions = new RequestOptions().override(400, 450);
    imageLoader.load(model.videoThumbnail).apply(requestOptions).into(holder.thumbnailView);
    imageLoader.load(model.videoThumbnail).apply(requestOptions).into(holder.selectedThumbnailView);

    // selectedPosition is an index, so changing the list while something is selected makes a
    // different video appear selected.
    if (selectedPosition == position) {
      holder.selectedContainer.setVisibility(View.VISIBLE);
      holder.selectContainer.setVisibility(View.GONE);

      if (selectedLabel != null) {
        selectedLabel.setText("Current Selection: " + model.videoName);
      }
      if (model.isPremium) {
        holder.selectedPremiumBadge.setVisibility(View.VISIBLE);
      } else {
        holder.selectedPremiumBadge.setVisibility(View.GONE);
      }
    } else {
      holder.selectContainer.setVisibility(View.VISIBLE);
      holder.selectedContainer.setVisibility(View.GONE);
      // The selected badge is hidden here too, so a reused row that was selected before does not
      // keep showing it.
      holder.selectedPremiumBadge.setVisibility(View.GONE);
    }

    // This block runs for every bound row. With no selection, each bind resets the label to None
    // and hides the header. With a selection, it only shows the header and leaves the name set by
    // the selected row.
    if (selectedLabel != null) {
      if (selectedPosition == -1) {
        if (headerView != null) headerView.setVisibility(View.GONE);
        selectedLabel.setText("Current Selection: None");
      } else {
        if (headerView != null) headerView.setVisibility(View.VISIBLE);
      }
    }

    if (showOfferPrice) {
      holder.offerPriceView.setVisibility(View.VISIBLE);
      // The original price is shown next to the current one, struck through by adding the strike
      // flag to the paint flags.
      holder.offerPriceView.setText(PriceFormatter.formatWithText(model.originalPriceInPaisa, ""));
      holder.offerPriceView.setPaintFlags(
          holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      holder.offerPriceView.setVisibility(View.GONE);
    }
  }

  @Override
  public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section_video, parent, false);
    return new VideoViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return videos.size();
  }

  class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TitleView nameView;
    ImageView premiumBadge;
    TitleView priceView;
    LabelView offerPriceView;
    ImageView thumbnailView;
    ImageView selectedThumbnailView;
    View selectedContainer;
    CardView selectContainer;
    RaisedButton previewButton;
    ImageView selectedPremiumBadge;

    VideoViewHolder(View itemView) {
      super(itemView);

      nameView = itemView.findViewById(R.id.theme_name);
      premiumBadge = itemView.findViewById(R.id.premium_badge);
      priceView = itemView.findViewById(R.id.theme_price);
      offerPriceView = itemView.findViewById(R.id.offer_price);
      thumbnailView = itemView.findViewById(R.id.thumbnail);
      selectedThumbnailView = itemView.findViewById(R.id.selected_thumbnail);
      selectContainer = itemView.findViewById(R.id.select_container);
      selectedContainer = itemView.findViewById(R.id.selected_container);
      previewButton = itemView.findViewById(R.id.preview);

      selectContainer.setOnClickListener(this);
      selectedContainer.setOnClickListener(this);

      selectedPremiumBadge = itemView.findViewById(R.id.selected_premium_badge);

      previewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.select_container || id == R.id.selected_container) {
        // Adapters built without a selectedLabel ignore selection taps.
        if (selectedLabel == null) return;

        // The mode check applies only when the host activity is an OrderActivity; in its VIEW mode
        // the selection stays as it is.
        if (activity instanceof OrderActivity) {
          if (((OrderActivity) activity).getMode()
              == OrderActivity.ActivityMode.VIEW) return;
        }

        // Tapping the selected item again clears the selection.
        selectedPosition =
            getBindingAdapterPosition() == selectedPosition ? -1 : getBindingAdapterPosition();
        // Every row is redrawn, so the old selected row returns to its selectable layout and the
        // label and header refresh. For example, with selectedPosition 2, tapping row 2 sets it to
        // -1 and tapping row 5 sets it to 5.
        notifyDataSetChanged();
      } else if (id == R.id.preview) {
        VideoTemplateModel videoTemplateModel = videos.get(getBindingAdapterPosition());
        // The warning depends on what the design lacks. If both features are missing, one combined
        // message is shown; otherwise the single missing feature is named. The preview starts in
        // every case.
        if (!videoTemplateModel.hasPhotos && !videoTemplateModel.hasReception) {
          Toast.makeText(
                  itemView.getContext(),
                  "WARNING: This design does not support Photos & Reception Details.",
                  Toast.LENGTH_LONG)
              .show();
        } else if (!videoTemplateModel.hasPhotos) {
          Toast.makeText(
                  itemView.getContext(),
                  "WARNING: This design does not support Photos.",
                  Toast.LENGTH_LONG)
              .show();
        } else if (!videoTemplateModel.hasReception) {
          Toast.makeText(
                  itemView.getContext(),
                  "WARNING: This design does not support Reception Details.",
                  Toast.LENGTH_LONG)
              .show();
        }

        // Opens the template's video by its YouTube id after any warning toast is queued.
        YouTubeActivity.start(activity, videoTemplateModel.videoYouTubeId);
      }
    }
  }
}
