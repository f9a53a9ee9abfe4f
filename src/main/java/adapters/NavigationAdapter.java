/*
 * Backs a list of navigation rows, where each row shows an item's text and icon. A checked item is
 * tinted with the selected color, and other items use the normal icon and text colors. select
 * checks exactly the items whose id matches, redraws the list, and can report the choice to the
 * listener. The adapter keeps the list it was given and sets the checked flags on those same item
 * objects, so the caller's items change as well.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerix.app.R;
import com.elrerix.app.models.sub_model.NavigationItem;

import utils.ColorResolver;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter<NavigationItem> {
    private final Context context;
    private final ArrayList<NavigationItem> items;
    private final NavigationListener listener;

    public NavigationAdapter(Context context, ArrayList<NavigationItem> items, NavigationListener listener) {
        super(context, R.layout.row_navigation_item, items);
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    /**
     * Every item whose id differs is unchecked, so an id that matches nothing leaves no row
     * checked. Pass notify false to move the highlight without firing onSelected.
     */
    public synchronized void select(int navigationId, boolean notify) {
        for (NavigationItem item : items) {
            if (item.getNavigationId() == navigationId) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        notifyDataSetChanged();

        if (notify && listener != null) {
            listener.onSelected(navigationId);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no reused view
        // carries over an old tint.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_navigation_item, parent, false);

        NavigationItem item = items.get(position);

        TextView itemText = view.findViewById(R.id.nav_itemText);
        ImageView itemIcon = view.findViewById(R.id.nav_itemIcon);

        itemText.setText(item.getText());
        itemIcon.setImageResource(item.getIconResId());

        int iconTint;
        int textTint;

        if (item.isChecked()) {
            iconTint = ColorResolver.selectedColor(context);
            textTint = ColorResolver.selectedColor(context);
        } else {
            iconTint = ColorResolver.iconColor(context);
            textTint = ColorResolver.textColor(context);
        }

        itemIcon.setColorFilter(iconTint);
        itemText.setTextColor(textTint);

        return view;
    }


    public interface NavigationListener {
        void onSelected(int navigationId);
    }
}
