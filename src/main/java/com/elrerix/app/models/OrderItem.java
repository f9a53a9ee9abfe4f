/*
 * Holds one order's record: contact details, plan and theme, a price and GST amount in paisa for
 * each component, statuses, payment references, and the optional video, custom domain, express
 * delivery and analytics add-ons. It can be passed between Android components as a Parcelable: the
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * routes unparcelling to that constructor. The static comparator sorts orders by orderDate, newest
 * first, and carries the Firebase @Exclude annotation. The no-argument constructor gives new
 * records a non-null orderDataItem.
 */
package com.elrerix.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrerix.app.models.sub_model.OrderDataItem;

import java.util.Comparator;

import com.google.firebase.database.Exclude;

public class OrderItem implements Parcelable {

    public String orderId;
    public String userId;
    public String emailAddress;
    public String phoneNumber;

    public int appVersionCode;
    public long daysAfterInstall;
    public String orderSource;
    public int plan;
    public String planText;

    public int themeId;
    public String themeName;

    /**
     * Component prices and GST amounts are stored next to the totals below, not derived from them
     * here, so whoever fills in the parts must also set the totals.
     */
    public float orderPriceInPaisa;
    public float videoPriceInPaisa;
    public float domainPriceInPaisa;
    public float deliveryPriceInPaisa;
    public float analyticsPriceInPaisa;

    public float orderGSTInPaisa;
    public float videoGSTInPaisa;
    public float deliveryGSTInPaisa;
    public float domainGSTInPaisa;
    public float analyticsGSTInPaisa;

    public float totalPriceInPaisa;
    public float totalGSTInPaisa;
    public float totalPriceWithGSTInPaisa;
    public String totalPriceWithGST;
    public float totalRefundInPaisa;

    public long orderDate;
    public String orderDateText;

    public int orderStatus;
    public int videoCreationStatus;
    public String paymentStatus;

    public String razorPayOrderId;

    public OrderDataItem orderDataItem;

    public boolean createVideo;
    public int videoId;
    public String videoName;
    public long videoDate;
    public String razorPayVideoId;

    public boolean createCustomDomain;
    public String domainName;
    public int domainCreationOption;
    public int domainCreationStatus;
    public long domainDate;
    public String razorPayDomainId;

    public boolean expressDelivery;

    public boolean analyticsOpted;

    /**
     * New instances start both counters at 0; unparcelling overwrites them with the values that
     * were written.
     */
    public int visitCounter = 0;

    public int overrideVisitCounter = 0;

    public String reasonForRejection;
    public String remarks;

    // Newest orders first
    @Exclude
    public static Comparator<OrderItem> orderItemComparator = new Comparator<OrderItem>() {
        @Override
        public int compare(OrderItem p1, OrderItem p2) {
            // Arguments are swapped so the later date sorts first: for dates 200 and 100,
            // Long.compare(100, 200) is negative, which puts the 200 order ahead. Long.compare
            // also avoids the overflow that subtracting two longs could cause.
            return Long.compare(p2.orderDate, p1.orderDate);
        }
    };

    public OrderItem() {
        // Gives new objects a non-null orderDataItem, so callers can fill in its fields directly;
        // the Parcel constructor replaces it with whatever was written, which is null if null was
        // written.
        orderDataItem = new OrderDataItem();
    }

