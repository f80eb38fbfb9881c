/*
 * Reads background colour operands into the graphics state. The operands are first joined into one
 * string: a single operand is used as is, otherwise all operands are taken in reverse order. If
 * that string equals one of the three constants in STRINGS, the background is cleared to an empty
 * array with index 0. Otherwise the string is split at ']' into a float array and a trailing
 * colour space index, and both are stored in gs.
 */
package org.jpedal.parser.shape;

import org.jpedal.io.types.PdfArrayParser;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.parser.Operands;

/**
 *
 * parser tool to read background values and add them to PdfGraphicsState
 *
 *
 */
public class ShapeBackgroundParser {

    /**
     * Set the background values from the operands
     */
    public static void applyBackground(final Operands op, final PdfGraphicsState gs) {
        final int count=op.size();

        String value;
        if(count==1){
            value= op.get(0, false);
        }else {
            final StringBuilder buf =new StringBuilder(15);
            // Walking from count-1 down to 0 reverses operand order, so operands 0,1,2 become "op2
            // op1 op0 ", with a trailing space.
            for(int i=count-1;i>-1;i--){

                buf.append(op.get(i, false));
                buf.append(' ');
            }

            value =buf.toString();
        }

        if (value.equals(STRINGS[0]) || value.equals(STRINGS[1]) || value.equals(STRINGS[2])) {
            gs.setBackgroundIndex(0);
            gs.setBackground(new float[0]);
        } else {
            /*
             * allow for index after
             * <<arrayValue>> index
             */
            final int colorSpaceReferenceIndex= value.indexOf(']');

            // The value must contain ']'; for example "[0.5 1] 3" splits into array text "[0.5 1"
            // and index text " 3".
            final String arrayValue= value.substring(0, colorSpaceReferenceIndex);
            final String index= value.substring(colorSpaceReferenceIndex + 1, value.length());
            // The index is parsed as a float and truncated, so "2.7" yields 2.
            final int colorSpaceIndex= (int)Float.parseFloat(index.trim());

            final float[] outValues=PdfArrayParser.parseFloats(arrayValue);

            //clamp values below 0.001 to zero
            for(int j=0;j<outValues.length;j++){
                // Negative entries are zeroed as well, so -0.5 and 0.0005 both become 0, while
                // 0.001 is kept.
                if(outValues[j]<0.001){
                    outValues[j]=0;
                }
            }

            gs.setBackground(outValues);
            gs.setBackgroundIndex(colorSpaceIndex);
        }
    }
    private static final String[] STRINGS;
    static {
        final String[] STRINGS_ = new String[3];
        int STRINGS__I = 0;
        String STRINGS__S = "";
        S_S_0:
        for (int STRINGS__J = -1; ; ) {
            switch (STRINGS__J) {
                case 0:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 2] = null;
                    STRINGS__S = "";
                    STRINGS__J = 1;
                    continue;
                case 1:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    break S_S_0;
                default:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 1] = null;
                    STRINGS__S = "";
                    STRINGS__J = 0;
                    continue;
            }
        }
        STRINGS = STRINGS_;
    }
}
