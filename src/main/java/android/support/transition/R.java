package android.support.transition;

public final class R
{
  public static final class id
  {
    public static final int action_container = 2131361846;
    public static final int action_divider = 2131361848;
    public static final int action_image = 2131361849;
    public static final int action_text = 2131361855;
    public static final int actions = 2131361856;
    public static final int async = 2131361869;
    public static final int blocking = 2131361879;
    public static final int chronometer = 2131361904;
    public static final int forever = 2131361959;
    public static final int ghost_view = 2131361962;
    public static final int icon = 2131361974;
    public static final int icon_group = 2131361975;
    public static final int info = 2131362013;
    public static final int italic = 2131362016;
    public static final int line1 = 2131362042;
    public static final int line3 = 2131362043;
    public static final int normal = 2131362081;
    public static final int notification_background = 2131362082;
    public static final int notification_main_column = 2131362083;
    public static final int notification_main_column_container = 2131362084;
    public static final int parent_matrix = 2131362097;
    public static final int right_icon = 2131362123;
    public static final int right_side = 2131362124;
    public static final int save_image_matrix = 2131362132;
    public static final int save_non_transition_alpha = 2131362133;
    public static final int save_scale_type = 2131362134;
    public static final int tag_transition_group = 2131362182;
    public static final int text = 2131362183;
    public static final int text2 = 2131362184;
    public static final int time = 2131362192;
    public static final int title = 2131362194;
    public static final int transition_current_scene = 2131362201;
    public static final int transition_layout_save = 2131362202;
    public static final int transition_position = 2131362203;
    public static final int transition_scene_layoutid_cache = 2131362204;
    public static final int transition_transform = 2131362205;
  }
}
