/*
 * Represents a recognized document as a collection of pages plus a metadata map keyed by
 * OcrDocumentMetadataKey. The constructor puts one inner key/value map under DOCUMENT_INFO, seeded
 * with a creation timestamp. Title, subject, author and the other properties all read and write
 * that inner map through getDocumentInfoValue and setDocumentInfoValue. getTextString joins each
 * page's text in collection order. getMetadata exposes the outer map directly, so a caller who
 * removes the DOCUMENT_INFO entry makes every property accessor throw OcrException.
 */
package com.ixleza.ocr;

import java.util.HashMap;

import org.joda.time.DateTime;

 public class OcrDocument
 {

	 public  OcrDocument() throws OcrException
     {
         // Field initializers have already run when this body executes, so metadata is a non-null
         // empty map by the time initDocumentInfo checks it.
         initDocumentInfo();
     }

     private void initDocumentInfo() throws OcrException
     {
         if (metadata == null)
         {
             throw new OcrException(strings[0]);
         }

         HashMap<Object, Object> info = createDocumentInfo();

         if (info == null)
         {
             throw new OcrException(strings[1]);
         }

         // Only the constructor calls this, so DOCUMENT_INFO is set exactly once per document
         // unless a caller changes the map through getMetadata.
         metadata.put(OcrDocumentMetadataKey.DOCUMENT_INFO, info);
     }

     private HashMap<Object, Object> createDocumentInfo()
     {
         HashMap<Object, Object> info = new HashMap<Object, Object>();
         // Joda-Time's DateTime.now() takes the current instant in the JVM's default time zone.
         info.put(OcrDocumentInfoKey.CREATION_DATE, DateTime.now());
         return info;
     }

     protected HashMap<Object, Object> getDocumentInfo() throws OcrException
     {
         // A missing DOCUMENT_INFO entry comes back as null, and each caller turns it into an
         // OcrException with its own message.
         HashMap<Object, Object> docinfo = metadata.get(OcrDocumentMetadataKey.DOCUMENT_INFO);

         if (docinfo == null)
         {
             return null;
         }

         return docinfo;
     }

     protected Object getDocumentInfoValue(OcrDocumentInfoKey key) throws OcrException
     {
         HashMap<Object, Object> docinfo = getDocumentInfo();

         if (docinfo == null)
         {
             throw new OcrException(strings[2]);
         }

         // A key that was never set gives null, and the typed getters pass that through; a value
         // of another type placed in the map through getMetadata would make their cast throw
         // ClassCastException.
         return docinfo.get(key);
     }

     protected void setDocumentInfoValue(OcrDocumentInfoKey key, Object value) throws OcrException
     {
         HashMap<Object, Object> docinfo = getDocumentInfo();

         if (docinfo == null)
         {
             throw new OcrException(strings[3]);
         }

         // Removing on null keeps null values out of the map, so get returns null both for keys
         // that were cleared and for keys that were never set.
         if (value == null)
         {
             docinfo.remove(key);
         }
         else
         {
             docinfo.put(key, value);
         }
     }

	 public final String getTextString(boolean tableFormat)
     {
         if ((pages == null) || (pages.size() == 0))
         {
             return "";
         }

         StringBuilder builder = new StringBuilder();
         for (OcrPage page : pages)
         {

             // No separator is added between pages, so any line breaks must already be in each
             // page's own text.
             builder.append(page.getTextString(tableFormat));
         }

         return builder.toString();
     }

	 public final OcrPageCollection getPages()
     {
         // Returns the live collection, so pages added through it change what getTextString
         // produces.
         return pages;
     }

	 public final HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> getMetadata()
     {
         // Returns the live map, not a copy; this class reads nothing in it except the
         // DOCUMENT_INFO entry.
         return metadata;
     }

	 /// <summary>
     /// Gets the document title.
     /// </summary>
	 public final String getTitle()  throws OcrException
     {
         return (String) getDocumentInfoValue(OcrDocumentInfoKey.TITLE);
     }

	 /**
	  * Passing null removes the title instead of storing null, and the same holds for every setter
	  * below, since they all go through setDocumentInfoValue.
	  */
	 public final void setTitle(String value)  throws OcrException
     {
         setDocumentInfoValue(OcrDocumentInfoKey.TITLE, value);
     }

     /// <summary>
     /// Gets the document subject.
     /// </summary>
	 public final String getSubject()  throws OcrException
     {
         return (String) getDocumentInfoValue(OcrDocumentInfoKey.SUBJECT);
     }

	 public final void setSubject(String value) throws OcrException
     {
         setDocumentInfoValue(OcrDocumentInfoKey.SUBJECT, value);
     }

     /// <summary>
     /// Gets the document author.
     /// </summary>
	 public final String getAuthor() throws OcrException
     {
         return (String) getDocumentInfoValue(OcrDocumentInfoKey.AUTHOR);
     }

	 public final void setAuthor(String value) throws OcrException
     {
         setDocumentInfoValue(OcrDocumentInfoKey.AUTHOR, value);
     }

     /// <summary>
     /// Gets the document creator.
     /// </summary>
	 public final String getCreator()  throws OcrException
     {
         return (String) getDocumentInfoValue(OcrDocumentInfoKey.CREATOR);
     }

	 public final void setCreator(String value)  throws OcrException
     {
         setDocumentInfoValue(OcrDocumentInfoKey.CREATOR, value);
     }

     /// <summary>
     /// Gets the document producer.
     /// </summary>
	 public final String getProducer() throws OcrException
     {
         return (String) getDocumentInfoValue(OcrDocumentInfoKey.PRODUCER);
     }

	 public final void setProducer(String value)  throws OcrException
     {
         setDocumentInfoValue(OcrDocumentInfoKey.PRODUCER, value);
     }

     /// <summary>
     /// Gets the document keywords.
     /// </summary>
	 public final String getKeywords()  throws OcrException
     {
         return (String) getDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS);
     }

	 public final void setKeywords(String value)  throws OcrException
     {
         setDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS, value);
     }

     /// <summary>
     /// Gets the document creation DateTime.
     /// </summary>
	 public final DateTime getCreationDate()  throws OcrException
     {
         // The constructor stores this as a Joda DateTime; after setCreationDate(null) removes it,
         // this returns null.
         return (DateTime) getDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE);
     }

	 public final void setCreationDate(DateTime value)  throws OcrException
     {
         setDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE, value);
     }


     private OcrPageCollection pages = new OcrPageCollection();
     private HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> metadata = new HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>>();

     private static final String[] strings;

     // Decodes the string table; each character is XORed with a five-value key.
     static
     {
         String[] encoded = {"", "", "", ""};
         char[] key = {89, 13, 72, 59, 71};
         String[] decoded = new String[encoded.length];
         for (int n = 0; n < encoded.length; n++)
         {
             char[] chars = encoded[n].toCharArray();
             int i = 0;
             while (i < chars.length)
             {
                 chars[i] = (char) (chars[i] ^ key[i % 5]);
                 i++;
             }
             decoded[n] = new String(chars).intern();
         }
         strings = decoded;
     }
}
