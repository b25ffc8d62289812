/*
 * Bridges calls from a web page into native screens. Each handler passes the page's raw string
 * argument to the model, subscribes to the resulting Observable, and sends the outcome to the
 * view, to the page's callback, or onto RxBus as an event. The model, view and subscriptions
 * fields come from AbsPresenter and are shared by the handlers, and each new subscription is added
 * to subscriptions. handleStepAction is the main router: it picks a screen from the step code,
 * then runs the onPageAction hook and, if the page asks, finishes the screen. Subclasses can
 * override onPlaceholder, onPageAction and getFromTag, whose base versions do nothing or return an
 * empty string.
 */
package com.solronix.open.sales.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPayEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.entity.web.WebLaunchAppEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.entity.web.WebPageReloadEntity;
import com.solronix.open.sales.entity.web.WebPayEntity;
import com.solronix.open.sales.entity.web.WebShowDialogEntity;
import com.solronix.open.sales.view.ApplyForSellCardActivity;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CardActivationActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.MadeCardActivity;
import com.solronix.open.sales.view.MadeCardPayActivity;
import com.solronix.open.sales.view.MadeCardUploadInfoActivity;
import com.solronix.open.sales.view.MadeWhiteCardActivity;
import com.solronix.open.sales.view.MadeWhiteCardPayActivity;
import com.solronix.open.sales.view.OpenCardActivity;
import com.solronix.open.sales.view.OpenUnicomCardActivity;
import com.solronix.open.sales.view.ShareActivity;
import com.solronix.open.sales.view.SignUpUploadDataActivity;

import java.nio.charset.Charset;

import rx.Subscriber;

/**
 * Generic over the view and model interfaces, so subclasses can supply narrower types and still
 * reuse these bridge handlers unchanged.
 */
public abstract class AbsWebPresenter<T extends IWebView, S extends IWebModel> extends AbsPresenter<T, S> implements IWebPresenter<T, S> {

