package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class EntryTable {
   private HashMap<PdfObject, ObjectEntry> entries=new HashMap<PdfObject, ObjectEntry>();
   private static final String errorPrefix;
   // the message is stored XOR-encoded
   static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 105; break;
            case 1: key = 93; break;
            case 2: key = 77; break;
            case 3: key = 73; break;
            default: key = 13; break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      errorPrefix = new String(chars).intern();
   }
   /**
    * Look for an ObjectEntry
    * @param key The key to seek
    * @param value Output parameter returning the ObjectEntry
    * @return True if the value is found
    */
   
   public boolean tryGetValue( PdfObject key, AtomicReference<ObjectEntry> value )
   {
      if ( entries.containsKey( key ) )
      {
         value.set( entries.get( key ) );
         return true;
      }
      return false;
   }

   public void add( PdfObject key, ObjectEntry entry )
   {
      if ( entries.containsKey( key ) )
      {
         if ( key.getType() == PdfObjectType.NAME || key.getType() == PdfObjectType.NULL )
            return;
         throw new PdfException( errorPrefix +  key.getType().toString() );
      }
      entries.put( key, entry );
   }

   /**
    * change entry
    * @param oldKey The old key
    * @param newKey the new key
    * @param entry The object entry
    */
   public void changeEntry(PdfObject oldKey, PdfObject newKey, ObjectEntry entry)
   {
      // first remove
      entries.remove(oldKey);
   
      // then add, if we have a new key.
      if(newKey!=null)
         add(newKey, entry);
   }

}
