/*
 * Supplies the list of base search paths for OCR resources: a single entry built by combining an
 * empty root with the folder name decoded once when the class loads.
 */
package com.ixleza.ocr;

import java.util.ArrayList;

 public class GenericOcrResourceLoader
	 extends OcrResourceLoader
 {

     /**
      * Returns a new one-element list on each call, so a caller may change it without affecting
      * later calls.
      */
     public static ArrayList<String> getBaseResourcePaths()
     {
         ArrayList<String> base = new ArrayList<String>();

         makeLocalPath("");

         base.add(combine("", ocrResources));

         return base;
     }


     protected static String makeLocalPath(String path)
     {
         return path;
     }

	public static String getOcrResources() {
		return ocrResources;
	}

	private static String ocrResources;

	 // Decodes the resource folder name; each character is XORed with a five-value key.
	 static
	 {
	     char[] key = {112, 125, 33, 9, 127};
	     char[] chars = "".toCharArray();
	     int i = 0;
	     while (i < chars.length)
	     {
	         chars[i] = (char) (chars[i] ^ key[i % 5]);
	         i++;
	     }
	     ocrResources = new String(chars).intern();
	 }
}
