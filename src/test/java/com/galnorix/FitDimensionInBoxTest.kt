/*
 * Checks fitDimensionInBox on a tall page bound by box height, a wide page bound by width, and
 * padding removed first.
 */
package com.galnorix

import org.junit.Assert.assertEquals
import org.junit.Test

class FitDimensionInBoxTest {
    @Test
    fun tallPageFitsHeightWidePageFitsWidthAndPaddingIsTakenOff() {
        val tall = fitDimensionInBox(BoxDimension(5000F, 5000F), BoxDimension(612F, 792F))
        assertEquals(5000F, tall.height, 0.01F)
        assertEquals(5000F * 612 / 792, tall.width, 0.01F)

        // Ratio 2 at height 5000 needs width 10000, over 5000, so height drops to 2500 and both
        // scales are 5000 / 200 = 25.
        val wide = fitDimensionInBox(BoxDimension(5000F, 5000F), BoxDimension(200F, 100F))
        assertEquals(5000F, wide.width, 0.01F)
        assertEquals(2500F, wide.height, 0.01F)
        assertEquals(25F, wide.resizeX, 0.01F)
        assertEquals(25F, wide.resizeY, 0.01F)

        val padded = fitDimensionInBox(BoxDimension(1000F, 1000F, 200F, 100F), BoxDimension(100F, 100F))
        assertEquals(800F, padded.width, 0.01F)
        assertEquals(800F, padded.height, 0.01F)
    }
}
