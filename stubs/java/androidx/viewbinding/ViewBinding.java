// Stand-in for androidx.viewbinding.ViewBinding (that artifact is not served on Maven Central):
// the one interface the generated-style binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
