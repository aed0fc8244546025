// Stand-in for androidx.viewbinding's ViewBinding, which no registry reached here serves:
// only what the project's binding classes use.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
  /** The top view of the inflated layout. */
  View getRoot();
}
