/*
 * Repairs a document by loading it again from a file path with the stored password, repair options
 * and first image stream. The loaded document goes into a caller-supplied array. An IOException
 * from loading is passed to PdfExceptions.exception together with a stored message.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class ImageRepairMechanism extends ReparationMechanism<PdfDocument, ImageRepairContext>
{
    /**
     * These are shared arrays from the creator. task writes only results[0] and reads only
     * streams[0], so each array needs at least one slot.
     */
    final PdfDocument[] results;
    final String path;
    final String password;
    final RepairOptions options;
    final ImageInputStream[] streams;

    ImageRepairMechanism(PdfDocument[] results, String path, String password, RepairOptions options, ImageInputStream[] streams)
    {
        super();
        this.results = results;
        this.path = path;
        this.password = password;
        this.options = options;
        this.streams = streams;
    }

    @Override
    public void task(Problem<PdfDocument, ImageRepairContext> p, ImageRepairContext irp)
    {
        AtomicReference oPassword = new AtomicReference();
        try
        {
            // Any earlier content of results[0] is replaced on success. If load throws, the slot
            // keeps its previous value.
            results[0] = PdfDocument.load(path, password, options, streams[0], oPassword);
        }
        catch (IOException iox)
        {
            PdfExceptions.exception(messages, iox);
        }

    }

    private static final String messages = decode("");

    // Stored strings are masked with a repeating five-value XOR pattern.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
