/*
 * Shows the VIP membership screen: a header that reflects the stored login and VIP state, and a
 * list of plans loaded from the server. Picking a plan first requires login, then a bottom dialog
 * chooses Alipay or WeChat. Each path asks the server for order data and hands it to the matching
 * pay helper. Results come back through EventBus subscribers or the shared WxPayCallback. A
 * success re-fetches login info, saves it, refreshes the header and posts a UserMsg. The fragment
 * registers with EventBus in initView and unregisters in onDestroyView, so its subscriber methods
 * only fire between those two calls.
 */
package ps.rio.privacysafe.ui.fragment;

import app.util.DialogUtil;
import app.util.LogUtil;
import app.util.ToastUtil;
import app.util.UserManager;
import app.pay.AliPayHelper;
import app.pay.PayResult;
import app.lib.third.wechat.WxPayCallback;
import app.wechat.WxPayHelper;
import app.wechat.WxAuthHelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.BaseFragment;
import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.alipay.event.AliPayEvent;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_third.wx.event.WxPayMsg;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.shared.core.net.api.ApiService;
import app.shared.core.net.observer.BaseObserver;
import app.shared.core.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.adapter.VipAdapter;
import ps.rio.privacysafe.bean.AliPayBean;
import ps.rio.privacysafe.bean.BaseModel;
import ps.rio.privacysafe.bean.LogoutMsg;
import ps.rio.privacysafe.bean.UserMsg;
import ps.rio.privacysafe.bean.VipBean;
import ps.rio.privacysafe.bean.VipProductsBean;
import ps.rio.privacysafe.net.bean.PayParams;
import ps.rio.privacysafe.ui.LoginActivity;
import ps.rio.privacysafe.widget.recyclerview.itemdecoration.SpaceItemDecoration;

/**
 * VIP会员Fragment
 */

public class VipFragment extends BaseFragment implements VipAdapter.OnVipBuyListener {

    private static final String TAG = VipFragment.class.getSimpleName();
    /**
     * Passed as the first PayParams argument by startAliPay, alongside the chosen product id.
     */
    public static final String ALIPAY_PAY_TYPE = "alipay";
    /**
     * Passed as the first PayParams argument by startWxPay; the value is sent as written, so it
     * must match what the server expects.
     */
    public static final String WEIXIN_PAY_TYPE = "wexin";

    Unbinder unbinder;
    @BindView(R.id.status_bar)
    FrameLayout statusBar;
    @BindView(R.id.it_toolbar)
    LinearLayout itToolbar;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    private VipAdapter vipAdapter;
    @BindView(R.id.it_lyt_recyclerView)
    RecyclerView itLytRecyclerView;
    private Context context;
    /**
     * Backing list shared with vipAdapter. setVipProducts mutates it in place rather than
     * replacing it, so the adapter keeps pointing at the same instance. The positions passed to
     * onBuy index into this list.
     */
    private ArrayList<VipBean> vipList;
    /**
     * Captured in initView; checkLoginInfo uses it to post its view updates to the UI thread.
     */
    private Activity activity;

    private boolean isLoggedIn() {
        return UserManager.isLoggedIn();
    }

