/*
 * Click listener attached to every feature tile in the grid. It reads the tile's type byte from
 * the view tag and turns it into a web page, a native screen, a toast, a dialog or a presenter
 * call. The holder and adapter are captured when it is built, and all presenter access goes
 * through the adapter's static getPresenter. Each click first passes the shared debounce in
 * guardedClick, then onFeatureClick switches on the type. bindFeature writes the tag, so the type
 * numbers here must match the ones there.
 */
package com.solronix.open.sales.view.fragment;

import static com.solronix.open.sales.view.fragment.HomeTabFeaturesFragment.FeaturesAdapter.getPresenter;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.AdditionalMaterialsActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.DeviceManagerActivity;
import com.solronix.open.sales.view.FlowRechargeActivity;
import com.solronix.open.sales.view.FunctionInBuildingActivity;
import com.solronix.open.sales.view.ShareActivity;
import com.solronix.open.sales.view.SignUpUploadDataActivity;
import com.solronix.open.sales.view.TransferUserStepOnePswActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

public class HomeTabFeaturesFragment$FeaturesAdapter$FeatureViewHolder$1 implements View.OnClickListener {
    public final HomeTabFeaturesFragment.FeaturesAdapter.FeatureViewHolder holder;
    public final HomeTabFeaturesFragment.FeaturesAdapter adapter;

