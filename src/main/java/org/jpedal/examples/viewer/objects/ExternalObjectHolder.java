/*
 * Stores external objects handed to the viewer under integer keys and returns them by the same
 * keys. setObject routes each object by key into one of four fields or, for key 26, into
 * PrintPanelRegistry; getObject reads the fields back, so key 26 cannot be read here. Unknown keys
 * raise IllegalArgumentException with a message prefix from lookupStrings.
 */
package org.jpedal.examples.viewer.objects;

import org.jpedal.examples.viewer.gui.GuiPanel;
import org.jpedal.examples.viewer.gui.swing.PrintPanel;
import org.jpedal.examples.viewer.gui.swing.PrintPanelRegistry;
import org.jpedal.external.ExternalHandler;
import org.jpedal.external.ExternalListener;
import org.jpedal.external.ExternalObjectAccess;
import org.jpedal.io.ObjectReader;

/**
     * holds reference to objects passed into JPedal
     */
    public class ExternalObjectHolder implements ExternalObjectAccess{

        private GuiPanel guiPanel;
        private ObjectReader reader;
        ExternalListener listener;

	   	private ExternalHandler externalHandler;
        
        public ExternalObjectHolder(){}
        
        @Override
        public void setObject(Object obj, int key) {
        	
            switch(key){

                case 30:
                    // A non-ExternalHandler object is ignored silently and leaves the previous
                    // handler in place.
                    if(obj instanceof ExternalHandler)
                        externalHandler=(ExternalHandler)obj;
                    break;

                case 33:
                    // Direct casts on keys 33, 25 and 26 throw ClassCastException for an object of
                    // the wrong type instead of ignoring it.
                    guiPanel=(GuiPanel)obj;
                    break;

                case 25:
                    listener=(ExternalListener)obj;
                    break;
                    
                case 26:
                    // The print panel is handed straight to the registry and is not kept, so
                    // getObject(26) falls to the default case and throws.
                    PrintPanelRegistry.setPrintPanel((PrintPanel)obj);
                    break;
                    
                case 32:
                	
                	try{
                			if(obj instanceof ObjectReader)
                				reader=(ObjectReader)obj;
                			break;
						}catch (IllegalArgumentException e) {
							throw e;
						}

                default:
                    // The rejected key is appended to the prefix, so setObject(99) gives a message
                    // ending in 99.
                    throw new IllegalArgumentException(lookupStrings[0]+key);
            }
        }

        @Override
        public Object getObject(int objectType){
            switch(objectType){

                case 30:
                    return externalHandler;

                case 33:
                    return guiPanel;

                case 25:
                    return listener;
                    
	                case 32:
	                	return reader;
                    
                default:
                    throw new IllegalArgumentException(lookupStrings[1]+objectType);

            }
        }
        /**
         * Both entries are built once, when the class loads, and indexed 0 for setObject and 1 for
         * getObject.
         */
        private static final String[] lookupStrings = {
            decode(""),
            decode("")
        };

        /** XORs each character with a key chosen by its position */
        private static String decode(final String encoded) {
            final char[] c = encoded.toCharArray();
            for (int k = 0; k < c.length; k++) {
                final int key;
                // Keys repeat every five characters, so index 7 uses 7 % 5 = 2, key 51; applying
                // decode twice restores the input.
                switch (k % 5) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 62;
                        break;
                }
                c[k] = (char) (c[k] ^ key);
            }
            return new String(c).intern();
        }


    }
