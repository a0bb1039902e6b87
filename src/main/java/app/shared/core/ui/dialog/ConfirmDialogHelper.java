/*
 * Builds a one-button notice dialog from the shared dialog_common layout. The builder only
 * collects the message, button text and listeners, and build() inflates the layout, sets the fixed
 * title, hides the cancel button and shows the checkbox.
 */
package app.shared.core.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ps.rio.privacysafe.R;

/**
 * 单按钮的提示框，带“不再提示”勾选框；点按钮先回调再关闭
 */
public class ConfirmDialogHelper {

    /**
     * The setters return the builder so calls chain, and build() must come last. Each call to
     * build() inflates a separate view and dialog.
     */
    public static class ConfirmDialogBuilder {
        public Context context;
        public String message;
        public String confirmText;
        public View.OnClickListener confirmListener;
        public CompoundButton.OnCheckedChangeListener checkedListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setConfirmButton(String text, View.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkedListener = listener;
            return this;
        }

        public AlertDialog build() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
            ((TextView) view.findViewById(R.id.dialog_title)).setText("温馨提示");
            ((TextView) view.findViewById(R.id.dialog_content)).setText(message);
            // Only the confirm button is left in the button row.
            view.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            CheckBox check = view.findViewById(R.id.dialog_check);
            check.setVisibility(View.VISIBLE);
            // A null listener is accepted, and the checkbox then toggles with no callback.
            check.setOnCheckedChangeListener(checkedListener);
            TextView confirm = view.findViewById(R.id.dialog_confirm);
            confirm.setText(confirmText);
            // setConfirmButton must be given a listener before the button is clicked, because the
            // click calls it unchecked. It is called before dismiss, so the listener still sees
            // the dialog showing.
            confirm.setOnClickListener(v -> {
                confirmListener.onClick(v);
                dialog.dismiss();
            });
            return dialog;
        }
    }
}
