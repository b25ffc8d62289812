package com.solronix.open.sales.throwable;

/**
 * Ends a request because the server requires an upgrade first. The upgrade dialog is shown
 * apart from it, so presenters count it handled without a toast.
 */
public class MandatoryUpgradeException extends RuntimeException {

    public MandatoryUpgradeException(String message) {
        super(message);
    }
}
