/*
 * Gathers the app's fixed values in one constant interface: server paths and page addresses, host
 * bases for test and release, response, state and step codes, small integer tags, shared
 * formatters and stored-field names. Every field is implicitly public static final and each nested
 * interface implicitly static, so callers read values as Constant.Group.name or inherit them by
 * implementing the interface. Most values are compile-time constants that Java copies into each
 * calling class, so a change takes effect only where those classes are compiled again. The
 * formatters in Format and the image array in Adverting are instead built when their interface is
 * first initialized. URL builds many addresses from the host bases in Http, which is why it reads
 * fields declared further down.
 */
package com.solronix.open.sales.constant;

import com.solronix.open.sales.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常量统一管理类
 */

public interface Constant {

    /**
     * Holds two kinds of value: bare paths under /mnc, /ums, /ocs, /eas and /ors, which carry no
     * scheme or host and must be joined to a host before a request, and absolute addresses that
     * are either written out in full or built from Http.qwtBaseUrl or Http.qwtPagesUrl. Entries
     * ending in '=' are prefixes, and the caller appends the value; for example, activeJumpPageUrl
     * plus an order id ends in sysOrderId= followed by that id.
     */
    interface URL {

        // 用户中心

        String mncGetOldMsgUrl = "/mnc/c/user/getOldMsg";
        /**
         * These paths start with a slash, so the host joined to them must not end in one or the
         * result carries a double slash.
         */
        String mncUserBindUrl = "/mnc/c/user/bind";
        String mncUserGetUrl = "/mnc/c/user/get";
        String mncUserDestroyUrl = "/mnc/c/user/destroy";
        String newStatisticNoticeUrl = "/mnc/c/user/newstatisticnotice";
        String mncUserPullUrl = "/mnc/c/user/pull";
        String realtimeNoticeUrl = "/mnc/c/user/realtimenotice";
        /**
         * An absolute address on an outside host, unlike the bare paths around it, so no base host
         * from Http applies to it.
         */
        String faceIdVerifyUrl = "https://api.megvii.com/faceid/v2/verify";

        // 用户中心
        String updateUserUrl = "/ums/c/user/updateUser";
        String removeUserUrl = "/ums/c/user/removeUser";
        String getUserListUrl = "/ums/c/user/getUserList";
        /**
         * Holds exactly the same path as getUserListUrl, so both names reach one endpoint, and
         * editing one does not carry over to the other.
         */
        String getUserListCopyUrl = "/ums/c/user/getUserList";
        String createUserUrl = "/ums/c/user/createUser";
        String createVisitorUrl = "/ums/c/user/createVisitor";
        String bannerListUrl = "/ums/c/user/bannerList";
        String getCreateCodeUrl = "/ums/c/user/getCreateCode";
        String getCodeUrl = "/ums/c/user/getCode";
        String checkDeviceIdUrl = "/ums/c/user/checkDeviceId";
        String getProtocolDataUrl = "/ums/c/user/getProtocolData";
        String addProtocolDataUrl = "/ums/c/user/addProtocolData";
        String selfRegisteringUrl = "/ums/c/user/selfRegistering";
        String userInfoUrl = "/ums/c/user/userInfo";
        String uploadImgUrl = "/ums/c/user/uploadImg";
        /**
         * Sits among the /ums user entries but uses the /ocs prefix, the same prefix as the
         * payment paths further down.
         */
        String getLeftFeeUrl = "/ocs/c/pay/getLeftFee";
        String userSignUrl = "/ums/c/user/userSign";
        String checkPowerForModelUrl = "/ums/c/user/checkPowerForModel";
        String getPerfectionStatusUrl = "/ums/c/perfection/getPerfectionStatus";
        String addPerfectionDataUrl = "/ums/c/perfection/addPerfectionData";
        String addPerfectionRecordUrl = "/ums/c/perfection/addRecord";
        String getPerfectionResultUrl = "/ums/c/perfection/getPerfectionResult";

        //商户
        String shqpRenewUrl = "/ums/c/merchant/shqpRenew";
        String shqpSignUrl = "/ums/c/merchant/shqpSign";
        String applyScopeUrl = "/ums/c/merchant/applyScope";
        String getSpreadAuthorityUrl = "/ums/c/merchant/getSpreadAuthority";
        String applyPowerUrl = "/ums/c/merchant/applyPower";
        String merchantUserInfoUrl = "/ums/c/merchant/userInfo";
        String popChannelListUrl = "/ums/c/merchant/popChannelList";
        String getApplyRecordsUrl = "/ums/c/merchant/getApplyRecords";
        String getScopesUrl = "/ums/c/merchant/getScopes";


