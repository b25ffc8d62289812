/*
 * Keeps the card-check result delivered in an Intent and builds page URLs from it. handleIntent
 * copies status, belong type, source order and phone from the parcelable entity, and the ICCID and
 * read type from string extras. It must run before the URL getters, which join these fields into
 * query strings without encoding them.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CardActivityContract;
import com.solronix.open.sales.entity.http.resp.CardActivityCheckRespEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardActivityPresenter extends AbsPresenter<CardActivityContract.View, CardActivityContract.Model> implements CardActivityContract.Presenter {

    public String iccid;
    public String status;
    public String belongType;
    public String sourceOrderId;
    public String phone;
    public String readType;

    @Override
    public void handleIntent(Intent intent) {
        CardActivityCheckRespEntity cardActivityCheckRespEntity =
                intent.getParcelableExtra("extra_key_entity");
        // The entity extra must be present, because it is dereferenced with no null check.
        status = cardActivityCheckRespEntity.getStatus();
        belongType = cardActivityCheckRespEntity.getBelongType();
        sourceOrderId = cardActivityCheckRespEntity.getSourceOrderId();
        phone = cardActivityCheckRespEntity.getPhone();
        iccid = intent.getStringExtra("extra_key_iccid");
        readType = intent.getStringExtra("extra_key_read_type");
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public boolean isValidIccid(String iccid) {
        // Matches digits only; because the pattern uses *, an empty string also passes, so both ""
        // and "8986" return true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(iccid);
        return matcher.matches();
    }

    @Override
    public String getIccidValue() {
        // Uses the stored ICCID and read type as query values; a null field appears as the text
        // "null".
        return "https://sales-portal.example:3443/kmweb/2020010700/pages/common/active/ymChengCardPackage.html"
                + "?iccid="
                + iccid
                + "&iccidReadType="
                + readType;
    }

    @Override
    public String getActivityTitle() {
        return "https://sales-portal.example:3443/kmweb/2020010700/pages/common/active/chengCardPackage.html"
                +'?'+"sourceOrder="
                + sourceOrderId
                + "&iccidReadType="
                + readType;
    }

    @Override
    public String getReadType() {
        // Asterisks are stripped from the phone before it is appended, so a masked "138****0000"
        // becomes "1380000"; phone must be non-null here.
        return "https://sales-portal.example:3443/kmweb/2020010700/pages/common/active/whiteCard.html"+"?phone="+phone.replaceAll("\\*","")+"&belongType="+belongType+"&sourceOrder="+sourceOrderId+"&iccidReadType="+readType;
    }
}
