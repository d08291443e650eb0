/*
 * Stand-in for Android's PDF reader under Robolectric, which has no native code for it: shadows of
 * android.graphics.pdf.PdfRenderer and its Page, with only the members that PdfUtilsModule calls.
 * Apache PDFBox reads the document and renders a page, stretched over the whole bitmap (no clip, no
 * transform) and drawn on top of what the bitmap holds, as Android does. Sizes are in points.
 */
package com.galnorix.stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
  @RealObject private PdfRenderer renderer;
  private ParcelFileDescriptor input;
  private PDDocument document;

  @Implementation
  protected void __constructor__(ParcelFileDescriptor input) throws IOException {
    this.input = input;
    document = Loader.loadPDF(new RandomAccessReadBuffer(new FileInputStream(input.getFileDescriptor())));
  }

  @Implementation
  protected int getPageCount() {
    return document.getNumberOfPages();
  }

  /**
   * Only the index is checked; Android also throws IllegalStateException after close or while
   * another page is still open, which its Page.close ends.
   */
  @Implementation
  protected PdfRenderer.Page openPage(int index) {
    if (index < 0 || index >= getPageCount()) {
      throw new IllegalArgumentException("Invalid page index");
    }
    return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
        ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
  }

  @Implementation
  protected void close() throws IOException {
    document.close();
    input.close();
  }

  @Implements(PdfRenderer.Page.class)
  public static class ShadowPage {
    private PDDocument document;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
      this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
      this.index = index;
    }

    private boolean turned() {
      return document.getPage(index).getRotation() % 180 != 0;
    }

    @Implementation
    protected int getWidth() {
      PDPage page = document.getPage(index);
      return (int) (turned() ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
    }

    @Implementation
    protected int getHeight() {
      PDPage page = document.getPage(index);
      return (int) (turned() ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
    }

    /**
     * destClip, transform and renderMode are ignored; Android limits drawing to destClip, applies
     * transform when given, and throws for a bitmap that is not ARGB_8888 or an unknown mode.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode)
        throws IOException {
      int width = destination.getWidth();
      int height = destination.getHeight();
      BufferedImage rendered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = rendered.createGraphics();
      graphics.setBackground(new Color(0, true));
      new PDFRenderer(document).renderPageToGraphics(index, graphics,
          (float) width / getWidth(), (float) height / getHeight());
      graphics.dispose();

      int[] pixels = new int[width * height];
      destination.getPixels(pixels, 0, width, 0, 0, width, height);
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      image.setRGB(0, 0, width, height, pixels, 0, width);
      graphics = image.createGraphics();
      graphics.drawImage(rendered, 0, 0, null);
      graphics.dispose();
      image.getRGB(0, 0, width, height, pixels, 0, width);
      destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void close() {}
  }
}
