/*
 * Generated ButterKnife binding for SuggestionActivity: the constructor finds the four views under
 * a root view, stores them in the activity's fields and attaches click listeners that forward to
 * onAsIvBaskClicked and onAsBtnLogotClicked. The two clickable views are kept here so unbind can
 * detach their listeners later.
 */
package ps.rio.privacysafe.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ps.rio.privacysafe.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
  public SuggestionActivity target;

  public View asIvBaskView;

  public View asBtnLogotView;

  @UiThread
  public SuggestionActivity_ViewBinding(SuggestionActivity target) {
    // With no root given, the activity window's decor view is searched, so the layout must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuggestionActivity_ViewBinding(final SuggestionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "field 'asIvBask' and method 'onAsIvBaskClicked'");
    target.asIvBask = Utils.castView(view, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    asIvBaskView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap does not finish or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsIvBaskClicked();
      }
    });
    target.asEtSuggestion = Utils.findRequiredViewAsType(source, R.id.as_et_suggestion, "field 'asEtSuggestion'", EditText.class);
    target.asEtContact = Utils.findRequiredViewAsType(source, R.id.as_et_contact, "field 'asEtContact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.as_btn_logot, "field 'asBtnLogot' and method 'onAsBtnLogotClicked'");
    target.asBtnLogot = Utils.castView(view, R.id.as_btn_logot, "field 'asBtnLogot'", Button.class);
    asBtnLogotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsBtnLogotClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asIvBask = null;
    target.asEtSuggestion = null;
    target.asEtContact = null;
    target.asBtnLogot = null;

    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
    asBtnLogotView.setOnClickListener(null);
    asBtnLogotView = null;
  }
}
