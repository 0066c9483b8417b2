// Stand-in: the one interface of com.android.databinding:viewbinding, which no registry serves.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
