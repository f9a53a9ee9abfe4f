/*
 * Lets the user choose one video theme from a grid and returns it to the calling activity.
 * onCreate picks a layout by screen length, sets up the toolbar, then runs populateContent and
 * setupListeners in that order. populateContent fills the videoTemplates field from a Remote
 * Config JSON string, falling back to a JSON string bundled in the code, then sets the static
 * VideoAdapter.selectedPosition to 0. It passes the list, the selection label and the continue
 * button to the adapter. The continue handler reads the field and that static position, puts the
 * chosen template in the result Intent under "selection", and finishes.
 */
package com.elrerix.app.activities.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.VideoAdapter;
import base.ActivityContext;
import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.TitleView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import utils.ScreenUtils;
import com.bumptech.glide.Glide;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VideoSelectionActivity extends ActivityContext {

  /**
   * Written by populateContent and read by the continue handler, with
   * VideoAdapter.selectedPosition as the index. If populateContent has not assigned it when the
   * handler runs, the null check skips setting a result.
   */
  ArrayList<VideoTemplateModel> videoTemplates;

  @Override
  public void setupListeners() {
    super.setupListeners();
    // Same collapse and expand behaviour as the premium showcase. A VISIBLE container becomes GONE
    // with a down arrow, and any other state becomes VISIBLE with an up arrow.
    findViewById(R.id.video_details_toggle)
      .setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ImageView arrow = findViewById(R.id.toggle_arrow);
            if (
              findViewById(R.id.video_details_container).getVisibility() ==
              View.VISIBLE
            ) {
              findViewById(R.id.video_details_container)
                .setVisibility(View.GONE);
              arrow.setImageResource(R.drawable.ic_arrow_down);
            } else {
              findViewById(R.id.video_details_container)
                .setVisibility(View.VISIBLE);
              arrow.setImageResource(R.drawable.ic_arrow_up);
            }
          }
        }
      );

    findViewById(R.id.get_started)
      .setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // A null list or a negative position skips setResult. The activity then finishes with
            // the default RESULT_CANCELED, so the caller gets no "selection" extra.
            if (
              videoTemplates != null &&
              VideoAdapter.selectedPosition >= 0
            ) {
              Intent resultData = new Intent();
              // The position is a static field on the adapter class, not on this activity. It
              // holds whatever value was last written to it, and populateContent sets it to 0 when
              // the list is built.
              VideoTemplateModel selection = videoTemplates.get(
                VideoAdapter.selectedPosition
              );
              // The template goes in as a single object extra. VideoTemplateModel must be
              // Serializable or Parcelable for one of the putExtra overloads to accept it.
              resultData.putExtra("selection", selection);
              setResult(RESULT_OK, resultData);
            }
            // finish runs on every click, with or without a selection, so the continue button
            // always closes the screen.
            finish();
          }
        }
      );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The base class is initialised before the layout is inflated and before any view is looked
    // up.
    super.initActivity(savedInstanceState, this);
    // The layout must exist before populateContent and setupListeners look views up by id.
    setContentView(
      ScreenUtils.isLongScreen(getActivityContext())
        ? R.layout.layout_showcase_video_long
        : R.layout.layout_showcase_video
    );

    setupToolbar(R.id.app_toolbar, -1, true);
    setToolbarTitle("Vowly Video Add-on");

    WeddieApplication.logScreen("Video Showcase Page");

    // populateContent must come before setupListeners, because the continue handler relies on the
    // videoTemplates field and the position that populateContent sets.
    populateContent();

    setupListeners();
  }

  @Override
  public void populateContent() {
    super.populateContent();

    LabelView videoDetails = findViewById(R.id.video_details);
    // The continue button text is set through a LabelView reference here, while the premium screen
    // uses a TitleView for the same id.
    LabelView doneText = findViewById(R.id.action_done);

    // Plain text with \n\n paragraph breaks, unlike the HTML description on the premium screen.
    videoDetails.setText(
      "Based on the design you select below, an Animated Wedding Video will be created by our team of professional designers and added to your Website. " +
      "You will be charged based on the video you choose.\n\n" +
      "Video will be created using the details provided for the website. \n\n" +
      "Video will be added to your website within 2 business days. \n\n" +
      "In case of any query, contact us."
    );
    doneText.setText("Continue");

    // -- Recycler view
    RecyclerView videoListView = findViewById(R.id.list_view);
    // Two columns by default. Orientation is checked only when populateContent runs, and landscape
    // raises the grid to three columns.
    final GridLayoutManager layoutManager = new GridLayoutManager(
      getActivityContext(),
      2
    );
    if (
      getResources().getConfiguration().orientation ==
      Configuration.ORIENTATION_LANDSCAPE
    ) layoutManager.setSpanCount(3);
    videoListView.setLayoutManager(layoutManager);

    // The TypeToken subclass keeps the element type at runtime so the parser produces
    // VideoTemplateModel items.
    final Type videoTemplateType = new TypeToken<
      ArrayList<VideoTemplateModel>
    >() {}.getType();
    try {
      // The Remote Config key differs from the premium screen's, so the two screens load separate
      // theme lists. An empty string means no value is set.
      String videoTemplatesJson = FirebaseRemoteConfig
        .getInstance()
        .getString("video_themes_2");
      if (videoTemplatesJson.length() == 0)
        throw new RuntimeException("Video JSON Missing");
      // Malformed JSON makes Gson throw, a JSON null gives null, and "[]" gives an empty list. All
      // three end up in the catch block, where the bundled list replaces them.
      videoTemplates = new Gson().fromJson(videoTemplatesJson, videoTemplateType);
      if (videoTemplates == null || videoTemplates.size() == 0)
        throw new RuntimeException("Video JSON Error");
    } catch (Exception e) {
      // The failure is logged before the fallback, so a bad or missing remote value still shows up
      // in reports.
      WeddieApplication.logException(e);
      // Fall back to the bundled list of themes
      String defaultJson =
        "[{\"videoId\":\"9\",\"videoName\":\"Papercraft\",\"isPremium\":true,\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_9.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"sCMHIR3mp6U\",\"priceInPaisa\":\"19900\",\"originalPriceInPaisa\":\"24900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"10\",\"videoName\":\"Little Hearts\",\"isPremium\":true,\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_10.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"tXUGx6SUzoY\",\"priceInPaisa\":\"29900\",\"originalPriceInPaisa\":\"34900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"14\",\"videoName\":\"Jai Ganesha\",\"isPremium\":true,\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_14.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"_NolVbqXEqY\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"15\",\"videoName\":\"Eternal Waves\",\"isPremium\":true,\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_15.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"cfEvVBHxs4o\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"1\",\"videoName\":\"Classic\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_1.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"VTOZkSyGWb4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"2\",\"videoName\":\"Glittery\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_2.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"wCCQjRVf2r4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"3\",\"videoName\":\"Sparkling\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_3.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"Rw33opuTqmM\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"4\",\"videoName\":\"Golden\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_4.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"cS-qEQSFka4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"5\",\"videoName\":\"Vintage\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_5.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"3QWww_qUm60\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"6\",\"videoName\":\"Fusion\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_6.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"jZV3fAWSg9o\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"7\",\"videoName\":\"Flora\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_7.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"B5Wt4yrzezo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"8\",\"videoName\":\"Sunshine\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_8.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"_fnqDuVWlKo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"11\",\"videoName\":\"Blue Diamond\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_11.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"ZSE9qeJxxPg\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"12\",\"videoName\":\"Nikah\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_12.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"oLwIBq2T1Dc\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"13\",\"videoName\":\"Golden Swirl\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_13.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"tiH--WmcuW0\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false}]";
      // This parse is outside the try, so its result is assigned to the field directly and becomes
      // the list that continue indexes into.
      videoTemplates = new Gson().fromJson(defaultJson, videoTemplateType);
    }

    // Reset each time the list is built, so continue returns videoTemplates.get(0) unless the
    // position changes first. This also drops any index left in the static field by an earlier
    // screen.
    VideoAdapter.selectedPosition = 0;
    // The label and the continue button are passed in so the adapter can reach them. The premium
    // screen passes null and true in their place.
    VideoAdapter videoAdapter = new VideoAdapter(
      getActivityContext(),
      videoTemplates,
      Glide.with(this),
      (TitleView) findViewById(R.id.current_selection),
      findViewById(R.id.get_started)
    );
    videoListView.setAdapter(videoAdapter);

    showMessage("Click 'Preview' to view the sample video.");
    // The selection label and the continue button are both shown, where the premium screen hides
    // the label.
    findViewById(R.id.current_selection).setVisibility(View.VISIBLE);
    findViewById(R.id.get_started).setVisibility(View.VISIBLE);
  }
}
