/*
 * Scales a child box to fit inside the parent's padded area while keeping the child's aspect
 * ratio. It returns the fitted size, the ratio, and the scale factor used on each axis.
 */
@file:JvmName("PdfUtilsModuleKt")

package com.galnorix

fun fitDimensionInBox(parent: BoxDimension, child: BoxDimension): FitDimensionResult {
    // fix Y first
    var resultHeight = parent.height - parent.paddingY
    val resultWidth = parent.width - parent.paddingX

    val aspectRatio = child.width / child.height

    var fitWidth = resultHeight * aspectRatio
    // For example, parent 100x100 and child 200x100 give a ratio of 2. fitWidth is 200, which is
    // over 100, so the height becomes 50 and the width 100.
    if (fitWidth > resultWidth) {
        resultHeight = resultWidth / aspectRatio
        fitWidth = resultHeight * aspectRatio
    }

    val resizeX = fitWidth / child.width
    val resizeY = resultHeight / child.height

    return FitDimensionResult(
        width = fitWidth,
        height = resultHeight,
        aspectRatio = aspectRatio,
        resizeX = resizeX,
        resizeY = resizeY,
    )
}

data class BoxDimension(
    val width: Float,
    val height: Float,
    val paddingX: Float = 0F,
    val paddingY: Float = 0F,
)

data class FitDimensionResult(
    val width: Float,
    val height: Float,
    val aspectRatio: Float,
    val resizeX: Float,
    val resizeY: Float,
)
