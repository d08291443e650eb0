package com.dorvivel;

public final class R {
  private R() {}

  public static final class color {
    public static int bootsplash_background = 0x7f050021;

    private color() {}
  }

  public static final class drawable {
    public static int __node_modules_reactnavigation_elements_src_assets_backicon = 0x7f070006;

    public static int __node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f070007;

    public static int bootsplash_logo = 0x7f07005d;

    public static int rn_edit_text_material = 0x7f0700c9;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f090036;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_background = 0x7f0c0001;

    public static int ic_launcher_foreground = 0x7f0c0002;

    public static int ic_launcher_round = 0x7f0c0003;

    private mipmap() {}
  }

  public static final class string {
    public static int ADMOB_IDS = 0x7f0f0000;

    public static int ENV_NAME = 0x7f0f0001;

    public static int FBASE_API_BASE_URL = 0x7f0f0002;

    public static int FBASE_API_BASE_URL_LEGACY = 0x7f0f0003;

    public static int FBASE_CLIENT_CREDENTIAL = 0x7f0f0004;

    public static int FBASE_STORAGE_BASE_URL = 0x7f0f0005;

    public static int FBASE_STORAGE_BUCKET = 0x7f0f0006;

    public static int GOOGLE_AUTH_CLIENT_ID = 0x7f0f0007;

    public static int app_name = 0x7f0f0027;

    public static int build_config_package = 0x7f0f002b;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0f0052;

    public static int default_web_client_id = 0x7f0f0067;

    public static int facebook_app_id = 0x7f0f006c;

    public static int facebook_client_token = 0x7f0f006d;

    public static int gcm_defaultSenderId = 0x7f0f0071;

    public static int google_api_key = 0x7f0f0072;

    public static int google_app_id = 0x7f0f0073;

    public static int google_crash_reporting_api_key = 0x7f0f0074;

    public static int google_storage_bucket = 0x7f0f0075;

    public static int project_id = 0x7f0f00dc;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f10000a;

    public static int BootTheme = 0x7f100112;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 0x7f120003;

    private xml() {}
  }
}
