/*
 * Collects a feedback text and an optional contact, checks that the feedback is not blank, and
 * sends both through ApiService.subscribe. ButterKnife binds the views and routes the back image
 * and the submit button to the two click handlers; initView then looks the same four ids up again
 * with findViewById. The server's reply picks one of two dialogs: a success dialog that closes the
 * activity whichever button is pressed, or a login prompt whose confirm button opens
 * LoginActivity. Any other reply, including null, shows nothing and leaves the form as it is.
 */
package ps.rio.privacysafe.ui;

import app.util.DialogUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.shared.core.net.api.ApiService;
import app.shared.core.net.observer.BaseObserver;
import app.shared.core.ui.dialog.DialogHelper;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;
import ps.rio.privacysafe.bean.FeedbackBean;
import ps.rio.privacysafe.net.bean.FeedbackParams;

public class SuggestionActivity extends BasePwdActivity {
    public static final String TAG = SuggestionActivity.class.getSimpleName();

    /**
     * Set by the generated binding from ButterKnife.bind and set again in initView; the submit
     * handler reads the two text fields.
     */
    @BindView(R.id.as_iv_bask)
    public ImageView asIvBask;
    @BindView(R.id.as_et_suggestion)
    public EditText asEtSuggestion;
    @BindView(R.id.as_et_contact)
    public EditText asEtContact;
    @BindView(R.id.as_btn_logot)
    public Button asBtnLogot;


    @Override
    public void bindViews() {

        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggesttion;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        asIvBask = findViewById(R.id.as_iv_bask);
        asEtSuggestion = findViewById(R.id.as_et_suggestion);
        asEtContact = findViewById(R.id.as_et_contact);
        asBtnLogot = findViewById(R.id.as_btn_logot);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        setupToolbar();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }



    /**
     * Wired by the generated binding; closes the page without sending anything.
     */
    @OnClick(R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        finish();
    }

    @OnClick(R.id.as_btn_logot)
    public void onAsBtnLogotClicked() {
        // A field that is empty once trimmed is rejected. The error shows on the field itself and
        // nothing is sent.
        if (TextUtils.isEmpty(asEtSuggestion.getText().toString().trim())) {
            asEtSuggestion.setError(getResources().getString(R.string.tv_feedback_submit_empty));
            return;
        }
        submitFeedback(asEtSuggestion.getText().toString().trim());
    }


    /**
     * The contact field is trimmed but not checked, so an empty contact is sent as an empty
     * string, and the third FeedbackParams argument is a fixed string. The reply is acted on only
     * in onNext, where a success flag wins over the unauthorized flag if both are set.
     */
    private void submitFeedback(String content) {
        ApiService.subscribe(new FeedbackParams(content, asEtContact.getText().toString().trim(), "just test image"), new BaseObserver<FeedbackBean>() {
            @Override
            public void onNext(FeedbackBean bean) {
                if (bean != null && bean.isSuccess()) {
                    showSuccessDialog();
                } else if (bean != null && bean.isUnauthorized()) {
                    showLoginRequiredDialog();
                }
            }
        });

    }


    private void showLoginRequiredDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setContent("未登录或登录已过期，请先登录");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setConfirmText("立即登录");

        // Cancel only dismisses the prompt, so the user stays on the form with their text; confirm
        // opens LoginActivity before dismissing.
        final AlertDialog dialogInfo = DialogHelper.getInstance().createDialog(context, dialogBuilder, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                openActivity(LoginActivity.class);
                dialog.dismiss();
            }
        });
        dialogInfo.show();
        DialogUtil.setDialogSize(dialogInfo, 260, 255);
    }

    private void showSuccessDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
        dialogBuilder.setTitle("反馈成功");
        dialogBuilder.setContent("感谢您提出的宝贵意见，我们会根据您的意见尽快改善，希望您持续关注我们，谢谢!");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setConfirmText("好的");

        // Both buttons call finish before dismissing, so the feedback page closes as soon as the
        // user leaves the dialog.
        final AlertDialog dialogInfo = DialogHelper.getInstance().createDialog(context, dialogBuilder, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                finish();
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                finish();
                dialog.dismiss();
            }
        });
        dialogInfo.show();
        DialogUtil.setDialogSize(dialogInfo, 260, 230);
    }




}
