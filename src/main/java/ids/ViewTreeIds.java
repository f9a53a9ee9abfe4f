/*
 * Holds one fixed integer view id as a named constant.
 */
package ids;

public final class ViewTreeIds {
  public static final int view_tree_saved_state_registry_owner = 2131297136;
}
