/*
 * Base for a chain of byte filters that is read from its downstream end: each filter keeps a link
 * to the filter it reads from, and subclasses produce bytes in onPull, usually by pulling from
 * getPrev(). begin and end run the filter's own hook and then pass the call upstream along that
 * link. end clears the ready flag, after which begin, end and both pull methods throw until reset
 * succeeds on the whole upstream chain. The helper methods run one complete cycle of begin,
 * pulling until a negative value, and end, and deliver the bytes to a memory buffer, an image
 * stream or a PushFilter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public abstract class PullFilter {
    
    /**
     * Filter this one reads from; null marks the source at the start of the chain. It is set only
     * through wrap.
     */
    private PullFilter prev;
    /**
     * True from construction until end, and set back to true by a successful reset; it guards
     * begin, end and both pull methods.
     */
    private boolean ready = true;
    
    /**
     * A second wrap on a filter that is already linked throws IllegalArgumentException. Passing
     * null leaves the filter unlinked, so a later wrap is still allowed. The link is stored before
     * onWrap runs, so the hook can inspect getPrev().
     */
    public final void wrap(PullFilter prev) {
        if( this.prev != null ) {
            throw new IllegalArgumentException(strings[6]);
        }
        
        this.prev = prev;
        this.onWrap();
    }

    protected abstract void onWrap();
    
    protected final PullFilter getPrev() {
        return this.prev;
    }
    
    /**
     * The own hook runs before upstream, so for A wrapping B wrapping C the onBegin calls run A,
     * B, C. ready is not changed here, so calling begin twice before end runs every hook twice.
     */
    public final void begin() {
        if( !this.ready ) {
            throw new PdfException(strings[0]);
        }
        
        onBegin();
        PullFilter f = this.prev;
        if( f != null ) {
            f.begin();
        }
    }
    
    protected abstract void onBegin();
    
    /**
     * The ready flag is cleared before the call goes upstream, so consumers end before the filters
     * they read from. A second end without a reset throws.
     */
    public final void end() {
        if( !this.ready ) {
            throw new PdfException(strings[1]);
        }
        
        onEnd();
        this.ready = false;
        
        PullFilter p = this.prev;
        if( p != null ) {
            p.end();
        }
    }
    
    protected abstract void onEnd();
    
    /**
     * The upstream link is read before onReset runs. If any filter's onReset returns false,
     * PdfException is thrown before ready is set, so that filter and the filters above it in the
     * chain keep their ended state.
     */
    public final void reset() {
        PullFilter p = this.prev;
        boolean reset = onReset();
        if( !reset ) {
            throw new PdfException(strings[4]);
        }
        
        if( p != null ) {
            p.reset();
        }
        // ready is set only after the whole upstream chain has reset, so a failure partway leaves
        // this filter unusable.
        this.ready = true;
    }
    
    protected abstract boolean onReset();
    
    public final  int pull() throws IOException {
        if( !ready ) {
            throw new PdfException(strings[3]);
        }
        return this.onPull();
    }
    
    /**
     * Calls onPull once per byte and returns how many bytes it stored, which is fewer than length
     * only at end of data: with 3 bytes left and length 8 it returns 3, and the next call returns
     * 0. The buffer bounds are not checked first, so a bad offset fails with
     * ArrayIndexOutOfBoundsException during the copy.
     */
    public final  int pull(byte[] buffer, int offset, int length) throws IOException {
        if( !ready ) {
            throw new PdfException(strings[2]);
        }
        int i = 0;
        while( i < length ) {
            int b = this.onPull();
            if( b < 0 ) {
                return i;
            }
            buffer[offset + i] = (byte) b;
            i += 1;
        }
        return i;
    }
    
    protected abstract int onPull() throws IOException;
    
    /**
     * Buffers the whole output in memory before returning. An IOException while reading becomes a
     * PdfException, and end is skipped in that case, so the chain stays in its begun state.
     */
    public InputStream toInputStream() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            this.begin();
            int b;
            while( ( b = this.pull() ) >= 0 ) {
                bos.write( (byte) b );
            }
            this.end();
            return new ByteArrayInputStream(bos.toByteArray());
        }
        catch( IOException ex ) {
            throw new PdfException(strings[5]);
        }
    }
    
    /**
     * Same cycle as toInputStream, but into an in-memory image stream that is returned after
     * seeking to 0, so the caller reads from the first byte written.
     */
    public ImageInputStream toImageInputStream() {
        MemoryImageOutputStream os = new MemoryImageOutputStream();
        try {
            this.begin();
            int b;
            while( ( b = this.pull() ) >= 0 ) {
                os.write( (byte) b );
            }
            this.end();
            os.seek(0);
            return os;
        }
        catch( IOException ex ) {
            throw new PdfException(strings[7]);
        }
    }
    
    /**
     * Unlike the two methods above, an IOException is passed to the caller. seek(0) moves the
     * target to its own position 0, which is its start even if it already held data before this
     * copy.
     */
    public void copyTo( ImageOutputStream os ) throws IOException {
        this.begin();
        int b;
        while( ( b = this.pull() ) >= 0 ) {
            os.write( (byte) b );
        }
        this.end();
        os.seek(0);        
    }
    
    /**
     * Moves data in chunks of up to bufSize bytes, and the loop stops when pull returns 0, which
     * happens only at end of data when bufSize is positive. With bufSize 0 nothing is copied, and
     * a negative size throws NegativeArraySizeException after both chains have begun. The values
     * returned by push are ignored. The push chain ends first, then this pull chain.
     */
    public void copyTo( PushFilter filter, int bufSize ) throws IOException {
        this.begin();
        filter.begin();
        byte[] buffer = new byte[bufSize];
        int l;
        while( ( l = this.pull(buffer, 0, buffer.length) ) > 0 ) {
            filter.push(buffer, 0, l);
        }
        filter.end();
        this.end();        
    }
    
    /**
     * Message table indexed by the throw sites above and filled once by the static initializer
     * when the class loads.
     */
    private static final String[] strings;
    
    // decodes the XOR-obfuscated message table
    static {
        String[] ss = new String[8];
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
                                key = 0x47;
                                break;
                            case 1:
                                key = 0x2;
                                break;
                            case 2:
                                key = 0x77;
                                break;
                            case 3:
                                key = 0x6c;
                                break;
                            default:
                                key = 0x56;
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
                            target = ss;
                            index = 3;
                            s = "";
                            state = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = ss;
                            index = 4;
                            s = "";
                            state = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = ss;
                            index = 5;
                            s = "";
                            state = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = ss;
                            index = 6;
                            s = "";
                            state = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = ss;
                            index = 7;
                            s = "";
                            state = 6;
                            continue outer;
                        case 6:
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
