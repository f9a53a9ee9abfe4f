package com.elrerix.app.models.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The three gallery photos of an order. Before payment each holds a local file path; after upload
 * it holds the download URL. Parcel order is groom, bride, bride-and-groom.
 */
public class GalleryItem implements Parcelable {

    public String groomPhotoUri;
    public String bridePhotoUri;
    public String brideGroomPhotoUri;

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };

    public GalleryItem() {
    }

    protected GalleryItem(Parcel in) {
        groomPhotoUri = in.readString();
        bridePhotoUri = in.readString();
        brideGroomPhotoUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groomPhotoUri);
        dest.writeString(bridePhotoUri);
        dest.writeString(brideGroomPhotoUri);
    }
}