        /**
         * The first entry built on Http.qwtBaseUrl. Both operands are constants, so the
         * concatenation is itself a compile-time constant: the host string followed directly by
         * the path, with no separator added, which is why every path here keeps its own leading
         * slash.
         */
        String addCardUrl = Http.qwtBaseUrl + "/qwums/c/user/addCard";
        String getCardCodeUrl = Http.qwtBaseUrl + "/qwums/c/user/getCardCode";
        String relieveCardUrl = Http.qwtBaseUrl + "/qwums/c/user/relieveCard";
        /**
         * Page addresses use Http.qwtPagesUrl, which already ends in the fixed pages segment, so
         * these paths begin after it.
         */
        String cardSearchPageUrl = Http.qwtPagesUrl + "/common/card/search.qwt.html";
        /**
         * Already carries three query parameters and ends with cityData=, so the appended city
         * value comes last and must be escaped if it contains '&' or '='.
         */
        String cardFilterConditionPageUrl = Http.qwtPagesUrl + "/common/card/filterCondition.qwt.html?backUrl=index&type=5&cityData=";
        String cityPageUrl = Http.qwtPagesUrl + "/common/card/city.qwt.html?single=1";
        String cardDevotedPageUrl = Http.qwtPagesUrl + "/common/card/devoted.html";
        String vendorCardSearchPageUrl = Http.qwtPagesUrl + "/common/card/search.qwt.html?type=solronix";
        String sharePageUrl = Http.qwtPagesUrl + "/qwt/share.html";
        /**
         * Built on qwtBaseUrl rather than qwtPagesUrl, so the page sits directly under the host,
         * as merchantJoinAgreementPageUrl and inviteSharePageUrl do.
         */
        String helpPageUrl = Http.qwtBaseUrl + "/qwt/help.html";
        String accountOrderListPageUrl = Http.qwtPagesUrl + "/views/account/orderList.html";
        String accountOrderSearchPageUrl = Http.qwtPagesUrl + "/views/account/orderList.html?param=search";
        String accountPageUrl = Http.qwtPagesUrl + "/views/account/account.html";
        String excitationPageUrl = Http.qwtPagesUrl + "/views/ext/excitation.html";
        String bailPageUrl = Http.qwtPagesUrl + "/views/ext/bail.html";
        String opinionPageUrl = Http.qwtPagesUrl + "/views/ext/opinion.html";
        String myOpinionPageUrl = Http.qwtPagesUrl + "/views/ext/myopinion.html";
        String unicomLiangSellUsePageUrl = Http.qwtPagesUrl + "/views/ext/unicomLiangSellUse.html";
        String chengCardPageUrl = Http.qwtPagesUrl + "/common/make/chengCard.qwt.html";
        /**
         * This entry and the next differ only in the pageType value, 4 and 6.
         */
        String myCardPageType4Url = Http.qwtPagesUrl + "/common/mycard/index.qwt.html?pageType=4";
        String myCardPageType6Url = Http.qwtPagesUrl + "/common/mycard/index.qwt.html?pageType=6";
        String resaleOrderListPageUrl = Http.qwtPagesUrl + "/views/resale/orderList.html";
        String resaleOrderListParamPageUrl = Http.qwtPagesUrl + "/views/resale/orderList.html?param=1";
        String resaleSectionListPageUrl = Http.qwtPagesUrl + "/views/resale/resaleSectionList.html";
        String buyDevicePageUrl = Http.qwtPagesUrl + "/qwt/order/buyDevice.qwt.html";
        String activeJumpPageUrl = Http.qwtPagesUrl + "/common/order/activeJump.qwt.html?sysOrderId=";
        String directPushListPageUrl = Http.qwtPagesUrl + "/qwt/account/directPushList.qwt.html";
        String eltAgreementPageUrl = Http.qwtPagesUrl + "/views/discover/eltAgreement.html";
        String installUpdateUrl = Http.qwtBaseUrl + "/qwomc/c/install/update";
        String merchantJoinAgreementPageUrl = Http.qwtBaseUrl + "/qwt/merchantJoinAgreement.html";
        /**
         * The white group has toPay, payResult, getImsi, writeResult and closeOrder paths, and the
         * adult group further down has the same final segments under its own middle segment.
         */
        String whiteToPayUrl = "/eas/c/white/toPay";
        String whitePayResultUrl = "/eas/c/white/payResult";
        String whiteGetImsiUrl = "/eas/c/white/getImsi";
        String whiteWriteResultUrl = "/eas/c/white/writeResult";
        String whiteCloseOrderUrl = "/eas/c/white/closeOrder";
        String whiteCardPageUrl = Http.qwtPagesUrl + "/common/active/whiteCard.qwt.html?phone=";
        String makeInfoPageUrl = Http.qwtPagesUrl + "/common/order/makeInfo.qwt.html?sysOrderId=";
        String chengCardPackagePageUrl = Http.qwtPagesUrl + "/common/active/chengCardPackage.qwt.html?sourceOrder=";
        String ymChengCardPackagePageUrl = Http.qwtPagesUrl + "/common/active/ymChengCardPackage.qwt.html?iccid=";
        /**
         * These four entries share one page and combine makeType 1 or 2 with or without param=1.
         */
        String makeOrderPageType1Url = Http.qwtPagesUrl + "/common/make/orderList.qwt.html?makeType=1";
        String makeOrderListType1PageUrl = Http.qwtPagesUrl + "/common/make/orderList.qwt.html?param=1&makeType=1";
        String makeOrderPageType2Url = Http.qwtPagesUrl + "/common/make/orderList.qwt.html?makeType=2";
        String makeOrderListType2PageUrl = Http.qwtPagesUrl + "/common/make/orderList.qwt.html?param=1&makeType=2";
        /**
         * Written as full addresses on a separate host, not built from Http, so changing
         * qwtBaseUrl or qwtPagesUrl does not move them.
         */
        String unicomCooperationExplainPageUrl = "https://pages.sales.example/unicomCooperationExplain.html";
        String appEntryIndexPageUrl = "https://pages.sales.example/agreement/appEntry/index.html";
        String vendorAgencyAgreementPageUrl = "https://pages.sales.example/vendorAgencyAgreement.html";
        String unicomAgencyAgreementPageUrl = "https://pages.sales.example/unicomAgencyAgreement.html";
        String unicomPrivacyPolicyPageUrl = "https://pages.sales.example/uniconPrivacyPolicy.html";
        String privacyAgreementPageUrl = Http.qwtPagesUrl + "/common/ext/privacyAgreement.qwt.html?createdTime=";
        String agreementEntryPageUrl = Http.qwtPagesUrl + "/common/ext/agreementEntry.qwt.html?createdTime=";
        String appEntryPrivacyAgreementPageUrl = "https://pages.sales.example/appEntry/privacyAgreement.html";
        String userLoginUrl = Http.qwtBaseUrl + "/qwums/c/user/login";
        String userLoginCodeUrl = Http.qwtBaseUrl + "/qwums/c/user/getLoginCode";
        String bindPhoneUrl = Http.qwtBaseUrl + "/qwums/c/user/bindPhone";
        String getBindPhoneCodeUrl = Http.qwtBaseUrl + "/qwums/c/user/getBindPhoneCode";
        String qwumUserInfoUrl = Http.qwtBaseUrl + "/qwums/c/user/info";
        String userLogoutUrl = Http.qwtBaseUrl + "/qwums/c/user/loginout";
        String connectionInfoUrl = Http.qwtBaseUrl + "/qweas/c/connection/info";
        String accountInfoUrl = Http.qwtBaseUrl + "/qweas/c/account/info";
        String accountDepositUrl = Http.qwtBaseUrl + "/qweas/c/account/deposit";
        String accountSpentRecordsUrl = Http.qwtBaseUrl + "/qweas/c/account/spentRecords";
        String entrySpentsRedsUrl = Http.qwtBaseUrl + "/qweas/c/account/entrySpentsReds";
        /**
         * A bare /ocs path among absolute /qwocs addresses, so unlike its neighbours it still
         * needs a host joined to it.
         */
        String withdrawAuthCodeUrl = "/ocs/c/withdraw/getAuthCode";
        String withdrawFromAccountUrl = "/ocs/c/withdraw/withdrawFromAccount";
        String modelToBuyUrl = Http.qwtBaseUrl + "/qwocs/c/model/toBuy";
        String modelBuyResultUrl = Http.qwtBaseUrl + "/qwocs/c/model/buyResult";
        String modelCloseUrl = Http.qwtBaseUrl + "/qwocs/c/model/close";
        String modelInfoUrl = Http.qwtBaseUrl + "/qwocs/c/model/info";
        String withdrawSubmitUrl = Http.qwtBaseUrl + "/qwocs/c/withdraw/submit";
        String withdrawCalculateUrl = Http.qwtBaseUrl + "/qwocs/c/withdraw/calculate";
        String unicomSellCardPageUrl = "https://pages.sales.example/ucsellcard/unicomSellCard.html";
        String unicomSellCardTzPageUrl = "https://pages.sales.example/ucsellcard/unicomSellCard_tz.html";
        String ytAgreementPageUrl = "https://pages.sales.example/agreement/yt-rwxy.html";
        String unicomAgreementPageUrl = "https://pages.sales.example/agreement/unicom-rwxy.html";
        String realNameCheckQAPageUrl = "https://pages.sales.example/appEntry/realNameCheckQA.html";
        String androidVersionPageUrl = "https://portal.sales.example/version/all_android.html";
        String unicomPackageListPageUrl = Http.qwtPagesUrl + "/views/card/unicomPackageList.html";
        String zhuanqiangGonglvePageUrl = "https://portal.sales.example/qwt/zhuanqiangonglue.html";
        /**
         * Writes its host and port out in full instead of building on Http.releaseBaseUrlPort4443,
         * though the strings match, so changing that Http field leaves this address as it is.
         */
        String signedInfoPageUrl = "https://portal.sales.example:4443/ums/views/signedInfo.html";
        String buhuankaPageUrl = "https://pages.sales.example/appEntry/buhuanka.html?phone=";
        String inviteSharePageUrl = Http.qwtBaseUrl + "/qwt/share.html?inviteCode=";
        String invitedExplainPageUrl = "https://portal.sales.example/invitedExplain.html";
        String raidersPageUrl = "https://portal.sales.example/raiders/index.html";
        String companyHistoryPageUrl = "https://portal.sales.example/qwt/companyHistory.html";
        String joinAgreementPageUrl = "https://portal.sales.example/qwt/joinAgreement.html";
        String rechargeRulePageUrl = "https://portal.sales.example/rechargeRule.html";
        String refundExplainPageUrl = "https://portal.sales.example/refundExplain.html";

