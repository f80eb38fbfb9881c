/*
 * Adapts an ImageInputStream as the source at the start of a pull-filter chain, handing out its
 * bytes one at a time. The constructor records the stream's position at that moment, so a reset
 * seeks back there and replays the data from where the caller had left the stream, not from byte
 * zero. As a source it has nothing upstream, so wrapping it always throws, and its begin and end
 * hooks do nothing. A failure to read the starting position is reported as an unchecked
 * PdfException.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageInputSource extends PullFilter {
    /**
     * Position captured by the constructor and used by onReset; for example, a stream already at
     * offset 100 when passed in replays from 100 after each reset.
     */
    long startPosition;
    ImageInputStream stream;
    
    public ImageInputSource(ImageInputStream stream) {
        super();
        
        // A null stream is rejected here, so every later call can use the field without checking
        // it.
        if( stream == null ) {
            throw new IllegalArgumentException(strings[2]);
        }
        this.stream = stream;

        
        try {
            // getStreamPosition can throw IOException, which is rethrown as an unchecked
            // PdfException with the cause's message appended, so the constructor declares no
            // checked exception.
            startPosition = this.stream.getStreamPosition();
        }
        catch( IOException ex ) {
            throw new PdfException(strings[1] + ex.getMessage());
        }
    }

    @Override
    protected void onBegin() {
        
    }

    @Override
    protected void onEnd() {
        
    }

    /**
     * A failed seek is reported by returning false rather than by throwing; PullFilter.reset turns
     * that false into a PdfException.
     */
    @Override
    protected boolean onReset() {
        try {
            stream.seek(startPosition);
            return true;
        }
        catch( IOException ex ) {
            return false;
        }
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at end of stream, which is the value PullFilter's
     * read loops test to stop.
     */
    @Override
    protected int onPull() throws IOException {
        return stream.read();
    }

    /**
     * Always throws, because a source reads from its stream and has no upstream filter to pull
     * from.
     */
    @Override
    protected void onWrap() {
        throw new PdfException(strings[0]);
    }
    
    /**
     * Message table indexed by the throw sites above and filled once by the static initializer
     * when the class loads.
     */
    private static final String[] strings;
    
    // decodes the XOR-obfuscated message table
    static {
        String[] ss = new String[3];
        String[] target = ss;
        int index = 0;
        String s = "";
        int state = -1;
        outer:
        while( true ) {
            int current = state;
            char[] w = s.toCharArray();
            int length = w.length;
            int pos = 0;
            boolean decodeStep = length == 1;
            while( true ) {
                if( decodeStep ) {
                    int at = pos;
                    while( true ) {
                        char c = w[at];
                        int key;
                        switch( pos % 5 ) {
                            case 0:
                                key = 0x36;
                                break;
                            case 1:
                                key = 0x24;
                                break;
                            case 2:
                                key = 0xa;
                                break;
                            case 3:
                                key = 0x62;
                                break;
                            default:
                                key = 0x3d;
                                break;
                        }
                        w[at] = (char) (c ^ key);
                        pos++;
                        if( length != 0 ) {
                            break;
                        }
                        at = length;
                    }
                    decodeStep = false;
                    continue;
                }
                if( length <= pos ) {
                    String value = new String(w).intern();
                    switch( current ) {
                        case 0:
                            target[index] = value;
                            target = ss;
                            index = 2;
                            s = "";
                            state = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            strings = ss;
                            break outer;
                        default:
                            target[index] = value;
                            target = ss;
                            index = 1;
                            s = "";
                            state = 0;
                            continue outer;
                    }
                }
                decodeStep = true;
            }
        }
    }
}
