/*
 * Generated ButterKnife binding for HomeFragment: it looks up the indicator, the pager and the add
 * button under the given root, stores them in the fragment's fields and forwards add-button clicks
 * to onViewClicked. unbind reverses this by nulling the fields and detaching the click listener.
 */
package ps.rio.privacysafe.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.widget.tab.view.indicator.ScrollIndicatorView;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public View tvAddView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all three ids.
    target.homeIndicator = Utils.findRequiredViewAsType(source, R.id.home_indicator, "field 'homeIndicator'", ScrollIndicatorView.class);
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.home_viewPager, "field 'homeViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Unbinding twice throws. HomeFragment.unbindViews must run only once per bindViews.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeIndicator = null;
    target.homeViewPager = null;
    target.tvAdd = null;

    // Detaching the listener drops the view's reference to the fragment held through the anonymous
    // listener.
    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
