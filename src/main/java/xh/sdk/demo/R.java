package xh.sdk.demo;

public final class R {
  private R() {}

  public static final class id {
    public static int bind_email_btn=0x7f080365;
    public static int create_btn=0x7f080366;
    public static int event_submit=0x7f080367;
    public static int event_test=0x7f080368;
    public static int event_value=0x7f080369;
    public static int exit_btn=0x7f08036a;
    public static int google_pays_core_btn=0x7f08036b;
    public static int login_btn=0x7f08036c;
    public static int logout_btn=0x7f08036d;
    public static int pay_btn=0x7f08036e;
    public static int share_et=0x7f08036f;
    public static int share_facebook_btn=0x7f080370;
    public static int share_twitter_btn=0x7f080371;
    public static int show_bind_btn=0x7f080372;
    public static int upgrade_btn=0x7f080373;
    private id() {}
  }

  public static final class layout {
    public static int activity_main=0x7f0b00d8;
    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0d0001;
    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f100021;
    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f1001ce;
    public static int default_web_client_id=0x7f1001cf;
    public static int facebook_app_id=0x7f10008c;
    public static int facebook_client_token=0x7f10008e;
    public static int gcm_defaultSenderId=0x7f1001d0;
    public static int google_api_key=0x7f1001d1;
    public static int google_app_id=0x7f1001d2;
    public static int google_crash_reporting_api_key=0x7f1001d3;
    public static int google_storage_bucket=0x7f1001d4;
    public static int project_id=0x7f1001d5;
    public static int server_client_id=0x7f100145;
    private string() {}
  }
}