    @Override
    public void fetchStringData(CallBackFunction callback) {
        subscriptions.add(model.getUserInfoEncoded().subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure handleError runs first and the page still receives an empty string,
                // so a script waiting on the callback gets an answer either way.
                handleError(e);
                callback.onCallBack("");
            }

            @Override
            public void onNext(String s) {
                callback.onCallBack(s);
            }
        }));
    }

    @Override
    public void setViewState(String s, BridgeWebView webView) {
        // The page sends the state as decimal text, so "2" becomes 2. Text that is not an integer
        // makes Integer.valueOf throw NumberFormatException here, before the view is touched.
        int state = Integer.valueOf(s).intValue();
        view.setState(state, webView);
    }

    @Override
    public void handlePageBack(String s, final CallBackFunction callback) {
        // The action is parsed with a plain WebPageActionEntity type because only the load flag,
        // URL and city fields are read, not the data payload.
        subscriptions.add(model.getPageAction(s, new TypeToken<WebPageActionEntity>() {
        }.getType()).subscribe(new Subscriber<WebPageActionEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(WebPageActionEntity webPageActionEntity) {
                // When either the parsed entity or the view is null nothing happens at all, not
                // even finish.
                if (webPageActionEntity != null && view != null) {
                    if (webPageActionEntity.isLoad()) {
                        // The same URL fills both URL slots of the event. The event is addressed to
                        // the opening screen through getFromTag().
                        RxBus.get().post(new BusEventWebPageBackEntity(webPageActionEntity.getUrl(), webPageActionEntity.getUrl(), getFromTag(), webPageActionEntity.getCityCode(), webPageActionEntity.getCityName()));
                    }
                    // Finish runs whether or not the page-back event was posted above.
                    view.finish();
                }
            }
        }));
    }

    /**
     * Empty hook here, so this base class gives bridge initialisation no reply.
     */
    @Override
    public void onBridgeInit(CallBackFunction callback) {

    }

    @Override
    public void checkMandatoryUpgrade(String s) {
        // The raw string goes to the model to build a PackageEntity. Each emitted entity opens the
        // mandatory-upgrade dialog, and errors are dropped without a dialog.
        subscriptions.add(model.getPackageEntity(s).subscribe(new Subscriber<PackageEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PackageEntity packageEntity) {
                view.showMandatoryUpgradeDialog(packageEntity);
            }
        }));
    }

    @Override
    public void fetchEncodedData(String s, final CallBackFunction callback) {
        // Posts the page's data through the model. A failure shows the request_fail toast, and the
        // page callback is not called in that case.
        subscriptions.add(model.postData(s).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(String s) {
                // The reply is Base64-encoded without line breaks before it goes back to the page,
                // e.g. "ab" becomes "YWI=".
                s = new String(Base64.encode(s.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
                callback.onCallBack(s);
            }
        }));
    }

    /**
     * Empty hook for step code 2008 in handleStepAction; a subclass overrides it to act on that
     * step.
     */
    public void onPlaceholder() {

    }

    @Override
    public void loadHeader(String s, final CallBackFunction callback) {
        subscriptions.add(model.getHeaderInfo(s).subscribe(new Subscriber<HeaderInfo>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(HeaderInfo headerInfo) {
                // A null HeaderInfo leaves the current header unchanged, and errors go to
                // handleError.
                if (headerInfo != null) {
                    view.setHeader(headerInfo);
                }
            }
        }));
    }

    @Override
    public void reloadPage(String s, final CallBackFunction callback) {
        subscriptions.add(model.getPageReload(s).subscribe(new Subscriber<WebPageReloadEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(WebPageReloadEntity webPageReloadEntity) {
                if (webPageReloadEntity != null) {
                    // The view reloads with the URL and depiction text sent by the page; a null
                    // entity is ignored and errors go to handleError.
                    view.pageReload(webPageReloadEntity.getUrl(), webPageReloadEntity.getDepiction());
                }
            }
        }));
    }

    @Override
    public void showDialogAction(String s, final CallBackFunction callback) {
        subscriptions.add(model.getShowDialog(s).subscribe(new Subscriber<WebShowDialogEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(WebShowDialogEntity webShowDialogEntity) {
                if (webShowDialogEntity != null) {
                    // An empty or null yes field passes no callback, so the view gets nothing to
                    // answer the page with. When yes has a value, the page's callback is handed to
                    // the view along with the dialog code, content and button text.
                    if (TextUtils.isEmpty(webShowDialogEntity.getYes())) {
                        view.showDialog(webShowDialogEntity.getCode(), webShowDialogEntity.getContent(), webShowDialogEntity.getBtn(), null);
                    } else {
                        view.showDialog(webShowDialogEntity.getCode(), webShowDialogEntity.getContent(), webShowDialogEntity.getBtn(), callback);
                    }
                }
            }
        }));
    }

    @Override
    public void fetchResult(String s, final CallBackFunction callback) {
        subscriptions.add(model.getAuthHeader(s).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(String s) {
                // A null result is not passed on, and errors go to handleError, so in both cases
                // the page gets no reply from this method.
                if (s != null) {
                    callback.onCallBack(s);
                }
            }
        }));
    }

    @Override
    public void handlePay(String s, final CallBackFunction callback) {
        subscriptions.add(model.getPayEntity(s, new TypeToken<WebPayEntity>() {
        }.getType()).subscribe(new Subscriber<WebPayEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(WebPayEntity webPayEntity) {
                if (webPayEntity != null) {
                    // The payment is not carried out here. It is parsed and posted on RxBus
                    // together with the page callback, so the subscriber that receives
                    // BusEventWebPayEntity holds the callback and can reply to the page.
                    RxBus.get().post(new BusEventWebPayEntity(webPayEntity, callback));
                }
            }
        }));
    }

    @Override
    public void handleStepAction(String s, final CallBackFunction callback) {
        // The data payload is typed as WebOpenCardDataEntity for the open-card branches. Branches
        // that need a different payload type decode and parse the raw string again themselves.
        subscriptions.add(model.getPageAction(s, new TypeToken<WebPageActionEntity<WebOpenCardDataEntity>>() {
        }.getType()).subscribe(new Subscriber<WebPageActionEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(WebPageActionEntity webPageActionEntity) {
                if (webPageActionEntity != null && view != null) {
                    // Dispatch on the step code sent by the web page
                    if (TextUtils.equals("999", webPageActionEntity.getStepCode())) {
                        // Steps 999 and 800 both open CommonWebActivity with the page's depiction
                        // text and URL. They differ only in the final boolean flag: false for 999,
                        // true for 800.
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(), tag, webPageActionEntity.getDepiction(), webPageActionEntity.getUrl(), false));
                    } else if (TextUtils.equals("800", webPageActionEntity.getStepCode())) {
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(), tag, webPageActionEntity.getDepiction(), webPageActionEntity.getUrl(), true));
                    } else if (TextUtils.equals(webPageActionEntity.getStepCode(), "2001")) {
                        // Step 2001 opens HomeActivity, posts a refresh event for web pages, and
                        // closes this screen regardless of the isDestroyed flag.
                        view.startView(new Intent(view.getActivity(), HomeActivity.class));
                        RxBus.get().post(new BusEventRefreshWebEntity());
                        view.finish();
                    } else if (TextUtils.equals("2002", webPageActionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), BuyPackageActivity.class));
                    } else if (TextUtils.equals("2003", webPageActionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), SignUpUploadDataActivity.class));
                    } else if (TextUtils.equals("2004", webPageActionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), ShareActivity.class));
                    } else if (TextUtils.equals("2005", webPageActionEntity.getStepCode())) {
                        WebOpenCardDataEntity data = (WebOpenCardDataEntity) webPageActionEntity.getData();
                        view.startView(ApplyForSellCardActivity.createIntent(view.getActivity(), data.getCardType(), data.getScopeId(), true, ""));
                    } else if (TextUtils.equals("2007", webPageActionEntity.getStepCode())) {
                        // The argument is Base64 text without line breaks holding UTF-8 JSON. It
                        // is decoded and parsed again so that the data becomes a WebMadeCardEntity
                        // instead of the open-card type used above.
                        String deCodeString = new String(Base64.decode(s, Base64.NO_WRAP), Charset.forName("UTF-8"));
                        WebPageActionEntity<WebMadeCardEntity> webpageData = new Gson().fromJson(deCodeString, new TypeToken<WebPageActionEntity<WebMadeCardEntity>>() {
                        }.getType());
                        WebMadeCardEntity webMadeCardEntity = webpageData.getData();
                        // Order routing: CREATED with audited "1" goes to a pay screen, CREATED
                        // without it goes to the upload screen, and PAYED or GOTIMSI goes to a
                        // card screen. makeType "1" picks the MadeCard screens and any other value
                        // picks the white-card ones; any other status opens nothing. For example,
                        // CREATED, audited "1" and makeType "2" open MadeWhiteCardPayActivity.
                        if ("CREATED".equals(webMadeCardEntity.getOrderStatus())) {
                            if ("1".equals(webMadeCardEntity.getAudited())) {
                                if ("1".equals(webMadeCardEntity.getMakeType())) {
                                    view.startView(MadeCardPayActivity.createIntent(view.getActivity(), webMadeCardEntity));
                                } else {
                                    view.startView(MadeWhiteCardPayActivity.createIntent(view.getActivity(), webMadeCardEntity));
                                }
                            } else {
                                // Unlike its sibling branches, this screen is launched through its
                                // own static start method rather than view.startView.
                                MadeCardUploadInfoActivity.start(view.getActivity(), webMadeCardEntity);
                            }
                        } else if ("PAYED".equals(webMadeCardEntity.getOrderStatus())
                                || "GOTIMSI".equals(webMadeCardEntity.getOrderStatus())) {
                            if ("1".equals(webMadeCardEntity.getMakeType())) {
                                view.startView(MadeCardActivity.createIntent(view.getActivity(), webMadeCardEntity));
                            } else {
                                view.startView(MadeWhiteCardActivity.createIntent(view.getActivity(), webMadeCardEntity));
                            }
                        }
                    } else if (TextUtils.equals("3001", webPageActionEntity.getStepCode())) {
                        // Same decoding as step 2007, but here the payload type is
                        // WebLaunchAppEntity.
                        String deCodeString = new String(Base64.decode(s, Base64.NO_WRAP), Charset.forName("UTF-8"));
                        WebPageActionEntity<WebLaunchAppEntity> webpageData = new Gson().fromJson(deCodeString, new TypeToken<WebPageActionEntity<WebLaunchAppEntity>>() {
                        }.getType());
                        WebLaunchAppEntity webLaunchAppEntity = webpageData.getData();
                        // Open the app by its schema if installed, otherwise fall back to the web URL
                        if (webLaunchAppEntity.getSchema().startsWith("taobao://")) {
                            // Each of the two recognised schema prefixes is paired with one
                            // package name; a schema with neither prefix launches nothing.
                            boolean installed = isPackageInstalled("com.taobao.taobao");
                            if (installed || isWebUrl(webLaunchAppEntity.getSubUrl())) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                String loadUrl = installed ? webLaunchAppEntity.getSchema() : webLaunchAppEntity.getSubUrl();
                                Uri content_url = Uri.parse(loadUrl);
                                intent.setData(content_url);
                                view.getActivity().startActivity(intent);
                            }
                        } else if (webLaunchAppEntity.getSchema().startsWith("openapp.jdmobile://")) {
                            boolean installed = isPackageInstalled("com.jingdong.app.mall");
                            if (installed || isWebUrl(webLaunchAppEntity.getSubUrl())) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                String loadUrl = installed ? webLaunchAppEntity.getSchema() : webLaunchAppEntity.getSubUrl();
                                Uri content_url = Uri.parse(loadUrl);
                                intent.setData(content_url);
                                view.getActivity().startActivity(intent);
                            }
                        }
                    } else if (TextUtils.equals("2008", webPageActionEntity.getStepCode())) {
                        onPlaceholder();
                    } else if (TextUtils.equals("2009", webPageActionEntity.getStepCode())) {
                        // Step 2009 opens the same purchase screen as 2002, but builds the intent
                        // from the application context rather than the activity.
                        view.startView(new Intent(view.getAppContext(), BuyPackageActivity.class));
                    } else {
                        // Any step code not matched above is treated as an open-card step whose
                        // payload is a WebOpenCardDataEntity.
                        WebOpenCardDataEntity webOpenCardDataEntity = (WebOpenCardDataEntity) webPageActionEntity.getData();
                        // bizType "4" or "5" wins over card type. Otherwise card type "2" picks
                        // its own screen and any other value picks OpenCardActivity; for example,
                        // bizType "1" with cardType "2" opens OpenUnicomCardActivity.
                        if ("4".equals(webOpenCardDataEntity.getBizType()) || "5".equals(webOpenCardDataEntity.getBizType())) {
                            view.startView(CardActivationActivity.createIntent(view.getAppContext(), tag, webPageActionEntity.getUrl(), webOpenCardDataEntity));
                        } else if (TextUtils.equals(webOpenCardDataEntity.getCardType(), "2")) {
                            view.startView(OpenUnicomCardActivity.createIntent(view.getAppContext(), tag, webPageActionEntity.getUrl(), webOpenCardDataEntity));
                        } else {
                            view.startView(OpenCardActivity.createIntent(view.getAppContext(), tag, webPageActionEntity.getUrl(), webOpenCardDataEntity));
                        }
                    }
                    // Runs after every branch, including 2001, which has already finished the
                    // screen, so a subclass sees each handled action.
                    onPageAction(webPageActionEntity);
                    // isDestroyed lets the page ask for this screen to close once the next one has
                    // been started.
                    if (webPageActionEntity.isDestroyed()) {
                        view.finish();
                    }
                }
            }
        }));
    }

    /**
     * Empty hook, called once per handled step action after the target screen has been chosen.
     */
    public void onPageAction(WebPageActionEntity webPageActionEntity) {

    }

    @Override
    public HeaderInfo getHeaderInfo() {
        // Delegates to the header cached by the model; nothing is requested from the page here.
        return model.getCachedHeader();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Uses the activity's connectivity service and checks only the active network; with no
        // active network ni is null and the result is false.
        ConnectivityManager cm = (ConnectivityManager) view.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if ((ni != null) && ni.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Only packages that are currently installed match. A name that is not found returns false.
     */
    private boolean isPackageInstalled(String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            // Flags 0 request no extra fields. The exception path leaves applicationInfo null, and
            // that null is what produces the false result below.
            applicationInfo = view.getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Empty in this base class; a subclass supplies the dialog.
     */
    @Override
    public void showDeviceIsDisConnectedDialog() {

    }

    /**
     * Tag of the screen that opened this page; page-back events are addressed to it. A page not
     * opened by another screen has none.
     */
    public String getFromTag() {
        // Because this returns "", page-back events posted by a subclass that does not override it
        // carry an empty string as their target.
        return "";
    }
}
