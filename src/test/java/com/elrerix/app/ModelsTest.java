/*
 * Checks the app's models. It tests that a Parcel round trip keeps every public field of
 * OrderItem, OrderDataItem, UserDetailItem and VideoTemplateModel, that the order comparator puts
 * later dates first, and that Gson parses the built-in template lists. fill gives every field its
 * own value by reflection from a shared counter. roundTrip writes one model and reads it back,
 * requiring that the whole parcel is consumed. assertSameFields then compares field by field, so a
 * failure names the path of the field that differs.
 */
package com.elrerix.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.UserDetailItem;
import com.elrerix.app.models.sub_model.OrderDataItem;
import com.elrerix.app.models.sub_model.UserOrderItem;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Shared by all fill calls, nested ones included, so no two fields filled in one test get the
     * same value; two same-typed fields swapped between write and read would then differ.
     */
    private int counter;

    /** Gives every public field of a model (and of the models inside it) its own value. */
    private <T> T fill(T model) throws Exception {
        for (Field f : model.getClass().getFields()) {
            // Static members such as CREATOR and the JSON constants are skipped.
            if (Modifier.isStatic(f.getModifiers())) continue;
            int n = ++counter;
            Class<?> type = f.getType();
            // Each type derives its value from n; with n = 3, a String field gets its name plus
            // "-3", a long gets 3,000,000,021 (beyond the int range, so a long squeezed into an
            // int would not survive), and a boolean gets true because 3 is odd is false, i.e. n %
            // 2 == 0 decides it.
            if (type == String.class) f.set(model, f.getName() + "-" + n);
            else if (type == int.class) f.setInt(model, n);
            else if (type == long.class) f.setLong(model, 1_000_000_007L * n);
            else if (type == float.class) f.setFloat(model, n + 0.5f);
            else if (type == double.class) f.setDouble(model, n + 0.25);
            else if (type == boolean.class) f.setBoolean(model, n % 2 == 0);
            else if (Parcelable.class.isAssignableFrom(type)) f.set(model, fill(type.newInstance()));
            else if (type == ArrayList.class) f.set(model, f.getName().equals("orderIds")
                    ? new ArrayList<>(Arrays.asList("o-" + n, "o-" + (n + 1)))
                    : new ArrayList<>(Arrays.asList(fill(new UserOrderItem()), fill(new UserOrderItem()))));
            else throw new AssertionError("no value for " + f);
        }
        return model;
    }

    /** Compares every public field, going into nested models and lists of models. */
    private void assertSameFields(String path, Object expected, Object actual) throws Exception {
        // Models are compared field by field rather than with equals, so the message carries a
        // path such as OrderItem.orderDataItem.galleryItem.bridePhotoUri.
        if (expected instanceof Parcelable) {
            // A null copy of a non-null nested model fails here instead of with a
            // NullPointerException inside f.get.
            assertNotNull(path, actual);
            for (Field f : expected.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    assertSameFields(path + "." + f.getName(), f.get(expected), f.get(actual));
                }
            }
        } else if (expected instanceof List) {
            // Sizes are compared first so that the indexed reads below stay within the copy's
            // range.
            assertEquals(path, ((List<?>) expected).size(), ((List<?>) actual).size());
            for (int i = 0; i < ((List<?>) expected).size(); i++) {
                assertSameFields(path + "[" + i + "]", ((List<?>) expected).get(i), ((List<?>) actual).get(i));
            }
        } else {
            // Primitives arrive boxed from Field.get and are compared with equals; null on both
            // sides passes.
            assertEquals(path, expected, actual);
        }
    }

    private static <T extends Parcelable> T roundTrip(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound before createFromParcel reads.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Position equal to size means the reader took exactly what the writer wrote; a value
        // written but never read fails here even if every compared field matches.
        assertEquals("bytes left unread", parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    @Test
    public void ordersUsersAndTemplatesSurviveAParcelRoundTripFieldForField() throws Exception {
        OrderItem order = fill(new OrderItem());
        // Proves that fill reached three levels down, since comparing nulls would pass without
        // checking anything.
        assertNotNull(order.orderDataItem.galleryItem.bridePhotoUri);
        assertSameFields("OrderItem", order, roundTrip(order, OrderItem.CREATOR));
        OrderDataItem data = fill(new OrderDataItem());
        assertSameFields("OrderDataItem", data, roundTrip(data, OrderDataItem.CREATOR));
        UserDetailItem user = fill(new UserDetailItem());
        assertSameFields("UserDetailItem", user, roundTrip(user, UserDetailItem.CREATOR));
        // Booleans the other way round too.
        for (int i = 0; i < 2; i++) {
            // Starting the counter at 0 and then at 1 flips the parity of every n, so each boolean
            // field is tried both true and false.
            counter = i;
            VideoTemplateModel template = fill(new VideoTemplateModel());
            assertSameFields("VideoTemplateModel", template, roundTrip(template, VideoTemplateModel.CREATOR));
        }
    }

    @Test
    public void comparatorPutsTheNewestOrderFirst() {
        List<OrderItem> orders = new ArrayList<>();
        for (long date : new long[]{1_600_000_000_000L, 1_700_000_000_000L, 1_650_000_000_000L}) {
            OrderItem order = new OrderItem();
            order.orderDate = date;
            orders.add(order);
        }
        // The expected order is 1.7e12, then 1.65e12, then 1.6e12, so the comparator sorts by
        // orderDate from largest to smallest.
        Collections.sort(orders, OrderItem.orderItemComparator);
        assertEquals(1_700_000_000_000L, orders.get(0).orderDate);
        assertEquals(1_650_000_000_000L, orders.get(1).orderDate);
        assertEquals(1_600_000_000_000L, orders.get(2).orderDate);
        assertEquals("same date", 0, OrderItem.orderItemComparator.compare(orders.get(0), orders.get(0)));
    }

    @Test
    public void builtInTemplateListsParseWithTheirQuotedNumbers() {
        // Parsed the way the video screens read their lists.
        java.lang.reflect.Type type = new TypeToken<ArrayList<VideoTemplateModel>>() {}.getType();
        // The list is parsed through a TypeToken so Gson builds VideoTemplateModel elements rather
        // than maps.
        ArrayList<VideoTemplateModel> standard = new Gson().fromJson(VideoTemplateModel.VIDEO_INVITATION_JSON, type);
        assertEquals(15, standard.size());
        VideoTemplateModel papercraft = standard.get(0);
        assertEquals(9, papercraft.videoId);
        assertEquals("Papercraft", papercraft.videoName);
        // Prices are in paisa: 19900 is ₹199.00 and 24900 is ₹249.00.
        assertEquals(19900f, papercraft.priceInPaisa, 0f);
        assertEquals(24900f, papercraft.originalPriceInPaisa, 0f);
        assertTrue(papercraft.isPremium && papercraft.hasPhotos && papercraft.hasReception);
        VideoTemplateModel classic = standard.get(4);
        assertEquals(1, classic.videoId);
        assertFalse(classic.isPremium);
        VideoTemplateModel golden = standard.get(14);
        assertEquals(13, golden.videoId);
        assertEquals(4900f, golden.priceInPaisa, 0f);
        assertFalse(golden.hasPhotos || golden.hasReception);

        ArrayList<VideoTemplateModel> premium =
                new Gson().fromJson(VideoTemplateModel.PREMIUM_VIDEO_INVITATION_JSON, type);
        // The premium list has seven entries, each priced 49900 paisa with a GST of zero.
        assertEquals(7, premium.size());
        for (VideoTemplateModel template : premium) {
            assertEquals(49900f, template.priceInPaisa, 0f);
            assertEquals(0f, template.gstInPaisa, 0f);
        }
        assertEquals(199900f, premium.get(1).originalPriceInPaisa, 0f);
    }
}
