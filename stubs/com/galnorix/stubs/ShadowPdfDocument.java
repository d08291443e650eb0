/*
 * Stand-in for Android's PDF writer under Robolectric, which has no native code for it: a shadow of
 * android.graphics.pdf.PdfDocument's natives. Each page is a real canvas on a bitmap of the page's
 * size (one pixel a point), and writeTo hands the finished pages to Apache PDFBox, which writes one
 * PDF page each, showing that bitmap.
 */
package com.galnorix.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
  private static final Map<Long, ShadowPdfDocument> documents = new HashMap<>();
  private static long lastHandle;

  private final List<Bitmap> pages = new ArrayList<>();
  private Bitmap currentPage;

  @Implementation
  protected long nativeCreateDocument() {
    documents.put(++lastHandle, this);
    return lastHandle;
  }

  @Implementation
  protected static long nativeStartPage(long nativeDocument, int pageWidth, int pageHeight,
      int contentLeft, int contentTop, int contentRight, int contentBottom) {
    Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
    documents.get(nativeDocument).currentPage = bitmap;
    return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
        ClassParameter.from(long.class, bitmap.getNativeInstance()));
  }

  @Implementation
  protected void nativeFinishPage(long nativeDocument) {
    pages.add(currentPage);
    currentPage = null;
  }

  /**
   * The chunk buffer is unused and each page is saved as a lossless image of its bitmap at one
   * pixel a point, whereas Android's PdfDocument records the canvas drawing as PDF content,
   * keeping text and shapes vector.
   */
  @Implementation
  protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) throws IOException {
    try (PDDocument document = new PDDocument()) {
      for (Bitmap bitmap : pages) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);

        PDPage page = new PDPage(new PDRectangle(width, height));
        document.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
          content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, width, height);
        }
      }
      document.save(out);
    }
  }

  @Implementation
  protected void nativeClose(long nativeDocument) {
    documents.remove(nativeDocument);
    pages.forEach(Bitmap::recycle);
    pages.clear();
  }
}
