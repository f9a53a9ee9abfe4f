/*
 * Shows a grid of premium video themes and sends the user to an external payment page. onCreate
 * picks a layout by screen length, sets up the toolbar, then calls populateContent, which fills
 * the description and builds the theme list, and finally setupListeners, which wires the details
 * toggle and the purchase button. The theme list comes from a Remote Config JSON string, or from a
 * JSON string bundled in the code when that value is empty, unparsable or an empty array. Nothing
 * is returned to a caller, and the contact menu item opens the feedback screen.
 */
package com.elrerix.app.activities.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.VideoAdapter;
import base.ActivityContext;
import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.about.FeedbackActivity;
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

public class PremiumVideoShowcaseActivity extends ActivityContext {

  /**
   * The base setup runs first, then two click handlers are attached to views that setContentView
   * has already inflated.
   */
  @Override
  public void setupListeners() {
    super.setupListeners();
    findViewById(R.id.video_details_toggle)
      .setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Views are looked up again on each click rather than kept in fields, so each click
            // sees the layout's current state.
            ImageView arrow = findViewById(R.id.toggle_arrow);
            // The container's current visibility decides the direction. VISIBLE collapses it to
            // GONE with a down arrow. Anything else, GONE or INVISIBLE, expands it with an up
            // arrow.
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
            // ACTION_VIEW with a web URI lets the system choose an app for the payment page.
            // startActivity throws ActivityNotFoundException when no installed app can handle it.
            Intent intent = new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://pay.vowly.example/premium-videos-app")
            );
            startActivity(intent);
          }
        }
      );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.initActivity(savedInstanceState, this);
    // The layout must be set before populateContent and setupListeners, since both look views up
    // by id.
    setContentView(
      ScreenUtils.isLongScreen(getActivityContext())
        ? R.layout.layout_showcase_video_long
        : R.layout.layout_showcase_video
    );

    setupToolbar(R.id.app_toolbar, -1, true);
    setToolbarTitle("Premium Wedding Videos");

    WeddieApplication.logScreen("Premium Video Showcase Page");

    populateContent();

    setupListeners();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The contact menu is inflated first and the base call comes after, so items added by the base
    // class sit alongside it. The base result decides whether the menu is shown.
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_contact_us, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the contact item is handled here. Every item, contact included, still goes to the base
    // class, whose return value is used.
    if (item.getItemId() == R.id.action_contact) {
      Intent intent = new Intent(this, FeedbackActivity.class);
      startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void populateContent() {
    super.populateContent();

    LabelView videoDetails = findViewById(R.id.video_details);
    TitleView doneText = findViewById(R.id.action_done);

    // Html.fromHtml turns the <br> breaks and &nbsp indents into a Spanned, so the checklist shows
    // as separate, indented lines.
    videoDetails.setText(
      Html.fromHtml(
        "A Premium 4K Wedding Video will be created by our team of professional designers. We will also share a WhatsApp friendly version for free. <br><br>" +
        "After completing the payment, please share the following details to support@vowly.example <br><br>" +
        "&nbsp&nbsp✓ Video Theme Name<br>" +
        "&nbsp&nbsp✓ Bride Name & Groom Name<br>" +
        "&nbsp&nbsp✓ Wedding Location, Date & Time<br>" +
        "&nbsp&nbsp✓ 6-8 High Quality Couple Photos<br><br>" +
        "Video will be created within 1 working day after the payment and shared with you using the email address provided. <br><br>" +
        "Prices are discounted to ₹ 499 as an Introductory Offer. <br><br>" +
        "In case of any query, do not hesitate to contact us."
      )
    );
    doneText.setText("Purchase Video");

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

    // The anonymous TypeToken subclass keeps ArrayList<VideoTemplateModel> at runtime despite
    // erasure, so the parser builds VideoTemplateModel items rather than untyped maps.
    final Type videoTemplateType = new TypeToken<
      ArrayList<VideoTemplateModel>
    >() {}.getType();
    // Starts as null so the catch block can always assign the bundled list.
    ArrayList<VideoTemplateModel> videoTemplates = null;
    try {
      // Remote Config returns an empty string when the key has no value. That case is turned into
      // an exception so that missing, malformed and empty values all reach the same fallback.
      String videoTemplatesJson = FirebaseRemoteConfig
        .getInstance()
        .getString("premium_video_themes");
      if (videoTemplatesJson.length() == 0)
        throw new RuntimeException("Video JSON Missing");
      // Gson throws on malformed JSON, returns null for a JSON null, and returns an empty list for
      // "[]". The throw and the check below send all three cases to the catch block.
      videoTemplates = new Gson().fromJson(videoTemplatesJson, videoTemplateType);
      if (videoTemplates == null || videoTemplates.size() == 0)
        throw new RuntimeException("Video JSON Error");
    } catch (Exception e) {
      // The failure is logged before the fallback, so a bad remote value still shows up in
      // reports.
      WeddieApplication.logException(e);
      // Fall back to the bundled list of themes
      String defaultJson =
        "[{\"videoId\":\"1\",\"videoName\":\"Showcase\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fpremium_thumbnails%2Fthumb_t1_showcase_wedding.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"oRYOGhJ6hDU\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"99900\"},{\"videoId\":\"2\",\"videoName\":\"Wedding Pop-up\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fpremium_thumbnails%2Fthumb_t2_wedding_popup_invite.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"ko9KNUNwBZQ\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"199900\"},{\"videoId\":\"3\",\"videoName\":\"Paper Crafts\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fpremium_thumbnails%2Fthumb_t3_paper_crafts_wedding_invite.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"HJEMANnEWl0\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"149900\"},{\"videoId\":\"4\",\"videoName\":\"Lantern Nights\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fpremium_thumbnails%2Fthumb_t7_lantern_nights_wedding_invite.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"LFYw-qP5A0w\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"99900\"},{\"videoId\":\"5\",\"videoName\":\"Paper Toss\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fpremium_thumbnails%2Fthumb_t9_paper_toss_wedding_invite.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"zshw-ojQuYE\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"99900\"},{\"videoId\":\"6\",\"videoName\":\"Modern Home\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fpremium_thumbnails%2Fthumb_t11_modern_home_wedding.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"IsGKb7-StK0\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"79900\"},{\"videoId\":\"7\",\"videoName\":\"Scrap Book\",\"videoThumbnail\":\"https://storage.example/o/internal%2Fpremium_thumbnails%2Fthumb_t12_scrapbook_wedding.png?alt=media&token=YOUR_TOKEN\",\"videoYouTubeId\":\"06PYbns1VTo\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"149900\"}]";
      // The bundled JSON is parsed with the same Type. This parse is outside the try, so its list
      // is used as it is.
      videoTemplates = new Gson().fromJson(defaultJson, videoTemplateType);
    }

    // Here the adapter gets null and true as its last two arguments, where the selection screen
    // passes its selection label and its continue button.
    VideoAdapter adapter = new VideoAdapter(
      getActivityContext(),
      videoTemplates,
      Glide.with(this),
      null,
      true
    );
    videoListView.setAdapter(adapter);

    showMessage("Click 'Preview' to view the sample video.");
    // This screen hides the shared layout's selection label and shows the purchase button. The
    // selection screen shows both.
    findViewById(R.id.current_selection).setVisibility(View.GONE);
    findViewById(R.id.get_started).setVisibility(View.VISIBLE);
  }
}
