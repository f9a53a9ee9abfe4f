/*
 * Holds a user's mobile number, email and order references, both as plain ID strings and as
 * UserOrderItem objects. It can be passed as a Parcelable, with the Parcel constructor reading the
 * four fields in the same order that writeToParcel writes them.
 */
package com.elrerix.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrerix.app.models.sub_model.UserOrderItem;

import java.util.ArrayList;

public class UserDetailItem implements Parcelable {
    public String mobileNumber;
    public String emailAddress;
    public ArrayList<String> orderIds;
    public ArrayList<UserOrderItem> userOrderItems;

    /**
     * Leaves every field null, including both lists, so callers must create the lists before
     * adding to them.
     */
    public UserDetailItem() {

    }

    protected UserDetailItem(Parcel in) {
        mobileNumber = in.readString();
        emailAddress = in.readString();
        // createStringArrayList and createTypedArrayList return null when a null list was written,
        // so a null list stays null after the round trip.
        orderIds = in.createStringArrayList();
        userOrderItems = in.createTypedArrayList(UserOrderItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileNumber);
        dest.writeString(emailAddress);
        dest.writeStringList(orderIds);
        dest.writeTypedList(userOrderItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserDetailItem> CREATOR = new Creator<UserDetailItem>() {
        @Override
        public UserDetailItem createFromParcel(Parcel in) {
            return new UserDetailItem(in);
        }

        @Override
        public UserDetailItem[] newArray(int size) {
            return new UserDetailItem[size];
        }
    };
}
