package com.vallenix.cloudphone;

/**
 * Drawable resource IDs. Each value packs package, type and entry: wifi2 2131230921 is 0x7F0800C9,
 * with package 0x7F, type 0x08 and entry 0xC9. The private constructor leaves this class as a
 * holder of values only.
 */
public final class R$drawable {
  public static int background_control_cron_stroke = 2131230805;

  public static int background_cron_stroke = 2131230806;

  public static int background_middle_cron = 2131230807;

  public static int background_middle_cron_stroke = 2131230808;

  public static int background_round_cron = 2131230809;

  public static int background_round_cron_stroke = 2131230810;

  public static int background_small_cron = 2131230811;

  public static int background_small_cron_stroke = 2131230812;

  public static int background_spinner = 2131230813;

  public static int background_spinner_icon = 2131230814;

  public static int background_spinner_pop = 2131230815;

  public static int background_stroke = 2131230816;

  public static int clipboard_line = 2131230833;

  public static int control_button_clik_style = 2131230835;

  public static int dot_bg = 2131230839;

  public static int fab_bg = 2131230845;

  public static int fab_pip = 2131230846;

  public static int handle_bg = 2131230851;

  public static int ic_collapse = 2131230860;

  public static int menu_fab_bg = 2131230867;

  public static int more_line = 2131230873;

  public static int nav_back = 2131230875;

  public static int nav_home = 2131230876;

  public static int nav_key_bg = 2131230877;

  public static int nav_recent = 2131230878;

  public static int search = 2131230905;

  public static int shake = 2131230906;

  public static int sync_line = 2131230909;

  public static int thumb_frame_bg = 2131230911;

  public static int thumb_frame_stroke = 2131230912;

  public static int wifi2 = 2131230921;

  public static int window_card_bg = 2131230922;

  private R$drawable() {}
}
