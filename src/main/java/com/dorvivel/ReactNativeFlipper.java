/*
 * Exposes one static hook whose empty body ignores both arguments and returns.
 */
package com.dorvivel;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
