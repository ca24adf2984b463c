package com.unnamed.b.atv;

public final class R {
  public static final class attr {
    public static final int font = 0x7f020074;
    public static final int fontProviderAuthority = 0x7f020076;
    public static final int fontProviderCerts = 0x7f020077;
    public static final int fontProviderFetchStrategy = 0x7f020078;
    public static final int fontProviderFetchTimeout = 0x7f020079;
    public static final int fontProviderPackage = 0x7f02007a;
    public static final int fontProviderQuery = 0x7f02007b;
    public static final int fontStyle = 0x7f02007c;
    public static final int fontWeight = 0x7f02007d;
    public static final int print_iconCode = 0x7f0200b2;
    public static final int print_iconColor = 0x7f0200b3;
    public static final int print_iconFont = 0x7f0200b4;
    public static final int print_iconSize = 0x7f0200b5;
    public static final int print_iconText = 0x7f0200b6;
  }
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f030000;
  }
  public static final class color {
    public static final int notification_action_color_filter = 0x7f040061;
    public static final int notification_icon_bg_color = 0x7f040062;
    public static final int notification_material_background_media_default_color = 0x7f040063;
    public static final int primary_text_default_material_dark = 0x7f04006c;
    public static final int ripple_material_light = 0x7f040073;
    public static final int secondary_text_default_material_dark = 0x7f040074;
    public static final int secondary_text_default_material_light = 0x7f040075;
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f05004a;
    public static final int compat_button_inset_vertical_material = 0x7f05004b;
    public static final int compat_button_padding_horizontal_material = 0x7f05004c;
    public static final int compat_button_padding_vertical_material = 0x7f05004d;
    public static final int compat_control_corner_material = 0x7f05004e;
    public static final int notification_action_icon_size = 0x7f050059;
    public static final int notification_action_text_size = 0x7f05005a;
    public static final int notification_big_circle_margin = 0x7f05005b;
    public static final int notification_content_margin_start = 0x7f05005c;
    public static final int notification_large_icon_height = 0x7f05005d;
    public static final int notification_large_icon_width = 0x7f05005e;
    public static final int notification_main_column_padding_top = 0x7f05005f;
    public static final int notification_media_narrow_margin = 0x7f050060;
    public static final int notification_right_icon_size = 0x7f050061;
    public static final int notification_right_side_padding_top = 0x7f050062;
    public static final int notification_small_icon_background_padding = 0x7f050063;
    public static final int notification_small_icon_size_as_large = 0x7f050064;
    public static final int notification_subtext_size = 0x7f050065;
    public static final int notification_top_pad = 0x7f050066;
    public static final int notification_top_pad_large_text = 0x7f050067;
  }
  public static final class drawable {
    public static final int notification_action_background = 0x7f0600f6;
    public static final int notification_bg = 0x7f0600f7;
    public static final int notification_bg_low = 0x7f0600f8;
    public static final int notification_bg_low_normal = 0x7f0600f9;
    public static final int notification_bg_low_pressed = 0x7f0600fa;
    public static final int notification_bg_normal = 0x7f0600fb;
    public static final int notification_bg_normal_pressed = 0x7f0600fc;
    public static final int notification_icon_background = 0x7f0600fd;
    public static final int notification_template_icon_bg = 0x7f0600fe;
    public static final int notification_template_icon_low_bg = 0x7f0600ff;
    public static final int notification_tile_bg = 0x7f060100;
    public static final int notify_panel_notification_icon_bg = 0x7f060101;
  }
  public static final class id {
    public static final int action0 = 0x7f070006;
    public static final int action_container = 0x7f07000e;
    public static final int action_divider = 0x7f070010;
    public static final int action_image = 0x7f070011;
    public static final int action_text = 0x7f070017;
    public static final int actions = 0x7f070018;
    public static final int node_header = 0x7f070108;
    public static final int node_items = 0x7f070109;
    public static final int async = 0x7f070022;
    public static final int blocking = 0x7f070026;
    public static final int tree_items = 0x7f07017b;
    public static final int cancel_action = 0x7f070059;
    public static final int chronometer = 0x7f07005e;
    public static final int end_padder = 0x7f070081;
    public static final int forever = 0x7f07008a;
    public static final int icon = 0x7f070096;
    public static final int icon_group = 0x7f070097;
    public static final int info = 0x7f0700b0;
    public static final int italic = 0x7f0700b1;
    public static final int line1 = 0x7f0700dc;
    public static final int line3 = 0x7f0700dd;
    public static final int media_actions = 0x7f070102;
    public static final int normal = 0x7f07010c;
    public static final int notification_background = 0x7f07010e;
    public static final int notification_main_column = 0x7f07010f;
    public static final int notification_main_column_container = 0x7f070110;
    public static final int right_icon = 0x7f070132;
    public static final int right_side = 0x7f070133;
    public static final int status_bar_latest_event_content = 0x7f070161;
    public static final int text = 0x7f070168;
    public static final int text2 = 0x7f070169;
    public static final int time = 0x7f07016e;
    public static final int title = 0x7f070171;
  }
  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7f080002;
    public static final int status_bar_notification_info_maxnum = 0x7f080005;
  }
  public static final class layout {
    public static final int notification_action = 0x7f090044;
    public static final int notification_action_tombstone = 0x7f090045;
    public static final int notification_media_action = 0x7f090046;
    public static final int notification_media_cancel_action = 0x7f090047;
    public static final int notification_template_big_media = 0x7f090048;
    public static final int notification_template_big_media_custom = 0x7f090049;
    public static final int notification_template_big_media_narrow = 0x7f09004a;
    public static final int notification_template_big_media_narrow_custom = 0x7f09004b;
    public static final int notification_template_custom_big = 0x7f09004c;
    public static final int notification_template_icon_group = 0x7f09004d;
    public static final int notification_template_lines_media = 0x7f09004e;
    public static final int notification_template_media = 0x7f09004f;
    public static final int notification_template_media_custom = 0x7f090050;
    public static final int notification_template_part_chronometer = 0x7f090051;
    public static final int notification_template_part_time = 0x7f090052;
  }
  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f0c01bb;
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f0d00fe;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00ff;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0100;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0101;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d0102;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0103;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0104;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0105;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0106;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0107;
    public static final int TreeNodeStyle = 0x7f0d0128;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0172;
    public static final int Widget_Compat_NotificationActionText = 0x7f0d0173;
  }
  public static final class styleable {
    public static final int[] FontFamily = { 0x7f020076, 0x7f020077, 0x7f020078, 0x7f020079, 0x7f02007a, 0x7f02007b };
    public static final int[] FontFamilyFont = { 0x7f020074, 0x7f02007c, 0x7f02007d };
    public static final int FontFamilyFont_font = 0;
    public static final int FontFamilyFont_fontStyle = 1;
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] PrintView = { 0x7f0200b2, 0x7f0200b3, 0x7f0200b4, 0x7f0200b5, 0x7f0200b6 };
    public static final int PrintView_print_iconCode = 0;
    public static final int PrintView_print_iconColor = 1;
    public static final int PrintView_print_iconFont = 2;
    public static final int PrintView_print_iconSize = 3;
    public static final int PrintView_print_iconText = 4;
  }
}
