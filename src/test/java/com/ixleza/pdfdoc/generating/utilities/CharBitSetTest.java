package com.ixleza.pdfdoc.generating.utilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CharBitSetTest {

    @Test
    void recordsCharactersAcrossWordsWithTheirFirstAndLast() {
        CharBitSet set = new CharBitSet();
        assertEquals('\uffff', set.first());
        set.add('a');
        set.add('\u20ac');
        set.add('\u001f');
        set.add('\u0020');
        assertTrue(set.contains('a') && set.contains('\u20ac') && !set.contains('b'));
        assertEquals('\u001f', set.first());
        assertEquals('\u20ac', set.last());
        set.remove('\u20ac');
        set.remove('\u001f');
        assertEquals(' ', set.first());
        assertEquals('a', set.last());

        CharBitSet other = new CharBitSet();
        other.add('\uffff');
        set.unionIntoThis(other);
        assertEquals('\uffff', set.last());
        assertTrue(set.contains('a'));

        CharBitSet ascii = CharBitSet.for8BitASCII();
        assertEquals('\u0000', ascii.first());
        assertEquals('\u00ff', ascii.last());
        assertFalse(ascii.contains('\u0100'));
    }
}
