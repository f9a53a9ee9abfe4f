/*
 * Holds an order's id and its plan, both as an int and as a string, and passes them between
 * components as a Parcelable.
 */
package com.elrerix.app.models.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserOrderItem implements Parcelable {
    public String orderId;
    /**
     * orderPlan and orderPlanString are set independently; nothing here keeps them consistent.
     */
    public int orderPlan;
    public String orderPlanString;

    public static final Creator<UserOrderItem> CREATOR = new Creator<UserOrderItem>() {
        @Override
        public UserOrderItem createFromParcel(Parcel in) {
            return new UserOrderItem(in);
        }

        @Override
        public UserOrderItem[] newArray(int size) {
            return new UserOrderItem[size];
        }
    };

    public UserOrderItem() {
    }

    /**
     * Reads string, int, string in the same order writeToParcel writes them; reordering either
     * method alone corrupts the values.
     */
    protected UserOrderItem(Parcel in) {
        orderId = in.readString();
        orderPlan = in.readInt();
        orderPlanString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(orderPlan);
        dest.writeString(orderPlanString);
    }
}
