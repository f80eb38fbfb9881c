package com.ixleza.pdfdoc.generating.utilities;

import com.ixleza.products.AtalaInternal;

/**
   Used internally as a bit set over all char values.
 */
@AtalaInternal
public class CharBitSet
{
  private int[] words = new int[(Character.MAX_VALUE + 1) / BITS_PER_WORD];

  public void add(char c)
  {
    int wordIndex = wordIndex(c);
    int bitInWord = bitInWord(c);

    words[wordIndex] |= (1 << bitInWord);
  }
  public void remove(char c)
  {
    int wordIndex = wordIndex(c);
    int bitInWord = bitInWord(c);

    words[wordIndex] &= ~(1 << bitInWord);
  }
  public boolean contains(char c)
  {
    int wordIndex = wordIndex(c);
    int bitInWord = bitInWord(c);

    return (words[wordIndex] & (1 << bitInWord)) != 0;
  }
  public void unionIntoThis(CharBitSet source) 
  {
      int len = Math.min(words.length, source.words.length);
      for (int i = 0; i < len; i++) {
          words[i] = words[i] | source.words[i];
      }
  }

  private static int wordIndex(char c) { return c / BITS_PER_WORD; }
  private static int bitInWord(char c) { return c % BITS_PER_WORD; }

  public char first()
  {
    for (int i = 0; i < words.length; i++)
    {
      if (words[i] != 0)
        return (char)(i * BITS_PER_WORD + lowestSetBit(words[i]));
    }
    return (char) NOT_FOUND;
  }

  public char last()
  {
    for (int i = words.length - 1; i >= 0; i--)
    {
      if (words[i] != 0)
        return (char)(i * BITS_PER_WORD + highestSetBit(words[i]));
    }
    return (char) NOT_FOUND;
  }

  private int highestSetBit(int bitString)
  {
    if (bitString == 0)
      throw new IllegalArgumentException(strings[1]);

    int mask = 0x80000000;
    int result = BITS_PER_WORD - 1;

    while ((bitString & mask) == 0)
    {
      result--;
      mask = (mask >>> 1) & 0x7fffffff;
    }
    return result;
  }
  private int lowestSetBit(int bitString)
  {
    if (bitString == 0)
      throw new IllegalArgumentException(strings[0]);

    int result = 0;
    while ((bitString & 1) == 0)
    {
      result++;
      bitString = (bitString >>> 1) & 0x7fffffff;
    }
    return result;
  }

  public static CharBitSet for8BitASCII()
  {
    CharBitSet result = new CharBitSet();
    for (char i = 0; i < 256; i++)
      result.add(i);
    return result;
  }

  private static final int NOT_FOUND = '\uffff';
  private static final int BITS_PER_WORD = 32;

  final private static String[] strings = new String[2], symbols = new String[2];
  // Decodes the exception messages.
  static {
     symbols[0] = "\u0142^xk\u0011\u0001H,LF\u0003\u001b";
     symbols[1] = "\u0142^xk\u0011\u0001J+DV\u0014#\u001f\u007fs";

     for (int i2 = 0; i2 < symbols.length; i2++) {
        final char[] ca = symbols[i2].toCharArray();

        for (int l = ca.length, i = 0; l > 1 ? i < l : i == 0; i++) {
           ca[i] ^= ((i % 5) == 4) ? '\u0026' :
                    ((i % 5) == 3) ? '\u0076' :
                    ((i % 5) == 2) ? '\u007a' :
                    ((i % 5) == 1) ? '\u005e' :
                    '\u0075';

        }
        strings[i2] = new String(ca).intern();
     }
  }
}
