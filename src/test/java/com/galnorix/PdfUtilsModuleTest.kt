/*
 * Calls PdfUtilsModule's methods directly under Robolectric, as the bridge would, with params in a
 * map and a RecordedPromise whose resolved value or reject code is then checked. Fixture PDFs are
 * drawn with PDFBox, and outputs are decoded back to check page order, sizes, pixel colours,
 * reject codes and written files.
 */
package com.galnorix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NoSuchKeyException
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonParser
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfUtilsModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val module = PdfUtilsPackage().createNativeModules(context).single() as PdfUtilsModule

    /** Like the bridge's own map, which throws when asked the type of a key that is absent. */
    private class BridgeMap(vararg params: Any?) : JavaOnlyMap() {
        init { merge(JavaOnlyMap.of(*params)) }
        /**
         * A module that asks the type of an optional key without hasKey therefore fails here as it
         * would on the bridge.
         */
        override fun getType(name: String) = if (hasKey(name)) super.getType(name) else throw NoSuchKeyException(name)
    }

    /**
     * The promise is read as soon as the method returns, so these tests expect the module to
     * settle it before returning.
     */
    private fun call(method: (JavaOnlyMap, com.facebook.react.bridge.Promise) -> Unit, vararg params: Any?) =
        RecordedPromise().also { method(BridgeMap(*params), it.promise) }

    /**
     * Makes a 4 by 4 PNG of one colour; PNG is lossless, so the quality of 100 is ignored and the
     * colour survives exactly.
     */
    private fun png(color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** A PDF of flat pages, each of the given size in points and filled with its colour. */
    private fun pdf(vararg pages: Pair<PDRectangle, java.awt.Color>): String {
        // Every call writes the same source.pdf, so a later call replaces the file behind any path
        // returned earlier.
        val file = File(context.filesDir, "source.pdf")
        PDDocument().use { document ->
            pages.forEach { (size, color) ->
                val page = PDPage(size)
                document.addPage(page)
                PDPageContentStream(document, page).use {
                    it.setNonStrokingColor(color)
                    it.addRect(0F, 0F, size.width, size.height)
                    it.fill()
                }
            }
            document.save(file)
        }
        return file.path
    }

    /**
     * A wide red page 400 by 20 and a tall blue page 20 by 400, so each fits a square box along a
     * different side.
     */
    private fun twoPagePdf() = pdf(PDRectangle(400F, 20F) to java.awt.Color.RED, PDRectangle(20F, 400F) to java.awt.Color.BLUE)

    private fun images(value: Any?) = JsonParser.parseString(value as String).asJsonArray.map { it.asJsonObject }

    @Test
    fun convertImagesToPdfMakesOnePagePerImageShowingIt() {
        val blueFile = File(context.cacheDir, "blue.png").apply { writeBytes(png(Color.BLUE)) }
        val result = call(module::convertImagesToPdf,
            "images", JavaOnlyArray.of(
                JavaOnlyMap.of("base64", Base64.encodeToString(png(Color.RED), Base64.DEFAULT), "width", 40.0, "height", 30.0),
                JavaOnlyMap.of("uri", blueFile.path, "width", 20.0, "height", 50.0),
            ),
            "writeToFile", false)

        val json = JsonParser.parseString(result.value as String).asJsonObject
        assertEquals(2, json["pagesCount"].asInt)
        // Page sizes are expected in points to equal each image's given width and height, not its
        // 4 by 4 pixel size.
        Loader.loadPDF(Base64.decode(json["base64"].asString, Base64.DEFAULT)).use { document ->
            assertEquals(listOf(40F to 30F, 20F to 50F), document.pages.map { it.mediaBox.width to it.mediaBox.height })
            val renderer = PDFRenderer(document)
            // renderImage draws one pixel per point, so these points are the page centres.
            assertEquals(java.awt.Color.RED.rgb, renderer.renderImage(0).getRGB(20, 15))
            assertEquals(java.awt.Color.BLUE.rgb, renderer.renderImage(1).getRGB(10, 25))
        }
    }

    @Test
    fun convertPdfToImagesRendersChosenPagesFittedInTheBox() {
        // Page numbers go in as doubles, as the bridge sends JS numbers, and the output is
        // expected in the requested order, 2 then 1.
        val result = call(module::convertPdfToImages, "url", twoPagePdf(), "pages", JavaOnlyArray.of(2.0, 1.0),
            "outputFormat", "png", "writeToFile", false, "checkImageUniqueness", false)

        val pages = images(result.value)
        assertEquals(listOf(2, 1), pages.map { it["page"].asInt })
        // In a 5000 square, the 20 by 400 page (ratio 0.05) becomes 250 by 5000 and the wide page
        // 5000 by 250.
        assertEquals(listOf(250 to 5000, 5000 to 250), pages.map { it["width"].asInt to it["height"].asInt })
        val bytes = Base64.decode(pages[0]["base64"].asString, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(250 to 5000, bitmap.width to bitmap.height)
        assertEquals(Color.BLUE, bitmap.getPixel(125, 2500))

        val picked = Uri.parse("content://documents/picked.pdf")
        // Robolectric's content resolver serves this stream for the content URI, as for a file
        // chosen in a document picker.
        shadowOf(context.contentResolver).registerInputStream(picked, File(twoPagePdf()).inputStream())
        val fromPicker = call(module::convertPdfToImages, "url", picked.toString(), "writeToFile", false, "checkImageUniqueness", false)
        assertEquals(listOf(1, 2), images(fromPicker.value).map { it["page"].asInt })
    }

    @Test
    fun mistakesRejectWithTheirCodes() {
        val noImages = call(module::convertImagesToPdf, "writeToFile", false)
        // INVALID_ARGUMENT is expected for a missing images list and for a folder name that climbs
        // out with .., CONVERSION_ERROR for failures while reading or converting.
        assertEquals("INVALID_ARGUMENT", noImages.code)

        val image = JavaOnlyMap.of("base64", Base64.encodeToString(png(Color.RED), Base64.DEFAULT), "width", 10.0, "height", 10.0)
        val pdfOutside = call(module::convertImagesToPdf, "images", JavaOnlyArray.of(image),
            "writeToFile", true, "writeToFileFolderName", "../outside")
        assertEquals("INVALID_ARGUMENT", pdfOutside.code)

        val imagesOutside = call(module::convertPdfToImages, "url", twoPagePdf(), "writeToFile", true,
            "writeToFileFolderName", "../outside", "checkImageUniqueness", false)
        assertEquals("INVALID_ARGUMENT", imagesOutside.code)

        val missingPdf = call(module::convertPdfToImages, "url", File(context.filesDir, "missing.pdf").path,
            "writeToFile", false, "checkImageUniqueness", false)
        assertEquals("CONVERSION_ERROR", missingPdf.code)

        // Page 3 of a two-page PDF is out of range and is expected to reject rather than be
        // skipped.
        val pageOutside = call(module::convertPdfToImages, "url", twoPagePdf(), "pages", JavaOnlyArray.of(3.0),
            "writeToFile", false, "checkImageUniqueness", false)
        assertEquals("CONVERSION_ERROR", pageOutside.code)

        // An image with no width is expected to reject as CONVERSION_ERROR, not INVALID_ARGUMENT.
        val noWidth = call(module::convertImagesToPdf, "images", JavaOnlyArray.of(JavaOnlyMap.of("height", 10.0)), "writeToFile", false)
        assertEquals("CONVERSION_ERROR", noWidth.code)
    }

    @Test
    fun repeatedConversionWithUniquenessReturnsTheExistingFiles() {
        val url = twoPagePdf()
        // The same PDF, folder and uniqueness flag are used twice, so the second call must find
        // the first call's images.
        val params = arrayOf<Any?>("url", url, "writeToFile", true, "writeToFileFolderName", "pages", "checkImageUniqueness", true)
        val first = images(call(module::convertPdfToImages, *params).value)
        val second = images(call(module::convertPdfToImages, *params).value)

        assertEquals(first.map { it["uri"].asString }, second.map { it["uri"].asString })
        assertEquals(first.map { it["id"].asString }, second.map { it["id"].asString })
        assertEquals(first.map { it["id"].asString }, second.map { it["fileName"].asString })
        assertEquals(2, File(context.filesDir, "pages").list()!!.size)
    }

    @Test
    fun outputFormatPicksEncodingAndExtension() {
        val url = pdf(PDRectangle(400F, 4F) to java.awt.Color.GREEN)
        // gif is expected to come out as JPEG with a jpg extension, while png and webp keep their
        // own.
        for ((format, extension, magic) in listOf(Triple("png", "png", "\u0089PNG"), Triple("webp", "webp", "RIFF"), Triple("gif", "jpg", "\u00ff\u00d8"))) {
            val page = images(call(module::convertPdfToImages, "url", url, "outputFormat", format,
                "writeToFile", true, "writeToFileFolderName", format, "checkImageUniqueness", false).value).single()
            assertEquals(extension, page["fileExtension"].asString)
            val file = File(page["uri"].asString)
            assertEquals(extension, file.extension)
            assertTrue(String(file.readBytes(), Charsets.ISO_8859_1).startsWith(magic))
        }
    }
}
