/*
 * Shows a grid of video templates and a collapsible details panel, and can report a confirmation
 * back to the screen that opened it. onCreate picks a layout, sets up the toolbar, then calls
 * setupViews and setupListeners, which both look up views in that layout, so the content view must
 * be set first. setupViews reads the template list from the Firebase Remote Config key
 * "video_themes_2" with Gson. It falls back to a JSON array built into the code when that value is
 * empty, unparseable or yields no items. The "get_started" button is shown only when the launching
 * intent carries a nonzero "sample_mode" extra, and tapping it finishes with RESULT_OK.
 */
package com.elrerix.app.activities.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.elrerix.app.widgets.LabelView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import adapters.VideoAdapter;
import base.ActivityContext;
import com.bumptech.glide.Glide;
import utils.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps no fields of its own: its state lives in its views, the launching intent and the static
 * selectedPosition field on VideoAdapter.
 */
public class VideoShowcaseActivity extends ActivityContext {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);

        // Both layouts must define every id looked up below, because findViewById returns null for
        // a missing id and the calls made on the result would then throw.
        if (ScreenUtils.isLongScreen(getActivityContext())) {
            setContentView(R.layout.layout_showcase_video_long);
        } else {
            setContentView(R.layout.layout_showcase_video);
        }

        setupToolbar(R.id.app_toolbar, -1, true);

        setToolbarTitle("Nuptia Video Add-on");

        WeddieApplication.logScreen("Video Showcase Page");

        // setupViews settles whether get_started is visible before setupListeners attaches its
        // click handler.
        setupViews();
        setupListeners();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // The container's current visibility is the only record of whether the panel is open, so
        // no separate flag has to be kept in sync.
        findViewById(R.id.video_details_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resourceId;

                ImageView toggleArrow = findViewById(R.id.toggle_arrow);
                // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so a tap
                // on a hidden panel opens it and the arrow turns up; a tap on an open panel hides
                // it and the arrow turns down.
                if (findViewById(R.id.video_details_container).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.video_details_container).setVisibility(View.GONE);
                    resourceId = R.drawable.ic_arrow_down;
                } else {
                    findViewById(R.id.video_details_container).setVisibility(View.VISIBLE);
                    resourceId = R.drawable.ic_arrow_up;
                }

                toggleArrow.setImageResource(resourceId);
            }
        });

        // Only reachable when sample_mode is nonzero, since otherwise the button is GONE; it tells
        // a caller that started this screen for a result that the user chose to continue.
        findViewById(R.id.get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish() so that it is delivered to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Fills the fixed description text, builds the template grid and decides whether get_started
     * is visible.
     */
    @Override
    public void setupViews() {
        super.setupViews();

        ((LabelView) findViewById(R.id.video_details)).setText("An Animated Wedding Video will be created by our team of professional designers and added to your Website. You will be charged for the video in addition to creating the website.\n" +
                "\n" +
                "Video will be created using the details provided for your website. \n" +
                "\n" +
                "Video will be added to your website within 1 or 2 days based on your delivery mode. \n" +
                "\n" +
                "In case of any query, contact us.");

        RecyclerView recyclerView = findViewById(R.id.list_view);

        // Two columns by default and three in landscape; the orientation is read only here, so the
        // span changes on rotation only if the activity is recreated.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivityContext(), 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(3);
        }
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<VideoTemplateModel> videoTemplateModels;

        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds an
        // ArrayList of VideoTemplateModel instead of a list of plain maps.
        Type listType = new TypeToken<ArrayList<VideoTemplateModel>>() {
        }.getType();

        try {
            // Fetches Data Structure
            String remoteConfigString = FirebaseRemoteConfig.getInstance().getString("video_themes_2");
            // Remote Config returns an empty string for a key with no value, so an empty result is
            // turned into an exception and reaches the same fallback as a parse failure.
            if (remoteConfigString.length() == 0)
                throw new RuntimeException("Video JSON Missing");

            // Parsing Data Structure
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw and a JSON null gives null; both end in the catch
            // block, and so does an empty array through the check below.
            videoTemplateModels = gson.fromJson(remoteConfigString, listType);

            // Check if Parsing Successful
            if (videoTemplateModels == null || videoTemplateModels.size() == 0)
                throw new RuntimeException("Video JSON Error");
        } catch (Exception e) {
            // Each failure is logged before the fallback, so a missing or broken remote value
            // still shows up in reports while the user sees the built-in list.
            WeddieApplication.logException(e);
            // Local Backup Data Structure
            Gson gson = new Gson();
            // The built-in array has the same shape as the remote JSON: fifteen entries, each with
            // an id, name, thumbnail link, video id, prices in paisa given as strings, and photo
            // and reception flags, with isPremium set on only some entries.
            videoTemplateModels = gson.fromJson("[{\"videoId\":\"9\",\"videoName\":\"Papercraft\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_9.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"sCMHIR3mp6U\",\"priceInPaisa\":\"19900\",\"originalPriceInPaisa\":\"24900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"10\",\"videoName\":\"Little Hearts\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"tXUGx6SUzoY\",\"priceInPaisa\":\"29900\",\"originalPriceInPaisa\":\"34900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"14\",\"videoName\":\"Jai Ganesha\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"_NolVbqXEqY\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"15\",\"videoName\":\"Eternal Waves\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"cfEvVBHxs4o\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"1\",\"videoName\":\"Classic\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"VTOZkSyGWb4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"2\",\"videoName\":\"Glittery\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"wCCQjRVf2r4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"3\",\"videoName\":\"Sparkling\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_3.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"Rw33opuTqmM\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"4\",\"videoName\":\"Golden\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_4.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"cS-qEQSFka4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"5\",\"videoName\":\"Vintage\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_5.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"3QWww_qUm60\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"6\",\"videoName\":\"Fusion\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_6.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"jZV3fAWSg9o\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"7\",\"videoName\":\"Flora\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_7.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"B5Wt4yrzezo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"8\",\"videoName\":\"Sunshine\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_8.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"_fnqDuVWlKo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"11\",\"videoName\":\"Blue Diamond\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"ZSE9qeJxxPg\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"12\",\"videoName\":\"Nikah\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"oLwIBq2T1Dc\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"13\",\"videoName\":\"Golden Swirl\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/internal%2Fthumbnails2%2Fthumbnail_video_template_13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"tiH--WmcuW0\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false}]", listType);
        }

        // selectedPosition is static and shared by every VideoAdapter instance, so it is reset to
        // -1 here; otherwise the value left by an earlier screen would still be in place for this
        // adapter.
        VideoAdapter.selectedPosition = -1; // initialise
        // Glide is bound to this activity, so its image loads follow the activity's lifecycle.
        VideoAdapter adapter = new VideoAdapter(getActivityContext(), videoTemplateModels, Glide.with(this), null, false);
        recyclerView.setAdapter(adapter);

        showMessage("Click 'Preview' to view the sample video.");

        // hide current selection
        findViewById(R.id.current_selection).setVisibility(View.GONE);

        // A missing extra defaults to 0 and hides the button, so only an intent that sets
        // sample_mode to a nonzero value offers the way back with RESULT_OK.
        if (getIntent().getIntExtra("sample_mode", 0) == 0) {
            findViewById(R.id.get_started).setVisibility(View.GONE);
        } else {
            findViewById(R.id.get_started).setVisibility(View.VISIBLE);
        }
    }

}