        String addReplenishUrl = "/ums/c/merchantFill/addReplenish";
        String getReplenishUrl = "/ums/c/merchantFill/getReplenish";
        //    详细地址变更
        String applyChangeAddressUrl = "/ums/c/merchant/applyChangeAddress";
        String getMerchantAddressUrl = "/ums/c/merchant/getAddress";
        String supplementRecordsPageUrl = Http.qwtPagesUrl + "/common/make/supplementRecords.qwt.html";
        String discountPageUrl = Http.qwtPagesUrl + "/views/ext/discount.html";
        String homeAlertPageUrl = "https://portal.sales.example/homeAlert.html";
        String indexPageUrl = Http.qwtPagesUrl + "/qwt/index.qwt.html";
        //    商户补充信息
        String merchantFillInfoUrl = Http.qwtBaseUrl + "/qwums/c/merchantFill/getInfo";
        String merchantFillAddUrl = Http.qwtBaseUrl + "/qwums/c/merchantFill/add";
        String merchantFillUploadImgUrl = Http.qwtBaseUrl + "/qwums/c/merchantFill/uploadImg";
        String merchantFillStatusUrl = Http.qwtBaseUrl + "/qwums/c/merchantFill/getStatus";
        String commissionYwIncomePageUrl = Http.qwtPagesUrl + "/qwt/account/commissionYwIncomeList.qwt.html";
        String commissionTgIncomePageUrl = Http.qwtPagesUrl + "/qwt/account/commissionTgIncomeList.qwt.html";
        String commissionOutPageUrl = Http.qwtPagesUrl + "/qwt/account/commissionOutList.qwt.html";

