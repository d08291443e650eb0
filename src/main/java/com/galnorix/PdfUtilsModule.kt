/*
 * React Native module with two promise-based methods. One renders chosen PDF pages into JPEG, PNG
 * or WebP images, returned as base64 or written under the app files directory. The other builds a
 * PDF with one page per given image. Both read a parameter map from JavaScript, resolve with a
 * Gson-made JSON string, and reject with an error code on failure. Input paths and content URIs
 * become local files through getFileFromUri. Output folders go through resolveFolderInFilesDir,
 * which refuses names that resolve outside filesDir.
 */
package com.galnorix

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Base64
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.random.Random

/**
 * getName returns NAME, the name under which JavaScript finds this module among the bridge's
 * native modules.
 */
class PdfUtilsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "PdfUtils"
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun convertPdfToImages(params: ReadableMap, promise: Promise) {
        // Holds one JSON object per requested page, in request order, and is serialized as a JSON
        // array string on resolve.
        val pdfImages: MutableList<JsonObject> = mutableListOf()

        val uri = params.getString("url")
        // A missing url resolves with an empty array instead of rejecting.
        if (uri == null) {
            promise.resolve(Gson().toJson(pdfImages))
            return
        }

        // Any failure opening the source rejects with CONVERSION_ERROR before any page work
        // starts.
        val renderer = try {
            val file = getFileFromUri(uri, reactApplicationContext)
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            try {
                PdfRenderer(descriptor)
            } catch (e: Exception) {
                // A file that is not a PDF fails here, before the renderer owns the descriptor.
                descriptor.close()
                throw e
            }
        } catch (e: Exception) {
            promise.reject("CONVERSION_ERROR", e.message)
            return
        }

        // An array holds 1-based page numbers taken as sent, so duplicates render twice with
        // separate ids, and a null array renders nothing. Otherwise every page is rendered; for
        // example, a pageCount of 3 gives 1, 2, 3.
        val pages = when (if (params.hasKey("pages")) params.getType("pages") else null) {
            ReadableType.Array -> {
                params.getArray("pages")?.let { array -> IntArray(array.size()) { index -> array.getInt(index) } } ?: intArrayOf()
            }

            else -> IntArray(renderer.pageCount) { it + 1 }
        }

        val writeToFile = params.getBoolean("writeToFile")
        val writeToFileFolderName = params.getString("writeToFileFolderName")
        // The folder is resolved even when writeToFile is false, so an escaping name always
        // rejects. A null name maps to filesDir itself.
        val outputDir = resolveFolderInFilesDir(writeToFileFolderName)
        if (outputDir == null) {
            renderer.close()
            promise.reject("INVALID_ARGUMENT", "writeToFileFolderName must stay inside the app files directory")
            return
        }
        val checkImageUniqueness = params.getBoolean("checkImageUniqueness")
        // Lowercasing lets "PNG" match. Any other or missing value falls back to JPEG with the jpg
        // extension.
        val outputFormat = params.getString("outputFormat")?.lowercase() ?: "jpg"

        val imageCompressFormat = when (outputFormat) {
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }

        val imageExtension = when (outputFormat) {
            "png" -> "png"
            "webp" -> "webp"
            else -> "jpg"
        }

        // Re-encode already saved images so they can be compared with newly rendered pages
        val existingImages = mutableMapOf<String, String>()
        // Only files with the chosen extension are read. Each is decoded and re-encoded with the
        // same format, quality 100 and Base64 flag as new pages, so equal images give equal keys.
        if (checkImageUniqueness) {
            val files = outputDir.listFiles()
            files?.forEach { existingFile ->
                if (existingFile.isFile && existingFile.extension.equals(imageExtension, ignoreCase = true)) {
                    val stream = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeFile(existingFile.absolutePath)
                    bitmap?.compress(imageCompressFormat, 100, stream)
                    bitmap?.recycle()
                    val base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
                    // If two files encode identically, the later one in listing order wins.
                    existingImages[base64] = existingFile.absolutePath
                }
            }
        }

        try {
            pages.forEach { pageNumber ->
                val id = generateUuid()
                // openPage takes a 0-based index. A page number outside 1..pageCount throws, which
                // ends the loop and rejects the promise, and finally still closes the renderer.
                renderer.openPage(pageNumber - 1).use { page ->
                    val pageBoxDim = BoxDimension(5000F, 5000F)
                    val pageContentBoxDim =
                        BoxDimension(page.width.toFloat(), page.height.toFloat())
                    val resultDimension =
                        fitDimensionInBox(pageBoxDim, pageContentBoxDim)

                    val bitmap = Bitmap.createBitmap(
                        resultDimension.width.toInt(),
                        resultDimension.height.toInt(), Bitmap.Config.ARGB_8888
                    )

                    val canvas = Canvas(bitmap)
                    // A new ARGB_8888 bitmap is transparent, so this gives every page a white
                    // background under the rendered content, which matters for JPEG output.
                    canvas.drawColor(Color.WHITE)

                    // With null clip and transform, the whole page is scaled to fill the bitmap.
                    page.render(
                        bitmap,
                        null,
                        null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                    )

                    val stream = ByteArrayOutputStream()
                    bitmap.compress(imageCompressFormat, 100, stream)
                    val base64String = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)

                    val obj = JsonObject()
                    obj.addProperty("id", id)
                    obj.addProperty("page", pageNumber)
                    obj.addProperty("width", resultDimension.width.toInt())
                    obj.addProperty("height", resultDimension.height.toInt())
                    // fileName is the bare id; the extension travels separately in fileExtension.
                    obj.addProperty("fileName", id)
                    obj.addProperty("fileExtension", imageExtension)
                    obj.addProperty("fileFolderName", writeToFileFolderName)

                    // Matching applies only when files are being written and uniqueness checking
                    // is on.
                    val imageAlreadyExists =
                        writeToFile && checkImageUniqueness && existingImages[base64String] != null

                    when {
                        !writeToFile -> {
                            obj.addProperty("base64", base64String)
                            pdfImages.add(obj)
                        }

                        imageAlreadyExists -> {
                            // Nothing new is written. The matched file's base name replaces id and
                            // fileName, and uri points at the earlier file.
                            val existingUri = existingImages[base64String] ?: id

                            val fileName = File(existingUri).name

                            val fileNameWithoutExtension = getFileNameWithoutExtension(fileName)
                            obj.addProperty("id", fileNameWithoutExtension)
                            obj.addProperty("fileName", fileNameWithoutExtension)
                            obj.addProperty("uri", existingUri)

                            pdfImages.add(obj)
                        }

                        else -> {
                            val fileName = "$id.$imageExtension"

                            // The folder is created only when a new file is actually written.
                            if (!outputDir.exists()) {
                                outputDir.mkdirs()
                            }

                            val outputFile = File(outputDir, fileName)
                            FileOutputStream(outputFile).use { outputStream ->
                                bitmap.compress(imageCompressFormat, 100, outputStream)
                                outputStream.flush()
                            }

                            obj.addProperty("uri", outputFile.absolutePath)
                            pdfImages.add(obj)
                        }
                    }
                    // Frees the page's pixels before the next page; it must stay after both
                    // compress calls.
                    bitmap.recycle()
                }
            }
        } catch (e: Exception) {
            promise.reject("CONVERSION_ERROR", e.message)
            return
        } finally {
            // Runs on success and on rejection, so the renderer is closed either way.
            renderer.close()
        }

        promise.resolve(Gson().toJson(pdfImages))
    }

    @ReactMethod
    fun convertImagesToPdf(params: ReadableMap, promise: Promise) {
        val imagesArray = params.getArray("images")
        val writeToFile = params.getBoolean("writeToFile")
        val writeToFileFolderName = params.getString("writeToFileFolderName")

        if (imagesArray == null) {
            promise.reject("INVALID_ARGUMENT", "images array not provided")
            return
        }

        val id = generateUuid()
        val fileExtension = "pdf"
        // Counts every entry, including null entries skipped below, so it can exceed the number of
        // pages actually added.
        val pagesCount = imagesArray.size()

        val result = JsonObject().apply {
            addProperty("id", id)
            addProperty("pagesCount", pagesCount)
            addProperty("fileName", id)
            addProperty("fileExtension", fileExtension)
            addProperty("fileFolderName", writeToFileFolderName)
        }

        val pdfDocument = PdfDocument()

        try {
            for (i in 0 until imagesArray.size()) {
                val imageObject = imagesArray.getMap(i) ?: continue

                // width and height set the page size and the drawn image size; missing keys give
                // 0. x and y are the image's integer offset on the page.
                val width = if (imageObject.hasKey("width")) imageObject.getDouble("width") else 0.0
                val height = if (imageObject.hasKey("height")) imageObject.getDouble("height") else 0.0
                val left = if (imageObject.hasKey("x")) imageObject.getInt("x") else 0
                val top = if (imageObject.hasKey("y")) imageObject.getInt("y") else 0

                // Page numbers come from the array index plus one, so a skipped entry leaves a gap
                // in numbering.
                val pageInfo = PdfDocument.PageInfo.Builder(width.toInt(), height.toInt(), i + 1).create()
                val page = pdfDocument.startPage(pageInfo)
                val canvas = page.canvas

                val paint = Paint()
                paint.color = Color.WHITE
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

                // base64 takes precedence over uri when both are present. A uri that fails to load
                // is printed and leaves a blank white page instead of rejecting.
                val bitmap = when {
                    imageObject.hasKey("base64") && imageObject.getString("base64") != null -> {
                        val decodedBytes = Base64.decode(imageObject.getString("base64"), Base64.DEFAULT)
                        BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                    }
                    imageObject.hasKey("uri") && imageObject.getString("uri") != null -> {
                        val uri = imageObject.getString("uri")
                        try {
                            val file = getFileFromUri(uri!!, reactApplicationContext)
                            if (file != null && file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    else -> null
                }

                if (bitmap != null) {
                    // The image is stretched to exactly width x height, ignoring its own aspect
                    // ratio and without filtering. The x,y offset can push part of it off the
                    // page.
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width.toInt(), height.toInt(), false)
                    canvas.drawBitmap(scaledBitmap, left.toFloat(), top.toFloat(), null)
                    bitmap.recycle()
                    scaledBitmap.recycle()
                }

                pdfDocument.finishPage(page)
            }

            // The whole PDF is built in memory first, then either written to a file or
            // base64-encoded.
            val outputStream = ByteArrayOutputStream()
            pdfDocument.writeTo(outputStream)
            pdfDocument.close()

            if (writeToFile) {
                val fileName = "$id.$fileExtension"
                // The folder is checked only when writing, so a bad folder name rejects after the
                // document is already built.
                val fileSystemDirectory = resolveFolderInFilesDir(writeToFileFolderName)
                if (fileSystemDirectory == null) {
                    promise.reject("INVALID_ARGUMENT", "writeToFileFolderName must stay inside the app files directory")
                    return
                }

                if (!fileSystemDirectory.exists()) {
                    fileSystemDirectory.mkdirs()
                }

                val outputFile = File(fileSystemDirectory, fileName)
                FileOutputStream(outputFile).use { it.write(outputStream.toByteArray()) }

                result.addProperty("uri", outputFile.absolutePath)
                promise.resolve(Gson().toJson(result))
                return
            }

            val base64String = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
            result.addProperty("base64", base64String)
            promise.resolve(Gson().toJson(result))
        } catch (e: Exception) {
            promise.reject("CONVERSION_ERROR", e.message)
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * Appending the separator stops a sibling such as a folder named "files2" from passing. For
     * example, "../x" canonicalizes beside filesDir and yields null. The non-canonical dir is what
     * gets returned.
     */
    private fun resolveFolderInFilesDir(folderName: String?): File? {
        val base = reactApplicationContext.filesDir
        val dir = File(base, folderName ?: "")
        val canonicalBase = base.canonicalFile
        val canonicalDir = dir.canonicalFile
        return if (canonicalDir == canonicalBase ||
            canonicalDir.path.startsWith(canonicalBase.path + File.separator)
        ) dir else null
    }

    private fun decodeBase64ToBitmap(base64String: String): Bitmap {
        val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    /**
     * For content URIs, reads DISPLAY_NAME from the first row of the query. A null or other
     * scheme, or an empty result, falls back to the URI's path.
     */
    private fun getFileName(context: Context, uri: Uri): String? {
        var result: String? = null
        if (uri.scheme.equals("content")) {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    result = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
                it.close()
            }
        }
        if (result == null) {
            result = uri.path
        }
        return result
    }

    /**
     * A path that already exists is used in place. Otherwise it is parsed as a URI, such as a content
     * URI from a document picker, and its content is copied into cacheDir under its last name
     * segment, overwriting any earlier copy with that name.
     */
    private fun getFileFromUri(uri: String, context: Context): File? {
        val file = File(uri)
        if (file.exists()) return file

        val contentUri = Uri.parse(uri)
        val inputStream: InputStream? = context.contentResolver.openInputStream(contentUri)
        if (inputStream != null) {
            val fileName = getFileName(context, contentUri)
            fileName?.let {
                val tempFile = File(context.cacheDir, File(it).name)
                tempFile.createNewFile()
                FileOutputStream(tempFile).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    // Copies in 4096-byte chunks until read returns -1.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    outputStream.flush()
                }
                inputStream.close()
                return tempFile
            }
        }
        // Reached when no stream could be opened or no name was found.
        return null
    }

    /**
     * Builds a 20-character string, each character drawn independently from 62 letters and digits.
     * It is not in standard UUID format, and it serves as the image id, the file name and the PDF
     * id.
     */
    fun generateUuid(): String {
        val allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..20)
            .map { allowedChars[Random.nextInt(0, allowedChars.length)] }
            .joinToString("")
    }

    /**
     * Strips only the last extension; for example, "a.b.jpg" gives "a.b", and a name without a dot
     * comes back unchanged.
     */
    fun getFileNameWithoutExtension(fileName: String): String {
        return fileName.substringBeforeLast(".")
    }
}
