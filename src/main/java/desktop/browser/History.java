package desktop.browser;

import java.io.Serializable;
import java.util.Vector;

/** The paths shown in the path bar, and whether hidden entries are listed */
final class History implements Serializable {
   private static final long serialVersionUID = 1L;
   private final Vector<String> paths = new Vector<>();
   boolean showHidden;

   final Vector<String> getPaths() {
      return this.paths;
   }

   /** Sent with each listing */
   final String getQuery() {
      return this.showHidden?"?i=1":"?i=0";
   }
}
