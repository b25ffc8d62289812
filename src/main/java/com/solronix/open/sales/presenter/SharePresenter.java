/*
 * Shares the app's invite code. loadQrCode fetches a QR code, shows it and builds the OnekeyShare
 * object that the two WeChat share methods use. SMS sharing and copying read the invite code
 * straight from the repository. attachView must run first because it creates the model and loads
 * appName and appDesc for the share text. Until loadQrCode has succeeded, oneKeyShare is null and
 * both WeChat methods do nothing.
 */
package com.solronix.open.sales.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ShareContract;
import com.solronix.open.sales.model.ShareRepository;
import com.solronix.open.sales.utils.ShareUtil;

import rx.Subscriber;

public class SharePresenter extends AbsPresenter<ShareContract.View, ShareContract.Model> implements ShareContract.Presenter {

    /**
     * Null until loadQrCode's onNext builds it.
     */
    public OnekeyShare oneKeyShare;
    public String appName, appDesc;

    @Override
    public void shareWeChat() {
        // Each share passes "C001" to saveInBackground before the share dialog opens; this method
        // shows it with the application context, while shareMoments uses the activity.
        if (oneKeyShare != null) {
            saveInBackground("C001");
            oneKeyShare.setPlatform(WechatMoments.NAME);
            oneKeyShare.show(view.getAppContext());
        }
    }

    @Override
    public void shareMoments() {
        if (oneKeyShare != null) {
            saveInBackground("C001");
            oneKeyShare.setPlatform(Wechat.NAME);
            oneKeyShare.show(view.getActivity());
        }
    }

    @Override
    public void shareSms() {
        // Without an invite code nothing is sent and nothing is recorded.
        if (model.getInviteCode() == null) {
            return;
        }
        saveInBackground("C001");
        // The body is appName, a comma, appDesc, the download label and the invite code.
        String body = appName + "," + appDesc + "下载地址：" + model.getInviteCode();
        // An smsto: URI without a number opens the SMS app with the body filled and leaves the
        // recipient to the user; FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from
        // the application context.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", body);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getAppContext().startActivity(sendIntent);
    }

    @Override
    public void loadQrCode() {
        subscriptions.add(model.createQrCode()
                .subscribe(new Subscriber<Pair<String, Bitmap>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(R.string.create_qr_code_fail);
                    }

                    @Override
                    public void onNext(Pair<String, Bitmap> pair) {
                        view.setQRCode(pair.first, pair.second);

                        // A fresh OnekeyShare is built on each successful load; the invite code
                        // serves as title URL, link and site URL, appDesc as text, comment and
                        // site, and the share icon path as the image.
                        oneKeyShare = new OnekeyShare();
                        oneKeyShare.disableSSOWhenAuthorize();
                        oneKeyShare.setTitle(appName);
                        oneKeyShare.setTitleUrl(model.getInviteCode());
                        oneKeyShare.setText(appDesc);
                        oneKeyShare.setImagePath(ShareUtil.getShareIconPath(view.getAppContext()));
                        oneKeyShare.setUrl(model.getInviteCode());
                        oneKeyShare.setComment(appDesc);
                        oneKeyShare.setSite(appDesc);
                        oneKeyShare.setSiteUrl(model.getInviteCode());
                    }
                }));
    }

    @Override
    public void saveQrCode() {
    }

    @Override
    public void attachView(ShareContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ShareRepository();
        model.attach(this.view.getAppContext());
        // Loaded here so the share text is ready before loadQrCode's response arrives.
        appName = view.getAppContext().getString(R.string.app_name);
        appDesc = view.getAppContext().getString(R.string.app_desc);
    }

    @Override
    public void copy() {
        if (model.getInviteCode() == null) {
            return;
        }
        String inviteCode = model.getInviteCode();
        ClipboardManager cmb = (ClipboardManager) view.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has an empty label and holds only the invite code.
        cmb.setPrimaryClip(ClipData.newPlainText("", inviteCode));
        Toast.makeText(view.getAppContext(), view.getAppContext().getString(R.string.copy_success), Toast
                .LENGTH_LONG).show();
    }
}