        String flowGetOrdersUrl = "/ocs/c/flow/getOrders";
        String flowRechargeUrl = "/ocs/c/flow/recharge";
        String flowCloseUrl = "/ocs/c/flow/close";
        String checkFlowPhoneUrl = "/ocs/c/flow/checkPhone";

        //        话费订单
        String phoneGetOrdersUrl = "/ocs/c/phone/getOrders";
        String phoneRechargeUrl = "/ocs/c/phone/recharge";
        String checkPhonegUrl = "/ocs/c/phone/checkPhone";

        String payPaymentUrl = "/ocs/c/pay/pay";
        String cancelPayUrl = "/ocs/c/pay/cancel";
        String rechargeToAccountUrl = "/ocs/c/recharge/toAccount";
        String facePayUserPayUrl = "/ocs/c/facepay/userPay";
        String facePayCheckPayUrl = "/ocs/c/facepay/checkPay";
        String facePayExpireQrcodeUrl = "/ocs/c/facepay/expireQrcode";
        String removeModelOrderUrl = "/ocs/c/models/removeModelOrder";
        String busRefundUrl = "/ocs/c/bus/refund";
        String busPayUrl = "/ocs/c/bus/pay";
        String busCancelPaymentUrl = "/ocs/c/bus/cancelPayment";

        String queryAuditOrdersUrl = "/eas/c/back/query-audit-orders";
        String queryBackResultUrl = "/eas/c/back/query-result";

        String accountGetUrl = "/eas/c/account/get";
        String accountSmsGetUrl = "/eas/c/account/smsGet";
        String accountTakeUrl = "/eas/c/account/take";
        String accountTakeListUrl = "/eas/c/account/takeList";
        String accountWithdrawDetailUrl = "/eas/c/account/withdrawDetail";

        //        设备日志
        String deviceLogWriteCardUrl = "/eas/c/devicelog/writecard";
        String deviceLogAddUrl = "/eas/c/devicelog/add";
        String deviceLogUploadUrl = "/eas/c/devicelog/upload";

        String getIngOrderUrl = "/eas/c/additional/getIngOrder";
        String checkPhoneNewUrl = "/eas/c/additional/checkPhoneNew";
        String checkMailsUrl = "/eas/c/additional/checkMails";

        String checkIdInfoUrl = "/eas/c/additional/checkIdInfo";
        String additionalGetImsiUrl = "/eas/c/additional/getImsi";
        String additionalOrderSubmitUrl = "/eas/c/additional/orderSubmit";
        String additionalAcceptanceUrl = "/eas/c/additional/acceptance";
        String additionalAuditResultUrl = "/eas/c/additional/auditResult";
        String additionalSubmitAcceptanceUrl = "/eas/c/additional/submitAcceptance";
        String additionalCancelUrl = "/eas/c/additional/cancel";
        String additionalImgUploadUrl = "/eas/c/additional/imgUpload";
        String additionalMaterialUploadUrl = "/eas/c/additional/materialUpload";

        String businessOrderSubmitUrl = "/eas/c/business/orderSubmit";
        String businessSubmitAcceptanceUrl = "/eas/c/business/submitAcceptance";
        String businessGetImsiUrl = "/eas/c/business/getImsi";
        String businessCheckInfoUrl = "/eas/c/business/checkInfo";

        String businessAcceptanceUrl = "/eas/c/business/acceptance";
        String businessCheckInfoResultUrl = "/eas/c/business/checkInfoResult";

        String businessImgUploadUrl = "/eas/c/business/imgUpload";
        String businessCheckInfoRealUrl = "/eas/c/business/checkInfoReal";
        String auditOrPayStatusUrl = "/eas/c/business/auditOrPayStatus";
        String businessMaterialUploadUrl = "/eas/c/business/materialUpload";
        String businessPingUrl = "/eas/c/business/ping";
        String businessCardSearchUrl = "/eas/c/business/cardSearch";


        /**
         * Uses the /w/ segment, where the other /eas entries in this part of URL use /c/.
         */
        String searchCardOrderCancelUrl = "/eas/w/searchcard/orderCancel";
        String businessGetRechRecordsUrl = "/eas/c/business/getRechRecords";
        String getCardInfoByIccidUrl = "/eas/c/searchcard/getCardInfoByIccid";

        String activeSubmitUrl = "/eas/c/active/submit";

        String activityGetUrl = "/eas/c/activity/get";
        String activityHistoryUrl = "/eas/c/activity/history";

        String getBusOrderUrl = "/eas/c/bus/getOrder";
        String busFaceListUrl = "/eas/c/bus/faceList";
        String busRechargeUrl = "/eas/c/bus/recharge";
        String busRechargeScriptUrl = "/eas/c/bus/rechargeScript";
        String busManualRechargeUrl = "/eas/c/bus/manualRecharge";
        String busManualRechargeScriptUrl = "/eas/c/bus/manualRechargeScript";
        String busCheckPayStatusUrl = "/eas/c/bus/checkPayStatus";
        String busRechRecordsUrl = "/eas/c/bus/rechRecords";
        String busRechRecordInfoUrl = "/eas/c/bus/rechRecordInfo";
        String busCardQueryUrl = "/eas/c/bus/busCardQuery";
        String busTradeRecordsUrl = "/eas/c/bus/tradeRecords";
        String busGiveUpRechUrl = "/eas/c/bus/giveUpRech";

        //        联通办卡
        String unicomOrderSubmitUrl = "/eas/c/unicom/orderSubmit";
        String unicomAcceptanceUrl = "/eas/c/unicom/acceptance";
        String unicomMaterialUploadUrl = "/eas/c/unicom/materialUpload";
        String unicomGetImsiUrl = "/eas/c/unicom/getImsi";
        String unicomServiceOpenSearchUrl = "/eas/c/unicom/serviceOpenSearch";
        String noticeWriteCardFailedUrl = "/eas/c/unicom/noticeWhenWriteCardFailed";

