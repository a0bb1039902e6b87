/*
 * Finds the two views that PicFragment marks with @BindView inside the inflated layout, and clears
 * those fields again on unbind.
 */
package ps.rio.privacysafe.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ps.rio.privacysafe.R;

public class PicFragment_ViewBinding implements Unbinder {
  public PicFragment target;

  @UiThread
  public PicFragment_ViewBinding(PicFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from the layout or the view has
    // another type.
    target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind fails here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyRoot = null;
    target.tvName = null;
  }
}
