package com.solronix.open.sales;

import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.entity.web.WebPageReloadEntity;
import com.solronix.open.sales.entity.web.WebPayEntity;
import com.solronix.open.sales.entity.web.WebShowDialogEntity;

import java.lang.reflect.Type;

import rx.Observable;

/**
 * Model of a screen hosting a bridged web page. Every payload the page sends is Base64 (NO_WRAP)
 * UTF-8 JSON; these members decode and parse it, and build the replies. AbsWebRepository
 * implements all of them.
 */
public interface IWebModel extends IModel {

    /**
     * Parses a payment request of the page.
     *
     * @param type the concrete entity type to parse into
     */
    Observable<WebPayEntity> getPayEntity(String data, Type type);

    /**
     * Parses the package the page asks the app to upgrade to.
     */
    Observable<PackageEntity> getPackageEntity(String data);

    /**
     * Parses a page action (page jump or page back).
     *
     * @param type the concrete entity type, which fixes the type of its data field
     */
    Observable<WebPageActionEntity> getPageAction(String data, Type type);

    /**
     * @return the current user's information for the page, as Base64 JSON
     */
    Observable<String> getUserInfoEncoded();

    /**
     * Sends a request of the page to the server.
     *
     * @return the server's answer
     */
    Observable<String> postData(String s);

    /**
     * Parses the header the page sets, and keeps it for getCachedHeader().
     */
    Observable<HeaderInfo> getHeaderInfo(String data);

    /**
     * @return the header last parsed by getHeaderInfo(String), or null
     */
    HeaderInfo getCachedHeader();

    Observable<WebPageReloadEntity> getPageReload(String data);

    Observable<WebShowDialogEntity> getShowDialog(String data);

    /**
     * @param data the Base64 form of a user id
     * @return the auth header for that user, as Base64 JSON
     */
    Observable<String> getAuthHeader(String data);
}
