/*
 * Holds every detail of one order as public fields and carries them between Android components as
 * a Parcelable. writeToParcel emits the fields in one fixed sequence, which differs from the
 * declaration order, and the Parcel constructor reads them back in exactly that sequence. The
 * framework calls the CREATOR to rebuild the object from the parcel.
 */
package com.elrerix.app.models.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDataItem implements Parcelable {

    public String videoUrl;

    public boolean addReceptionDetails;
    /**
     * Each long timestamp and its matching ...String field are set independently; nothing in this
     * class derives one from the other or keeps them in sync.
     */
    public long weddingDateTime;
    public long receptionDateTime;

    public double weddingLatitude;
    public double weddingLongitude;

    public String groomShortName;
    public String brideShortName;
    public String groomName;
    public String brideName;

    public String groomQualification;
    public String headerPhotoUri;
    public String invitationMessage;
    public String weddingDateString;
    public String weddingTimeString;
    public String weddingTextLocation;
    public String weddingMapTextTitle;
    public String receptionDateString;
    public String receptionTimeString;
    public String receptionTextLocation;
    public String brideQualification;

    /**
     * Only the no-argument constructor creates a GalleryItem; the Parcel constructor keeps
     * whatever readParcelable returns.
     */
    public GalleryItem galleryItem;

    public long firstMetDate;
    public long engagementDate;
    public String firstMetDateString;
    public String firstMeetStory;
    public String engagementDateString;
    public String engagementStory;
    public String weddingStory;

    public String brideParentsName;
    public String groomParentsName;

    /**
     * The framework looks up this static CREATOR to turn parcel data back into OrderDataItem
     * objects and to size arrays of them.
     */
    public static final Creator<OrderDataItem> CREATOR = new Creator<OrderDataItem>() {
        @Override
        public OrderDataItem createFromParcel(Parcel in) {
            return new OrderDataItem(in);
        }

        @Override
        public OrderDataItem[] newArray(int size) {
            return new OrderDataItem[size];
        }
    };

    public OrderDataItem() {
        this.galleryItem = new GalleryItem();
    }

    /**
     * Reads 31 values in the same order writeToParcel wrote them. A Parcel carries no field names,
     * so any mismatch in order or type shifts every later value; a new field must be added at the
     * same position in both methods.
     */
    protected OrderDataItem(Parcel in) {
        groomShortName = in.readString();
        brideShortName = in.readString();
        groomName = in.readString();
        brideName = in.readString();
        brideQualification = in.readString();
        groomQualification = in.readString();
        headerPhotoUri = in.readString();
        invitationMessage = in.readString();
        weddingDateString = in.readString();
        weddingTimeString = in.readString();
        weddingTextLocation = in.readString();
        weddingMapTextTitle = in.readString();
        weddingDateTime = in.readLong();
        weddingLatitude = in.readDouble();
        weddingLongitude = in.readDouble();
        // The boolean travels as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        addReceptionDetails = in.readByte() != 0;
        receptionDateTime = in.readLong();
        receptionDateString = in.readString();
        receptionTimeString = in.readString();
        receptionTextLocation = in.readString();
        // GalleryItem's class loader is passed so the nested object can be rebuilt through its own
        // CREATOR.
        galleryItem = in.readParcelable(GalleryItem.class.getClassLoader());
        videoUrl = in.readString();
        firstMetDate = in.readLong();
        engagementDate = in.readLong();
        firstMetDateString = in.readString();
        firstMeetStory = in.readString();
        engagementDateString = in.readString();
        engagementStory = in.readString();
        weddingStory = in.readString();
        brideParentsName = in.readString();
        groomParentsName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groomShortName);
        dest.writeString(brideShortName);
        dest.writeString(groomName);
        dest.writeString(brideName);
        dest.writeString(brideQualification);
        dest.writeString(groomQualification);
        dest.writeString(headerPhotoUri);
        dest.writeString(invitationMessage);
        dest.writeString(weddingDateString);
        dest.writeString(weddingTimeString);
        dest.writeString(weddingTextLocation);
        dest.writeString(weddingMapTextTitle);
        dest.writeLong(weddingDateTime);
        dest.writeDouble(weddingLatitude);
        dest.writeDouble(weddingLongitude);
        dest.writeByte((byte) (addReceptionDetails ? 1 : 0));
        dest.writeLong(receptionDateTime);
        dest.writeString(receptionDateString);
        dest.writeString(receptionTimeString);
        dest.writeString(receptionTextLocation);
        // The flags given to this method are passed down unchanged to the nested parcelable.
        dest.writeParcelable(galleryItem, flags);
        dest.writeString(videoUrl);
        dest.writeLong(firstMetDate);
        dest.writeLong(engagementDate);
        dest.writeString(firstMetDateString);
        dest.writeString(firstMeetStory);
        dest.writeString(engagementDateString);
        dest.writeString(engagementStory);
        dest.writeString(weddingStory);
        dest.writeString(brideParentsName);
        dest.writeString(groomParentsName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
