/*
 * Holds a process-wide, replaceable ColorTransformFactory. Class initialization creates the
 * built-in factory and installs it as the current one, so getInstance has a value from first use.
 * Reads and swaps of the current factory go through one lock; the built-in instance is kept apart
 * so it stays reachable after a replacement.
 */
package com.ixleza.imaging.colormanagement;

public abstract class ColorTransformFactory {
    
	public abstract ColorTransform make(ColorProfile sourceProfile, ColorProfile destProfile);

    /**
     * Used only as the message when setInstance is given null.
     */
    private static final String errorMessage = decode("");
    private static ColorTransformFactory instance = null;
    private static ColorTransformFactory builtInInstance;
    /**
     * Must be declared above the static block, because setInstance locks on it during class
     * initialization; if it were initialized later, it would still be null at that point.
     */
    private static Object lock = new Object();
	
    public static ColorTransformFactory getInstance() {
        synchronized (lock) {
            return instance;
        }
    }
    public static void setInstance(ColorTransformFactory instance) {
        synchronized (lock) {
        	if (instance == null)
        		throw new IllegalArgumentException(errorMessage);
            ColorTransformFactory.instance = instance;
        }
    }
    /**
     * No lock is needed here, because the built-in instance is assigned once, in the static block.
     */
    public static ColorTransformFactory getBuiltInInstance() {
    	return builtInInstance;
    }
    static {
        builtInInstance = new BuiltInColorTransformFactory();
        // Goes through setInstance, so the install passes the same null check and lock as any
        // later replacement.
        setInstance(builtInInstance);
    }

    // Reverses the XOR masking applied to the string constants of this class
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 115; break;
                case 1: key = 109; break;
                case 2: key = 41; break;
                case 3: key = 110; break;
                default: key = 14; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
