/*
 * Base for a chain of byte filters that is driven from its upstream end: callers push byte ranges
 * in, and each filter handles them in onPush, usually forwarding to getNext(). begin and end pass
 * the call downstream along that link, and end returns a long total summed from every filter's
 * onEnd. After end the ready flag is cleared, so push and begin throw until reset restores it. The
 * copy methods feed an ImageInputStream through the chain and return the sum of the push results
 * and the end total.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public abstract class PushFilter {

    /**
     * True until end; set back to the result of onReset during reset. It guards push and begin.
     */
    private boolean ready = true;
    /**
     * Downstream filter, or null at the end of the chain. It is set once through wrap.
     */
    private PushFilter next;

    /**
     * Can be linked only once, and a second call throws. Unlike PullFilter.wrap there is no hook,
     * and the method is not final, so subclasses may override it.
     */
    public void wrap(PushFilter next) {
        if( this.next != null ) {
            throw new IllegalArgumentException(strings[3]);
        }
        
        this.next = next;  
    }
    
    protected final PushFilter getNext() {
        return this.next;
    }
    
    /**
     * Reads 1024-byte blocks until read returns 0 or -1. end runs in the finally block, so the
     * chain is ended even when a read or push throws, and it must be reset before it is used
     * again. The result is every push result plus the end total.
     */
    public long copy( ImageInputStream is ) throws IOException {
        long size = 0;
        byte[] b = new byte[1024];
        int l;
        this.begin();
        try {
            while( ( l = is.read( b ) ) > 0 ) {
                size += push( b, 0, l );
            }
        }
        finally {
            size += this.end();
        }
        return size;
    }
    
    /**
     * Reads exactly length bytes, requesting at most 1024 per call; for example, 2500 bytes are
     * read as 1024, 1024 and 452 when each read fills its request. A zero or negative length
     * begins and then ends at once. A stream that runs short throws IOException before end, so the
     * chain is left begun and still ready.
     */
    public long copy( ImageInputStream is, int length ) throws IOException {
        long size = 0;
        byte[] b = new byte[1024];
        int l;
        this.begin();
        int rem;
        while( length > 0 ) {
            rem = Math.min(b.length, length);
            l = is.read( b, 0, rem );
            if( l <= 0 ) {
                throw new IOException(strings[2]);
            }
            length -= l;
            size += push( b, 0, l );
        }
        return size + this.end();
    }
    
    /**
     * Rejects data after end. Otherwise the subclass's result is returned unchanged, and the copy
     * methods add it to their totals.
     */
    public final int push(byte[] buffer, int offset, int length) throws IOException {
        if( !ready ) {
            throw new PdfException(strings[0]);
        }
        
        return onPush(buffer, offset, length);
    }
    
    public final int push(byte[] buffer) throws IOException {
        return push(buffer, 0, buffer.length);
    }
    
    protected abstract int onPush(byte[] buffer, int offset, int length) throws IOException;
    
    /**
     * The own hook runs first, then the downstream chain, in the order the data will flow.
     */
    public final void begin() {
        if( !ready ) {
            throw new PdfException(strings[1]);
        }
        
        onBegin();
        PushFilter p = next;
        if( p != null ) {
            p.begin();
        }
    }
    
    protected abstract void onBegin();
    
    /**
     * There is no ready check, so each extra call runs every onEnd again and adds their results.
     * The totals are summed down the chain: onEnd returning 10 here and 4 downstream gives 14.
     */
    public final long end() {
        long size = onEnd();
        ready = false;
        PushFilter p = next;
        if( p != null ) {
            size += p.end();
        }
        return size;
    }
    
    protected abstract long onEnd();
    
    /**
     * Does nothing when this filter is still ready, and in that case downstream filters are not
     * reset either. ready becomes onReset's result, so false leaves this filter rejecting pushes
     * while downstream filters are still reset.
     */
    public final void reset() {
        if( ready ) {
            return;
        }
        
        ready = onReset();
        PushFilter p = next;
        if( p != null ) {
            p.reset();
        }
    }
    
    protected abstract boolean onReset();
    
    /**
     * Message table indexed by the throw sites above and filled once by the static initializer
     * when the class loads.
     */
    private static final String[] strings;
    
    // decodes the XOR-obfuscated message table
    static {
        String[] ss = new String[4];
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
                                key = 0x30;
                                break;
                            case 1:
                                key = 0x42;
                                break;
                            case 2:
                                key = 0x6b;
                                break;
                            case 3:
                                key = 0x34;
                                break;
                            default:
                                key = 0x44;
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
