/*
 * Describes one video invitation template, with its name, thumbnail, video id, prices and flags,
 * and can be passed between components as a Parcelable. The two JSON constants list templates
 * under keys that match these field names. Their numbers are written as quoted strings, so
 * whatever turns them into objects must convert text to int and float. A field that an entry
 * leaves out stays at its default of false or 0.
 */
package com.elrerix.app.models.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTemplateModel implements Parcelable {

    /**
     * Stored as an int, while the JSON constants write ids as quoted strings such as "9".
     */
    public int videoId;
    public String videoName;
    public String videoThumbnail;
    public String videoYouTubeId;
    /**
     * The prices are floats even though every value in the constants is a whole number. Floats
     * hold whole numbers exactly up to 16,777,216, so 199900, the largest here, is stored without
     * rounding.
     */
    public float priceInPaisa;
    /**
     * Kept beside priceInPaisa, and the gap between the two is the reduction. For example,
     * Papercraft has 19900 against 24900, which is 5000 less or about 20 percent, while Glittery
     * has 9900 against 9900, so no reduction.
     */
    public float originalPriceInPaisa;
    /**
     * Every entry in VIDEO_INVITATION_JSON sets this to "0", and the premium list leaves it out,
     * so in both cases it ends up 0.
     */
    public float gstInPaisa;
    /**
     * False, together with hasReception, only for the three entries priced 4900 (ids 11, 12 and
     * 13); the premium list never sets either flag.
     */
    public boolean hasPhotos;
    public boolean hasReception;
    /**
     * Only the first four entries of VIDEO_INVITATION_JSON set this, all to true; the rest and
     * every premium entry leave it false.
     */
    public boolean isPremium;

    /**
     * The framework calls this CREATOR to rebuild a template from a Parcel and to allocate arrays
     * of them.
     */
    public static final Creator<VideoTemplateModel> CREATOR = new Creator<VideoTemplateModel>() {
        @Override
        public VideoTemplateModel createFromParcel(Parcel in) {
            return new VideoTemplateModel(in);
        }

        @Override
        public VideoTemplateModel[] newArray(int size) {
            return new VideoTemplateModel[size];
        }
    };

    /**
     * Leaves every field at its default of 0, false or null, for callers to fill in.
     */
    public VideoTemplateModel() {
    }

    /**
     * Reads ten values in the exact order writeToParcel writes them. isPremium comes third here,
     * not last as declared, and moving it in only one method would make every later read take the
     * wrong bytes.
     */
    protected VideoTemplateModel(Parcel in) {
        videoId = in.readInt();
        videoName = in.readString();
        // Booleans are carried as one byte each and read back as true for any non-zero value.
        isPremium = in.readByte() != 0;
        videoThumbnail = in.readString();
        videoYouTubeId = in.readString();
        priceInPaisa = in.readFloat();
        originalPriceInPaisa = in.readFloat();
        gstInPaisa = in.readFloat();
        hasPhotos = in.readByte() != 0;
        hasReception = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor: int, string, byte, two strings,
        // three floats, two bytes.
        dest.writeInt(videoId);
        dest.writeString(videoName);
        dest.writeByte((byte) (isPremium ? 1 : 0));
        dest.writeString(videoThumbnail);
        dest.writeString(videoYouTubeId);
        dest.writeFloat(priceInPaisa);
        dest.writeFloat(originalPriceInPaisa);
        dest.writeFloat(gstInPaisa);
        dest.writeByte((byte) (hasPhotos ? 1 : 0));
        dest.writeByte((byte) (hasReception ? 1 : 0));
    }

    /**
     * Fifteen templates in one JSON array, listed with ids 9, 10, 14 and 15 first, then 1 through
     * 8, then 11 through 13. Prices run from 4900 to 29900. Little Hearts is the highest at 29900
     * against 34900, and the cheapest three sit at 4900 against 9900, which is 5000 less.
     */
    public static final String VIDEO_INVITATION_JSON = "[{\"videoId\":\"9\",\"videoName\":\"Papercraft\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_9.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"sCMHIR3mp6U\",\"priceInPaisa\":\"19900\",\"originalPriceInPaisa\":\"24900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"10\",\"videoName\":\"Little Hearts\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"tXUGx6SUzoY\",\"priceInPaisa\":\"29900\",\"originalPriceInPaisa\":\"34900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"14\",\"videoName\":\"Jai Ganesha\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"_NolVbqXEqY\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"15\",\"videoName\":\"Eternal Waves\",\"isPremium\":true,\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"cfEvVBHxs4o\",\"priceInPaisa\":\"12900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"1\",\"videoName\":\"Classic\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"VTOZkSyGWb4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"2\",\"videoName\":\"Glittery\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"wCCQjRVf2r4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"3\",\"videoName\":\"Sparkling\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_3.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"Rw33opuTqmM\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"4\",\"videoName\":\"Golden\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_4.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"cS-qEQSFka4\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"5\",\"videoName\":\"Vintage\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_5.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"3QWww_qUm60\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"6\",\"videoName\":\"Fusion\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_6.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"jZV3fAWSg9o\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"7\",\"videoName\":\"Flora\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_7.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"B5Wt4yrzezo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"8\",\"videoName\":\"Sunshine\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_8.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"_fnqDuVWlKo\",\"priceInPaisa\":\"9900\",\"originalPriceInPaisa\":\"19900\",\"gstInPaisa\":\"0\",\"hasPhotos\":true,\"hasReception\":true},{\"videoId\":\"11\",\"videoName\":\"Blue Diamond\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"ZSE9qeJxxPg\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"12\",\"videoName\":\"Nikah\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"oLwIBq2T1Dc\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false},{\"videoId\":\"13\",\"videoName\":\"Golden Swirl\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fthumbnails2%2Fthumbnail_video_template_13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"tiH--WmcuW0\",\"priceInPaisa\":\"4900\",\"originalPriceInPaisa\":\"9900\",\"gstInPaisa\":\"0\",\"hasPhotos\":false,\"hasReception\":false}]";

    /**
     * Seven premium templates with ids 1 to 7, the same numbers used by ids in
     * VIDEO_INVITATION_JSON, so an id alone does not tell which list a template came from. Each
     * entry carries only the id, name, thumbnail, video id and the two prices. Every price is
     * 49900, and the originals run from 79900 (Modern Home) to 199900 (Wedding Pop-up), a gap of
     * at most 150000.
     */
    public static final String PREMIUM_VIDEO_INVITATION_JSON = "[{\"videoId\":\"1\",\"videoName\":\"Showcase\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fpremium_thumbnails%2Fthumb_t1_showcase_wedding.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"oRYOGhJ6hDU\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"99900\"},{\"videoId\":\"2\",\"videoName\":\"Wedding Pop-up\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fpremium_thumbnails%2Fthumb_t2_wedding_popup_invite.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"ko9KNUNwBZQ\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"199900\"},{\"videoId\":\"3\",\"videoName\":\"Paper Crafts\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fpremium_thumbnails%2Fthumb_t3_paper_crafts_wedding_invite.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"HJEMANnEWl0\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"149900\"},{\"videoId\":\"4\",\"videoName\":\"Lantern Nights\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fpremium_thumbnails%2Fthumb_t7_lantern_nights_wedding_invite.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"LFYw-qP5A0w\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"99900\"},{\"videoId\":\"5\",\"videoName\":\"Paper Toss\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fpremium_thumbnails%2Fthumb_t9_paper_toss_wedding_invite.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"zshw-ojQuYE\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"99900\"},{\"videoId\":\"6\",\"videoName\":\"Modern Home\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fpremium_thumbnails%2Fthumb_t11_modern_home_wedding.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"IsGKb7-StK0\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"79900\"},{\"videoId\":\"7\",\"videoName\":\"Scrap Book\",\"videoThumbnail\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/internal%2Fpremium_thumbnails%2Fthumb_t12_scrapbook_wedding.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"videoYouTubeId\":\"06PYbns1VTo\",\"priceInPaisa\":\"49900\",\"originalPriceInPaisa\":\"149900\"}]";


}
