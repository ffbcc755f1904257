package com.vallenix.cloudphone;

/**
 * View IDs, all with the 0x7F09 prefix, e.g. body 2131296324 is 0x7F090044. ViewBinding turns
 * snake_case IDs into camelCase fields, so renaming an ID breaks every binding field that uses it.
 */
public final class R$id {
  public static int auto_install = 2131296319;

  public static int big_preview = 2131296321;

  public static int binding_tip = 2131296322;

  /**
   * Bound as body in PermissionActivity and passed to setBodyView.
   */
  public static int body = 2131296324;

  public static int btn_add = 2131296326;

  public static int btn_clip = 2131296327;

  public static int btn_correct = 2131296328;

  public static int btn_exit = 2131296329;

  public static int btn_pause_resume = 2131296330;

  public static int btn_pause_resume_text = 2131296331;

  public static int btn_remove = 2131296332;

  public static int btn_single_control = 2131296333;

  public static int button0 = 2131296334;

  public static int button1 = 2131296335;

  public static int button2 = 2131296336;

  public static int button3 = 2131296337;

  public static int button4 = 2131296338;

  public static int button5 = 2131296339;

  public static int button6 = 2131296340;

  public static int button7 = 2131296341;

  public static int button_app = 2131296343;

  public static int button_back = 2131296344;

  public static int button_bar = 2131296345;

  public static int button_exit = 2131296347;

  public static int button_file = 2131296348;

  public static int button_hd = 2131296349;

  public static int button_home = 2131296350;

  public static int button_landscape = 2131296351;

  public static int button_last = 2131296352;

  public static int button_mode = 2131296354;

  public static int button_more = 2131296355;

  public static int button_mute = 2131296356;

  public static int button_nav_mode = 2131296357;

  public static int button_next = 2131296358;

  public static int button_server = 2131296361;

  public static int button_switch = 2131296363;

  /**
   * Bound as cameraPermission. Its click handler is cleared once the camera grant is present.
   */
  public static int camera_permission = 2131296364;

  public static int cancel = 2131296365;

  public static int content = 2131296372;

  public static int device_name = 2131296378;

  public static int donot_notice = 2131296381;

  public static int dot_left = 2131296382;

  public static int dot_right = 2131296383;

  public static int error_message = 2131296388;

  public static int fab = 2131296391;

  public static int fab_icon = 2131296392;

  public static int file_name = 2131296393;

  public static int float_ball = 2131296394;

  public static int float_window = 2131296395;

  public static int fullNavMode = 2131296398;

  public static int grid_view = 2131296399;

  public static int guide_ok = 2131296401;

  public static int guide_overlay = 2131296402;

  public static int handle_bar = 2131296403;

  public static int handle_collapse = 2131296404;

  public static int help = 2131296405;

  public static int icon = 2131296410;

  public static int info_text = 2131296415;

  public static int isAutoRotateOnFull = 2131296416;

  public static int isShake = 2131296417;

  public static int landscape_rotate = 2131296423;

  public static int list = 2131296427;

  public static int list_view = 2131296430;

  public static int local_input = 2131296432;

  public static int main_scrim = 2131296433;

  public static int menu_group = 2131296434;

  public static int menu_icon = 2131296435;

  public static int menu_icon_clipboard = 2131296436;

  public static int menu_icon_float = 2131296437;

  public static int menu_icon_sync = 2131296438;

  public static int menu_icon_wrap_clipboard = 2131296439;

  public static int menu_icon_wrap_float = 2131296440;

  public static int menu_icon_wrap_sync = 2131296441;

  public static int menu_item_clipboard = 2131296442;

  public static int menu_item_float = 2131296443;

  public static int menu_item_sync = 2131296444;

  public static int menu_label_clipboard = 2131296445;

  public static int menu_label_float = 2131296446;

  public static int menu_label_sync = 2131296447;

  public static int menu_scrim = 2131296448;

  public static int menu_text = 2131296449;

  /**
   * Bound as microphonePermission. Its click handler is cleared once RECORD_AUDIO is granted.
   */
  public static int microphone_permission = 2131296451;

  public static int multi_root = 2131296453;

  public static int nav_bar = 2131296455;

  public static int network_text = 2131296456;

  public static int ok = 2131296464;

  public static int placeholder = 2131296467;

  public static int pri = 2131296469;

  public static int progress_bar = 2131296471;

  public static int remote_cliboard = 2131296475;

  public static int sdk_view_parent = 2131296485;

  public static int search = 2131296486;

  public static int showNavExButton = 2131296501;

  public static int side_bar = 2131296503;

  public static int size_process = 2131296504;

  public static int slave_name = 2131296505;

  /**
   * Bound as storagePermission. Its click handler is cleared once storage access is granted.
   */
  public static int storage_permission = 2131296513;

  public static int switch_command = 2131296516;

  public static int switch_command_label = 2131296517;

  public static int switch_video = 2131296518;

  public static int switch_video_label = 2131296519;

  public static int text = 2131296534;

  public static int text0 = 2131296535;

  public static int text1 = 2131296536;

  public static int text2 = 2131296537;

  public static int text3 = 2131296538;

  public static int text4 = 2131296539;

  public static int text5 = 2131296540;

  public static int text6 = 2131296541;

  public static int text7 = 2131296542;

  public static int thumb = 2131296545;

  public static int thumb_frame = 2131296546;

  public static int title = 2131296548;

  public static int title_back = 2131296550;

  public static int title_bar = 2131296551;

  public static int title_upload_task = 2131296553;

  public static int transition_overlay = 2131296556;

  public static int transition_thumb = 2131296557;

  public static int updateNote = 2131296561;

  public static int upload_task_list = 2131296562;

  public static int user = 2131296564;

  public static int version = 2131296565;

  public static int video_container = 2131296567;

  public static int view = 2131296568;

  public static int webview = 2131296574;

  public static int window_card = 2131296575;

  private R$id() {}
}
