/*
 * Collects animator identifiers in one class as int constants, each copied from the field of the
 * same name in R.animator. Callers read the static fields directly, and no method or shared state
 * is involved.
 */
package resources;

/**
 * Declared final, but it has no constructor, so Java supplies a public no-argument one. An
 * instance holds no state, since every field is static.
 */
public final class AnimatorIds {
    /**
     * The design_ entries cover an appbar state-list animator and the hide and show motion specs
     * for the fab.
     */
    public static final int design_appbar_state_list_animator =
            R.animator.design_appbar_state_list_animator;
    public static final int design_fab_hide_motion_spec =
            R.animator.design_fab_hide_motion_spec;
    public static final int design_fab_show_motion_spec =
            R.animator.design_fab_show_motion_spec;
    /**
     * The fragment_ entries come in enter and exit pairs for close, fade and open.
     */
    public static final int fragment_close_enter = R.animator.fragment_close_enter;
    public static final int fragment_close_exit = R.animator.fragment_close_exit;
    public static final int fragment_fade_enter = R.animator.fragment_fade_enter;
    public static final int fragment_fade_exit = R.animator.fragment_fade_exit;
    public static final int fragment_open_enter = R.animator.fragment_open_enter;
    public static final int fragment_open_exit = R.animator.fragment_open_exit;
    /**
     * The m3_ entries include state-list animators for appbar, button, card and chip, with
     * elevated variants for button, card and chip.
     */
    public static final int m3_appbar_state_list_animator =
            R.animator.m3_appbar_state_list_animator;
    public static final int m3_btn_elevated_btn_state_list_anim =
            R.animator.m3_btn_elevated_btn_state_list_anim;
    public static final int m3_btn_state_list_anim = R.animator.m3_btn_state_list_anim;
    public static final int m3_card_elevated_state_list_anim =
            R.animator.m3_card_elevated_state_list_anim;
    public static final int m3_card_state_list_anim = R.animator.m3_card_state_list_anim;
    public static final int m3_chip_state_list_anim = R.animator.m3_chip_state_list_anim;
    public static final int m3_elevated_chip_state_list_anim =
            R.animator.m3_elevated_chip_state_list_anim;
    /**
     * These four m3_extended_fab specs and the matching mtrl_extended_fab specs below have the
     * same suffixes: change-size collapse, change-size expand, hide and show.
     */
    public static final int m3_extended_fab_change_size_collapse_motion_spec =
            R.animator.m3_extended_fab_change_size_collapse_motion_spec;
    public static final int m3_extended_fab_change_size_expand_motion_spec =
            R.animator.m3_extended_fab_change_size_expand_motion_spec;
    public static final int m3_extended_fab_hide_motion_spec =
            R.animator.m3_extended_fab_hide_motion_spec;
    public static final int m3_extended_fab_show_motion_spec =
            R.animator.m3_extended_fab_show_motion_spec;
    public static final int m3_extended_fab_state_list_animator =
            R.animator.m3_extended_fab_state_list_animator;
    /**
     * The mtrl_ group has state-list animators parallel to the m3_ ones, plus plain fab hide and
     * show specs and the two transformation-sheet specs at the end.
     */
    public static final int mtrl_btn_state_list_anim =
            R.animator.mtrl_btn_state_list_anim;
    public static final int mtrl_btn_unelevated_state_list_anim =
            R.animator.mtrl_btn_unelevated_state_list_anim;
    public static final int mtrl_card_state_list_anim =
            R.animator.mtrl_card_state_list_anim;
    public static final int mtrl_chip_state_list_anim =
            R.animator.mtrl_chip_state_list_anim;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec =
            R.animator.mtrl_extended_fab_change_size_collapse_motion_spec;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec =
            R.animator.mtrl_extended_fab_change_size_expand_motion_spec;
    public static final int mtrl_extended_fab_hide_motion_spec =
            R.animator.mtrl_extended_fab_hide_motion_spec;
    public static final int mtrl_extended_fab_show_motion_spec =
            R.animator.mtrl_extended_fab_show_motion_spec;
    public static final int mtrl_extended_fab_state_list_animator =
            R.animator.mtrl_extended_fab_state_list_animator;
    public static final int mtrl_fab_hide_motion_spec = R.animator.mtrl_fab_hide_motion_spec;
    public static final int mtrl_fab_show_motion_spec = R.animator.mtrl_fab_show_motion_spec;
    public static final int mtrl_fab_transformation_sheet_collapse_spec =
            R.animator.mtrl_fab_transformation_sheet_collapse_spec;
    public static final int mtrl_fab_transformation_sheet_expand_spec =
            R.animator.mtrl_fab_transformation_sheet_expand_spec;
}
