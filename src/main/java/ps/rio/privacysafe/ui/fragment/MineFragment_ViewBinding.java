/*
 * Binds MineFragment's view fields from a root view and attaches click handlers, and unbind undoes
 * both. The constructor looks up each id in source, casts it to the field's type and stores it on
 * target. It also keeps a private reference to every view that got a listener, so unbind can later
 * remove each listener. unbind may run only once; afterwards every bound field on the fragment is
 * null.
 */
package ps.rio.privacysafe.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.widget.RioImgText;

/**
 * Binds MineFragment's views by id and routes the header and menu clicks to its handlers. The
 * update row (menu_update) has no field, only its click.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind. A null value marks the binding as
   * already released.
   */
  private MineFragment target;
  /**
   * This field and the View fields below it hold only the views that got click listeners. They are
   * separate from target's fields, so listeners can still be removed after those fields are
   * nulled.
   */
  private View topBannerView;
  private View itemChangeiconView;
  private View itemPasswordView;
  private View itemClearView;
  private View itemGoShareView;
  private View menuKefuView;
  private View menuFeedbackView;
  private View menuAboutMeView;
  private View menuLogoutView;
  private View menuDestoryView;
  private View ivHeaderView;
  private View ivHeaderMoreView;
  private View menuUpdateView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each lookup that also needs a listener.
    View view;
    // findRequiredView throws IllegalStateException when the id is not in source, and the message
    // names the field and method given here. A layout without top_banner therefore fails at
    // binding time rather than later through a null field.
    view = Utils.findRequiredView(source, R.id.top_banner, "field 'topBanner' and method 'onTopBannerClicked'");
    // castView checks the view's type and throws with the same kind of description on a mismatch.
    target.topBanner = Utils.castView(view, R.id.top_banner, "field 'topBanner'", RelativeLayout.class);
    topBannerView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on the next frame. A double tap, or taps on two rows at once, therefore runs only one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the final constructor parameter, not the field. unbind removes this listener, so
        // the call cannot run after release.
        target.onTopBannerClicked();
      }
    });
    // Bound as a field only; it gets no click handler and no private reference.
    target.itUserInfo = Utils.findRequiredViewAsType(source, R.id.it_user_info, "field 'itUserInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.item_changeicon, "field 'itemChangeicon' and method 'onItemChangeiconClicked'");
    target.itemChangeicon = Utils.castView(view, R.id.item_changeicon, "field 'itemChangeicon'", RioImgText.class);
    itemChangeiconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemChangeiconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_password, "field 'itemPassword' and method 'onItemPasswordClicked'");
    target.itemPassword = Utils.castView(view, R.id.item_password, "field 'itemPassword'", RioImgText.class);
    itemPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_clear, "field 'itemClear' and method 'onItemClearClicked'");
    target.itemClear = Utils.castView(view, R.id.item_clear, "field 'itemClear'", RioImgText.class);
    itemClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClearClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_go_share, "field 'itemGoShare' and method 'onItemGoShareClicked'");
    target.itemGoShare = Utils.castView(view, R.id.item_go_share, "field 'itemGoShare'", RioImgText.class);
    itemGoShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemGoShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_kefu, "field 'menuKefu' and method 'onMenuKefuClicked'");
    target.menuKefu = Utils.castView(view, R.id.menu_kefu, "field 'menuKefu'", LinearLayout.class);
    menuKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuKefuClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_feedback, "field 'menuFeedback' and method 'onMenuFeedbackClicked'");
    target.menuFeedback = Utils.castView(view, R.id.menu_feedback, "field 'menuFeedback'", LinearLayout.class);
    menuFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about_me, "field 'menuAboutMe' and method 'onMenuAboutMeClicked'");
    target.menuAboutMe = Utils.castView(view, R.id.menu_about_me, "field 'menuAboutMe'", LinearLayout.class);
    menuAboutMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuAboutMeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_logout, "field 'menuLogout' and method 'onMenuLogoutClicked'");
    target.menuLogout = Utils.castView(view, R.id.menu_logout, "field 'menuLogout'", LinearLayout.class);
    menuLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuLogoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_destory, "field 'menuDestory' and method 'onMenuDestoryClicked'");
    target.menuDestory = Utils.castView(view, R.id.menu_destory, "field 'menuDestory'", LinearLayout.class);
    menuDestoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuDestoryClicked();
      }
    });
    // Same pattern: the header image gets both a field and a click handler.
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onIvHeaderClicked'");
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    ivHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeaderClicked();
      }
    });
    // ivHeaderVip, tvGg and tvName are field-only bindings, like itUserInfo.
    target.ivHeaderVip = Utils.findRequiredViewAsType(source, R.id.iv_header_vip, "field 'ivHeaderVip'", ImageView.class);
    target.tvGg = Utils.findRequiredViewAsType(source, R.id.tv_gg, "field 'tvGg'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_header_more, "field 'ivHeaderMore' and method 'onIvHeaderMoreClicked'");
    target.ivHeaderMore = Utils.castView(view, R.id.iv_header_more, "field 'ivHeaderMore'", ImageView.class);
    ivHeaderMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeaderMoreClicked();
      }
    });
    // tvDec and tvYh are field-only as well.
    target.tvDec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'tvDec'", TextView.class);
    target.tvYh = Utils.findRequiredViewAsType(source, R.id.tv_yh, "field 'tvYh'", TextView.class);
    // menu_update is bound only for its click, so its description names just the method and no
    // target field is set.
    view = Utils.findRequiredView(source, R.id.menu_update, "method 'onMenuUpdateClicked'");
    menuUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuUpdateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call throws, because the first call left this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call fails at the check above.
    this.target = null;

    // Every bound field is cleared, including those without a click handler, so the fragment holds
    // no views after unbind.
    target.topBanner = null;
    target.itUserInfo = null;
    target.itemChangeicon = null;
    target.itemPassword = null;
    target.itemClear = null;
    target.itemGoShare = null;
    target.menuKefu = null;
    target.menuFeedback = null;
    target.menuAboutMe = null;
    target.menuLogout = null;
    target.menuDestory = null;
    target.ivHeader = null;
    target.ivHeaderVip = null;
    target.tvGg = null;
    target.tvName = null;
    target.ivHeaderMore = null;
    target.tvDec = null;
    target.tvYh = null;

    // Each listener is removed before its reference is dropped. These views are never null after
    // the constructor completes, so no null checks are needed.
    topBannerView.setOnClickListener(null);
    topBannerView = null;
    itemChangeiconView.setOnClickListener(null);
    itemChangeiconView = null;
    itemPasswordView.setOnClickListener(null);
    itemPasswordView = null;
    itemClearView.setOnClickListener(null);
    itemClearView = null;
    itemGoShareView.setOnClickListener(null);
    itemGoShareView = null;
    menuKefuView.setOnClickListener(null);
    menuKefuView = null;
    menuFeedbackView.setOnClickListener(null);
    menuFeedbackView = null;
    menuAboutMeView.setOnClickListener(null);
    menuAboutMeView = null;
    menuLogoutView.setOnClickListener(null);
    menuLogoutView = null;
    menuDestoryView.setOnClickListener(null);
    menuDestoryView = null;
    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
    ivHeaderMoreView.setOnClickListener(null);
    ivHeaderMoreView = null;
    // menu_update has no target field, so only its listener and private reference are cleared.
    menuUpdateView.setOnClickListener(null);
    menuUpdateView = null;
  }
}
