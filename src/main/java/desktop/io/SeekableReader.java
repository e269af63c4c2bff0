package desktop.io;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Reads the characters of a UTF-8 file through a buffer, lower-cased unless case sensitive.
 * Malformed bytes are replaced, and the end of the file throws EOFException.
 */
public class SeekableReader {
   private final FileChannel channel;
   private final boolean caseSensitive;
   private Reader reader;

   /** A missing file throws FileNotFoundException. */
   public SeekableReader(File file, boolean caseSensitive) throws IOException {
      this.channel = new RandomAccessFile(file, "r").getChannel();
      this.caseSensitive = caseSensitive;
      this.seek(0L);
   }

   public int read() throws IOException {
      int c = this.reader.read();
      if (c < 0) {
         throw new EOFException();
      }
      return this.caseSensitive ? c : Character.toLowerCase(c);
   }

   /** Goes on reading from the given byte offset. */
   public void seek(long position) throws IOException {
      this.channel.position(position);
      this.reader = new BufferedReader(Channels.newReader(this.channel, StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE), -1));
   }

   /** Marks the read position, to which reset returns while no more than limit characters are read */
   public void mark(int limit) throws IOException {
      this.reader.mark(limit);
   }

   public void reset() throws IOException {
      this.reader.reset();
   }

   public void close() throws IOException {
      this.channel.close();
   }
}
