/*
 * Writes text to an image output stream with indentation. Each line break is followed at once by
 * spaces for the current indent level, so indent() and exdent() take effect after the next break.
 * The typed print and println overloads format their argument with a stored format string and pass
 * the result to print(String), which sends each char to the stream. A line-start flag records
 * whether output last ended a line, and printNewlineIfNotPrevious uses it. The printlnExdent
 * variants lower the level before breaking, so the new line starts shallower.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class IndentedWriter {

    /**
     * Receives every character written. getBaseStream returns this same object.
     */
    ImageOutputStream outputStream;
    /**
     * Number of indent steps. Each line break writes indentSize * indentLevel spaces; for example,
     * level 2 with the default size 3 gives 6 spaces.
     */
    private int indentLevel = 0;
    private int indentSize = 3;
    /**
     * Starts false, so printNewlineIfNotPrevious on a new writer emits a line break. print(String)
     * leaves the flag unchanged; only the typed overloads and the line-ending methods set it.
     */
    private boolean atLineStart = false;
    
    /**
     * Makes one write(int) call per char. ImageOutputStream.write(int) keeps only the low 8 bits,
     * so a char above 255 loses its high byte.
     */
    private void writeChars(ImageOutputStream os, String str, int offset, int length) throws IOException {
        while (length-- > 0) {
            os.write(str.charAt(offset++));
        }
    }
    
    public IndentedWriter(ImageOutputStream os) {
        outputStream = os;
    }
    
    public IndentedWriter(ImageOutputStream os, CharsetEncoder encoder) {
        outputStream = os;
    }
    
    public void flush() throws IOException {
    }
    
    /**
     * The boolean picks one of two stored strings, which is then placed into a stored format
     * string.
     */
    public void print(boolean b) throws IOException {
        print(String.format(messages[12], b ? messages[13] : messages[11]));
        atLineStart = false;        
    }
    
    public void print(char[] s) throws IOException {
        print(new String(s));
        atLineStart = false;        
    }
    
    public void print(char c) throws IOException {
        print(String.format(messages[16], c));
        atLineStart = false;        
    }
    
    public void print(double d) throws IOException {
        print(String.format(messages[15], d));
        atLineStart = false;        
    }

    public void print(float f) throws IOException {
        // Widened to double so floats share the double format.
        print((double)f);
        atLineStart = false;        
    }

    /**
     * Uses String.format, so fmt and args follow java.util.Formatter rules, and a malformed fmt
     * throws IllegalFormatException.
     */
    public void printf(String fmt, Object... args) throws IOException {
        print(String.format(fmt, args));
        atLineStart = false;        
    }

    public void print(int i) throws IOException {
        print(String.format(messages[4], i));
        atLineStart = false;        
    }

    public void print(long l) throws IOException {
        print(String.format(messages[2], l));
        atLineStart = false;        
    }

    public void print(Object o) throws IOException {
        // o must be non-null, because toString is called on it before formatting.
        print(String.format(messages[19], o.toString()));
        atLineStart = false;        
    }

    /**
     * Depends on atLineStart, which print(String) alone does not clear. Text written only through
     * print(String) after a break therefore does not trigger another break.
     */
    public void printNewlineIfNotPrevious() throws IOException {
        if (!atLineStart) {
            println();
        }
    }
    
    public void println() throws IOException {
        print(messages[17]);
        // Write the indentation for the new line right away.
        writeIndent(); 
        atLineStart = true;        
    }

    public void println(boolean b) throws IOException {
        print(String.format(messages[8], b ? messages[9] : messages[7]));
        atLineStart = true;      
        writeIndent();
    }

    public void println(char[] s) throws IOException {
        print(new String(s));
        print(messages[17]);
        atLineStart = true;        
        writeIndent();
    }

    public void println(char c) throws IOException {
        print(String.format(messages[5], c));
        atLineStart = true;     
        writeIndent();
    }

    public void println(double d) throws IOException {
        print(String.format(messages[18], d));
        atLineStart = true;     
        writeIndent();
    }

    public void println(float f) throws IOException {
        // println(double) already writes the break and the indent.
        println((double)f);
        atLineStart = true;     
    }

    public void println(int i) throws IOException {
        print(String.format(messages[14], i));
        writeIndent();
        atLineStart = true;     
    }

    public void println(long l) throws IOException {
        print(String.format(messages[0], l));
        writeIndent();
        atLineStart = true;     
    }

    public void println(Object o) throws IOException {
        print(String.format(messages[10], o.toString()));
        writeIndent();
        atLineStart = true;     
    }

    public void println(String s) throws IOException {
        print(s);
        print(messages[3]);
        writeIndent();
        atLineStart = true;
    }
    
    public void printlnExdent() throws IOException {
        // Lowering the level first means the indent written after this break already uses the
        // smaller level. For example, at level 2 with size 3 the next line starts with 3 spaces
        // instead of 6.
        exdent();
        println();
        atLineStart = true;
    }

    public void printlnExdent(boolean b) throws IOException {
        exdent();
        println(b);
        atLineStart = true;
    }

    public void printlnExdent(char[] s) throws IOException {
        exdent();
        println(s);
        atLineStart = true;
    }

    public void printlnExdent(char c) throws IOException {
        exdent();
        println(c);
        atLineStart = true;
    }

    public void printlnExdent(double d) throws IOException {
        exdent();
        println(d);
        atLineStart = true;
    }

    public void printlnExdent(float f) throws IOException {
        exdent();
        println(f);
        atLineStart = true;
    }

    public void printlnExdent(int i) throws IOException {
        exdent();
        println(i);
        atLineStart = true;
    }

    public void printlnExdent(long l) throws IOException {
        exdent();
        println(l);
        atLineStart = true;
    }

    public void printlnExdent(Object o) throws IOException {
        exdent();
        println(o);
        atLineStart = true;
    }

    public void printlnExdent(String s) throws IOException {
        exdent();
        println(s);
        atLineStart = true;
    }

    public void print(String s) throws IOException {
        // s must be non-null. Neither atLineStart nor indentation is touched here, so line breaks
        // inside s are not followed by indent spaces.
        writeChars(outputStream, s, 0, s.length());
    }

    private void writeIndent() throws IOException {
        // If either indentSize or indentLevel is 0, the string is empty and nothing is written.
        StringBuilder sb = new StringBuilder(indentSize * indentLevel);
        for (int i = 0; i < indentSize*indentLevel; i++) {
            sb.append(' ');
        }
        try {
            String str = sb.toString();
            writeChars(outputStream, str, 0 ,str.length());
        } catch (CharacterCodingException e) {
            throw new PdfException(e.getMessage());
        }
    }
    
    /**
     * Affects only lines that start after the next break, because the current line's indent is
     * already written.
     */
    public void indent() {
        indentLevel++;
    }

    public void exdent() {
        // Going below zero throws PdfException, so each exdent needs an earlier matching indent.
        indentLevel--;
        if (indentLevel < 0) {
            throw new PdfException(messages[1]);
        }
    }
    
    public final int getIndentSize() {
        return indentSize;
    }
    
    public final void setIndentSize(int value) {
        // Zero is accepted and turns indentation off; a negative value throws
        // IllegalArgumentException. The new size applies from the next line break.
        if (value < 0) {
            throw new IllegalArgumentException(messages[6]);
        }
        indentSize = value;
    }
    
    public ImageOutputStream getBaseStream() {
        return outputStream;
    }

    /**
     * The print methods pick these entries by fixed index, so reordering them changes which text
     * each method writes.
     */
    private static final String[] messages = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Stored strings are masked with a repeating five-value XOR pattern.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