    /**
     * Re-reads UserManager each time the fragment becomes visible, so a login done in
     * LoginActivity shows in the header on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVipView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void initView(View view) {
        context = getContext();
        activity = getActivity();
        // Paired with the unregister in onDestroyView; without that, EventBus would keep
        // delivering events to a fragment whose views are gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Touches itLytRecyclerView, so the views must already be bound. The list starts empty and is
     * filled later by the asynchronous loadProducts call.
     */
    @Override
    public void initData() {
        vipList = new ArrayList<>();
        vipAdapter = new VipAdapter(context, vipList);
        itLytRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        itLytRecyclerView.setAdapter(vipAdapter);
        itLytRecyclerView.addItemDecoration(new SpaceItemDecoration(10, 15));
        vipAdapter.setBuyListener(this);
        loadProducts();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void unbindViews() {
        // The unbinder is set in bindViews; unbinding a second time throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Unregistering here stops logout and payment events from reaching refreshVipView or
        // showMessageDialog once the view is torn down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bound through VipFragment_ViewBinding's header click listener; when the user is already
     * logged in, a tap does nothing.
     */
    @OnClick(R.id.iv_header)
    public void onViewClicked() {
        if (!UserManager.isLoggedIn()) {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Called by VipAdapter when a plan's buy action is used; position is the adapter position,
     * which matches the vipList index.
     */
    @Override
    public void onBuy(int position) {
        onPayItemSelected(position);
    }

    /**
     * Checks login first, so a logged-out user always gets the login prompt even if no products
     * have loaded. An empty list, for example after a failed loadProducts, ends with a toast
     * instead of a pay dialog.
     */
    private void onPayItemSelected(int position) {
        if (!isLoggedIn()) {
            showLoginDialog();
            return;
        }
        if (null == vipList || vipList.isEmpty()) {
            Log.d(TAG, "product list is empty!");
            ToastUtil.show("暂无可选套餐，请稍后再试！");
            return;
        }
        showPayDialog(position);
    }

    /**
     * Shows a single-button notice used for the pay success and failure messages; both cancel and
     * confirm only dismiss it. The size is applied after show(), once the dialog has its window.
     */
    private void showMessageDialog(String msg) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("温馨提示");
        builder.setContent(msg);
        builder.setCancelable(true);
        builder.setConfirmText("我知道了");
        AlertDialog dialog = DialogHelper.getInstance().createDialog(context, builder,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        DialogUtil.setDialogSize(dialog, 260, 230);
    }


    //登录提示
    private void showLoginDialog() {
        // Its confirm button opens LoginActivity before dismissing; cancelling just closes the
        // prompt and leaves the purchase abandoned.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setTitle("温馨提示");
        builder.setContent("为了确保您的VIP权益，请登录账号后再体验");
        builder.setCancelable(true);
        builder.setConfirmText("立即登录");
        AlertDialog dialog = DialogHelper.getInstance().createDialog(context, builder,
                new DialogHelper.ConfirmListener() {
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
        dialog.show();
        DialogUtil.setDialogSize(dialog, 260, 230);
    }

    private void showPayDialog(int pos) {
        //载入支付方式选择弹框
        AlertDialog dialog = DialogHelper.getInstance().createPayDialog(context, pos, new DialogHelper.PayChoiceListener() {
            @Override
            public void onAliPay(AlertDialog dialog, int position) {
                startAliPay(position);
                dialog.dismiss();
            }

            @Override
            public void onWxPay(AlertDialog dialog, int position) {
                startWxPay(position);
                dialog.dismiss();
            }

            @Override
            public void onNegative(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
        DialogUtil.setDialogSizeGravity(dialog, 360, 180, Gravity.BOTTOM);
    }

    /**
     * Only a success response with non-null data replaces the list. Error or empty responses leave
     * vipList as it was, which is empty on first load.
     */
    private void loadProducts() {
        ApiService.getVipProducts(new BaseObserver<BaseModel<VipProductsBean>>() {
            @Override
            public void onNext(BaseModel<VipProductsBean> model) {
                Log.d(TAG, "product data:" + model.toString());
                if (model.isSuccess()) {
                    VipProductsBean data = model.getData();
                    if (data != null) {
                        List<VipBean> vipBeans = data.getList();
                        setVipProducts(vipBeans);
                    }
                }
            }
        });
    }

    /**
     * A null or empty list clears the plans. The whole adapter is notified because the contents
     * may change completely.
     */
    private void setVipProducts(List<VipBean> list) {
        vipList.clear();
        if (list != null && list.size() > 0) {
            vipList.addAll(list);
        }
        vipAdapter.notifyDataSetChanged();
    }

    /**
     * One callback serves both WxPayHelper.payWx and WxAuthHelper.handleResp. A failure shows the
     * failure dialog; a success re-reads login info from the server to pick up the new VIP state.
     */
    private WxPayCallback payCallback = new WxPayCallback() {
        @Override
        public void onFailed(Exception e) {
            Log.d(TAG, "wxpay,onFailed :" + e.getMessage());
            //pay failed
            showMessageDialog(getResources().getString(R.string.pay_failed));
        }

        @Override
        public void onSuccess(String s) {
            // A success re-reads login info rather than trusting the callback, because the VIP
            // state and expiry come from the server.
            super.onSuccess(s);
            LogUtil.d(TAG, "wxpay,onSuccess :" + s);

            checkLoginInfo();

        }
    };

    /**
     * Used right after launching Alipay. Like checkLoginInfo, it saves and refreshes on success,
     * but it shows no dialog and posts no UserMsg. An unauthorized response is only logged.
     */
    private void checkToken() {
        ApiService.getLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> model) {
                if (model.isSuccess()) {
                    UserManager.saveLoginInfo(model.getData());
                    refreshVipView();
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "CheckToken :" + model.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Confirms a payment by reading login info again. It is called from payCallback.onSuccess and
     * from an Alipay success event.
     */
    private void checkLoginInfo() {
        Log.d(TAG, "check LoginInfo...");
        ApiService.getLoginInfo(new BaseObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> model) {
                //pay success
                if (model.isSuccess()) {
                    LoginBean loginBean = model.getData();
                    LogUtil.d(TAG, "checkLoginInfo:" + loginBean);
                    if (loginBean != null) {
                        // Runs on the UI thread whatever thread calls onNext. The info is saved
                        // before refreshVipView because that method reads VIP state and the avatar
                        // back from UserManager.
                        activity.runOnUiThread(() -> {
                            UserManager.saveLoginInfo(loginBean);//保存用户信息
                            refreshVipView();//更新vip界面
                            showMessageDialog(getResources().getString(R.string.pay_success));
                            postUserMsg();
                        });
                    }
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "checkLoginInfo failed, isUnauthorized :" + model.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "checkLoginInfo error, :" + e.getMessage());
            }
        });
    }

    /**
     * The empty UserMsg is only a signal for other EventBus subscribers that the user's info has
     * changed.
     */
    private void postUserMsg() {
        UserMsg userMsg = new UserMsg();//用户信息
        EventBus.getDefault().post(userMsg);
    }

    private void startAliPay(int position) {
        // Reads the product id for the tapped position, so vipList must still hold the plan shown
        // in the pay dialog.
        int productId = vipList.get(position).getId();
        PayParams params = new PayParams(ALIPAY_PAY_TYPE, productId);
        ApiService.aliPay(params, new BaseObserver<BaseModel<AliPayBean>>() {
            @Override
            public void onNext(BaseModel<AliPayBean> model) {
                if (model.isSuccess()) {
                    AliPayBean aliPayBean = model.getData();
                    Log.d(TAG, "ali pay bean:" + aliPayBean.toString());
                    // The order link from the server is passed to AliPayHelper with the host
                    // activity. The final outcome arrives later in onReceiveAliPayEvent.
                    AliPayHelper.payWithOrder(aliPayBean.getLink(), getActivity());
                    checkToken();
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, model.toString());
                } else {
                    Log.d(TAG, model.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "error :" + e.getMessage());
            }
        });
    }

    /**
     * The WeChat outcome can reach payCallback in two ways: directly from WxPayHelper.payWx, or
     * through onReceiveWxEvent and WxAuthHelper.handleResp.
     */
    private void startWxPay(int position) {
        int productId = vipList.get(position).getId();
        PayParams params = new PayParams(WEIXIN_PAY_TYPE, productId);
        ApiService.wxPay(params, new BaseObserver<BaseModel<WxPayBean>>() {
            @Override
            public void onNext(BaseModel<WxPayBean> model) {
                if (model.isSuccess()) {
                    WxPayBean bean = model.getData();
                    LogUtil.d(TAG, "WxPay bean:" + bean.toString());
                    WxPayHelper.payWx(context, bean, payCallback);
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "WxPay :" + model.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "WxPay error :" + e.getMessage());
            }
        });
    }


    /**
     * Picks one of three header states: VIP, logged-in non-member, or logged out. VIP shows "X 到期"
     * when an expiry string X is stored, or a fixed string when none is. An avatar is shown only
     * when the stored login info has a non-empty avatar URL; otherwise the vip_id image is shown.
     * Every image is circle-cropped.
     */
    private void refreshVipView() {
        if (UserManager.isVip()) {
            String expireTime = UserManager.getVipExpireDate();
            if (TextUtils.isEmpty(expireTime)) {
                tvDesc.setText(R.string.vip_notify_vip);
            } else {
                String expire = expireTime + " 到期";
                tvDesc.setText(expire);
            }
            tvName.setText("您已经是会员！");

            // The avatar comes from the "login_info" preference parsed with Gson. When nothing is
            // stored, it falls back to the toString() of an empty LoginBean.
            String loginInfoJson =
                    (String) UserManager.getPref(context, "login_info", new LoginBean().toString());
            LoginBean bean = new Gson().fromJson(loginInfoJson, LoginBean.class);

            String avatar = bean.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                //显示用户头像
                Glide.with(this)
                        .load(avatar)//加载图片
                        .apply(RequestOptions
                                .bitmapTransform(new CircleCrop()))
                        .into(ivHeader);
            } else {
                //显示vip框
                Glide.with(this)
                        .load(R.mipmap.vip_id)//加载图片
                        .apply(RequestOptions
                                .bitmapTransform(new CircleCrop()))
                        .into(ivHeader);
            }
        } else {
            tvDesc.setText("加入我们成为VIP");
            tvName.setText("您还不是会员！");

            if (UserManager.isLoggedIn()) {//登录了，显示用户头像
                String loginInfoJson =
                        (String) UserManager.getPref(context, "login_info", new LoginBean().toString());
                LoginBean bean = new Gson().fromJson(loginInfoJson, LoginBean.class);
                String avatar = bean.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    //显示用户头像
                    Glide.with(this)
                            .load(avatar)//加载图片
                            .apply(RequestOptions
                                    .bitmapTransform(new CircleCrop()))
                            .into(ivHeader);
                } else {
                    //显示默认vip框
                    Glide.with(this)
                            .load(R.mipmap.vip_id)//加载图片
                            .apply(RequestOptions
                                    .bitmapTransform(new CircleCrop()))
                            .into(ivHeader);
                }
            } else {//未登录，显示默认vip框
                Glide.with(this)
                        .load(R.mipmap.vip_id)//加载图片
                        .apply(RequestOptions
                                .bitmapTransform(new CircleCrop()))
                        .into(ivHeader);
            }
        }
    }

    /**
     * Called on the main thread, so the view updates directly. After logout, UserManager state
     * drives the header back to the logged-out look.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLogoutMsg(LogoutMsg msg) {
        Log.d(TAG, "onReceiveLogoutMsg ");
        //退出登录时，刷新vip界面
        refreshVipView();
    }

    /**
     * The raw result map is parsed into PayResult. Success goes through checkLoginInfo for the
     * server-side VIP state; any other status shows the failure dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(AliPayEvent event) {
        //1. AliPay callback
        Map<String, String> result = event.getResult();
        PayResult payResult = new PayResult(result);
        payResult.parse();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            //pay success
            LogUtil.d(TAG, " payResult :" + payResult);
            checkLoginInfo();
        } else {
            //pay failed
            Log.d(TAG, " payResult :" + payResult);
            showMessageDialog(getResources().getString(R.string.pay_failed));
        }
    }

    /**
     * Hands the WeChat response to WxAuthHelper with the shared payCallback, so its result ends in
     * onFailed or onSuccess, as a direct payWx result does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg wxPayMsg) {
        //2. WeChat callback
        LogUtil.d(TAG, "onReceiveWxEvent data:" + wxPayMsg.getResp());
        WxAuthHelper.handleResp(wxPayMsg.getResp(), payCallback);
    }
}
