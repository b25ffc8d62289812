package com.solronix.open.sales.entity.bus;

/**
 * Posted after the city changed: the home card panel loads this URL.
 */
public class BusEventChangePanelUrlEntity {
    public String panelUrl;

    public BusEventChangePanelUrlEntity(String panelUrl) {
        this.panelUrl = panelUrl;
    }

    public String getPanelUrl() {
        return panelUrl;
    }
}
