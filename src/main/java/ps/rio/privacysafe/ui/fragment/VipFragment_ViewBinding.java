/*
 * Connects VipFragment to the views of an inflated layout and later releases them. The constructor
 * finds each id, assigns the fragment's fields, and attaches a debounced header click listener
 * that calls onViewClicked. unbind nulls those same fields and removes the listener. The target
 * field is the bound flag, so each binding can be unbound only once.
 */
package ps.rio.privacysafe.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ps.rio.privacysafe.R;

public class VipFragment_ViewBinding implements Unbinder {
  private VipFragment target;

  /**
   * Kept separately so unbind can still remove the click listener after the fragment's ivHeader
   * field is nulled.
   */
  private View ivHeaderView;

  @UiThread
  public VipFragment_ViewBinding(final VipFragment target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", FrameLayout.class);
    target.itToolbar = Utils.findRequiredViewAsType(source, R.id.it_toolbar, "field 'itToolbar'", LinearLayout.class);
    // The description string is used in the error that findRequiredView throws when the id is
    // missing from the layout.
    View view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    ivHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.itLytRecyclerView = Utils.findRequiredViewAsType(source, R.id.it_lyt_recyclerView, "field 'itLytRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipFragment target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.itToolbar = null;
    target.ivHeader = null;
    target.tvName = null;
    target.tvDesc = null;
    target.topBar = null;
    target.itLytRecyclerView = null;

    // Removing the listener drops the inner class's reference to the fragment.
    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
  }
}
