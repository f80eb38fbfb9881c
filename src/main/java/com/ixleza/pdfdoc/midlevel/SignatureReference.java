package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ClassInfo;
import com.ixleza.products.AtalaInternal;

/**
 * This class represents the common components of the SignatureReference class
 * in the PDF specification.  It is similar to the Resources type because there
 * are several different types of subclasses supported.
 * 
 *
 */
@AtalaInternal
public class SignatureReference extends DelayableObject {
    private TransformMethod transformMethod;
    private TransformParams transformParams;

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = unscramble(encoded[i]);
        }
    }

    // Restores a string stored in scrambled form.
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected Class<?> getSuggestedType(PdfDocument doc, String name, ClassInfo osClass, PdfObject dictionary, PdfDictionary parentDictionary, ObjectEntry entry) {
        if (!name.equals(strings[2])) {
            return super.getSuggestedType(doc, name, osClass, dictionary, parentDictionary, entry);
        }
        PdfString type = parentDictionary.getAndDereference(PdfString.class, doc, strings[0], entry);
        if (type == null) {
            return super.getSuggestedType(doc, name, osClass, dictionary, parentDictionary, entry);            
        }
        if (strings[3].equals(type.getValue())) {
            return ReferenceTypeA.class;
        } else if(strings[4].equals(type.getValue())) {
            return ReferenceTypeB.class;
        } else if(strings[1].equals(type.getValue())) {
            return ReferenceTypeC.class;
        }
        else {
            return super.getSuggestedType(doc, name, osClass, dictionary, parentDictionary, entry);            
        }
    }

    /**
     * Get the type of the object in the PDF Object model.
     * 
     * @return the Type of this object
     */
    @PdfProperty(flags = 8)
    public final PdfObjectType getType() {
        return PdfObjectType.SIG_REF;
    }

    /**
     * Get the transform method of the reference
     * @return the transform method
     */
    @PdfProperty(flags = 8)
    public final TransformMethod getTransformMethod() {
        return transformMethod;
    }

    public final void setTransformMethod(TransformMethod transformMethod) {
        this.transformMethod = transformMethod;
    }

    /**
     * Get the transform params of the reference
     * @return the transform params
     */
    @PdfProperty(flags = 4)
    public final TransformParams getTransformParams() {
        return transformParams;
    }

    public final void setTransformParams(TransformParams transformParams) {
        this.transformParams = transformParams;
    }
}
