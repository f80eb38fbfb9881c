package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.ReflectionHelper;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeFieldReader {

    private static final String[] messages;
    
    static {
        String[] messages1 = new String[4];
        messages1[0] = decode("");
        messages1[1] = decode("");
        messages1[2] = decode("");
        messages1[3] = decode("");
        messages = messages1;
    }

    // Message strings are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Reads 64-bit unsigned integer into <code>value[0]</code> parameter and returns <code>true</code> if success.
     * @param stream Read stream
     * @param value Output value
     * @return <code>true</code> if success and data to <code>value</code> parameter was populated with integer,
     * otherwise <code>false</code> - not enough data in the stream
     * @throws IOException Error reading from stream.
     */
    public static boolean read(ImageInputStream stream, long[] value)  throws IOException {
        byte[] buffer = new byte[8];
        int bytesRead = stream.read(buffer, 0, buffer.length);
        value[0] = 0;
        if (bytesRead != buffer.length) return false;
        for (int i = 0; i < buffer.length; i++) {
             value[0] = ((value[0] << 8) | (buffer[i] & 0xff));
        }
        return true;
    }
    
    /**
     * Reads 32-bit unsigned integer into <code>value[0]</code> parameter and returns <code>true</code> if success.
     * @param stream Read stream
     * @param value Output value
     * @return <code>true</code> if success and data to <code>value</code> parameter was populated with integer,
     * otherwise <code>false</code> - end of stream reached
     * @throws IOException Error reading from stream.
     */
    public static boolean read(ImageInputStream stream, int[] value)  throws IOException {
        // read 32 bit unsiged integer from big endian format
        // first 4 bytes
        
        value[0] = 0;
        
        // byte 1
        int firstByte = stream.read();
        if (firstByte == -1) return false;
        firstByte &= 0xFF;
        
        // byte 2
        int secondByte = stream.read();
        if (secondByte == -1) return false;
        secondByte &= 0xFF;
        
        // byte 3
        int thirdByte = stream.read();
        if (thirdByte == -1) return false;
        thirdByte &= 0xFF;
        
        // byte 4
        int fourthByte = stream.read();
        if (fourthByte == -1) return false;
        fourthByte &= 0xFF;
        
        value[0] = (firstByte << 24) | (secondByte << 16) | (thirdByte << 8) | fourthByte;
        return true;
    }

    /**
     * Reads unsigned 16-bit number into <code>value[0]</code> parameter and returns <code>true</code> if success.
     * @param stream Read stream
     * @param value Output value
     * @return <code>true</code> if success and data to <code>value</code> parameter was populated with integer,
     * otherwise <code>false</code> - end of stream reached
     * @throws IOException Error reading from stream.
     */
    public static boolean read(ImageInputStream stream, char[] value) throws IOException {
         value[0] = 0;
         
         // byte 1
         int firstByte = stream.read();
         if (firstByte == -1) return false;
         firstByte &= 0xFF;
         
         // byte 2
         int secondByte = stream.read();
         if (secondByte == -1) return false;
         secondByte &= 0xFF;
         
         value[0] = (char)(((firstByte << 8) | secondByte) & 0xFFFF);
         return true;
    }
    
    /**
     * Reads unsigned 16-bit number into <code>value[0]</code> parameter and returns <code>true</code> if success.
     * @param stream Read stream
     * @param value Output value
     * @return <code>true</code> if success and data to <code>value</code> parameter was populated with integer,
     * otherwise <code>false</code> - end of stream reached
     * @throws IOException Error reading from stream.
     */
    public static boolean read(ImageInputStream stream, short[] value) throws IOException {
        value[0] = 0;
        
        // byte 1
        int firstByte = stream.read();
        if (firstByte == -1) return false;
        firstByte &= 0xFF;
        
        // byte 2
        int secondByte = stream.read();
        if (secondByte == -1) return false;
        secondByte &= 0xFF;
        
        value[0] = (short)(((firstByte << 8) | secondByte) & 0xFFFF);
        return true;
    }
    
    private static boolean readPrimitive(ImageInputStream stream, Class<?> type, Object value)  throws IOException {
        if (type == byte.class) {
            int result = stream.read();
            if (result < 0) return false;
            Array.setByte(value, 0, (byte)result);
        } else if (type == int.class) {
            int[] data = new int[1];
            if (!TrueTypeFieldReader.read(stream, data)) return false;
            Array.setInt(value, 0, data[0]);
        } else if (type == char.class) {
            char[] data = new char[1];
            if (!TrueTypeFieldReader.read(stream, data)) return false;
            Array.setChar(value, 0, data[0]);
        } else if (type == short.class) {
            short[] data = new short[1];
            if (!TrueTypeFieldReader.read(stream, data)) return false;
            Array.setShort(value, 0, data[0]);
        } else if (type == long.class) {
            long[] data = new long[1];
            if (!TrueTypeFieldReader.read(stream, data)) return false;
            Array.setLong(value, 0, data[0]);
        }
        return true;
    }
    
    private static boolean isPrimitiveType(Class<?> type) {
        if (type == byte.class || 
                type == short.class || 
                type == char.class || 
                type == int.class || 
                type == long.class) { return true; }
        return false;
    }
    
    private static boolean isArrayType(Class<?> type) {
        return type.isArray();
    }
    
    private static boolean readArrayField(ImageInputStream stream, Class<?> fieldType, Field field, Object instance) throws IOException {
        Object array = null;
        try {
            array = field.get(instance);
        } catch (IllegalAccessException error) {
            throw new IllegalArgumentException(messages[0] + field.getName());
        }
        Class<?> componentType = array.getClass().getComponentType();
        if (!isPrimitiveType(componentType)) return false;
        Object primitiveArray = Array.newInstance(componentType, 1);
        for (int i = 0; i < Array.getLength(array); ++i) {
            if (!TrueTypeFieldReader.readPrimitive(stream, componentType, primitiveArray)) return false;
            Array.set(array, i, Array.get(primitiveArray, 0));
        }
        return true;
    }
    
    /**
     * Reads primitive types as fields to instance
     * @param stream Source stream
     * @param instance Instance object
     * @param fields Field names which require to be write into this object
     * @return <code>true</code> if operation success otherwise <code>false</code>
     * @throws IOException Error reading from stream.
     */
    public static boolean readType(ImageInputStream stream, Object instance, String... fields) throws IOException {
        Class<?> instanceClass = instance.getClass();
        for (String field : fields) {
            Field reflectedField = null;
            try {
                reflectedField = instanceClass.getField(ReflectionHelper.getFieldName(instanceClass, field));
                if (reflectedField == null) throw new IllegalArgumentException(messages[1] + field);
                Class<?> fieldType = reflectedField.getType();
                if (isPrimitiveType(fieldType)) {
                    Object primitiveArray = Array.newInstance(fieldType, 1);
                    if (!TrueTypeFieldReader.readPrimitive(stream, fieldType, primitiveArray)) return false;
                    reflectedField.set(instance, Array.get(primitiveArray, 0));
                } else if (isArrayType(fieldType)) {
                    readArrayField(stream, fieldType, reflectedField, instance);
                }
            } catch (NoSuchFieldException error) {
                throw new IllegalArgumentException(messages[3] + field);
            } catch (IllegalAccessException error) {
                throw new IllegalArgumentException(messages[2] + field);
            }
        }
        return true;
    }
    
}
