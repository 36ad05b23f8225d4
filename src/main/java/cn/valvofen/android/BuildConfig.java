package cn.valvofen.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.glodonget.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 251119001;
  public static final String VERSION_NAME = "1.3.9";
}
