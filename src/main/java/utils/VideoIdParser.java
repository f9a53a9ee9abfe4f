package utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoIdParser {

    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:[?&]v=|youtu\\.be/|/embed/|/shorts/|/v/)([A-Za-z0-9_-]{11})");

    /**
     * Returns the YouTube video id from a watch?v=, youtu.be/ or embed/ link. A value that is
     * not such a link is returned trimmed, as it may already be an id. Null stays null.
     */
    public static String extractVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = VIDEO_ID.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return url.trim();
    }
}
