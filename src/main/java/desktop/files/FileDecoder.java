package desktop.files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Decodes a file that starts with a UTF-8, UTF-16BE or UTF-16LE byte-order mark into its text.
 */
public class FileDecoder {
   private final File file;

   public FileDecoder(File file) {
      this.file = file;
   }

   /**
    * Returns the text after the byte-order mark as a type 1 result, or null when the file has no
    * such mark. A missing file throws FileNotFoundException.
    */
   public TextResult readText() throws IOException {
      try (InputStream in = new FileInputStream(this.file)) {
         byte[] head = in.readNBytes(3);
         Charset charset;
         int markLength = 2;
         if (startsWith(head, 0xEF, 0xBB, 0xBF)) {
            charset = StandardCharsets.UTF_8;
            markLength = 3;
         } else if (startsWith(head, 0xFE, 0xFF)) {
            charset = StandardCharsets.UTF_16BE;
         } else if (startsWith(head, 0xFF, 0xFE)) {
            charset = StandardCharsets.UTF_16LE;
         } else {
            return null;
         }

         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         bytes.write(head, markLength, head.length - markLength);
         in.transferTo(bytes);
         return new TextResult(1, bytes.toString(charset));
      }
   }

   private static boolean startsWith(byte[] head, int... mark) {
      if (head.length < mark.length) {
         return false;
      }
      for (int i = 0; i < mark.length; i++) {
         if ((head[i] & 0xFF) != mark[i]) {
            return false;
         }
      }
      return true;
   }
}
