/*
 * Holds integer identifiers for dimension resources, one constant per name. Code passes them to
 * Android resource lookups such as getDimensionPixelSize to read the real size, so the constants
 * themselves carry no measurements.
 */
package androidx.browser;

public final class R$dimen
{
  /**
   * These values are resource identifiers, not pixels, so adding or comparing them says nothing
   * about the sizes they name.
   */
  public static final int browser_actions_context_menu_max_width = 2131165273;
  public static final int browser_actions_context_menu_min_padding = 2131165274;
  /**
   * The compat_button constants name insets, paddings and a corner size for buttons; the large
   * icon constants name size caps for notification icons.
   */
  public static final int compat_button_inset_horizontal_material = 2131165309;
  public static final int compat_button_inset_vertical_material = 2131165310;
  public static final int compat_button_padding_horizontal_material = 2131165311;
  public static final int compat_button_padding_vertical_material = 2131165312;
  public static final int compat_control_corner_material = 2131165313;
  public static final int compat_notification_large_icon_max_height = 2131165314;
  public static final int compat_notification_large_icon_max_width = 2131165315;
  /**
   * The notification constants name sizes and margins that notification layouts read through
   * resource lookups.
   */
  public static final int notification_action_icon_size = 2131165834;
  public static final int notification_action_text_size = 2131165835;
  public static final int notification_big_circle_margin = 2131165836;
  public static final int notification_content_margin_start = 2131165837;
  public static final int notification_large_icon_height = 2131165838;
  public static final int notification_large_icon_width = 2131165839;
  public static final int notification_main_column_padding_top = 2131165840;
  public static final int notification_media_narrow_margin = 2131165841;
  public static final int notification_right_icon_size = 2131165842;
  public static final int notification_right_side_padding_top = 2131165843;
  public static final int notification_small_icon_background_padding = 2131165844;
  public static final int notification_small_icon_size_as_large = 2131165845;
  public static final int notification_subtext_size = 2131165846;
  public static final int notification_top_pad = 2131165847;
  public static final int notification_top_pad_large_text = 2131165848;
}
