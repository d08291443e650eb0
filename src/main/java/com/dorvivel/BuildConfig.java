package com.dorvivel;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String ENV_NAME = "production";

  public static final String FLAVOR = "production";

  public static final String APPLICATION_ID = "com.dorvivel.android";

  public static final String BUILD_TYPE = "release";

  public static final String FBASE_API_BASE_URL = "https://productionmapi.appbackend.example";

  public static final String FBASE_STORAGE_BASE_URL = "https://productionstorage1.appbackend.example";

  public static final String FBASE_API_BASE_URL_LEGACY =
      "https://legacyapi.appbackend.example/apiv1";

  public static final String FBASE_STORAGE_BUCKET = "sampleproject.appspot.example";

  public static final int VERSION_CODE = 148;

  public static final String VERSION_NAME = "2.24";

  public static final boolean IS_HERMES_ENABLED = true;

  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;

  public static final String GOOGLE_AUTH_CLIENT_ID =
      "YOUR_GOOGLE_AUTH_CLIENT_ID.apps.googleusercontent.com";

  public static final String FBASE_CLIENT_CREDENTIAL =
      "{\"apiKey\":\"YOUR_API_KEY\",\"authDomain\":\"sampleproject.firebaseapp.example\",\"projectId\":\"sampleproject\",\"storageBucket\":\"sampleproject.appspot.example\",\"messagingSenderId\":\"YOUR_SENDER_ID\",\"appId\":\"YOUR_APP_ID\",\"measurementId\":\"YOUR_MEASUREMENT_ID\"}";

  public static final String ADMOB_IDS =
      "{\"android\":{\"APP_OPEN\":\"YOUR_AD_UNIT_ID\",\"BANNER\":\"YOUR_AD_UNIT_ID\",\"HOMESCREEN_BANNER\":\"YOUR_AD_UNIT_ID\",\"PROJECTDETAILSSCREEN_BANNER\":\"YOUR_AD_UNIT_ID\",\"EXPORTPREVIEWSCREEN_INTERSTITIAL\":\"YOUR_AD_UNIT_ID\",\"EXPORTPREVIEWSCREEN_REWARDED\":\"YOUR_AD_UNIT_ID\",\"EXPORTPREVIEWSCREEN_BANNER\":\"YOUR_AD_UNIT_ID\",\"EXPORTVIEWER_BANNER\":\"YOUR_AD_UNIT_ID\",\"REWARDED_INTERSTITIAL\":\"YOUR_AD_UNIT_ID\"},\"ios\":{\"APP_OPEN\":\"YOUR_AD_UNIT_ID\",\"BANNER\":\"YOUR_AD_UNIT_ID\",\"HOMESCREEN_BANNER\":\"YOUR_AD_UNIT_ID\",\"PROJECTDETAILSSCREEN_BANNER\":\"YOUR_AD_UNIT_ID\",\"EXPORTPREVIEWSCREEN_INTERSTITIAL\":\"YOUR_AD_UNIT_ID\",\"EXPORTPREVIEWSCREEN_REWARDED\":\"YOUR_AD_UNIT_ID\",\"EXPORTPREVIEWSCREEN_BANNER\":\"YOUR_AD_UNIT_ID\",\"EXPORTVIEWER_BANNER\":\"YOUR_AD_UNIT_ID\",\"REWARDED_INTERSTITIAL\":\"YOUR_AD_UNIT_ID\"}}";
}
