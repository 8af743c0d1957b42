package com.syronia.medicineshots;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int app_window_background = 2131099677;

    public static int black = 2131099683;

    public static int purple_200 = 2131100611;

    public static int purple_500 = 2131100612;

    public static int purple_700 = 2131100613;

    public static int teal_200 = 2131100626;

    public static int teal_700 = 2131100627;

    public static int white = 2131100632;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_arrow_back = 2131230882;

    public static int ic_arrow_forward = 2131230884;

    public static int ic_cream_dollop = 2131230893;

    public static int ic_launcher_background = 2131230897;

    public static int ic_launcher_foreground = 2131230898;

    public static int ic_launcher_monochrome = 2131230899;

    public static int ic_lock = 2131230900;

    public static int ic_menu = 2131230904;

    public static int ic_search = 2131230910;

    public static int ic_stat_nag = 2131230912;

    public static int ic_visibility = 2131230913;

    public static int widget_bg = 2131231049;

    public static int widget_bg_alarm = 2131231050;
  }

  public static final class font {
    private font() {}

    public static int fraunces = 2131296256;

    public static int inter = 2131296257;
  }

  public static final class id {
    private id() {}

    public static int calendar = 2131361915;

    public static int countdown = 2131361951;

    public static int next_detail = 2131362164;

    public static int next_label = 2131362165;

    public static int timeline = 2131362328;

    public static int toggle = 2131362332;

    public static int widget_root = 2131362368;

    public static int widget_title = 2131362369;
  }

  public static final class layout {
    private layout() {}

    public static int widget_medicine = 2131558516;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_round = 2131689473;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886112;

    public static int default_web_client_id = 2131886161;

    public static int gcm_defaultSenderId = 2131886179;

    public static int google_api_key = 2131886183;

    public static int google_app_id = 2131886184;

    public static int google_crash_reporting_api_key = 2131886185;

    public static int google_storage_bucket = 2131886186;

    public static int project_id = 2131886385;
  }

  public static final class style {
    private style() {}

    public static int Theme_MedicineShots = 2131952469;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;

    public static int device_admin = 2132082690;

    public static int medicine_widget_info = 2132082697;
  }
}
