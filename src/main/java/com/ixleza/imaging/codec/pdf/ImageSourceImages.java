/*
 * Adapts an ImageSource to the PdfImageSource interface used by the PDF encoder. acquireNext and
 * release pass straight through to the source and clear the per-image state. getPdfImage lazily
 * wraps the current image in a PdfImage with automatic compression and caches it until the next
 * acquire or release. The document version is reported as 1.4, and the per-image version depends
 * on the encoder's compatibility check.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.products.AtalaInternal;

/**
 * Image iterator that uses the image source to generate PdfImages.
 */
@AtalaInternal
class ImageSourceImages extends PdfImageSource {
    private ImageSource imageSource;
    private AtalaImage currentImage;
    private PdfImage pdfImage;

    /**
     * Creates an instance of the ImageSourceImages.
     */
    public ImageSourceImages(ImageSource source) {
        imageSource = source;
        currentImage = null;
    }

    @Override
    public boolean hasMoreImages() {
        return imageSource.hasMoreImages();
    }

    @Override
    public AtalaImage acquireNext() {
        currentImage = imageSource.acquireNext();
        // A new image invalidates the cached PdfImage, so getPdfImage builds a fresh one for it.
        pdfImage = null;
        return currentImage;
    }

    @Override
    public void release(AtalaImage image)
    {
        imageSource.release(image);
        currentImage = null;
        pdfImage = null;
    }

    @Override
    public PdfImage getPdfImage() {
        // Before the first acquireNext, or after release, there is no current image to wrap.
        if (currentImage == null)
            throw new NullPointerException(strings);
        if (pdfImage == null)
            pdfImage = new PdfImage(currentImage, PdfCompressionType.AUTO);
        return pdfImage;
    }

    @Override
    public int getCount() {
        // -1 signals that the source cannot tell its total in advance.
        if (imageSource.getTotalImagesKnown())
            return imageSource.getTotalImages();
        else
            return -1;
    }

    @Override
    public double getPdfVersion(PdfEncoder e) {
        return 1.4;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder e) {
        // Reads the compression from the PdfImage cached by getPdfImage, so getPdfImage must have
        // been called for the current image first.
        if (e.isPdf14Compatible(currentImage, pdfImage.getCompression()))
            return 1.4;
        else
            return 1.5;
    }

   private static final String strings;

   // Decodes the message; each character is XOR-ed with a five-character key.
   static
   {
      char[] currentChars = "".toCharArray();
      int i = 0;
      while (i < currentChars.length)
      {
         char ch = currentChars[i];
         switch (i % 5)
         {
            default:
               ch ^= '~';
               break;
            case 0:
               ch ^= 'J';
               break;
            case 1:
               ch ^= 'G';
               break;
            case 2:
               ch ^= 'R';
               break;
            case 3:
               ch ^= 'F';
               break;
         }
         currentChars[i++] = ch;
      }
      strings = new String(currentChars).intern();
   }
}
