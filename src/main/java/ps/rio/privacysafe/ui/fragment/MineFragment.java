/*
 * Drives the account screen. It shows the signed-in user's masked phone or nickname, avatar and
 * membership state, and routes taps on its rows to login, settings, icon change, password, cache
 * clearing, sharing, customer service, feedback, logout, account removal and update checks. Login
 * state is read as JSON from the "login_info" preference and re-read on every resume and on each
 * UserMsg event; logout and account removal overwrite that preference and post LogoutMsg. Share
 * content is fetched in initData, stored under "share_info" and read back when the share dialog
 * opens. Network calls go through ApiService with BaseObserver callbacks, and update-check results
 * end in a DialogHelper dialog.
 */
package ps.rio.privacysafe.ui.fragment;

import app.util.AppInfo;
import app.util.CacheUtils;
import app.util.DialogUtil;
import app.util.LogUtil;
import app.util.ToastUtil;
import app.util.UserManager;
import app.lib.third.qq.QqShareCallback;
import app.lib.third.qq.QqShareHelper;
import app.lib.third.wechat.WxPayCallback;
import app.wechat.WxPayHelper;
import app.wechat.WxAuthHelper;
import app.shared.core.net.api.ApiService;
import app.shared.core.net.observer.BaseObserver;
import apache.rio.kluas_update.util.AppIconHelper;
import apache.rio.kluas_update.util.MarketHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.base.BaseFragment;
import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.event.WxPayMsg;
import apache.rio.kluas_update.bean.AppBean;
import apache.rio.kluas_update.ui.DownloadActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.shared.core.ui.dialog.DialogHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.BaseModel;
import ps.rio.privacysafe.bean.LogoutBean;
import ps.rio.privacysafe.bean.LogoutMsg;
import ps.rio.privacysafe.bean.UserMsg;
import ps.rio.privacysafe.bean.VipMsg;
import ps.rio.privacysafe.ui.AboutUsActivity;
import ps.rio.privacysafe.ui.ChangeIconActivity;
import ps.rio.privacysafe.ui.ChangePwdActivity;
import ps.rio.privacysafe.ui.LoginActivity;
import ps.rio.privacysafe.ui.SetCalculatorActivity;
import ps.rio.privacysafe.ui.SettingActivity;
import ps.rio.privacysafe.ui.SuggestionActivity;
import ps.rio.privacysafe.widget.RioImgText;

/**
 * Overrides the BaseFragment hooks: getLayoutId supplies the layout, bindViews and unbindViews
 * manage ButterKnife injection, and initView and initData start event handling and the share
 * fetch.
 */
public class MineFragment extends BaseFragment {