    /**
     * Must read fields in exactly the sequence and types that writeToParcel writes them, because a
     * Parcel carries no field names. Adding, removing or reordering a field on one side only
     * shifts every later value and corrupts the rest of the object.
     */
    protected OrderItem(Parcel in) {
        orderId = in.readString();
        userId = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        appVersionCode = in.readInt();
        daysAfterInstall = in.readLong();
        orderSource = in.readString();
        plan = in.readInt();
        planText = in.readString();
        themeId = in.readInt();
        themeName = in.readString();

        orderPriceInPaisa = in.readFloat();
        videoPriceInPaisa = in.readFloat();
        domainPriceInPaisa = in.readFloat();
        deliveryPriceInPaisa = in.readFloat();
        analyticsPriceInPaisa = in.readFloat();
        orderGSTInPaisa = in.readFloat();
        videoGSTInPaisa = in.readFloat();
        deliveryGSTInPaisa = in.readFloat();
        domainGSTInPaisa = in.readFloat();
        analyticsGSTInPaisa = in.readFloat();
        totalPriceInPaisa = in.readFloat();
        totalGSTInPaisa = in.readFloat();
        totalPriceWithGSTInPaisa = in.readFloat();
        totalPriceWithGST = in.readString();
        totalRefundInPaisa = in.readFloat();

        orderDate = in.readLong();
        orderDateText = in.readString();
        orderStatus = in.readInt();
        videoCreationStatus = in.readInt();
        paymentStatus = in.readString();
        razorPayOrderId = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        createVideo = in.readByte() != 0;
        videoId = in.readInt();
        videoName = in.readString();
        videoDate = in.readLong();
        razorPayVideoId = in.readString();
        createCustomDomain = in.readByte() != 0;
        domainName = in.readString();
        domainCreationOption = in.readInt();
        domainCreationStatus = in.readInt();
        domainDate = in.readLong();
        razorPayDomainId = in.readString();
        expressDelivery = in.readByte() != 0;
        analyticsOpted = in.readByte() != 0;
        visitCounter = in.readInt();
        overrideVisitCounter = in.readInt();
        reasonForRejection = in.readString();
        // Uses OrderDataItem's class loader so the nested Parcelable can be recreated; it sits
        // between reasonForRejection and remarks to match the write order.
        orderDataItem = in.readParcelable(OrderDataItem.class.getClassLoader());
        remarks = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence here is the wire format; any change must be mirrored in the Parcel
        // constructor.
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeInt(appVersionCode);
        dest.writeLong(daysAfterInstall);
        dest.writeString(orderSource);
        dest.writeInt(plan);
        dest.writeString(planText);
        dest.writeInt(themeId);
        dest.writeString(themeName);

        dest.writeFloat(orderPriceInPaisa);
        dest.writeFloat(videoPriceInPaisa);
        dest.writeFloat(domainPriceInPaisa);
        dest.writeFloat(deliveryPriceInPaisa);
        dest.writeFloat(analyticsPriceInPaisa);
        dest.writeFloat(orderGSTInPaisa);
        dest.writeFloat(videoGSTInPaisa);
        dest.writeFloat(deliveryGSTInPaisa);
        dest.writeFloat(domainGSTInPaisa);
        dest.writeFloat(analyticsGSTInPaisa);
        dest.writeFloat(totalPriceInPaisa);
        dest.writeFloat(totalGSTInPaisa);
        dest.writeFloat(totalPriceWithGSTInPaisa);
        dest.writeString(totalPriceWithGST);
        dest.writeFloat(totalRefundInPaisa);

        dest.writeLong(orderDate);
        dest.writeString(orderDateText);
        dest.writeInt(orderStatus);
        dest.writeInt(videoCreationStatus);
        dest.writeString(paymentStatus);
        dest.writeString(razorPayOrderId);
        dest.writeByte((byte) (createVideo ? 1 : 0));
        dest.writeInt(videoId);
        dest.writeString(videoName);
        dest.writeLong(videoDate);
        dest.writeString(razorPayVideoId);
        dest.writeByte((byte) (createCustomDomain ? 1 : 0));
        dest.writeString(domainName);
        dest.writeInt(domainCreationOption);
        dest.writeInt(domainCreationStatus);
        dest.writeLong(domainDate);
        dest.writeString(razorPayDomainId);
        dest.writeByte((byte) (expressDelivery ? 1 : 0));
        dest.writeByte((byte) (analyticsOpted ? 1 : 0));
        dest.writeInt(visitCounter);
        dest.writeInt(overrideVisitCounter);
        dest.writeString(reasonForRejection);
        // Passes flags through, so the nested object is written under the same write context as
        // this one.
        dest.writeParcelable(orderDataItem, flags);
        dest.writeString(remarks);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled contents include no special objects such as file
        // descriptors.
        return 0;
    }

    /**
     * Android looks up this static field named CREATOR to rebuild OrderItem objects and arrays
     * from a Parcel.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            // Only allocates the array; its elements stay null until the caller fills them.
            return new OrderItem[size];
        }
    };
}
