/*
 * Interprets a text-state fragment to recover the graphics state it produces, and separately
 * writes a PdfTextAppearance out as text-state operators. The constructor wraps the fragment
 * between two fixed strings from the table and encodes it into input. run feeds input to a
 * ContentStreamInterpreter, rips the resulting display list and stores the current GraphicsState,
 * so getGState stays null until a run succeeds. toDAString is static and independent: it emits
 * operators into a DeferredStreamHolder, serializes them and cuts out the operator text between
 * two marker strings.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.DisplayListRipper;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.ContentStreamInterpreter;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.XrefTable;
import com.ixleza.pdfdoc.midlevel.ContentScanner;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@AtalaInternal
public class TextAppearanceRenderer {

    private ByteArrayImageInputStream input;
    /**
     * Set only by run or setGState; an IOException in run skips the assignment and leaves the
     * previous value.
     */
    private GraphicsState gState;
    
    private static final String[] strings;
    static {
      String[] stringArray = new String[6];
      int state = -1;
      String value = "";
      for (;;) {
        char[] data = value.toCharArray();
        for (int i = 0, dataLength = data.length, keyIdx = 0, keyLength = dataLength > 1 ? dataLength : 0;
             i < dataLength || keyLength > i; ++i, ++keyIdx) {
          while (keyLength <= i) {
            i = 0;
            keyIdx = 0;
            keyLength = dataLength;
          }
          int key;
          switch (keyIdx % 5) {
            case 0:
              key = 31;
              break;
            case 1:
              key = 88;
              break;
            case 2:
              key = 37;
              break;
            case 3:
              key = 11;
              break;
            default:
              key = 28;
              break;
          }
          data[i] = (char) (data[i] ^ key);
        }
        String decoded = new String(data).intern();
        switch(state) {
          case -1:
      	    stringArray[0] = decoded;
            state = 0;
            value = "";
            continue;

          case 0:
      	    stringArray[1] = decoded;
            state = 1;
            value = "";
            continue;

          case 1:
      	    stringArray[2] = decoded;
            state = 2;
            value = "";
            continue;

          case 2:
      	    stringArray[3] = decoded;
            state = 3;
            value = "";
            continue;

          case 3:
      	    stringArray[4] = decoded;
            state = 4;
            value = "";
            continue;

          case 4:
      	    stringArray[5] = decoded;
            break;
        }
        break;
      }
      strings = stringArray;
    };
    
    public TextAppearanceRenderer(String streamData)
    {
        // Prefixes streamData with strings[2] and appends strings[0], then encodes with the
        // charset named by strings[1]; an unsupported name is swallowed and bytes stays empty, so
        // run then interprets an empty stream.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]);
        sb.append(streamData);
        sb.append(strings[0]);
        byte[] bytes = new byte[0];
        try {
            bytes = sb.toString().getBytes(strings[1]);                    
        } catch (UnsupportedEncodingException e) {
        }
            
        input = new ByteArrayImageInputStream(bytes);
    }
    
    public void run(PdfDocument doc, XrefTable xref)
    {
        try {
            // Rewinds so that every call to run interprets the whole fragment from its start, even
            // after an earlier run consumed the stream.
            input.seek(0);    
            ContentStreamInterpreter interpreter = new ContentStreamInterpreter(doc, xref, input, new ContentScanner(input));
            interpreter.run();
            DisplayListRipper output = new DisplayListRipper();
            // Replays the interpreter's display list into the ripper; the current entry of the
            // ripper's state is the one in effect after the last operator.
            interpreter.getGraphics().getDisplayList().rip(output);
            setGState(output.getGS().getCurrent());
        } catch (IOException ex) {
            // we're running off a byte array so this shouldn't happen
        }
        
    }
    
    /**
     * @return the gState
     */
    public final GraphicsState getGState() {
        return gState;
    }

    /**
     * @param gState the gState to set
     */
    public final void setGState(GraphicsState gState) {
        this.gState = gState;
    }

    public static String toDAString(PdfTextAppearance appearance, StringMappingFunc map)
    {
        // Builds a text object from appearance and returns only the operator text between the
        // markers; the font name is passed through map first, and an IOException while emitting is
        // rethrown unchecked.
        DeferredStreamHolder content = new DeferredStreamHolder();
        // graphics state settings:
        try {
            content.beginText();
            
            // Each optional setting is written only when it differs from its default, so an
            // all-default appearance with an identity matrix yields only the font selection.
            if (!appearance.isCharacterSpacingDefault())
                content.setCharSpacing(appearance.getCharacterSpacing());

            if (!appearance.isWordSpacingDefault())
                content.setWordSpacing(appearance.getWordSpacing());

            if (!appearance.isHorizontalScalingDefault())
                content.setTextHorizontalScalePercentage(appearance.getHorizontalScaling());
            
            if (!appearance.isLeadingDefault())
                content.setTextLeading(appearance.getLeading());
            
            if (!appearance.isRiseDefault())
                content.setTextRise(appearance.getRise());
            
            if (!appearance.isRenderModeDefault())
                content.setTextRenderingMode(appearance.getRenderMode().toMLTextRenderMode());
            
            if (appearance.needsStrokeColor())
                content.setStrokeColor(appearance.getStrokeColor());
            
            if (appearance.needsFillColor())
                content.setColor(appearance.getFillColor());
 
            String familyName = map.map(appearance.getFontName());
            content.setFont(familyName, appearance.getFontSize());
            if (!appearance.getMatrix().isIdentity())
                content.transform(appearance.getMatrix());
        } catch (IOException ex) {
            // rethrow never returns normally; writing throw lets the compiler treat this branch as
            // ending here.
            throw rethrow(ex);
        }
        content.endText();
        
             
        MemoryImageOutputStream dout = new MemoryImageOutputStream();
        try {
            content.internalToStream(dout);
            dout.seek(0);
        } catch (IOException ex) {
            PdfExceptions.exception(ex);
        }
        byte[] bytes = dout.toByteArray();
        
        // Decodes with the charset named by strings[3]; Charset.forName throws if that name is
        // unknown.
        String da = new String(bytes, Charset.forName(strings[3]));
        
        // begin skips two characters from the first occurrence of strings[5], and end keeps one
        // character of the last occurrence of strings[4]: with strings[5] at 4 and strings[4] at
        // 30, the result spans indexes 6 through 30. If strings[5] is absent, indexOf gives -1 and
        // begin becomes 1.
        int begin = da.indexOf(strings[5]) + 2;
        int end = da.lastIndexOf(strings[4]) + 1;
        return da.substring(begin, end);
    }

    // Passes a checked exception on to the caller without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
