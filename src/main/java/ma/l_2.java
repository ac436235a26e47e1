package ma;

public final class l_2 {
   private l_2() {
   }

   /**
    * Null-safe equality.
    */
   public static boolean a(Object first, Object second) {
      return first == null ? second == null : first.equals(second);
   }
}
