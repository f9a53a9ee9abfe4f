package com.elrerix.app.widgets.youtube;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrerix.app.R;

import utils.VideoIdParser;

/**
 * Video screen: shows the video id and opens the video on YouTube (app or browser) from the
 * Watch button. The id travels in the "video_id" extra.
 */
public class YouTubeActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEO_ID = "video_id";

    private String videoId;

    /**
     * Opens this screen for a video id; a YouTube link is reduced to its id.
     */
    public static void start(Context context, String videoId) {
        Intent intent = new Intent(context, YouTubeActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, VideoIdParser.extractVideoId(videoId));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void playVideo(Context context, String videoId) {
        start(context, videoId);
    }

    private static Uri watchUri(String videoId) {
        return Uri.parse("https://www.youtube.com/watch?v=" + videoId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_youtube);

        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        if (videoId == null || videoId.isEmpty()) {
            Toast.makeText(this, "Video not available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((TextView) findViewById(R.id.youtube_video_id)).setText("Video: " + videoId);
        findViewById(R.id.youtube_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, watchUri(videoId)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(YouTubeActivity.this, "No app found to play the video", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
