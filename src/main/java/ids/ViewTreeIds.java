package ids;

import com.elrerix.app.R;

/**
 * Callers compare against this exact id value, so keep it equal to the resource id.
 */
public final class ViewTreeIds {
  public static final int view_tree_saved_state_registry_owner = R.id.view_tree_saved_state_registry_owner;
}
