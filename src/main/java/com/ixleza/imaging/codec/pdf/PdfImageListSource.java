/*
 * Serves a fixed list of PdfImages to the PDF encoder in list order. A cursor advances on each
 * acquireNext, and getPdfImage returns the entry just acquired, so the two share that cursor.
 * release does nothing because the images stay owned by the list, and the count is the list size.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * This is a PdfImageSource that uses a list of PdfImages.
 */
@AtalaInternal
class PdfImageListSource extends PdfImageSource {
    private List<PdfImage> images;
    /**
     * Number of images acquired so far; the current image sits at index - 1.
     */
    private int index;

    /**
     * Creates an instance of the PdfImageListSource.
     */
    public PdfImageListSource(List<PdfImage> imageList) {
        images = imageList;
        index = 0;
    }

    @Override
    public boolean hasMoreImages() {
        return index < images.size();
    }

    @Override
    public AtalaImage acquireNext() {
        // Callers check hasMoreImages first; past the end of the list, List.get throws.
        return images.get(index++).getImage();
    }

    @Override
    public void release(AtalaImage image) {
    }


    @Override
    public PdfImage getPdfImage() {
        // Valid only after at least one acquireNext. Before that, index is 0 and the exception
        // below is thrown.
        if (index > 0 && index <= images.size())
            return images.get(index - 1);
        else
            throw new IndexOutOfBoundsException(strings);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public double getPdfVersion(PdfEncoder e) {
        // PDF/A-1b output is reported as 1.4 even when some image is not 1.4 compatible.
        if (e.areAllPdf14Compatible(images) || e.getDocumentType() == PdfDocumentType.PDF_A_1B)
            return 1.4;
        else
            return 1.5;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder e) {
        PdfImage image = getPdfImage();
        if (e.isPdf14Compatible(image.getImage(), image.getCompression()))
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
               ch ^= 'y';
               break;
            case 0:
               ch ^= 26;
               break;
            case 1:
               ch ^= '5';
               break;
            case 2:
               ch ^= ']';
               break;
            case 3:
               ch ^= 27;
               break;
         }
         currentChars[i++] = ch;
      }
      strings = new String(currentChars).intern();
   }
}