        String inforecordCheckPhoneUrl = "/eas/c/inforecord/checkPhone";
        String inforecordSubmitUrl = "/eas/c/inforecord/submit";
        String inforecordImgUploadUrl = "/eas/c/inforecord/imgUpload";
        String inforecordSentCodeUrl = "/eas/c/inforecord/sentCode";

        String makecardImgUploadUrl = "/eas/c/makecard/imgUpload";
        String makecardPreCheckUrl = "/eas/c/makecard/preCheck";
        String makecardPreResultUrl = "/eas/c/makecard/preResult";

        //        转签
        String transferCheckPhoneAndPwdUrl = "/eas/c/transfer/checkPhoneAndPwd";
        String transferGetAuthCodeUrl = "/eas/c/transfer/getAuthCode";
        String transferCheckAuthCodeUrl = "/eas/c/transfer/checkAuthCode";
        String transferImgUploadUrl = "/eas/c/transfer/imgUpload";
        String transferSubmitUrl = "/eas/c/transfer/submitTransfer";

        String backQueryUrl = "/eas/c/back/query";
        String backUploadUrl = "/eas/c/back/upload";
        String backRecordUrl = "/eas/c/back/record";

        String priviteCheckModUrl = "/eas/c/private/checkMod";
        String privateGetCodeUrl = "/eas/c/private/getCode";
        String privateFlowReqUrl = "/eas/c/private/flowReq";

        String getBondInfoUrl = "/eas/c/bond/getBondInfo";
        String getBondListUrl = "/eas/c/bond/getBondList";
        /**
         * The bond entries span two prefixes: the info and list queries are /eas paths, while
         * recharge, withdrawal, code and order removal are /ocs paths.
         */
        String bondToRechargeUrl = "/ocs/c/bond/toRecharge";
        String bondWithdrawalsUrl = "/ocs/c/bond/withdrawals";
        String bondGetAuthCodeUrl = "/ocs/c/bond/getAuthCode";
        String bondRemoveOrderUrl = "/ocs/c/bond/removeOrder";

        String adultToPayUrl = "/eas/c/adult/toPay";
        String adultPayResultUrl = "/eas/c/adult/payResult";
        String adultGetImsiUrl = "/eas/c/adult/getImsi";
        String adultWriteResultUrl = "/eas/c/adult/writeResult";
        String adultCloseOrderUrl = "/eas/c/adult/closeOrder";

        /**
         * Shares the checkInfo, acceptance, materialUpload, checkInfoResult, orderSubmit and
         * imgUpload endpoint names with the business group under its own segment, plus a cancel
         * path like the additional group's.
         */
        String ymactiveCheckInfoUrl = "/eas/c/ymactive/checkInfo";
        String ymactiveCancelUrl = "/eas/c/ymactive/cancel";
        String ymactiveAcceptanceUrl = "/eas/c/ymactive/acceptance";
        String ymactiveMaterialUploadUrl = "/eas/c/ymactive/materialUpload";
        String ymactiveCheckInfoResultUrl = "/eas/c/ymactive/checkInfoResult";
        String ymactiveOrderSubmitUrl = "/eas/c/ymactive/orderSubmit";
        String ymactiveImgUploadUrl = "/eas/c/ymactive/imgUpload";

        String tencentLivingPreUrl = "/eas/c/tencent/livingPre";

        /**
         * The only /ors path in URL.
         */
        String handleLogAddUrl = "/ors/c/handleLog/add";
    }

    interface Key {
        String wechatAppId = "YOUR_WECHAT_APP_ID";
    }

    /**
     * Holds the host bases, two boolean flags and a header name. httpEnabled and httpDisabled are
     * simply true and false, so a test against either gives the same answer as the plain boolean.
     */
    interface Http {

        boolean httpEnabled = true;
        boolean httpDisabled = false;
        String authHeaderName = "BoryaAuth";

        /**
         * 测试环境地址集合
         */
        interface TestIP {
            /**
             * Every entry points at one test host and differs only in scheme, port and path. The
             * port 88 entry is the one that uses http rather than https. Many entries are
             * identical strings kept under separate names, so pointing one name at another host
             * leaves the rest where they are.
             */
            String testIpBaseUrlPort443 = "https://192.168.10.110:443";
            String testIpBaseUrlPort88 = "http://192.168.10.110:88";
            String testIpBaseUrlOne = "https://192.168.10.110";
            String testIpBaseUrlTwo = "https://192.168.10.110";
            String testIpBaseUrlThree = "https://192.168.10.110";
            String testIpEasWebUrl = "https://192.168.10.110/easweb/";
            String testIpBaseUrlFour = "https://192.168.10.110";
            String testIpBaseUrlFive = "https://192.168.10.110";
            String testIpBaseUrlSix = "https://192.168.10.110";
            String testIpBaseUrlPort2443 = "https://192.168.10.110:2443";
            String testIpPagesUrlPort2443 = "https://192.168.10.110:2443/kmweb/2020010700/pages";
            String testIpBaseUrlSeven = "https://192.168.10.110";
            String testIpBaseUrlPort2443Two = "https://192.168.10.110:2443";
            String testIpBaseUrlPort2443Three = "https://192.168.10.110:2443";
            String testIpBaseUrlPort2443Four = "https://192.168.10.110:2443";
            String testIpBaseUrlPort2443Five = "https://192.168.10.110:2443";
        }

