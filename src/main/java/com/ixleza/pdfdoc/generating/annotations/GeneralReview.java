/*
 * Defines a review process with five fixed states by handing its table of state names to the
 * ReviewProcess constructor and reporting its own process name. Both values are set once in the
 * static initializer through decode. The static index getters give each state's position in the
 * table, from 0 to 4.
 */
package com.ixleza.pdfdoc.generating.annotations;

public class GeneralReview extends ReviewProcess {
   private static String[] stateNames;
   private static final String processName;

   /**
    * Every instance is given the same static stateNames array reference.
    */
   public GeneralReview() {
      super(stateNames);
   }

   @Override
   public String getProcessName() {
      return processName;
   }

   public static int getNoneStateIndex() {
      return 0;
   }

   public static int getAcceptedStateIndex() {
      return 1;
   }

   public static int getRejectedStateIndex() {
      return 2;
   }

   public static int getCancelledStateIndex() {
      return 3;
   }

   public static int getCompletedStateIndex() {
      return 4;
   }

   static {
      processName = decode("");
      stateNames = new String[] {
         decode(""), decode(""), decode(""), decode(""), decode("")
      };
   }

   // XORs each character with a repeating five-value key.
   private static String decode(String encoded) {
      // Works like DefaultWidgetTemplates.decode but uses its own key values, two of which are
      // equal. An empty input returns an empty string.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 29;
            break;
         case 1:
            key = 29;
            break;
         case 2:
            key = 61;
            break;
         case 3:
            key = 104;
            break;
         default:
            key = 28;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
