/*
 * Shows the video add-on step of an order wizard, where the user may pick one animated video
 * design for their website. The setup step loads the design list from Firebase Remote Config,
 * falling back to a built-in list, and shows it in a grid whose tapped item is tracked in the
 * static VideoAdapter.selectedPosition. Moving forward calls isValid, which copies the chosen
 * design's id, name, status and prices onto the host OrderActivity's orderItem, or clears those
 * fields when nothing is chosen. On a free plan the list is hidden, no video is recorded, and the
 * step advances without asking.
 */
package app.sections;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.video.VideoShowcaseActivity;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.TitleView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import adapters.VideoAdapter;
import order.OrderActivity;
import constants.PlanConstants;
import app.wizard.steps.WizardStepFragment;
import dialogs.AlertDialogBuilder;
import com.bumptech.glide.Glide;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Wizard step for the video add-on; its host activity is cast to OrderActivity throughout, so it
 * must only be hosted there.
 */
public class VideoSection extends WizardStepFragment {
    /**
     * Inflated layout set in onCreateView; every other method looks up its views through it, so
     * none of them may run before inflation.
     */
    private View rootView;
    /**
     * Grid of designs, kept so onResume can refresh the adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Design list filled in setupViews; isValid indexes it with VideoAdapter.selectedPosition, so
     * its order must match the order handed to the adapter.
     */
    private ArrayList<VideoTemplateModel> templates;

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // The upgrade button hands control to the host order screen's upgrade flow.
        rootView.findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderActivity) getHostActivity()).upgrade();
            }
        });

        rootView.findViewById(R.id.video_details_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the explanation panel and swaps the arrow to match, down when collapsed
                // and up when expanded.
                ImageView imageView = rootView.findViewById(R.id.toggle_arrow);
                int drawable;
                if(rootView.findViewById(R.id.video_details_container).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.video_details_container).setVisibility(View.GONE);
                    drawable = R.drawable.ic_arrow_down;
                } else {
                    rootView.findViewById(R.id.video_details_container).setVisibility(View.VISIBLE);
                    drawable = R.drawable.ic_arrow_up;
                }

                imageView.setImageResource(drawable);
            }
        });

        rootView.findViewById(R.id.view_sample).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sample video showcase on top of the wizard; the current step is left
                // as it is.
                Intent intent = new Intent(getHostActivity(), VideoShowcaseActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        ((LabelView) rootView.findViewById(R.id.video_details)).setText("Based on the design you select below, an Animated Wedding Video will be created by our team of professional designers and added to your Website. You will be charged for the video in addition to creating the website.\n\n" +
                "Video will be created using the details provided by you. If the video supports images, photos uploaded to the Gallery section will be used. \n\n" +
                "Video will be added to your website within 1 or 2 days based on your delivery mode. Video will be added to the website through YouTube in Unlisted mode to protect privacy. \n\nPlease un-select this option, if you don't want us to create a Wedding Video. \n\nIn case of any query, contact us.");

        // The title view is passed to the adapter, which presumably updates it when a design is
        // picked.
        recyclerView = rootView.findViewById(R.id.list_view);
        TitleView selectedTitle = rootView.findViewById(R.id.current_selection);
        // Two columns in portrait, widened to three in landscape; the orientation is read once,
        // when the views are set up.
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 2);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(3);
        }

        recyclerView.setLayoutManager(layoutManager);

        // TypeToken keeps the generic element type, so Gson builds VideoTemplateModel objects
        // rather than untyped maps.
        Type type = new TypeToken<ArrayList<VideoTemplateModel>>(){}.getType();
        try {
            String videoTemplateJSON = FirebaseRemoteConfig.getInstance().getString("video_themes_2");

            // An empty remote value is treated as an error, so control jumps to the catch block
            // and the built-in list.
            if(videoTemplateJSON.length() == 0) {
                throw new RuntimeException("Video JSON Missing");
            }

            // Malformed JSON makes Gson throw, which the catch below also handles.
            templates = new Gson().fromJson(videoTemplateJSON, type);

            // A null or empty parse result counts as a failure too, so the grid never starts with
            // no designs.
            if(templates == null || templates.size() == 0) {
                throw new RuntimeException("Video JSON Error");
            }

        } catch (Exception e) {
            // Every failure is logged before the fallback is used, so a bad remote value shows up
            // in crash logs instead of only in the UI.
            WeddieApplication.logException(e);
            // Built-in template list used when the remote config value is missing or invalid
            templates = new Gson().fromJson("[{\"videoId\":\"9\",\"videoName\":\"Papercraft\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_9.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"sCMHIR3mp6U\",\"priceInPaisa\":\"19900\",\"originalPriceInPaisa\":\"24900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"10\",\"videoName\":\"Little Hearts\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"tXUGx6SUzoY\",\"priceInPaisa\":\"29900\",\"originalPriceInPaisa\":\"34900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"14\",\"videoName\":\"Jai Ganesha\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"_NolVbqXEqY\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"15\",\"videoName\":\"Eternal Waves\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"cfEvVBHxs4o\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"1\",\"videoName\":\"Classic\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"VTOZkSyGWb4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"2\",\"videoName\":\"Glittery\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"wCCQjRVf2r4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"3\",\"videoName\":\"Sparkling\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_3.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"Rw33opuTqmM\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"4\",\"videoName\":\"Golden\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_4.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"cS-qEQSFka4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"5\",\"videoName\":\"Vintage\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_5.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"3QWww_qUm60\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"6\",\"videoName\":\"Fusion\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_6.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"jZV3fAWSg9o\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"7\",\"videoName\":\"Flora\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_7.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"B5Wt4yrzezo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"8\",\"videoName\":\"Sunshine\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_8.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"_fnqDuVWlKo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"11\",\"videoName\":\"Blue Diamond\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"ZSE9qeJxxPg\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"12\",\"videoName\":\"Nikah\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"oLwIBq2T1Dc\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"13\",\"videoName\":\"Golden Swirl\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/internal%2Fthumbnails2%2Fthumbnail_video_template_13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"tiH--WmcuW0\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false}]", type);
        }

        // The adapter receives the same list instance that isValid later indexes.
        VideoAdapter adapter = new VideoAdapter(getHostActivity(), templates, Glide.with(this), selectedTitle, false);
        recyclerView.setAdapter(adapter);

        // Free plans see the error container in place of the design list, so no design can be
        // picked there.
        if(((OrderActivity) getHostActivity()).getPlanType() == PlanConstants.PlanType.FREE) {
            rootView.findViewById(R.id.scroll_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.error_container).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.scroll_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.error_container).setVisibility(View.GONE);
        }
    }

    /**
     * The step has no skip button; leaving it without a video goes through nextIfValid's prompt.
     */
    @Override
    public boolean isSkipVisible() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.step_section_video;
    }

    @Override
    public String getTitle() {
        return "Video Invitation Add-on";
    }

    /**
     * Always returns true; its real job is writing the video choice into the order item as a side
     * effect. With a paid plan and selectedPosition 2, the third template's id, name and prices
     * are copied and the status is set to processing; otherwise the video fields are zeroed and
     * the status set to created. Any exception, such as an index past the end of templates, is
     * swallowed and leaves the fields as they were.
     */
    @Override
    protected boolean isValid() {
        try {
            OrderActivity orderActivity = (OrderActivity) getHostActivity();
            if(orderActivity.getPlanType() != PlanConstants.PlanType.FREE && VideoAdapter.selectedPosition >= 0) {
                // A selectedPosition at or past the list size throws here and is swallowed by the
                // catch below.
                VideoTemplateModel model = templates.get(VideoAdapter.selectedPosition);
                orderActivity.orderItem.createVideo = true;
                orderActivity.orderItem.videoId = model.videoId;
                orderActivity.orderItem.videoName = model.videoName;
                orderActivity.orderItem.videoCreationStatus = PlanConstants.VideoCreationStatus.PROCESSING.getValue();
                // Price and tax are stored in paisa, so a priceInPaisa of 19900 means 199.00
                // rupees.
                orderActivity.orderItem.videoPriceInPaisa = model.priceInPaisa;
                orderActivity.orderItem.videoGSTInPaisa = model.gstInPaisa;
            } else {
                // Nothing chosen, or a free plan: the order carries no video and nothing is
                // charged for it.
                orderActivity.orderItem.createVideo = false;
                orderActivity.orderItem.videoId = 0;
                orderActivity.orderItem.videoName = null;
                orderActivity.orderItem.videoCreationStatus = PlanConstants.VideoCreationStatus.CREATED.getValue();
                orderActivity.orderItem.videoPriceInPaisa = 0;
                orderActivity.orderItem.videoGSTInPaisa = 0;
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Records the choice, then advances unless a paid-plan user has picked nothing, in which case
     * a dialog asks first. Always returns true, even when the dialog holds the step in place.
     */
    @Override
    public boolean nextIfValid() {
        // The keyboard is hidden before any dialog or step change.
        hideKeyboard(getHostActivity());

        try {
            // isValid is always true, so this branch always runs; the call is here for its side
            // effect on orderItem.
            if(isValid()) {
                OrderActivity activity = (OrderActivity) getHostActivity();

                // No video design selected, so ask before moving on
                if(activity.getPlanType() != PlanConstants.PlanType.FREE && VideoAdapter.selectedPosition == -1) {
                    // The dialog is stored on the host activity so onPause and the buttons can
                    // dismiss it later.
                    activity.dialog = AlertDialogBuilder.showCustom(getHostActivity(), "Vowly Video Add-on", "You have not selected any Video Design. Your website will be missing the Video Invitation Section. \n\nWe recommend you check out the sample videos. \n\nDo you like to add an Animated Video to your website?", "Yes, I Want Video", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing to add a video only closes the dialog, leaving the user on
                            // this step to pick a design.
                            if (getHostActivity().dialog != null) {
                                getHostActivity().dialog.dismiss();
                            }
                        }
                    }, "No, Thanks", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getHostActivity().dialog != null) {
                                getHostActivity().dialog.dismiss();
                            }
                            // Declining marks the step done and advances; VideoSection.this is
                            // needed because plain this here is the click listener.
                            status = 1;
                            navigator.goToStep(VideoSection.this, position + 1);
                        }
                    });
                } else {
                    // A design is chosen, a negative position other than -1 is set, or the plan is
                    // free: mark the step done and advance at once.
                    status = 1;
                    navigator.goToStep(this, position + 1);
                }
            }
        } catch (Exception e) {
            // Any failure while checking still advances, so the user is never stuck on this
            // optional step.
            status = 1;
            navigator.goToStep(this, position + 1);
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before the next three calls, since each reads views through
        // rootView.
        rootView = inflater.inflate(R.layout.section_video, container, false);
        WeddieApplication.logScreen("Video Add-on");

        // setupViews runs first so templates and the adapter exist before listeners are bound or
        // isValid is reached.
        setupViews();
        initData();
        bindListeners();

        return rootView;
    }

    @Override
    public void onPause() {
        // Any open dialog is closed when the fragment pauses, so it does not outlive the screen.
        if (getHostActivity().dialog != null) {
            getHostActivity().dialog.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // After returning, for example from the sample showcase, the grid is redrawn so it
            // reflects the current shared selection; errors here are ignored.
            if(((OrderActivity) getHostActivity()).getPlanType() != PlanConstants.PlanType.FREE && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch(Exception e) {}
    }
}
