package desktop.files;

/**
 * Text decoded from a file, with a type code. FileDecoder gives type 1 for text read after a
 * byte-order mark.
 */
public class TextResult {
   private final int type;
   private final String text;

   public TextResult(int type, String text) {
      this.type = type;
      this.text = text;
   }

   public int getType() {
      return this.type;
   }

   @Override
   public String toString() {
      return this.text;
   }
}