        /**
         * The base that URL builds on. qwtPagesUrl below is this string plus a fixed pages
         * segment, so changing qwtBaseUrl also moves every page address built on either, once the
         * classes reading them are recompiled.
         */
        String qwtBaseUrl = "https://api.sales.example:3443";
        String qwtPagesUrl = qwtBaseUrl + "/kmweb/2020010700/pages";
        /**
         * The Alt entries repeat qwtBaseUrl's value, and no entry in URL is built on them.
         */
        String qwtBaseUrlAlt = "https://api.sales.example:3443";
        String qwtBaseUrlAltTwo = "https://api.sales.example:3443";
        String qwtBaseUrlAltThree = "https://api.sales.example:3443";
        String qwtBaseUrlAltFour = "https://api.sales.example:3443";
        String qwtBaseUrlAltFive = "https://api.sales.example:3443";

        /**
         * Mirrors fields of Http itself: releaseIpQwtBaseUrl has the same value as qwtBaseUrl, and
         * releaseIpQwtPagesUrl is built the same way. URL reads only the Http fields, so editing
         * this group alone changes no address in URL.
         */
        interface ReleaseIP {
        String releaseIpBaseUrlPort4443 = "https://portal.sales.example:4443";

        String releaseIpBaseUrl = "https://portal.sales.example";
        String releaseIpEmptyOne = "";
        String releaseIpBaseUrlPort4443Alt = "https://portal.sales.example:4443";
        String releaseIpEmptyTwo = "";
        String releaseIpBaseUrlPort4443Two = "https://portal.sales.example:4443";
        String releaseIpEmptyThree = "";
        String releaseIpEmptyFour = "";
        String releaseIpEmptyFive = "";

        String releaseIpQwtBaseUrl = "https://api.sales.example:3443";
        String releaseIpQwtPagesUrl = releaseIpQwtBaseUrl + "/kmweb/2020010700/pages";
        String releaseIpQwtBaseUrlAlt = "https://api.sales.example:3443";
        String releaseIpQwtBaseUrlAltTwo = "https://api.sales.example:3443";
        String releaseIpQwtBaseUrlAltThree = "https://api.sales.example:3443";
        String releaseIpQwtBaseUrlAltFour = "https://api.sales.example:3443";
        String releaseIpQwtBaseUrlAltFive = "https://api.sales.example:3443";
        }

        /**
         * Top-level copies of ReleaseIP's first entries with the same values. The port 4443 host
         * here is also written out in full in URL.signedInfoPageUrl.
         */
        String releaseBaseUrlPort4443 = "https://portal.sales.example:4443";
        String releaseBaseUrl = "https://portal.sales.example";
        String releaseEmptyOne = "";
        String releaseBaseUrlPort4443Alt = "https://portal.sales.example:4443";
        String releaseEmptyTwo = "";
        String releaseEmptyThree = "";
        String releaseEmptyFour = "";
        String releaseEmptyFive = "";
    }

    /**
     * Codes are strings, not numbers, so a code read from a response must be compared with equals.
     * Using == between a parsed string and these constants compares object identity and can fail
     * even when the text matches. respCode3001 and PageJumpStepCode.jumpStep3001 share the text
     * 3001, so a value means nothing without knowing which group it is checked against.
     */
    interface RespCode {
        String respOk = "200";
        String respNoContent = "204";
        String respCode617 = "617";
        String respCode607 = "607";
        String respCode671 = "671";
        String respCode609 = "609";
        String respCode610 = "610";
        String respCode674 = "674";
        String respCode638 = "638";
        String respCode646 = "646";
        String respCode649 = "649";
        String respCode653 = "653";
        String respCode683 = "683";
        String respCode722 = "722";
        String respCode723 = "723";
        String respCode724 = "724";
        String respCode725 = "725";
        String respCode3000 = "3000";
        String respCode678 = "678";
        String respCode3001 = "3001";
        String respCode3002 = "3002";
        String respCode3003 = "3003";
        String respCode2000 = "2000";
        String respCode4006 = "4006";
        String respCode4007 = "4007";
    }

    /**
     * Written in hex, with each name carrying the decimal value of its literal: 0x701 = 7*256 + 1
     * = 1793 and 0x203 = 2*256 + 3 = 515. The upper byte runs from 0x1 to 0x8 and the low byte
     * counts entries within it, so a new entry must keep its name and literal in step.
     */
    interface DeviceCode {

        int deviceCode1793 = 0x701;
        int deviceCode257 = 0x101;
        int deviceCode258 = 0x102;
        int deviceCode259 = 0x103;
        int deviceCode260 = 0x104;
        int deviceCode513 = 0x201;
        int deviceCode514 = 0x202;
        int deviceCode515 = 0x203;
        int deviceCode769 = 0x301;
        int deviceCode770 = 0x302;
        int deviceCode1025 = 0x401;
        int deviceCode1281 = 0x501;
        int deviceCode1537 = 0x601;
        int deviceCode2049 = 0x801;
    }

    /**
     * Steps are strings compared by value. 1003 and 1004 also appear in ServiceState,
     * UnicomServiceState and ReplaceCardStepCode, and 800 is the one three-digit step.
     */
    interface PageJumpStepCode {
        //        界面跳转步骤代表码
        String jumpStep1000 = "1000";
        String jumpStep1003 = "1003";
        String jumpStep1004 = "1004";
        String jumpStep2001 = "2001";
        String jumpStep2002 = "2002";
        String jumpStep2003 = "2003";
        String jumpStep2004 = "2004";
        String jumpStep2005 = "2005";
        String jumpStep2006 = "2006";
        String jumpStep2007 = "2007";
        String jumpStep2008 = "2008";
        String jumpStep2009 = "2009";
        String jumpStep2010 = "2010";
        String jumpStep3001 = "3001";
        String jumpStep800 = "800";
    }

    //  服务状态返回码
    interface ServiceState {
        /**
         * Holds the same six values as UnicomServiceState, so a check against either group gives
         * the same result.
         */
        String serviceState1000 = "1000";
        String serviceState1001 = "1001";
        String serviceState1003 = "1003";
        String serviceState1004 = "1004";
        String serviceState1006 = "1006";
        String serviceState1007 = "1007";
    }

