package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.BitmapCompression;
import com.ixleza.pdfdoc.midlevel.ColorSpaceObject;
import com.ixleza.pdfdoc.midlevel.PdfBitmap;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/// <summary>The container for the bitmap data used in the translation.
	/// Objects of this class are used to pass data from the translation algorithms
	/// into the PDF file, and can be populated with data from several different sources.
	/// </summary>
	public class PdfImageTicket
	{
		private double jpeg2000CompressionFactor;
		private int jpegQuality;
		String path;
        AtalaImage image;
        ImageInputStream inputStream;
        long streamOffset;
        long streamLength;
        BitmapCompression compressionType;

        int width;
        int height;
        int bitsPerComponent;
        ColorSpaceObject colorSpace;
        Dpi resolution;

        /// <summary>Creates a ticket for an image already held in memory.</summary>
        /// <param name="image">The image on which to act.</param>
        /// <param name="imageCompression">The type of compression to use for the image in the document.</param>
        /// <exception cref="IllegalArgumentException">The <paramref name="image"/> is <c>null</c>.</exception>
        /// <exception cref="NullPointerException"><paramref name="imageCompression"/> is <c>null</c>.</exception>
        public PdfImageTicket(AtalaImage image, PdfImageCompressionType imageCompression)
        {
            if(image==null)
                throw new IllegalArgumentException(strings[6]);

            this.compressionType = imageCompression.toMLBitmapCompressionType();

            this.image = image;
            width = image.getWidth();
            height = image.getHeight();
            Dpi res = image.getResolution();
            this.resolution = new Dpi(res.getX(),res.getY(), res.getUnits());
        }

        /// <summary>Creates a ticket for encoded image data held in a stream.</summary>
        /// <param name="inputStream">A seekable input stream that provides the specified length of data.</param>
        /// <param name="streamOffset">The offset in <paramref name="inputStream"/> at which the data begins.</param>
        /// <param name="streamLength">The number of bytes of data in <paramref name="inputStream"/>.</param>
        /// <param name="widthInPixels">The width in pixels of the data.</param>
        /// <param name="heightInPixels">The height in pixels of the data.</param>
        /// <param name="bitsPerComponent">The bit depth of the data.</param>
        /// <param name="sourceColorSpace">The color space of the data.</param>
        /// <param name="compressionType">The type of compression used in the data.</param>
        /// <param name="resolution">The resolution of the data for converting widthInPixels and heightInPixels to an inch or dot-per-inch appropriate resolution.</param>
        /// <exception cref="IllegalArgumentException"><paramref name="inputStream"/> is null.</exception>
        /// <exception cref="NullPointerException">
        /// <p><paramref name="sourceColorSpace"/> is <c>null</c>.</p>
        /// <p><paramref name="compressionType"/> is <c>null</c>.</p>
        /// <p><paramref name="resolution"/> is <c>null</c>.</p>
        /// </exception>
        public PdfImageTicket(ImageInputStream inputStream, long streamOffset, long streamLength, int widthInPixels, int heightInPixels, int bitsPerComponent, PdfColorSpace sourceColorSpace, PdfImageCompressionType compressionType, Dpi resolution)
        {
            if(inputStream==null)
                throw new IllegalArgumentException(strings[0]);

            this.inputStream = inputStream;
            this.streamOffset = streamOffset;
            this.streamLength = streamLength;
            width = widthInPixels;
            height = heightInPixels;
            this.bitsPerComponent = bitsPerComponent;
            this.colorSpace = sourceColorSpace.toMLColorSpace();
            this.compressionType = compressionType.toMLBitmapCompressionType();
            this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
        }

        /// <summary>Creates a ticket for an image stored in a file.</summary>
        /// <param name="filePath">The path to the file containing the image to be translated.</param>
        /// <param name="imageCompression">The type of compression to use for the image in the document.</param>
        /// <param name="dpi">The image DPI if the value is known before constructing insatnce of PdfImageTicket object.</param>
        /// <param name="widthInPixels">The image width in pixels if the value is known before constructing instance of PdfImageTicket object.</param>
        /// <param name="heightInPixels">The image height in pixels if the value is known before constructing instance of PdfImageTicket object.</param>
        /// <exception cref="IllegalArgumentException"><paramref name="filePath"/> is <c>null</c>.</exception>
        /// <exception cref="NullPointerException">
        /// <p><paramref name="imageCompression"/> is <c>null</c>.</p>
        /// <p><paramref name="dpi"/> is <c>null</c>.</p>
        /// </exception>
        public PdfImageTicket(String filePath, PdfImageCompressionType imageCompression, int widthInPixels, int heightInPixels, Dpi dpi)
        {
            if(filePath == null)
                throw new IllegalArgumentException(strings[5]);

            this.path = filePath;
            this.compressionType = imageCompression.toMLBitmapCompressionType();
            this.resolution = new Dpi(dpi.getX(),dpi.getY(), dpi.getUnits());
            width = widthInPixels;
            height = heightInPixels;
        }

        /// <summary>The bitmap object translated from the source.
        /// An application will not need this property generally.
        /// </summary>
        /// <exception cref="IOException">An input or output error occurs.</exception>
        /// <exception cref="OcrException">The image could not be loaded from the path, or the ticket holds no image data, stream or path.</exception>
        @AtalaInternal
        public PdfBitmap getBitmap() throws IOException
        {
            //We have to realize, in some way, the current bitmap from the source data
            //Stream data is used first, then an existing image, then the file path.
            if(inputStream!= null)
            {
                return createBitmapFromStream();
            }
            if (image != null)
            {
                return createBitmapFromImage();
            }

            if(path != null)
            {
                //load existing image from stream and proceed
                ImageInputStream imageInputStream = null;
                try
                {
                    File file = new File(path);
                    imageInputStream = new FileImageInputStream(file);
                    try
                    {
                        image = new AtalaImage(imageInputStream, 0, null);
                        if(image==null)
                            throw new OcrException(strings[2]);
                    }
                    catch (IOException e){
                        throw e;
                    }
                    width = image.getWidth();
                    height = image.getHeight();
                    Dpi resolution = image.getResolution();
                    this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
                    return createBitmapFromImage();
                }
                finally
                {
                    try
                    {
                    if (imageInputStream!=null)
                        imageInputStream.close();
                    }
                    catch (IOException e){
                        throw e;
                    }
                }
            }
            throw new OcrException(strings[1]);
        }

        private PdfBitmap createBitmapFromStream()
        {
            PdfBitmap bitmap = new PdfBitmap(
                inputStream, streamOffset, streamLength, width, height,
                this.bitsPerComponent, this.colorSpace, this.compressionType);
            bitmap.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
            bitmap.setJpegQuality(jpegQuality);
            return bitmap;
        }

        private PdfBitmap createBitmapFromImage()
        {
            PdfBitmap bitmap = new PdfBitmap(image, compressionType);
            bitmap.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
            bitmap.setJpegQuality(jpegQuality);
            return bitmap;
        }

        public final AtalaImage getImage() throws IOException {
        /// <summary>The image data for the image. This value can be populated at initialization or during the translation.
        /// </summary>
            if (image != null)
                return image;

            try {
                if (path != null)
                {
                    try (ImageInputStream in = new FileImageInputStream(new File(path))) {
                        image = new AtalaImage(in, 0, null);
                    }
                    return image;
                }
            } catch (IOException e){
                throw e;
            }
            return null;
        }

        /// <summary>Used to clear the image from the translation data when the image object has been translated
        /// but the ticket is still in use.</summary>
        public final void clearImage()
        {
            if (image != null)
            {
                image.dispose();
                image = null;
            }
        }

        /// <summary>Used to remove the path from the translation data when the path has been translated
        /// but the ticket is still in use.</summary>
        public final void clearPath()
        {
            path = null;
        }

        /// <summary>The resolution of the image in dots-per-inch (or dots-per-centimeter per settings).</summary>
        public final Dpi getResolution()
        {
            return resolution;
        }

        /// <summary>The width of the image in pixels as it can be represented after translation.</summary>
        public final int getWidth()
        {
            return width;
        }

        /// <summary>The height of the image in pixels as it can be represented after translation.</summary>
        public final int getHeight()
        {
            return height;
        }

        /// <summary>The compression factor to use for JPEG 2000 image encoding.</summary>
        public final double getJpeg2000CompressionFactor() {
            return jpeg2000CompressionFactor;
        }

        public final void setJpeg2000CompressionFactor(double value) {
            jpeg2000CompressionFactor = value;
        }

        private int checkJpegQuality(String name, int value)
        {
            if (value <= 0)
            {
                throw new IllegalArgumentException(name + strings[4]);
            }
            if (value > 100)
            {
                throw new IllegalArgumentException(name + strings[3]);
            }
            return value;
        }

        /// <summary>
        /// Gets or sets Jpeg image quality parameter (from 1 to 100).
        /// </summary>
        public final int getJpegQuality() {
            return jpegQuality;
        }

        public final void setJpegQuality(int value) {
            jpegQuality = checkJpegQuality(strings[7], value);
        }

        // Removes the XOR masking from a message literal.
        private static String decode(String masked) {
            char[] chars = masked.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        static private final String[] strings = {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }
