package desktop.filter;

import desktop.files.FileDecoder;
import desktop.files.TextResult;
import desktop.io.SeekableReader;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Tests whether a file's content contains any of the patterns. When matching ignores case, terms
 * holds the lowercased patterns that are actually searched.
 */
public class ContentFilter implements Serializable, Cloneable {
   private Vector patterns;
   private transient Vector terms;
   public boolean inverted;
   private boolean caseSensitive;
   private boolean keepPosition = true;
   private transient int position;
   private transient boolean active = true;

   public final void updateTerms() {
      // With no patterns, or when case sensitive, terms is the same Vector object as patterns.
      if(this.patterns == null || this.caseSensitive) {
         this.terms = this.patterns;
      } else {
         // A terms vector that is the patterns vector itself is replaced, not emptied.
         if(this.terms != null && this.terms != this.patterns) {
            this.terms.removeAllElements();
         } else {
            this.terms = new Vector(this.patterns.size());
         }

         // Lowercased terms keep the order of the patterns.
         Enumeration patternEnum = this.patterns.elements();

         while(patternEnum.hasMoreElements()) {
            this.terms.add(((String)patternEnum.nextElement()).toLowerCase());
         }
      }

   }

   public final Enumeration getPatterns() {
      return this.patterns == null?null:this.patterns.elements();
   }

   /**
    * An empty enumeration leaves patterns null. That makes terms null too, and then matchesFile
    * accepts every file.
    */
   public final void setPatterns(Enumeration values) {
      if(values.hasMoreElements()) {
         this.patterns = new Vector();
      } else {
         this.patterns = null;
      }

      while(values.hasMoreElements()) {
         this.patterns.add(values.nextElement());
      }

      this.updateTerms();
   }

   public final boolean isCaseSensitive() {
      return this.caseSensitive;
   }

   public final boolean isKeepPosition() {
      return this.keepPosition;
   }

   public final void setCaseSensitive(boolean caseSensitive) {
      this.caseSensitive = caseSensitive;
      this.updateTerms();
   }

   public final void setKeepPosition(boolean keepPosition) {
      this.keepPosition = keepPosition;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }

   /**
    * Searches the stream for each term in turn, and closes it when the scan ends. An EOFException
    * ends the search for one term; the next is searched from the start.
    */
   private boolean scanStream(SeekableReader stream) throws IOException {
      Enumeration termEnum = this.terms.elements();

      try {
         while(termEnum.hasMoreElements() && this.active) {
            char[] term = ((String)termEnum.nextElement()).toCharArray();

            try {
               while(true) {
                  // Another thread can stop the scan with setActive(false). The statements after
                  // this block run only once active is false.
                  if(this.active) {
                     // Only a match on the first character, or an exception from read, leaves this
                     // loop.
                     while(stream.read() != term[0]) {
                        ;
                     }

                     stream.mark(term.length);
                     int matched;
                     for(matched = 1; matched < term.length && stream.read() == term[matched]; ++matched) {
                        ;
                     }

                     // On a partial match, the search goes on after its first character.
                     if(matched != term.length) {
                        stream.reset();
                        continue;
                     }

                     return true;
                  }

                  // without keepPosition every term is searched from the start again
                  if(!this.keepPosition) {
                     stream.seek(0L);
                     break;
                  }
                  break;
               }
            } catch (EOFException eof) {
               stream.seek(0L);
            }
         }

         return false;
      } finally {
         stream.close();
      }
   }

   /**
    * Same search as scanStream, but over an in-memory string, with position as the cursor. Running
    * past the end throws StringIndexOutOfBoundsException, which ends the search for one term.
    */
   private boolean scanString(String doc) {
      if(doc == null) {
         return false;
      } else {
         if(!this.caseSensitive) {
            doc = doc.toLowerCase();
         }

         // The cursor restarts at 0 for every document.
         this.position = 0;
         Enumeration termEnum = this.terms.elements();

         while(termEnum.hasMoreElements() && this.active) {
            char[] term = ((String)termEnum.nextElement()).toCharArray();

            try {
               while(true) {
                  if(this.active) {
                     while(doc.charAt(this.position++) != term[0]) {
                        ;
                     }

                     int i = 1;

                     while(i < term.length && doc.charAt(this.position++) == term[i]) {
                        ++i;
                     }

                     // On a partial match, the search goes on after its first character.
                     if(i != term.length) {
                        this.position -= i;
                        continue;
                     }

                     return true;
                  }

                  if(!this.keepPosition) {
                     this.position = 0;
                     break;
                  }
                  break;
               }
            } catch (StringIndexOutOfBoundsException endReached) {
               this.position = 0;
            }
         }

         return false;
      }
   }

   /**
    * Returns true when there are no terms. A type 1 result is searched as a string; anything else
    * is read from the file. A missing file or any read error counts as no match.
    */
   public boolean matchesFile(File file) {
      if(this.terms == null) {
         return true;
      } else {
         try {
            TextResult text = new FileDecoder(file).readText();
            if(text != null && text.getType() == 1) {
               return this.scanString(text.toString());
            } else {
               return this.scanStream(new SeekableReader(file, this.caseSensitive));
            }
         } catch (FileNotFoundException notFound) {
            return false;
         } catch (IOException ex) {
            System.err.println(ex);
            return false;
         }
      }
   }

   /** A restored filter searches its patterns' terms and is active, as a new one is. */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      this.active = true;
      this.updateTerms();
   }

   @Override
   public synchronized Object clone() {
      try {
         ContentFilter copy = (ContentFilter)super.clone();
         if(this.patterns != null) {
            // The patterns vector is copied shallowly, so both filters share the same String
            // elements.
            copy.patterns = (Vector)this.patterns.clone();
         }

         copy.inverted = this.inverted;
         copy.caseSensitive = this.caseSensitive;
         copy.keepPosition = this.keepPosition;
         // The copy gets its own terms, so changing this filter's patterns leaves the copy alone.
         copy.terms = null;
         copy.updateTerms();
         return copy;
      } catch (CloneNotSupportedException ex) {
         return null;
      }
   }
}
