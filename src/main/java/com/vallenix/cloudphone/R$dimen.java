package com.vallenix.cloudphone;

/**
 * Dimension resource IDs, all with the 0x7F07 prefix. For example, grid_h_padding 2131165277 is
 * 0x7F07005D.
 */
public final class R$dimen {
  public static int grid_h_padding = 2131165277;

  public static int grid_item_h_padding = 2131165278;

  public static int multi_card_corner = 2131165297;

  public static int multi_card_pad_v = 2131165298;

  public static int multi_collapse = 2131165299;

  public static int multi_dot_gap = 2131165300;

  public static int multi_dot_touch = 2131165301;

  public static int multi_icon = 2131165302;

  public static int multi_key_touch = 2131165303;

  public static int multi_row_handle = 2131165304;

  public static int multi_row_nav = 2131165305;

  private R$dimen() {}
}
