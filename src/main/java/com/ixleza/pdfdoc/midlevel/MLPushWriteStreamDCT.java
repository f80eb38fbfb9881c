/*
 * Encodes an image as one JPEG. onPush only buffers and returns 0 because nothing reaches the next
 * filter yet. onEnd unpacks the buffered samples into a BufferedImage, writes it with the
 * platform's JPEG ImageWriter at the set quality and pushes the whole result on. Width, height and
 * channelsPerPixel must be set before onEnd, and the input must hold at least width × height ×
 * channelsPerPixel bytes, row by row.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Gathers rows of gray or RGB samples and passes them on as one baseline JPEG (DCTDecode).
 */
@AtalaInternal
public class MLPushWriteStreamDCT extends PushFilter {
    private int channelsPerPixel = 3;
    private int width;
    private int height;
    private int quality = 80;
    private ByteArrayOutputStream samples;

    public void setChannelsPerPixel(int channelsPerPixel) {
        this.channelsPerPixel = channelsPerPixel;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    protected int onPush(byte[] buffer, int offset, int length) {
        samples.write(buffer, offset, length);
        return 0;
    }

    @Override
    protected void onBegin() {
        samples = new ByteArrayOutputStream();
    }

    @Override
    protected long onEnd() {
        byte[] data = samples.toByteArray();
        BufferedImage image = new BufferedImage(width, height,
                channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        int[] pixel = new int[channelsPerPixel];
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < channelsPerPixel; c++) {
                    pixel[c] = data[i++] & 0xFF;
                }
                // setPixel takes samples in the raster's band order, which for TYPE_3BYTE_BGR is
                // red, green, blue despite the byte layout, so input pixels are read as R, G, B.
                image.getRaster().setPixel(x, y, pixel);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(jpeg)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // A quality of 80 becomes 0.8f, on the 0 to 1 scale that ImageWriteParam uses.
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
        finally {
            // Releases the writer's resources whether or not writing failed.
            writer.dispose();
        }
        try {
            return getNext().push(jpeg.toByteArray());
        }
        catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}
