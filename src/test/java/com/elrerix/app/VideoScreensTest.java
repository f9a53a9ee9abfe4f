/*
 * Robolectric tests for the video theme screens: the showcase, the selection screen, the premium
 * showcase and the YouTube player they open. Each test sets remote config defaults through
 * remoteConfig, which waits for the async task. It then builds a screen with start, which idles
 * the main looper so lists fill in, and reads rows through row, which scrolls the RecyclerView
 * before taking the bound item view. THEMES is the config list used where the tests need known
 * data; empty, unparsable or empty-list values make the screens show their built-in themes.
 */
package com.elrerix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.activities.about.FeedbackActivity;
import com.elrerix.app.activities.video.PremiumVideoShowcaseActivity;
import com.elrerix.app.activities.video.VideoSelectionActivity;
import com.elrerix.app.activities.video.VideoShowcaseActivity;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.elrerix.app.widgets.youtube.YouTubeActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Four themes that cover every hasPhotos/hasReception pair, false/false, false/true,
     * true/false and true/true in order, with four YouTube id forms: a watch URL with a time
     * parameter, a short link, an embed URL and a bare id. Prices are strings in paisa; only Alpha
     * has an original price and only Beta is premium.
     */
    private static final String THEMES = "[{\"videoName\":\"Alpha\",\"videoYouTubeId\":\"https://www.youtube.com/watch?v=AAAAAAAAAAA&t=3\","
            + "\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"hasPhotos\":false,\"hasReception\":false},"
            + "{\"videoName\":\"Beta\",\"isPremium\":true,\"videoYouTubeId\":\"https://youtu.be/BBBBBBBBBBB\","
            + "\"priceInPaisa\":\"19900\",\"hasPhotos\":false,\"hasReception\":true},"
            + "{\"videoName\":\"Gamma\",\"videoYouTubeId\":\"https://www.youtube.com/embed/CCCCCCCCCCC\","
            + "\"priceInPaisa\":\"9900\",\"hasPhotos\":true,\"hasReception\":false},"
            + "{\"videoName\":\"Delta\",\"videoYouTubeId\":\"DDDDDDDDDDD\",\"priceInPaisa\":\"12900\",\"hasPhotos\":true,\"hasReception\":true}]";

    @Before
    public void setUp() {
        // Empty defaults before every test keep values from an earlier test from leaking into the
        // next; tests that need data set their own.
        remoteConfig(Collections.<String, Object>emptyMap());
        ShadowToast.reset();
    }

    /**
     * setDefaultsAsync completes asynchronously, so this polls up to 500 times with 10 ms sleeps
     * and idles the looper each round; isSuccessful is false for a task that never completed, so
     * the assert also catches a timeout.
     */
    private static void remoteConfig(Map<String, Object> values) {
        Task<Void> task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped because the helper declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
        assertTrue(task.isSuccessful());
    }

    private static void idle() {
        // Advances the main looper's clock by 200 ms and runs everything due in that time, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The intent may be null, as every test here passes; setup() takes the screen through
        // create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        // Only laid-out positions have a view holder; without scrolling and idling,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The idle after the click lets the adapter rebind, so callers fetch the row again to see the
     * new state.
     */
    private static void click(Activity activity, int position, int id) {
        row(activity, position).findViewById(id).performClick();
        idle();
    }

    @Test
    public void showcaseListsTemplatesAndHidesGetStartedOutsideSampleMode() {
        // With empty config the first row is the built-in Papercraft theme: ₹ 199.00, premium
        // badge shown, no offer price.
        VideoShowcaseActivity showcase = start(VideoShowcaseActivity.class, null);
        assertEquals(View.GONE, showcase.findViewById(R.id.get_started).getVisibility());
        assertEquals(View.GONE, showcase.findViewById(R.id.current_selection).getVisibility());
        View first = row(showcase, 0);
        assertEquals("Papercraft", text(first, R.id.theme_name));
        assertEquals("₹ 199.00", text(first, R.id.theme_price));
        assertEquals(View.VISIBLE, first.findViewById(R.id.premium_badge).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.offer_price).getVisibility());

        // Without a selection label the showcase ignores selection taps.
        click(showcase, 0, R.id.select_container);
        assertEquals(View.GONE, row(showcase, 0).findViewById(R.id.selected_container).getVisibility());
    }

    @Test
    public void remoteConfigListIsUsedAndEmptyOrBrokenValuesFallBack() {
        // Three broken values and then THEMES; each is set on both config keys, so every screen
        // sees the same value.
        String[] bad = {"", "not json", "[]", THEMES};
        for (String value : bad) {
            boolean good = value.equals(THEMES);
            remoteConfig(Map.<String, Object>of("video_themes_2", value, "premium_video_themes", value));
            // Every broken value falls back to the built-in list, whose first theme is Papercraft
            // here and Showcase on the premium screen.
            assertEquals(good ? "Alpha" : "Papercraft", text(row(start(VideoShowcaseActivity.class, null), 0), R.id.theme_name));
            assertEquals(good ? "Alpha" : "Papercraft", text(row(start(VideoSelectionActivity.class, null), 0), R.id.theme_name));
            assertEquals(good ? "Alpha" : "Showcase", text(row(start(PremiumVideoShowcaseActivity.class, null), 0), R.id.theme_name));
        }
    }

    @Test
    public void previewWarnsAboutMissingPhotosOrReceptionThenOpensTheVideo() {
        remoteConfig(Map.<String, Object>of("video_themes_2", THEMES));
        VideoShowcaseActivity showcase = start(VideoShowcaseActivity.class, null);
        // Warning i matches row i: Alpha lacks both, Beta lacks photos, Gamma lacks reception, and
        // Delta has both, so it gets no warning.
        String[] warnings = {"WARNING: This design does not support Photos & Reception Details.",
                "WARNING: This design does not support Photos.",
                "WARNING: This design does not support Reception Details."};
        String[] ids = {"AAAAAAAAAAA", "BBBBBBBBBBB", "CCCCCCCCCCC", "DDDDDDDDDDD"};
        for (int i = 0; i < 4; i++) {
            // Taken before the click, so an unchanged count for Delta proves no toast was shown.
            int toasts = ShadowToast.shownToastCount();
            click(showcase, i, R.id.preview);
            if (i < 3) {
                assertEquals(warnings[i], ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(toasts, ShadowToast.shownToastCount());
            }
            // The player opens after a warning too; the toast does not block the preview.
            Intent video = shadowOf(showcase).getNextStartedActivity();
            assertEquals(YouTubeActivity.class.getName(), video.getComponent().getClassName());
            YouTubeActivity player = start(YouTubeActivity.class, video);
            // Each of the four id forms must end up as the same bare id shown by the player.
            assertEquals("Video: " + ids[i], text(player.getWindow().getDecorView(), R.id.youtube_video_id));
        }
    }

    @Test
    public void selectionPreselectsFirstTogglesAndReturnsTheChoice() {
        remoteConfig(Map.<String, Object>of("video_themes_2", THEMES));
        VideoSelectionActivity selection = start(VideoSelectionActivity.class, null);
        TextView label = selection.findViewById(R.id.current_selection);
        // The first theme is preselected when the screen opens.
        assertEquals("Current Selection: Alpha", label.getText().toString());
        assertEquals(View.VISIBLE, row(selection, 0).findViewById(R.id.selected_container).getVisibility());

        click(selection, 1, R.id.select_container);
        assertEquals("Current Selection: Beta", label.getText().toString());
        assertEquals(View.VISIBLE, row(selection, 1).findViewById(R.id.selected_container).getVisibility());
        // Beta is premium, so its selected state also shows the premium badge.
        assertEquals(View.VISIBLE, row(selection, 1).findViewById(R.id.selected_premium_badge).getVisibility());
        // Alpha's row goes back to showing its select control once Beta takes the selection.
        assertEquals(View.VISIBLE, row(selection, 0).findViewById(R.id.select_container).getVisibility());
        selection.findViewById(R.id.get_started).performClick();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        // The choice comes back as a Parcelable under "selection", the same extra the details
        // screen receives in UpgradesTest.
        VideoTemplateModel chosen = shadowOf(selection).getResultIntent().getParcelableExtra("selection");
        assertEquals("Beta", chosen.videoName);

        // Tapping the selected theme again clears the choice: nothing is returned.
        VideoSelectionActivity cleared = start(VideoSelectionActivity.class, null);
        // Row 0 is the preselected theme, so tapping its selected control clears the choice.
        click(cleared, 0, R.id.selected_container);
        assertEquals("Current Selection: None", ((TextView) cleared.findViewById(R.id.current_selection)).getText().toString());
        assertEquals(View.GONE, cleared.findViewById(R.id.get_started).getVisibility());
        // The button is GONE, but performClick still runs its listener, and with no choice the
        // screen finishes with RESULT_CANCELED.
        cleared.findViewById(R.id.get_started).performClick();
        assertTrue(cleared.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cleared).getResultCode());
    }

    @Test
    public void premiumShowcaseShowsOfferPricesPaymentPageAndContactMenu() {
        // No config is set, so the premium screen uses its built-in list.
        PremiumVideoShowcaseActivity premium = start(PremiumVideoShowcaseActivity.class, null);
        View first = row(premium, 0);
        assertEquals("Showcase", text(first, R.id.theme_name));
        assertEquals("₹ 499.00", text(first, R.id.theme_price));
        TextView original = first.findViewById(R.id.offer_price);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals("₹ 999.00", original.getText().toString());
        // The original price is drawn struck through beside the offer price.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, premium.findViewById(R.id.current_selection).getVisibility());

        premium.findViewById(R.id.get_started).performClick();
        // On the premium screen, get started opens a web page through an ACTION_VIEW intent
        // instead of returning a selection.
        Intent pay = shadowOf(premium).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("https://pay.vowly.example/premium-videos-app", pay.getDataString());

        // The contact menu item opens FeedbackActivity.
        shadowOf(premium).clickMenuItem(R.id.action_contact);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }
}
