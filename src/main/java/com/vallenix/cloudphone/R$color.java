package com.vallenix.cloudphone;

/**
 * Color resource IDs for Resources.getColor. The fields are not final, so they cannot be switch
 * case labels. cardBackground 2131099699 is 0x7F060033, with type 0x06 and entry 0x33.
 */
public final class R$color {
  public static int backgroundTran = 2131099680;

  public static int button = 2131099693;

  public static int cardBackground = 2131099699;

  public static int ggphone_launcher_background = 2131099709;

  public static int liteblack_launcher_background = 2131099714;

  public static int mainCellScrim = 2131099715;

  public static int menuScrimTran = 2131099728;

  public static int modalScrim = 2131099729;

  public static int multiOrange = 2131099730;

  public static int multiYellow = 2131099731;

  public static int navKeyRipple = 2131099732;

  public static int onButton = 2131099738;

  public static int onCardBackground = 2131099740;

  public static int thumbFrameStroke = 2131099763;

  public static int transitionScrim = 2131099767;

  private R$color() {}
}
