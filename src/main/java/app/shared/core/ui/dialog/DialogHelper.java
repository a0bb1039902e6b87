/*
 * Creates every dialog variant from one layout, dialog_common. inflate fills the title, content
 * and two buttons from a DialogBuilder, wrap turns the view into an AlertDialog with its cancel
 * rules, and each create method then changes visibility and wires clicks. Choice dialogs start
 * from inflateChoices instead, which hides the text and confirm button, and addChoice appends rows
 * into dialog_items. No click closes a dialog by itself; every listener gets the AlertDialog and
 * decides. The returned dialog is not shown yet.
 */
package app.shared.core.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kluas.imagepicker.dbHelper.bean.ImageFolder;

import ps.rio.privacysafe.R;

/**
 * 应用内所有弹框。弹框只负责显示和回调，关闭由调用方决定。
 */
public class DialogHelper {

    /**
     * getInstance creates the instance on its first call. The helper keeps no per-dialog state, so
     * one instance serves every caller.
     */
    public static DialogHelper instance;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Holds the settings read by inflate and wrap. Setters return the builder so calls chain, and
     * the public fields can also be set directly. By default cancelable, editable and outside-tap
     * cancel are on and the cancel button is hidden.
     */
    public static class DialogBuilder {
        public String title;
        public String content;
        public String confirmText;
        public String cancelText;
        public String hint;
        public boolean cancelable = true;
        public boolean showCancel;
        public boolean editable = true;
        /**
         * Takes effect only while cancelable is also true, as wrap combines the two.
         */
        public boolean canceledOnTouchOutside = true;

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public DialogBuilder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public DialogBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public DialogBuilder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }

    /**
     * The dialog is passed in so the caller chooses whether and when to dismiss it.
     */
    public interface ConfirmListener {
        void onConfirm(AlertDialog dialog);

        void onCancel(AlertDialog dialog);
    }

    public interface InputListener {
        void onInput(AlertDialog dialog, String text);

        void onCancel(AlertDialog dialog);
    }

    public interface CheckDialogCallback {
        void onConfirm(AlertDialog dialog, boolean checked);

        /**
         * This is the only callback with a default: cancel just dismisses the dialog and ignores
         * the checkbox state.
         */
        default void onCancel(AlertDialog dialog, boolean checked) {
            dialog.dismiss();
        }
    }

    public interface ItemActionListener {
        void onRenameClick(AlertDialog dialog, ImageFolder folder);

        void onDeleteClick(AlertDialog dialog, ImageFolder folder);
    }

    public interface ShareListener {
        void onShareQq(AlertDialog dialog);

        void onShareWechat(AlertDialog dialog);

        void onShareMoments(AlertDialog dialog);

        void onCancel(AlertDialog dialog);
    }

    public interface PayChoiceListener {
        void onAliPay(AlertDialog dialog, int position);

        void onWxPay(AlertDialog dialog, int position);

        void onNegative(AlertDialog dialog);
    }