    //  联通服务状态返回码
    interface UnicomServiceState {
        String unicomState1000 = "1000";
        String unicomState1001 = "1001";
        String unicomState1003 = "1003";
        String unicomState1004 = "1004";
        String unicomState1006 = "1006";
        String unicomState1007 = "1007";
    }

    /**
     * Six states, 1 through 6, as strings. BusCardOrderState reuses 1 through 6 and adds 7 to 9,
     * so a state string has to be read against the group for its kind of order.
     */
    interface FlowOrderState {
        String flowOrderState1 = "1";
        String flowOrderState2 = "2";
        String flowOrderState3 = "3";
        String flowOrderState4 = "4";
        String flowOrderState5 = "5";
        String flowOrderState6 = "6";
    }

    interface BusCardOrderState {
        String busCardOrderState1 = "1";
        String busCardOrderState2 = "2";
        String busCardOrderState3 = "3";
        String busCardOrderState4 = "4";
        String busCardOrderState5 = "5";
        String busCardOrderState6 = "6";
        String busCardOrderState7 = "7";
        String busCardOrderState8 = "8";
        String busCardOrderState9 = "9";
    }

    interface ViewState {
        /**
         * viewVisible is 0, the default value of an unset int field, so an int that was never
         * assigned reads as visible rather than gone.
         */
        int viewGone = -1;
        int viewVisible = 0;
        int viewShown = 1;
    }

    /**
     * Runs from 0 to 8, while PhotoModel runs from 1 to 10. The two ranges overlap in 1 to 8, so a
     * bare number does not tell which group it belongs to.
     */
    interface ImageType {
        int imageType0 = 0;
        int imageType1 = 1;
        int imageType2 = 2;
        int imageType3 = 3;
        int imageType4 = 4;
        int imageType5 = 5;
        int imageType6 = 6;
        int imageType7 = 7;
        int imageType8 = 8;
    }

    interface ViewHolderType {
        /**
         * Three values, 0, 1 and 2, contiguous from zero.
         */
        int viewHolderType0 = 0;
        int viewHolderType1 = 1;
        int viewHolderType2 = 2;
    }

    interface ReplaceCardStepCode {
        String replaceStep1001 = "1001";
        String replaceStep1002 = "1002";
        String replaceStep1003 = "1003";
        String replaceStep1004 = "1004";
        String replaceStep1005 = "1005";
    }

    interface Adverting {
        /**
         * advertCount is a separate constant rather than advertImages.length, so the two must be
         * changed together, and they currently agree at 3. The array field is final, but its
         * elements are not, so a write to any slot is seen by every reader. The array is not a
         * compile-time constant and is built when Adverting is first initialized, holding three
         * copies of one drawable ID.
         */
        int advertCount = 3;
        int[] advertImages = {R.drawable.signed_bg, R.drawable.signed_bg, R.drawable.signed_bg};
    }

    interface Format {

        /**
         * One shared instance per pattern, created when Format is first initialized with the
         * default locale of that moment, so a later change of default locale does not reach it.
         * SimpleDateFormat and DecimalFormat keep mutable state while formatting, so use from
         * several threads needs outside coordination.
         */
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        /**
         * Hours on a 24-hour clock, so five past two in the afternoon formats as 14:05.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        /**
         * Always two decimals and at least one integer digit, with no grouping: 3.5 gives 3.50,
         * 1234.5 gives 1234.50 and 0.456 gives 0.46. The default rounding is half-even, so 0.125
         * gives 0.12.
         */
        DecimalFormat moneyFormat = new DecimalFormat("##0.00");
    }

    interface SP {
        /**
         * spUser has the same text, user, as AppDbConst.appDbUser and UserDbConst.userDbUser.
         * spTime matches appDbTime and spMessage matches userDbMessage. Only the group a name is
         * taken from, not its text, keeps these uses apart.
         */
        String spUser = "user";
        String spUserPhone = "user_phone";
        String spUserIsMain = "user_is_main";
        String spActivity = "activity";
        String spActivityId = "activity_id";
        String spActivityEndTime = "activity_end_time";
        String spSelfInvite = "self_invite";
        String spTime = "time";
        String spMessage = "message";
        String spLastMessage = "last_message";
        String spSta = "sta";
    }

    interface PayType {
        /**
         * payTypeNone is -1 and the other two skip 0 and 1, so these are codes for equality
         * checks, not positions in a list.
         */
        String payTypeNone = "-1";
        String payTypeTwo = "2";
        String payTypeThree = "3";
    }

    interface MerchantAdditionalStatus {
        String additionalNone = "0";
        String additionalPending = "1";
        String additionalPassed = "2";
        String additionalRejected = "3";
        String additionalClosed = "4";
    }

    //    商户身份类型
    interface MerchantType {
        String merchantTypePersonal = "1";
        String merchantTypeCompany = "2";
    }

    //图片类型
    interface PhotoModel {
        /**
         * Starts at 1, so zero, the default of an int, matches no photo type.
         */
        int photoOne = 1;
        int photoTwo = 2;
        int photoThree = 3;
        int photoFour = 4;
        int photoFive = 5;
        int photoSix = 6;
        int photoSeven = 7;
        int photoEight = 8;
        int photoNine = 9;
        int photoTen = 10;
    }

    /**
     * Strings 0 to 3. signDone is 1 and signPending is 2, so treat them as labels and compare by
     * equality, not by order.
     */
    interface SignStatus {
        String signNone = "0";
        String signDone = "1";
        String signPending = "2";
        String signExpired = "3";
    }

