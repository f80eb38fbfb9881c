/*
 * Reads PDF tokens one at a time from an ImageInputStream. It shares the stream's position with
 * its callers, who may seek between tokens through seekTo, seekRelative or the stream itself. Each
 * token records its start offset. Characters that end a token are pushed back by seeking one byte
 * back, so the next call starts on them.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Splits PDF syntax into tokens, reading straight from the stream's current position so that others may seek
 * the same stream between tokens.
 */
@AtalaInternal
public class ContentScanner {
    private final ImageInputStream stream;

    public ContentScanner(ImageInputStream stream) {
        this.stream = stream;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public void seekTo(long position) throws IOException {
        stream.seek(position);
    }

    public static boolean pdfIsOctalDigit(char c) {
        return c >= '0' && c <= '7';
    }

    /**
     * These six codes are the PDF white-space characters: NUL, tab, LF, form feed, CR and space.
     */
    static boolean isWhite(int c) {
        return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
    }

    /**
     * These are the PDF delimiters, which end a regular token without being part of it.
     */
    static boolean isDelimiter(int c) {
        return "()<>[]{}/%".indexOf(c) >= 0;
    }

    /**
     * Whether the stream starts with a PDF header.
     */
    public boolean isPdf() throws IOException {
        long pos = stream.getStreamPosition();
        // Looks only at the first 1024 bytes, and one read may return fewer. The marker counts if
        // it appears anywhere in what was read.
        stream.seek(0);
        byte[] head = new byte[1024];
        // read returns -1 on an empty stream; clamping it to 0 gives an empty string instead of an
        // exception.
        int n = Math.max(0, stream.read(head));
        // Seeks back to the caller's position, so the check does not move the scanner.
        stream.seek(pos);
        return new String(head, 0, n, "ISO-8859-1").contains("%PDF-");
    }

    /**
     * The next token, or null at the end of the stream.
     */
    public Token getToken() throws IOException {
        int c = stream.read();
        while (c >= 0 && isWhite(c)) {
            c = stream.read();
        }
        if (c < 0) {
            return null;
        }
        // The first character has already been read, so the token starts one byte before the
        // current position.
        long offset = stream.getStreamPosition() - 1;
        StringBuilder sb = new StringBuilder();
        sb.append((char) c);
        switch (c) {
            case '%':
                // A comment runs to the end of the line. The CR or LF that ends it is read and
                // dropped.
                for (c = stream.read(); c >= 0 && c != '\r' && c != '\n'; c = stream.read()) {
                    sb.append((char) c);
                }
                break;
            case '(':
                // Every following byte, -1 at the end of the stream included, goes to the decoder
                // until the decoder reports the string complete.
                LiteralStringDecoder decoder = new LiteralStringDecoder(sb);
                while (!decoder.getIsDone()) {
                    decoder.addChar(stream.read());
                }
                break;
            case '<':
                c = stream.read();
                // "<<" opens a dictionary and is returned as its own token; a single '<' begins a
                // hex string.
                if (c == '<') {
                    sb.append('<');
                    break;
                }
                // The hex string's text is kept as written. Its closing '>' is read and then
                // appended here, and it is appended even when the stream ends before one is found.
                while (c >= 0 && c != '>') {
                    sb.append((char) c);
                    c = stream.read();
                }
                sb.append('>');
                break;
            case '>':
                // ">>" closes a dictionary. A lone '>' puts back the byte that followed it.
                if (stream.read() == '>') {
                    sb.append('>');
                }
                else {
                    unread();
                }
                break;
            case '[':
            case ']':
            case '{':
            case '}':
                break;
            default:
                // Regular tokens stop at white space or a delimiter, which is put back. For
                // "/Type/Page", the first call returns "/Type" and stops on the second '/', so the
                // next call returns "/Page".
                for (c = stream.read(); c >= 0 && !isWhite(c) && !isDelimiter(c); c = stream.read()) {
                    sb.append((char) c);
                }
                // At the end of the stream nothing extra was read, so there is nothing to put
                // back.
                if (c >= 0) {
                    unread();
                }
                break;
        }
        return new Token(offset, sb.toString());
    }

    private void unread() throws IOException {
        stream.seek(stream.getStreamPosition() - 1);
    }

    public void seekRelative(long delta) throws IOException {
        getStream().seek(getStream().getStreamPosition() + delta);
    }

    /**
     * Reads through the next end of line (LF, CR LF or a lone CR).
     * @return the position after it
     */
    public long scanThroughNextNewline() throws IOException {
        ImageInputStream s = getStream();
        for (int c = s.read(); c >= 0; c = s.read()) {
            if (c == '\n') {
                break;
            }
            if (c == '\r') {
                // A CR not followed by LF is a line end by itself, so the byte read after it is
                // put back.
                if (s.read() != '\n') {
                    seekRelative(-1);
                }
                break;
            }
        }
        return s.getStreamPosition();
    }
}
