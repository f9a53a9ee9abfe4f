/*
 * Shows invitation orders, filling each row with the order id, formatted date, theme name and
 * price. Each row offers three actions: copy the order id to the clipboard, open the order's web
 * page, or open the details screen with the order attached. The view holder looks up its views
 * once and sets the website and details listeners when it is created. The copy listener is set
 * again on every bind, so it captures the item the row shows now.
 */
package adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.R;
import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.RaisedButton;
import com.elrerix.app.widgets.TitleView;

import base.ActivityContext;

import utils.DateFormats;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
  private final ArrayList<OrderItem> orders;
  private final ActivityContext activity;

  /**
   * The list is kept by reference. getItemCount and binding read it directly, so callers must
   * notify the adapter after they change it.
   */
  public OrderAdapter(ActivityContext activity, ArrayList<OrderItem> orders) {
    this.activity = activity;
    this.orders = orders;
  }

  @Override
  public void onBindViewHolder(OrderViewHolder holder, int position) {
    OrderItem item = orders.get(position);
    holder.orderIdView.setText("Invitation #" + item.orderId);
    holder.dateView.setText(DateFormats.format(item.orderDate));
    holder.themeView.setText(item.themeName);
    holder.priceView.setText(item.totalPriceWithGST);
    // A new listener replaces the old one on each bind, so a reused row never copies the id of the
    // order it showed before.
    holder.copyButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // Any exception here is caught and printed instead of leaving the click handler.
              ClipboardManager clipboard =
                  (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
              ClipData clip = ClipData.newPlainText("Order Id", item.orderId);
              clipboard.setPrimaryClip(clip);

              activity.showMessage("Invitation ID copied to Clipboard!");
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  @Override
  public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_item, parent, false);
    return new OrderViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return orders.size();
  }

  class OrderViewHolder extends RecyclerView.ViewHolder
  {
    TitleView orderIdView;
    View copyButton;
    LabelView dateView;
    LabelView priceView;
    LabelView themeView;
    RaisedButton detailsButton;
    RaisedButton websiteButton;

    OrderViewHolder(View itemView) {
      super(itemView);

      orderIdView = itemView.findViewById(R.id.order_id);
      copyButton = itemView.findViewById(R.id.copy_id);
      dateView = itemView.findViewById(R.id.order_date);
      priceView = itemView.findViewById(R.id.order_price);
      themeView = itemView.findViewById(R.id.order_theme);
      detailsButton = itemView.findViewById(R.id.more_details);
      websiteButton = itemView.findViewById(R.id.visit_website);

      websiteButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                // The order is read at click time from the holder's current binding position
                // rather than captured, so the URL uses the order the row shows now. For example,
                // order id 42 opens the invites path ending in /42.
                OrderItem item = orders.get(getBindingAdapterPosition());
                Intent goToWebsite =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://invites.example/" + item.orderId));
                activity.startActivity(goToWebsite);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });

      detailsButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              OrderItem item = orders.get(getBindingAdapterPosition());
              Intent intent = new Intent(activity, InvitationDetailsActivity.class);
              // The order is passed under the key order, and success_page is set to 1 for the
              // details screen to read.
              intent.putExtra("order", item);
              intent.putExtra("success_page", 1);
              activity.startActivity(intent);
            }
          });
    }
  }
}