    public HomeTabFeaturesFragment$FeaturesAdapter$FeatureViewHolder$1(HomeTabFeaturesFragment.FeaturesAdapter.FeatureViewHolder holder, HomeTabFeaturesFragment.FeaturesAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        guardedClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart staticPart = null;

    static {
        initStaticPart();
    }

    /**
     * Runs once from the static block so that onClick always has a static part to build its join
     * point from.
     */
    public static void initStaticPart() {
        Factory factory = new Factory("HomeTabFeaturesFragment.java", HomeTabFeaturesFragment$FeaturesAdapter$FeatureViewHolder$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabFeaturesFragment$FeaturesAdapter$FeatureViewHolder$1", "android.view.View", "v", "", "void"), 227);
    }

    public static final void onFeatureClick(HomeTabFeaturesFragment$FeaturesAdapter$FeatureViewHolder$1 listener,View v, JoinPoint joinPoint){
        // bindFeature passes a byte to setTag, which autoboxes it to Byte, so bound tiles pass
        // this check; a view with no tag or another tag type is ignored.
        if (v.getTag() instanceof Byte) {
            Byte type = (Byte) v.getTag();
            // The user is read once before the switch. Only cases 2 and 7 use it, and both do
            // nothing when it is null.
            UserEntity user = getPresenter(listener.adapter).getUser();
            switch (type) {
                case 0://成卡
                    // The web cases 0, 1, 8 and 12 all open CommonWebActivity with the presenter's
                    // tag, a localized title and a fixed page address, and pass false as the last
                    // argument.
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            CommonWebActivity.createIntent(v.getContext(),
                                    getPresenter(listener.adapter).getTag(), v.getContext().getString(R.string.make_complete_card),
                                    "https://portal.example:3443/kmweb/2020010700/pages/common/make/chengCard.qwt.html", false));
                    break;
                case 1://我的卡
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            CommonWebActivity.createIntent(v.getContext(),
                                    getPresenter(listener.adapter).getTag(), v.getContext().getString(R.string.my_card),
                                    "https://portal.example:3443/kmweb/2020010700/pages/common/mycard/index.qwt.html?pageType=4", false));
                    break;
                case 2://商户激活
                    // TextUtils.equals compares null-safely, so a null sign falls through to the
                    // upload screen like any sign other than "1" or "3".
                    if (user == null) {
                        break;
                    } else if (TextUtils.equals("1", user.getSign())) {//1 审核成功
                        getPresenter(listener.adapter).getView()
                                .showToast(R.string.you_has_been_activied);
                    } else if (TextUtils.equals("3", user.getSign())) {//3 已提交，审核中
                        getPresenter(listener.adapter).getView()
                                .showToast(R.string.your_activation_request_is_under_review);
                    } else {
                        getPresenter(listener.adapter).getView().getActivity().startActivity(
                                new Intent(v.getContext(), SignUpUploadDataActivity.class));
                    }
                    break;
                case 3://设备管理
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            new Intent(v.getContext(), DeviceManagerActivity.class));
                    break;
                case 4://卡拍卖
                    // Cases 4, 5 and 6 open the same FunctionInBuildingActivity; they differ only
                    // in the title string passed in.
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            FunctionInBuildingActivity.createIntent(v.getContext(), v.getContext().getString(R.string.card_auction)));
                    break;
                case 5://号卡转让
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            FunctionInBuildingActivity.createIntent(v.getContext(), v.getContext().getString(R.string.card_transfer)));
                    break;
                case 6://资源上架
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            FunctionInBuildingActivity.createIntent(v.getContext(), v.getContext().getString(R.string.resource_shelves)));
                    break;
                case 7:
                    if (user != null) {
                        // Status "1" shows the activation dialog with both flags false and stops
                        // there. Any other status only registers a callback with the presenter
                        // during this click.
                        if (user.getStatus().equals("1")){//1:需要完成附加资料填写
                            getPresenter(listener.adapter).getView().showActivationDialog(false, false);
                        } else {
                            // The callback runs whenever the presenter invokes it with a merchant
                            // type, not during this click. It captures v and listener, so the
                            // share intent uses the clicked tile's context.
                            getPresenter(listener.adapter).setQrCodeCallback(new Action1<String>() {
                                @Override
                                public void call(String merchantType) {
                                    // Merchant types 1 and 3 get the additional-material dialog,
                                    // type 4 gets the activation dialog with both flags true, and
                                    // any other value, null included, opens the share screen.
                                    if (TextUtils.equals("1",merchantType) || TextUtils.equals("3",merchantType)){
                                        getPresenter(listener.adapter).getView().showMerchantNeedAdditionalDialog();
                                    } else if(TextUtils.equals("4",merchantType)){
                                        getPresenter(listener.adapter).getView().showActivationDialog(true, true);
                                    } else {
                                        getPresenter(listener.adapter).getView().startView(new Intent(
                                                v.getContext(), ShareActivity.class));
                                    }
                                    // Called after whichever branch ran, once for each callback
                                    // invocation.
                                    getPresenter(listener.adapter).checkUpdate();
                                }
                            });
                        }
                    }
                    break;
                case 8://我激活的卡
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            CommonWebActivity.createIntent(v.getContext(),
                                    getPresenter(listener.adapter).getTag(), v.getContext().getString(R.string.my_activate_card),
                                    "https://portal.example:3443/kmweb/2020010700/pages/common/mycard/index.qwt.html?pageType=6", false));
                    break;
                case 9://补充资料
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            new Intent(v.getContext(), AdditionalMaterialsActivity.class));
                    break;
                case 10://套餐转户
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            new Intent(v.getContext(), TransferUserStepOnePswActivity.class));
                    break;
                case 11://补卡
                    // Unlike the other cases, this starts no activity itself; it only asks the
                    // presenter to query the replace-card order.
                    getPresenter(listener.adapter).queryReplaceCardOrder();
                    break;
                case 12://商品采购历史
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            CommonWebActivity.createIntent(v.getContext(),
                                    getPresenter(listener.adapter).getTag(), v.getContext().getString(R.string.bought_history),
                                    "https://portal.example:3443/kmweb/2020010700/pages/qwt/order/buyDevice.qwt.html", false));
                    break;
                case 13://充值话费
                    getPresenter(listener.adapter).getView().getActivity().startActivity(
                            new Intent(v.getContext(), FlowRechargeActivity.class));
                    break;
                // Type bytes without a case do nothing, just as bindFeature draws nothing for
                // them.
                default:
            }
        }
    }

    public static final void guardedClick(HomeTabFeaturesFragment$FeaturesAdapter$FeatureViewHolder$1 listener,View v, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // The last-click time is static and shared with the recovery dialog buttons, so a tile tap
        // right after closing that dialog can be filtered.
        if(SystemClock.elapsedRealtime()-FilterOnClickEvent.getLastClickTime()>=FilterOnClickEvent.getClickInterval()){
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onFeatureClick(listener, v,joinPoint1);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }else {
            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
        }
    }
}