    /**
     * 标题、内容和两个按钮；有取消文字或 showCancel 时才显示取消按钮
     */
    public AlertDialog createDialog(Context context, DialogBuilder builder, ConfirmListener listener) {
        // The builder decides the texts and whether cancel shows. Both buttons only forward to the
        // listener, which must dismiss the dialog itself.
        View view = inflate(context, builder);
        AlertDialog dialog = wrap(context, view, builder);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> listener.onConfirm(dialog));
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> listener.onCancel(dialog));
        return dialog;
    }

    /**
     * 输入框预填 content，提示为 hint；确定时把输入交给 onInput
     */
    public AlertDialog createInputDialog(Context context, DialogBuilder builder, InputListener listener) {
        // setShowCancel(true) is applied to the caller's own builder before inflating, so the
        // cancel button always shows and the builder keeps that change afterwards.
        View view = inflate(context, builder.setShowCancel(true));
        AlertDialog dialog = wrap(context, view, builder);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(builder.title == null ? builder.hint : builder.title);
        // The title falls back to the hint when none is set. The content view is hidden because
        // content prefills the input instead.
        view.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        EditText input = view.findViewById(R.id.dialog_input);
        input.setVisibility(View.VISIBLE);
        input.setHint(builder.hint);
        input.setText(builder.content);
        // With editable false the input shows the prefilled content but cannot be changed, and
        // confirm still returns that content.
        input.setEnabled(builder.editable);
        // The text is read at click time, so onInput gets whatever the box holds then, which may
        // be empty.
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> listener.onInput(dialog, input.getText().toString()));
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> listener.onCancel(dialog));
        return dialog;
    }

    /**
     * 带“不再提示”勾选框的确认框
     */
    public AlertDialog createCheckDialog(Context context, String prompt, CheckDialogCallback callback) {
        // The title is fixed and cancel is forced visible; the checkbox starts unchecked.
        DialogBuilder builder = new DialogBuilder().setTitle("温馨提示").setContent(prompt).setShowCancel(true);
        View view = inflate(context, builder);
        AlertDialog dialog = wrap(context, view, builder);
        CheckBox check = view.findViewById(R.id.dialog_check);
        check.setVisibility(View.VISIBLE);
        // Both buttons report the checkbox state read at click time. Cancel uses the interface
        // default, which dismisses, unless the callback overrides it.
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> callback.onConfirm(dialog, check.isChecked()));
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> callback.onCancel(dialog, check.isChecked()));
        return dialog;
    }

    public AlertDialog createFolderMenuDialog(Context context, ImageFolder folder, ItemActionListener listener) {
        // A null title hides the title row. The choices are added in call order, rename above
        // delete. A fresh builder means back and outside taps can close the dialog.
        View view = inflateChoices(context, null);
        AlertDialog dialog = wrap(context, view, new DialogBuilder());
        addChoice(view, "重命名", v -> listener.onRenameClick(dialog, folder));
        addChoice(view, "删除", v -> listener.onDeleteClick(dialog, folder));
        return dialog;
    }

    public AlertDialog createProgressDialog(Context context, String message, boolean cancelable) {
        // The builder sets no confirm text, no cancel text and showCancel false, and the confirm
        // button is hidden next. With cancelable false, only the caller dismissing it can close
        // the dialog.
        DialogBuilder builder = new DialogBuilder().setContent(message).setCancelable(cancelable);
        View view = inflate(context, builder);
        view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.dialog_items)).addView(new ProgressBar(context));
        // The spinner was appended into dialog_items. wrap applies cancelable to both the back key
        // and outside taps.
        return wrap(context, view, builder);
    }

    public AlertDialog createShareDialog(Context context, ShareListener listener) {
        // Adds three rows in the order QQ, WeChat, Moments, then shows the cancel button that
        // inflateChoices left hidden.
        View view = inflateChoices(context, "分享到");
        AlertDialog dialog = wrap(context, view, new DialogBuilder());
        addChoice(view, "QQ", v -> listener.onShareQq(dialog));
        addChoice(view, "微信", v -> listener.onShareWechat(dialog));
        addChoice(view, "朋友圈", v -> listener.onShareMoments(dialog));
        showCancel(view, v -> listener.onCancel(dialog));
        return dialog;
    }

    public AlertDialog createServiceDialog(Context context, ConfirmListener listener) {
        // Uses fixed texts with cancel shown and delegates to createDialog, so both buttons go to
        // the listener.
        DialogBuilder builder = new DialogBuilder().setTitle("联系客服")
                .setContent("使用中遇到问题，可以通过QQ联系在线客服")
                .setConfirmText("联系客服").setShowCancel(true);
        return createDialog(context, builder, listener);
    }

    public AlertDialog createPayDialog(Context context, int position, PayChoiceListener listener) {
        // position is not read here; it is passed through unchanged to whichever payment callback
        // fires.
        View view = inflateChoices(context, "选择支付方式");
        AlertDialog dialog = wrap(context, view, new DialogBuilder());
        addChoice(view, "支付宝支付", v -> listener.onAliPay(dialog, position));
        addChoice(view, "微信支付", v -> listener.onWxPay(dialog, position));
        showCancel(view, v -> listener.onNegative(dialog));
        return dialog;
    }

    /**
     * Shared first step for the text dialogs: it builds the view but sets no click listeners, and
     * every caller wires the buttons afterwards.
     */
    private View inflate(Context context, DialogBuilder builder) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(builder.title);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(builder.content);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        // A null button text keeps the label from the layout. Title and content are set even when
        // null.
        if (builder.confirmText != null) {
            confirm.setText(builder.confirmText);
        }
        if (builder.cancelText != null) {
            cancel.setText(builder.cancelText);
        }
        // Cancel shows if either flag asks for it. For example, showCancel false with cancelText
        // set still shows the button.
        cancel.setVisibility(builder.showCancel || builder.cancelText != null ? View.VISIBLE : View.GONE);
        return view;
    }

    private AlertDialog wrap(Context context, View view, DialogBuilder builder) {
        // The back key cancels only when cancelable is true.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(builder.cancelable).create();
        // An outside tap dismisses only when both flags are true, so cancelable false also blocks
        // outside taps whatever canceledOnTouchOutside says.
        dialog.setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
        return dialog;
    }

    /**
     * 只有选项行的弹框，按钮行隐藏
     */
    private View inflateChoices(Context context, String title) {
        // Runs the normal inflate with only a title, so cancel starts hidden: there is no cancel
        // text and showCancel is false.
        View view = inflate(context, new DialogBuilder().setTitle(title));
        // Removes the padding of the root view.
        view.setPadding(0, 0, 0, 0);
        view.findViewById(R.id.dialog_title).setVisibility(title == null ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
        return view;
    }

    private void addChoice(View view, String text, View.OnClickListener listener) {
        LinearLayout items = view.findViewById(R.id.dialog_items);
        // Each row is inflated with items as parent but attachToRoot false, so it gets the
        // parent's layout params and is then added by hand, in call order.
        TextView item = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.item_dialog_choice, items, false);
        item.setText(text);
        item.setOnClickListener(listener);
        items.addView(item);
    }

    /**
     * Shows the cancel button and gives it the listener, for choice dialogs whose inflate left it
     * hidden.
     */
    private void showCancel(View view, View.OnClickListener listener) {
        View cancel = view.findViewById(R.id.dialog_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(listener);
    }
}