    /**
     * These view fields are filled by ButterKnife.bind in bindViews. They are null before that and
     * are cleared again by unbindViews, so view code must run between the two.
     */
    @BindView(R.id.top_banner)
    public RelativeLayout topBanner;
    @BindView(R.id.it_user_info)
    public RelativeLayout itUserInfo;
    @BindView(R.id.item_changeicon)
    public RioImgText itemChangeicon;
    @BindView(R.id.item_password)
    public RioImgText itemPassword;
    @BindView(R.id.item_clear)
    public RioImgText itemClear;
    @BindView(R.id.item_go_share)
    public RioImgText itemGoShare;
    @BindView(R.id.menu_kefu)
    public LinearLayout menuKefu;
    @BindView(R.id.menu_feedback)
    public LinearLayout menuFeedback;
    @BindView(R.id.menu_about_me)
    public LinearLayout menuAboutMe;
    @BindView(R.id.menu_logout)
    public LinearLayout menuLogout;
    @BindView(R.id.menu_destory)
    public LinearLayout menuDestory;
    @BindView(R.id.iv_header)
    public ImageView ivHeader;
    @BindView(R.id.iv_header_vip)
    public ImageView ivHeaderVip;
    @BindView(R.id.tv_gg)
    public TextView tvGg;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.iv_header_more)
    public ImageView ivHeaderMore;
    @BindView(R.id.tv_dec)
    public TextView tvDec;
    @BindView(R.id.tv_yh)
    public TextView tvYh;
    /**
     * Assigned only on the logged-in path of refreshUserInfo and not cleared anywhere else in this
     * class.
     */
    public LoginBean loginBean;
    /**
     * Captured in initView. The icon-switch, market-update and customer-service dialogs use it in
     * place of the activity.
     */
    public Context context;

    public static final String TAG = MineFragment.class.getSimpleName();

    /**
     * Handle returned by ButterKnife.bind, so unbindViews depends on bindViews having run first.
     */
    public Unbinder unbinder;


    @Override
    public void initData() {
        // Share content is fetched here and cached in preferences, so showShareDialog reads local
        // data instead of waiting on the network.
        fetchShareInfo();
    }

    @Override
    public void initView(View view) {
        this.context = getContext();
        // Pairs with the unregister in onDestroyView. EventBus throws if the same subscriber is
        // registered twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void unbindViews() {
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored login state each time the fragment resumes, so changes made while
        // other screens were open show up on return.
        this.refreshUserInfo();
    }

    /**
     * Rebuilds the header from stored state. updateVipState runs first and sets both text colours
     * and the description, and the branches below then override parts of that, so reordering them
     * changes what is shown.
     */
    private void refreshUserInfo() {
        boolean isLogin = isLoggedIn();
        updateVipState();
        if (isLogin) {
            // Both the stored value and the fallback are LoginBean.toString() output, which is
            // parsed back here with Gson.
            String loginStr = (String) UserManager.getPref(activity, "login_info", new LoginBean().toString());
            //根据json,获取Bean对象
            loginBean = new Gson().fromJson(loginStr, LoginBean.class);
            // A record that UserManager counts as logged in but that has no token gets the default
            // login label instead of user details.
            if (!TextUtils.isEmpty(loginBean.getToken())) {
                String phone = loginBean.getMobile();

                if (!TextUtils.isEmpty(phone)) {
                    // Masks the middle four of eleven digits, so 12345678901 becomes 123****8901.
                    // The pattern is unanchored, so a string without eleven consecutive digits is
                    // shown unchanged.
                    String formatPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    tvName.setText(formatPhone);
                } else {
                    String name = loginBean.getNickname();
                    if (TextUtils.isEmpty(name)) {
                        tvName.setText("------");
                    } else {
                        tvName.setText(name);
                    }
                }

                String avatar = loginBean.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    // CircleCrop draws the avatar as a circle. When there is no avatar URL, the
                    // image view keeps whatever it last showed.
                    Glide.with(this)
                            .load(avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(ivHeader);
                }

            } else {
                tvName.setText(R.string.me_setting_login_default);

            }
            // The logout and account-removal rows are visible only while logged in.
            menuDestory.setVisibility(View.VISIBLE);
            menuLogout.setVisibility(View.VISIBLE);
            // Sets the name colour from the VIP flag in the parsed record, replacing the colour
            // updateVipState chose from UserManager.isVip().
            setVipNameColor(loginBean.getIsVip());
        } else {
            menuDestory.setVisibility(View.GONE);
            menuLogout.setVisibility(View.GONE);
            ivHeader.setImageResource(R.mipmap.user_icon_id);
            tvName.setText(R.string.me_setting_login_default);
            tvName.setTextColor(getResources().getColor(R.color.black));
            // Replaces the membership text that updateVipState wrote, because that method ran
            // first.
            tvDec.setText("你还没有登录");
        }

        // The avatar reacts to taps only while logged out, and its click handler then opens login.
        ivHeader.setClickable(!isLogin);
        ivHeader.setEnabled(!isLogin);

    }


    @OnClick(R.id.item_changeicon)
    public void onItemChangeiconClicked() {
        openChangeIcon();
    }

    @OnClick(R.id.item_clear)
    public void onItemClearClicked() {
        showClearCacheDialog();
    }

    @OnClick(R.id.item_go_share)
    public void onItemGoShareClicked() {
        showShareDialog();
    }

    @OnClick(R.id.item_password)
    public void onItemPasswordClicked() {
        openPasswordSettings();
    }

    @OnClick(R.id.iv_header)
    public void onIvHeaderClicked() {
        openLoginIfNeeded();//登录
    }

    @OnClick(R.id.iv_header_more)
    public void onIvHeaderMoreClicked() {
        openActivity(SettingActivity.class);//设置
    }

    @OnClick(R.id.menu_about_me)
    public void onMenuAboutMeClicked() {
        openActivity(AboutUsActivity.class);
    }

    @OnClick(R.id.menu_destory)
    public void onMenuDestoryClicked() {
        showDestroyAccountDialog();
    }

    @OnClick(R.id.menu_feedback)
    public void onMenuFeedbackClicked() {
        openActivity(SuggestionActivity.class);
    }

    @OnClick(R.id.menu_kefu)
    public void onMenuKefuClicked() {
        showContactServiceDialog();
    }

    @OnClick(R.id.menu_logout)
    public void onMenuLogoutClicked() {
        showLogoutDialog();
    }

    @OnClick(R.id.top_banner)
    public void onTopBannerClicked() {
        openVipPage();
    }

    /**
     * menu_update has no bound field; ButterKnife wires this click by view id alone.
     */
    @OnClick(R.id.menu_update)
    public void onMenuUpdateClicked() {
        fetchUpdate();
    }

    private void openPasswordSettings() {
        // is_disguise defaults to 0 when absent. A value of 0 opens ChangePwdActivity, and any
        // other value opens SetCalculatorActivity.
        int disguise = (int) UserManager.getPref(activity, "is_disguise", 0);
        if (disguise == 0) {
            ChangePwdActivity.start(getContext(), true);
        } else {
            openActivity(SetCalculatorActivity.class);
        }

    }

    private void openChangeIcon() {
        // A logged-out user gets a toast and nothing opens.
        if (!isLoggedIn()) {
            ToastUtil.show("请先登录账号后再体验");
            return;
        }
        openActivity(ChangeIconActivity.class);
    }


    private void openLoginIfNeeded() {
        if (!isLoggedIn())
            openActivity(LoginActivity.class);
    }

    private void openVipPage() {
        // The VIP page is not opened here. A VipMsg is posted for whichever subscriber handles it,
        // and only when the user is logged in.
        if (!isLoggedIn()) {
            ToastUtil.show("请先登录账号后再体验");
            return;
        }
        EventBus.getDefault().post(new VipMsg());
    }

    /**
     * Result handler passed to QqShareHelper.share. Both outcomes are only logged.
     */
    public QqShareCallback qqShareListener = new QqShareCallback() {

        @Override
        public void onFailed(Exception e) {
            Log.e(TAG, "qq error:" + e.getMessage());
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.d(TAG, "onSuccess :qq share result:" + s);
        }
    };

    /**
     * Used by both WeChat share calls and by onReceiveWxEvent. Success and failure both show their
     * message as a toast.
     */
    public WxPayCallback wxShareListener = new WxPayCallback() {

        @Override
        public void onFailed(Exception e) {
            Log.d(TAG, "wxshare,onFailed :" + e.getMessage());
            ToastUtil.show(e.getMessage());
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.d(TAG, "wxshare,onSuccess :" + s);
            ToastUtil.show(s);
        }
    };

    private void requestLogout() {
        ApiService.logout(new BaseObserver<LogoutBean>() {
            @Override
            public void onNext(LogoutBean logoutBean) {
                Log.d(TAG, "goLogout :" + logoutBean.toString());

                // Only a success response clears local state, using the logout text from
                // resources. Any other response leaves this screen unchanged.
                if (logoutBean.isSuccess()) {
                    onLogoutSuccess(activity.getResources().getString(R.string.me_setting_logout_ok));
                } else if (logoutBean.isUnauthorized()) {
                }
            }
        });
    }


    /**
     * Same flow as requestLogout, but against the account-removal endpoint and with a fixed toast
     * text.
     */
    private void requestDestroyAccount() {
        ApiService.destroyAccount(new BaseObserver<LogoutBean>() {
            @Override
            public void onNext(LogoutBean logoutBean) {
                Log.d(TAG, "goDestory user :" + logoutBean.toString());
                if (logoutBean.isSuccess()) {
                    onLogoutSuccess("账号已注销");
                } else if (logoutBean.isUnauthorized()) {
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUserMsg(UserMsg bean) {
        Log.d(TAG, "receive usermsg");
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg event) {
        // WeChat responses arrive as WxPayMsg events and are routed to the same wxShareListener
        // that was passed to shareWebpage.
        WxAuthHelper.handleResp(event.getResp(), wxShareListener);
    }

    /**
     * Reads membership from UserManager, not from the fragment's loginBean. Members see the expiry
     * date followed by a fixed suffix, and everyone else sees a fixed non-member text.
     */
    private void updateVipState() {
        LoginBean bean = UserManager.getLoginBean();
        if (UserManager.isVip()) {
            ivHeaderVip.setVisibility(View.VISIBLE);
            tvDec.setText(bean.getVipExpireDate() + " 到期");
            tvName.setTextColor(getResources().getColor(R.color.vip_color));
            tvDec.setTextColor(getResources().getColor(R.color.vip_color));
        } else {
            ivHeaderVip.setVisibility(View.GONE);
            tvDec.setText("非会员用户");
            tvName.setTextColor(getResources().getColor(R.color.black));
            tvDec.setTextColor(getResources().getColor(R.color.black));
        }
    }


    private boolean isLoggedIn() {
        return UserManager.isLoggedIn();
    }

    /**
     * Lets other subscribers react to the cleared login. onLogoutSuccess calls it last.
     */
    private void postLogoutEvent() {
        EventBus.getDefault().post(new LogoutMsg());
    }

    private void fetchShareInfo() {
        ApiService.getShareInfo(new BaseObserver<BaseModel<ShareBean>>() {
            @Override
            public void onNext(BaseModel<ShareBean> shareBeanBaseModel) {
                // Only a successful response that carries data is stored. A failure leaves any
                // earlier share_info in place.
                if (shareBeanBaseModel != null && shareBeanBaseModel.isSuccess()) {
                    ShareBean share = shareBeanBaseModel.getData();
                    if (share != null) {
                        Log.d(TAG, "share info :" + share.toString());
                        saveShareInfo(share);
                    }
                } else {
                    Log.e(TAG, "get share error :" + shareBeanBaseModel.toString());
                }
            }
        });
    }

    private void saveShareInfo(ShareBean shareBean) {
        // Stored as ShareBean.toString() output, which showShareDialog and its QQ branch parse
        // back with Gson.
        UserManager.putPref(activity, "share_info", shareBean.toString());
    }


    private void showShareDialog() {
        // Falls back to an empty ShareBean's string when nothing has been stored yet. If the
        // parsed bean reports isEmpty, the dialog is skipped without any message.
        String shareStr = (String) UserManager.getPref(activity, "share_info", new ShareBean().toString());
        final ShareBean shareBean = new Gson().fromJson(shareStr, ShareBean.class);
        Log.d(TAG, "showShareDialog  info :" + shareBean.toString());
        if (shareBean.isEmpty()) {
            return;
        }

        AlertDialog shareDialog = DialogHelper.getInstance().createShareDialog(activity, new DialogHelper.ShareListener() {

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onShareQq(AlertDialog dialog) {
                Bundle params = new Bundle();
                // The QQ branch re-reads share_info instead of using the captured shareBean, so it
                // picks up data saved after the dialog opened.
                String shareStr = (String) UserManager.getPref(activity, "share_info", new ShareBean().toString());

                final ShareBean bean = new Gson().fromJson(shareStr, ShareBean.class);
                Log.d(TAG, "sharestr: " + shareStr);


                Log.d(TAG, "bean: " + bean.toString());

                // These keys and values are handed to QqShareHelper.share in a Bundle. Title,
                // summary, link and image come from the share record, and appName comes from
                // resources.
                params.putInt("req_type", 1);
                params.putString("title", bean.getTitle());
                params.putString("summary", bean.getDescription());
                params.putString("targetUrl", bean.getUrl());
                params.putString("imageUrl", bean.getIcon());
                params.putString("appName", getString(R.string.app_name));
                params.putInt("cflag", 2);
                QqShareHelper.share(getActivity(), qqShareListener, params);
                dialog.dismiss();
            }

            @Override
            public void onShareWechat(AlertDialog dialog) {
                // WXSceneSession sends to a WeChat chat and WXSceneTimeline to Moments. Both use
                // the bean parsed when the dialog opened.
                WxPayHelper.shareWebpage(activity, shareBean, SendMessageToWX.Req.WXSceneSession, wxShareListener);
                dialog.dismiss();
            }


            @Override
            public void onShareMoments(AlertDialog dialog) {
                WxPayHelper.shareWebpage(activity, shareBean, SendMessageToWX.Req.WXSceneTimeline, wxShareListener);
                dialog.dismiss();
            }
        });

        shareDialog.show();
        DialogUtil.setDialogSize(shareDialog, 260, 210);
    }

    private void showLogoutDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
        dialogBuilder.setTitle("退出登录");
        dialogBuilder.setContent("退出后下次进入应用需要重新登录账号！");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCancelText("我再想想");
        dialogBuilder.setConfirmText("确定退出");
        AlertDialog logoutDialog = DialogHelper.getInstance().createDialog(activity, dialogBuilder, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                // The dialog closes straight away; the outcome arrives later through
                // requestLogout's callback.
                requestLogout();
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        logoutDialog.show();
        DialogUtil.setDialogSize(logoutDialog, 260, 255);
    }

    /**
     * Common end point of logout and account removal. showTip is the toast text chosen by the
     * caller.
     */
    private void onLogoutSuccess(String showTip) {
        ToastUtil.show(showTip);
        // The stored login is overwritten with an empty bean before refreshing, so refreshUserInfo
        // reads the cleared state; a fragment already detached skips the refresh. LogoutMsg is
        // posted last, so other subscribers see the fragment already updated.
        UserManager.putPref(activity.getApplicationContext(), "login_info", new LoginBean().toString());
        if (isAdded()) {
            refreshUserInfo();
        }
        postLogoutEvent();
    }

    /**
     * Picks vip_color for members and black otherwise.
     */
    private void setVipNameColor(boolean isVip) {
        tvName.setTextColor(getResources().getColor(isVip ? R.color.vip_color : R.color.black));
    }


    @Override
    public void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Balances the register in initView, so later events do not reach a fragment whose bound
        // views are already gone.
        EventBus.getDefault().unregister(this);

    }


    private void showClearCacheDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("清除缓存");
        // Building this text also clears the cache. The size shown is the one measured before
        // clearing, and both buttons only dismiss the dialog.
        builder.setContent(getResources().getString(R.string.setting_clear_cache, clearCacheAndGetSize()));
        builder.setCancelable(true);
        builder.setConfirmText("好的");
        AlertDialog mCacheDialog = DialogHelper.getInstance().createDialog(activity, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        mCacheDialog.show();
        DialogUtil.setDialogSize(mCacheDialog, 260, 230);
    }

    /**
     * Prompts the user to log in. Confirming opens LoginActivity, and cancelling only dismisses
     * the dialog.
     */
    private void showVipLoginDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("温馨提示");
        builder.setContent("为了确保您的VIP权益，请登录账号后再体验");
        builder.setCancelable(true);
        builder.setConfirmText("立即登录");
        AlertDialog vipLoginDialog = DialogHelper.getInstance().createDialog(activity, builder, new DialogHelper.ConfirmListener() {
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
        vipLoginDialog.show();
        DialogUtil.setDialogSize(vipLoginDialog, 260, 230);
    }

    /**
     * Shown instead of the market dialog when a market update arrives while disguise mode is on.
     * Confirming passes 0 to AppIconHelper.switchIcon and does not start any update.
     */
    private void showChangeIconDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("版本更新");
        builder.setContent("当前处于更改图标模式下，为了确保App正常更新，需要以下两步:\n1、先切换到默认模式\n2、退出应用后重新进入应用即可完成升级");
        builder.setCancelable(true);
        builder.setConfirmText("确认切换");
        AlertDialog disguiseDialog = DialogHelper.getInstance().createDialog(context, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                AppIconHelper.switchIcon(activity, 0);
                dialog.dismiss();
            }
        });
        disguiseDialog.show();
        DialogUtil.setDialogSize(disguiseDialog, 260, 300);
    }


    /**
     * Sends the app name and the channel string from resources to the server, then chooses one of
     * several outcomes from the response.
     */
    private void fetchUpdate() {
        Log.d(TAG, "checkUpdate !");
        HashMap<String, String> params = new HashMap<>();
        params.put("appname", AppInfo.getAppName());
        params.put("channel", getResources().getString(R.string.channel));

        ApiService.checkUpdate(params, new BaseObserver<BaseModel<AppBean>>() {
            @Override
            public void onNext(BaseModel<AppBean> appBeanDataModel) {
                // An unsuccessful response, missing data or a build no newer than the installed
                // one all end in the up-to-date dialog, as does an error in onError.
                if (appBeanDataModel.isSuccess()) {
                    final AppBean bean = appBeanDataModel.getData();
                    LogUtil.d(TAG, "update bean :" + bean);
                    if (bean != null) {
                        int versionCode = bean.getVersionCode();
                        final int curVersion = AppInfo.getVersionCode();
                        LogUtil.d(TAG, "verisonCode :" + versionCode + ",curVersion : " + curVersion);
                        // Example: a server versionCode of 12 against an installed 10 continues
                        // below, while 10 against 10 shows the up-to-date dialog.
                        if (versionCode > curVersion) {
                            // isUpdate picks the path: "1" downloads without asking, "0" asks
                            // first, and "2" goes through the market. Any other value, including
                            // null, shows nothing.
                            String isUpdate = bean.getIsUpdate();
                            String isOut = bean.getIsOut();
                            Log.d(TAG, "isupdate :" + isUpdate + ",isOut : " + isOut);
                            // An isOut of "1" stops with no dialog. A null isOut compares false
                            // and falls through.
                            if ("1".equalsIgnoreCase(isOut)) {
                                return;
                            }

                            //1 强制 0 不强制
                            if ("1".equalsIgnoreCase(isUpdate)) {
                                startDownload(bean);
                            } else if ("0".equalsIgnoreCase(isUpdate)) {
                                showUpdateDialog(bean);
                            } else if ("2".equalsIgnoreCase(isUpdate)) {//市场更新

                                // In disguise mode the market route is replaced by the prompt to
                                // switch back to the default icon.
                                boolean disGuise = UserManager.isDisguise();
                                if (disGuise) {//当前是伪装模式
                                    showChangeIconDialog();
                                } else {
                                    showMarketUpdateDialog(bean);
                                }
                            }
                        } else {
                            showLatestVersionDialog();
                        }
                    } else {
                        showLatestVersionDialog();
                    }
                } else {
                    showLatestVersionDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                // After BaseObserver's own error handling, a failed request is shown to the user
                // as the up-to-date dialog.
                super.onError(e);
                showLatestVersionDialog();
                Log.e(TAG, "update e: :" + e.getMessage());
            }
        });
    }


    /**
     * Does nothing without a download URL. Otherwise the version details, market packages, md5 and
     * disguise flag go to DownloadActivity in a Bundle.
     */
    private void startDownload(AppBean appBean) {
        if (TextUtils.isEmpty(appBean.getAppUrl())) {
            return;
        }

        boolean isDisGuise = UserManager.isDisguise();
        Bundle bundle = new Bundle();
        bundle.putString("Version", appBean.getVersion());
        bundle.putString("Description", appBean.getDescription());
        bundle.putString("AppUrl", appBean.getAppUrl());
        bundle.putString("VersionTime", appBean.getVersionTime());
        bundle.putBoolean("disguise", isDisGuise);
        bundle.putString("markets", appBean.getMarketPackages());
        bundle.putString("md5", appBean.getMd5());
        Log.d(TAG, "go download");
        openActivity(DownloadActivity.class, bundle);
    }

    /**
     * Used when isUpdate is "0". Confirming runs the same startDownload that "1" triggers without
     * asking.
     */
    private void showUpdateDialog(final AppBean appBean) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("版本更新");
        builder.setContent(appBean.getDescription());
        builder.setCancelable(true);
        builder.setCancelText("稍后更新");
        builder.setConfirmText("立即更新");
        AlertDialog updateDialog = DialogHelper.getInstance().createDialog(activity, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                startDownload(appBean);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        updateDialog.show();
        DialogUtil.setDialogSize(updateDialog, 260, 255);
    }

    /**
     * Used when isUpdate is "2" outside disguise mode. Confirming hands the market package list
     * from the response to MarketHelper.openMarket.
     */
    private void showMarketUpdateDialog(final AppBean appBean) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("版本更新");
        builder.setContent(appBean.getDescription());
        builder.setCancelable(true);
        builder.setCancelText("稍后更新");
        builder.setConfirmText("立即更新");
        AlertDialog marketDialog = DialogHelper.getInstance().createDialog(context, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                MarketHelper.openMarket(context, appBean.getMarketPackages());
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        marketDialog.show();
        DialogUtil.setDialogSize(marketDialog, 260, 255);
    }


    /**
     * Shows the installed version name. This is also the fallback for each failed or empty update
     * check.
     */
    private void showLatestVersionDialog() {
        String curVersion = AppInfo.getVersionName();
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("版本更新");
        builder.setContent("当前版本已是最新版本，无需更新！谢谢您！版本:" + curVersion);
        builder.setCancelable(true);
        builder.setConfirmText("好的");
        AlertDialog latestVersionDialog = DialogHelper.getInstance().createDialog(activity, builder, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        latestVersionDialog.show();
        DialogUtil.setDialogSize(latestVersionDialog, 260, 230);
    }

    /**
     * Confirming opens customer service through QqShareHelper.openService with the application
     * context.
     */
    private void showContactServiceDialog() {
        AlertDialog dialog = DialogHelper.getInstance().createServiceDialog(activity, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                QqShareHelper.openService(context.getApplicationContext());
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtil.setDialogSize(dialog, 260, 230);
    }

    /**
     * Confirming sends the removal request and closes the dialog. Local state is cleared only when
     * the server reports success.
     */
    private void showDestroyAccountDialog() {

        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
        dialogBuilder.setTitle("注销账户");
        dialogBuilder.setContent("账户注销后，账户相关信息如会员等将删除，且不可恢复，请慎重考虑。");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCancelText("我再想想");
        dialogBuilder.setConfirmText("确定注销");
        AlertDialog logoutDestroyDialog = DialogHelper.getInstance().createDialog(activity, dialogBuilder, new DialogHelper.ConfirmListener() {

            @Override
            public void onConfirm(AlertDialog dialog) {
                requestDestroyAccount();
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        logoutDestroyDialog.show();
        DialogUtil.setDialogSize(logoutDestroyDialog, 260, 255);
    }

    /**
     * Measures the cache before clearing it, so the dialog reports the size that was there. If
     * measuring throws, "0K" is returned; if clearing throws, the measured size is still returned
     * even though clearing did not complete.
     */
    private String clearCacheAndGetSize() {
        String cacheSize = "0K";
        try {
            cacheSize = CacheUtils.getTotalCacheSize(getContext());
            CacheUtils.clearAllCache(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
}
