package ma;

import java.util.Objects;

public final class l_2 {
   private l_2() {
   }

   /**
    * Null-safe equality.
    */
   public static boolean a(Object first, Object second) {
      return Objects.equals(first, second);
   }
}
