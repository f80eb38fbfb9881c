/*
 * Shares one parsed PdfDocument among the pages that read from the same input stream. The
 * constructor counts, for each stream, how many of the given pages use it. getDocumentAndMarkUse
 * parses the document on the first request for a stream, returns that same instance to later
 * requests, and drops the cached reference once the count reaches zero. Asking for a stream more
 * times than it was counted raises a PdfException.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
class PageDocumentCache {
    private HashMap<ImageInputStream,DocumentUsage> streams;
    private static final String[] strings = new String[2];

    static {
        // String table, stored XOR-masked with a five-value key
        String[] masked = new String[] { "", "" };
        for (int i = 0; i < masked.length; i++) {
            char[] chars = masked[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            strings[i] = new String(chars).intern();
        }
    }

    public PageDocumentCache(List<PdfPage> pages) {
        streams = new HashMap<ImageInputStream,DocumentUsage>();
        for (PdfPage page: pages) {
            DocumentUsage usage = streams.get(page.getStream());
            try {
                if (usage != null) {
                    // Pages that share a stream share one counter, so three pages on one stream
                    // give uses = 3.
                    usage.uses++;
                } else {
                    (usage = new DocumentUsage()).uses = 1;
                    streams.put(page.getStream(), usage);
                }
            } catch (PdfException ex) {
                throw ex;
            }
        }
    }

    // The document is parsed on first use and released once every page sharing its stream has taken it
    public PdfDocument getDocumentAndMarkUse(PdfPage page) throws IOException {
        DocumentUsage usage = streams.get(page.getStream());

        // A page whose stream was not among the pages passed to the constructor has no entry.
        if (usage == null) {
            throw new PdfException(strings[0]);
        }

        // The count is already used up, meaning this stream was requested more times than pages
        // were counted for it.
        if (usage.uses == 0) {
            throw new PdfException(strings[1]);
        }

        if (usage.doc == null) {
            final String userPW, ownerPW;
            final RepairOptions options;
            // Passwords and repair options come from the page's parent. A page without a parent is
            // parsed with nulls for all three.
            userPW = page.getParent() == null ? null : page.getParent().getUserPassword();
            ownerPW = page.getParent() == null ? null : page.getParent().getOwnerPassword();
            options = page.getParent() == null ? null : page.getParent().getRepairOptions();
            AtomicReference<ImageInputStream> streamRef = new AtomicReference<ImageInputStream>(page.getStream());
            usage.doc = PdfDocument.createMLPdfDocument(userPW, ownerPW, options, streamRef);
            // The document factory may replace the stream through the reference, and the page
            // takes the new one. The map stays keyed by the original stream, so other pages
            // sharing it still find this entry.
            page.setStream(streamRef.get());
        }
        // With uses = 2, the first call parses the document and leaves 1. The second call returns
        // the same document and leaves 0.
        usage.uses--;
        PdfDocument doc = usage.doc;

        if (usage.uses == 0) {
            // At zero the cache drops its reference, while callers keep the document they were
            // given. A further call for this stream then fails the zero check above.
            usage.doc = null;
        }

        return doc;
    }
}