    //    用户账户状态
    interface AccountStatus {
        String accountOne = "1";
        String accountTwo = "2";
        String accountThree = "3";
        String accountFour = "4";
        String accountFive = "5";
    }

    interface DialogFlag {
        /**
         * flagNone is 0, the default of an int, so a flag never set reads as none.
         */
        int flagNone = 0;
        int flagFirst = 1;
        int flagSecond = 2;
        int flagThird = 3;
    }

    interface MadeCardDataUploadedType {
        /**
         * The strings 0 and 1 rather than a boolean, so a check must compare text with equals.
         */
        String notUploaded = "0";
        String uploaded = "1";
    }

    // 读卡类型
    interface CardReadType {
        String readTypeSingle = "1";
        String readTypeMulti = "2";
    }

    interface Actions {

        /**
         * Codes C001 to C010 in sequence, zero-padded to three digits, so C010 sorts after C009 as
         * text too.
         */
        String actionC001 = "C001";
        String actionC002 = "C002";
        String actionC003 = "C003";
        String actionC004 = "C004";
        String actionC005 = "C005";
        String actionC006 = "C006";
        String actionC007 = "C007";
        String actionC008 = "C008";
        String actionC009 = "C009";
        String actionC010 = "C010";
    }

    //    消息类型编码
    interface MessageType {

        /**
         * Listed out of numeric order, with 403 before 402. The order here has no effect, and 200
         * matches RespCode.respOk in text only.
         */
        String messageType200 = "200";
        String messageType300 = "300";
        String messageType400 = "400";
        String messageType401 = "401";
        String messageType403 = "403";
        String messageType402 = "402";
        String messageType500 = "500";
        String messageType502 = "502";
        String messageType600 = "600";
        String messageType602 = "602";
        String messageType700 = "700";
        String messageType243 = "243";
    }

    interface AppDbConst {

        /**
         * Snake_case strings. appDbStatus, appDbUpdateTime and appDbName share their text with
         * UserDbConst fields, so renaming one in this group does not carry over to the other.
         */
        String appDbGuide = "guide";
        String appDbReg = "reg";
        String appDbApp = "app";
        String appDbActions = "actions";


        String appDbAppId = "app_id";


        String appDbUser = "user";
        String appDbAct = "act";

        String appDbTime = "time";
        String appDbUsed = "used";

        String appDbStatus = "status";
        String appDbVersionCode = "version_code";
        String appDbVersionName = "version_name";
        String appDbName = "name";

        String appDbBindStatus = "bind_status";
        String appDbUpdateTime = "update_time";

    }

    interface UserDbConst {

        String userDbWithdrawLimit = "withdraw_limit";
        String userDbBelongAccount = "belong_account";
        String userDbMsgId = "msg_id";
        String userDbMsgType = "msg_type";
        String userDbSender = "sender";
        String userDbRecipient = "recipient";

        String userDbCreateTime = "create_time";
        String userDbExpiredTime = "expired_time";
        String userDbType = "type";
        String userDbTitle = "title";
        String userDbCategory = "category";
        String userDbContent = "content";
        String userDbRedirectUrl = "redirect_url";
        String userDbAnnex = "annex";
        String userDbStickTop = "stick_top";
        String userDbUnread = "unread";
        String userDbUnreadCount = "unread_count";
        String userDbMsgCount = "msg_count";
        String userDbFileUrl = "file_url";
        String userDbFilePath = "file_path";
        String userDbFileName = "file_name";
        String userDbFileSize = "file_size";
        String userDbFileType = "file_type";
        String userDbFileDuration = "file_duration";
        String userDbUnit = "unit";
        String userDbDeviceId = "device_id";
        String userDbUser = "user";

        String userDbDeviceName = "device_name";
        String userDbMessage = "message";
        String userDbResult = "result";
        String userDbSession = "session";
        /**
         * userDbMessageContent has the same text as userDbMessage, and userDbAnnexAlt the same as
         * userDbAnnex. Each pair names one string, so nothing at runtime can tell which name of a
         * pair was used.
         */
        String userDbMessageContent = "message";
        String userDbAnnexAlt = "annex";
        String userDbOrderId = "order_id";
        String userDbStatistical = "statistical";
        String userDbSimilarity = "similarity";
        String userDbStatisticalUpdate = "statistical_update";
        /**
         * Same text as AppDbConst.appDbStatus.
         */
        String userDbStatusAlt = "status";
        String userDbLogs = "logs";
        String userDbAttribute = "attribute";
        String userDbAlivenessLogs = "aliveness_logs";
        String userDbAttributeState = "attribute_state";
        String userDbActive = "active";
        String userDbAttributeStr = "attribute_str";
        String userDbCache = "cache";
        String userDbAdditionalStatus = "additional_status";

        String userDbId = "_id";
        String userDbOperation = "operation";

        String userDbUserId = "user_id";
        String userDbIdNum = "id_num";
        String userDbPwd = "pwd";
        String userDbTag = "tag";
        String userDbPhone = "phone";
        String userDbData = "data";
        String userDbNameField = "name";
        String userDbPrivacyTime = "privacy_time";
        String userDbRole = "role";
        /**
         * Same text as AppDbConst.appDbUpdateTime.
         */
        String userDbUpdateTime = "update_time";

        String userDbInviteCode = "invite_code";
        String userDbCityCode = "city_code";
        String userDbCityName = "city_name";
        String userDbCharacter = "character";
        String userDbUserType = "user_type";


        String userDbSign = "sign";
        /**
         * camelCase, unlike the snake_case values above. The text is used exactly as written, so
         * anything matching it must use the same case.
         */
        String userDbDefaultPayType = "defaultPayType";
        String userDbPayTypeList = "payTypeList";
        String userDbShqp = "shqp";

    }
}
