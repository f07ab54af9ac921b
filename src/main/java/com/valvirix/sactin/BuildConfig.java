package com.valvirix.sactin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvirix.sactin.vimalapstdpa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vimalapstdpa";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "1.54";
  public static final String PG_API_KEY = "YOUR_PG_API_KEY";
  public static final String BASE_URL = "https://portal.school.example";
  public static final String DB_NAME = "vimalapstdpaghs6ft";
  public static final String HLS_BASE_URL = "https://media.stream.example:5443/";
  public static final boolean HAS_BULK_VOICE = false;
  public static final boolean HAS_DOWNLOAD_OPTION = true;
  public static final boolean HAS_SACTIN_MEET = false;
  public static final String RTMP_URL = "rtmp://media.stream.example/LiveApp/";
  public static final String WEBRTC_BASE_URL = "wss://media.stream.example:5443/WebRTCAppEE/websocket";
  public static final String WEBRTC_LIVE_APP_BASE_URL = "wss://media.stream.example:5443/LiveApp/websocket";
}
