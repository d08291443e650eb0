/*
 * Checks only that initializeFlipper returns without throwing when both arguments are null.
 */
package com.dorvivel;

import org.junit.Test;

public class ReactNativeFlipperTest {
  @Test
  public void initializeFlipperAcceptsNulls() {
    ReactNativeFlipper.initializeFlipper(null, null);
  }
}
