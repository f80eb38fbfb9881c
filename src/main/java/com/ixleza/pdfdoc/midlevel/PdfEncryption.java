package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

@AtalaInternal
public class PdfEncryption {
   private static final String[] strings;
   // the messages are stored XOR-encoded
   static {
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
      strings = new String[14];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0: key = 118; break;
               case 1: key = 66; break;
               case 2: key = 33; break;
               case 3: key = 30; break;
               default: key = 67; break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         strings[n] = new String(chars).intern();
      }
   }

   static byte[] padding =new byte[]{};

   public static Cryptographer getCryptographer(EncryptionDictionary encryptOpts, CryptoOptions contentCrypt, int objectNumber, int generation)
   {
      DelayableObject cryptLocObj; // a cryptographic filter dictionary
      String cryptAlgorithm;// a string entry from the (inner)filter dict with key CFM
      switch ( encryptOpts.getR() )
      {
         case 2:
         case 3:
            return new RC4Cryptographer( encryptOpts.getKey(), objectNumber, generation);
         case 4:
            // see if we have a supported crypt filter method and otherwise throw an exception
            cryptLocObj = encryptOpts.getCF();
            if ( cryptLocObj == null ) // according to the spec, if this isn't here, something is wrong
               throw new PdfException( strings[11] );
            cryptLocObj = TypeCast.as(cryptLocObj.getExtraEntries().get(strings[10]), DelayableObject.class);
            if(cryptLocObj == null) // doesn't exist in crypt loc obj, shouldn't be null
               throw new PdfException(strings[13]);

            cryptAlgorithm=TypeCast.as(cryptLocObj.getExtraEntries().get(strings[5]), PdfName.class).getName();
            if (cryptAlgorithm==null) // nothing to look at, shouldn't be null
               throw new PdfException(strings[8]);

            // spin through the crypt algorithm matches that we have, if none match, throw
            if ( cryptAlgorithm.equals(strings[9] ) )
               return new RC4Cryptographer( encryptOpts.getKey(), objectNumber, generation);
            if ( cryptAlgorithm.equals(strings[7] ) )
               return new AESCryptographer( encryptOpts.getKey(), objectNumber, generation);
            throw new PdfException( strings[6] + cryptAlgorithm );
      }
      throw new PdfException( strings[12] );
   }

   /**
    * A function that computes the values for O, U, and Key and sets them in the Encryption Dictionary.
    * @param oPassword The owner password, may be null
    * @param uPassword The user password
    * @param encryptDict The encryption dictionary
    * @param trailer The document trailer, supplying the ID
    */
   public static void computeEncryptionKeys( String oPassword, String uPassword, EncryptionDictionary encryptDict, DocumentTrailer trailer)
   {
      // if no owner password is given, the user password is used instead
      if ( oPassword == null )
         oPassword = uPassword;
      if ( isPasswordInvalid( oPassword ) )
         throw new IllegalArgumentException( strings[1] );

      // user password may not be null as this routine is only used to encrypt with
      if ( uPassword == null )
         throw new IllegalArgumentException( strings[2] );

      if ( isPasswordInvalid( uPassword) )
         throw new IllegalArgumentException( strings[0] );

      encryptDict.setO( computeOwnerValue( oPassword, uPassword, encryptDict ) );
      encryptDict.setKey( computeEncryptionKey( uPassword, encryptDict, trailer ) );
      encryptDict.setU( computeUserValue( uPassword, encryptDict.getKey(), encryptDict, trailer ) );
   }

   public static boolean isUserPasswordCorrect(String uPassword, EncryptionDictionary encryptDict, DocumentTrailer trailer)
   {
      byte[] key = computeEncryptionKey( uPassword, encryptDict, trailer );
      byte[] uCmp = computeUserValue( uPassword, key, encryptDict, trailer );
      return prefixEquals( uCmp, encryptDict.getU(), 16);
   }

   public static boolean isOwnerPasswordCorrect(String oPassword, String uPassword, EncryptionDictionary encryptDict, DocumentTrailer trailer, String[] userPasswordOut)
   {
      byte[] query = Cryptographer.md5Hash( padPassword(oPassword) );
      if ( encryptDict.getR() >= 3 )
         query = md5Repeatedly( query, 0, query.length );
      int rc4Length=encryptDict.getR()==2?5:encryptDict.getLength()/8;
      byte[] ownerKey = new byte[rc4Length];
      System.arraycopy(query, 0, ownerKey,0, ownerKey.length);

      //so the U value now should is the padded user password or the unpadded user password encoded in the latin encoding as a string
      byte[] padULatin;
      padULatin = (encryptDict.getR() >= 3)
         ? decryptRc4Rounds(java.util.Arrays.copyOf(encryptDict.getO(),encryptDict.getO().length), ownerKey, encryptDict.getLength()/8)// works on a copy of O
         : new RC4Engine(ownerKey).process(encryptDict.getO());
      userPasswordOut[0]=bytesToLatin1String(padULatin);
      return isUserPasswordCorrect(userPasswordOut[0], encryptDict, trailer);
   }
   private static String bytesToLatin1String(byte[] bytes)
   {
      StringBuilder sb=new StringBuilder();
      for(int i=0;i<bytes.length;i++)
         sb.append((char)(bytes[i]&0xff));
      return sb.toString();
   }

   // true if the first len bytes of key1 and key2 are equal
   private static boolean prefixEquals(byte[] key1, byte[] key2, int len)
   {
      for(int i=0; i<len;i++)
         if (key1[i]!=key2[i]) return false;
      return true;
   }

   private static byte[] computeUserValue(String uPassword, byte[] key, EncryptionDictionary encOpts,DocumentTrailer trailer)
   {
      // uPassword is unused
      byte[] finalOutput;
      if ( encOpts.getR() <= 2)
      {
         finalOutput=new RC4Engine( key ).process(padding);
      }
      else
      {
         List<Byte> initialConcatenation = new ArrayList<Byte>();
         appendBytes( initialConcatenation, padding );
         appendBytes( initialConcatenation, trailer.getID()[0].getData() );

         byte[] roundOutput = Cryptographer.md5Hash( initialConcatenation );
         roundOutput = new RC4Engine( key ).process(roundOutput);
         roundOutput = encryptRc4Rounds( roundOutput, key, key.length);

         finalOutput=new byte[32];
         // the last 16 bytes are arbitrary padding
         new SecureRandom().nextBytes(finalOutput);
         System.arraycopy(roundOutput, 0, finalOutput, 0, 16);
      }
      return finalOutput;
   }

   private static void appendBytes(List<Byte> dest,byte[] list)
   {
      for (int t = 0; t < list.length; ++t)
         dest.add( list[t] );      
   }

   public static byte[] computeEncryptionKey( String uPassword, EncryptionDictionary encOpts, DocumentTrailer trailer)
   {
      List<Byte> initialConcatenation = new ArrayList<Byte>();
      appendBytes(initialConcatenation, padPassword( uPassword )); // bytes
      appendBytes(initialConcatenation, encOpts.getO() ); // PdfString
      // P as four low-order-first bytes
      int p = PdfWritableObject.valueOf(encOpts.getP());
      initialConcatenation.add( (byte) p);
      initialConcatenation.add( (byte) ( p >> 8 ) );
      initialConcatenation.add( (byte) ( p >> 16 ) );
      initialConcatenation.add( (byte) ( p >> 24 ) );
      if ( trailer.getID() != null && trailer.getID()[0] != null && trailer.getID()[0].getData().length > 0 )
         appendBytes( initialConcatenation, trailer.getID()[0].getData() );

      if (encOpts.getR() >= 4)
      {
            if (!encOpts.getEncryptMetadata())
               appendBytes(initialConcatenation, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
      }

      byte[] result = Cryptographer.md5Hash( initialConcatenation );

      if ( encOpts.getR() >= 3 )
      {
         byte[] truncated = truncateBytes(result, encOpts.getLength()/8);
         result = md5Repeatedly( truncated, 0, truncated.length );
      }
      return truncateBytes(result, encOpts.getR() <= 2 ? 5 : encOpts.getLength() / 8 );
   }

   private static byte[] truncateBytes(byte[] inputArray, int numberToTake)
   {
      if (numberToTake >= inputArray.length)
         return inputArray;
      byte[] result=new byte[numberToTake];
      if (numberToTake==0)
         return result;
      System.arraycopy(inputArray, 0, result, 0, numberToTake);
      return result;
   }

   private static byte[] computeOwnerValue( String oPassword, String uPassword, EncryptionDictionary encOpts)
   {
      if ( oPassword == null )
         throw new IllegalArgumentException( strings[3] );
      if ( isPasswordInvalid( oPassword ) )
         throw new IllegalArgumentException( strings[4] );

      byte[] acroPassword= padPassword( oPassword );
      // md5 hashing
      byte[] firstResult = Cryptographer.md5Hash(acroPassword);
      if ( encOpts.getR() >= 3 )
         firstResult = md5Repeatedly( firstResult, 0, firstResult.length );
      int rc4Length=encOpts.getR()==2?5:encOpts.getLength()/8;

      byte[] finalResult = new RC4Engine( firstResult, rc4Length ).process(padPassword(uPassword));

      if ( encOpts.getR() >= 3 )
      {
         finalResult = encryptRc4Rounds(finalResult, firstResult, rc4Length);
      }
      return finalResult;

   }

   private static byte[] decryptRc4Rounds(byte[] source, byte[] key, int rc4Length)
   {
      RC4Engine rc4 = new RC4Engine( key, rc4Length );
      byte[] vKey = new byte[rc4Length];
      for ( int i = 19; i >= 0; --i )
      {
         for ( int j = 0; j < rc4Length; ++j )
            vKey[j] = (byte) ( key[j] ^ i );
         rc4.setKey( vKey, rc4Length );
         source = rc4.process(source);
      }
      return source;
   }

   private static byte[] encryptRc4Rounds(byte[] source, byte[] key, int rc4Length)
   {
      RC4Engine rc4 = new RC4Engine( key, rc4Length );
      byte[] vKey = new byte[rc4Length];
      for ( int i = 1; i < 20; ++i )
      {
         for ( int j = 0; j < rc4Length; ++j )
            vKey[j] = (byte) ( key[j] ^ i );
         rc4.setKey( vKey, rc4Length );
         source = rc4.process(source);
      }
      return source;
   }

   private static byte[] md5Repeatedly(byte[] key, int start, int count)
   {
      byte[] truncate = new byte[count];
      System.arraycopy( key, 0, truncate, 0, count ); // start is not used
      for ( int i = 0; i < 50; ++i )
         truncate = Cryptographer.md5Hash( truncateBytes( truncate, count ) );
      return truncate;
   }
   
   // every password is accepted
   private static boolean isPasswordInvalid(String s)
   {
      return false;
   }

   public static byte[] computeUserPasswordHash() { return null; }

   private static byte[] padPassword(String pass)
   {
      byte[] acroPass = new byte[32];
      int c = Math.min( 32, pass.length() );
      for ( int i = 0; i < c; ++i )
         acroPass[i] = (byte) ( pass.charAt( i ) & 0xFF );
      for ( int i = c; i < 32; ++i )
         acroPass[i] = padding[ i - c ];
      return acroPass;
   }

}
