/*
 * Stand-in for the Smaato SOMA SDK (an ad service that cannot be had here).
 * It shows no ad: every load ends in onFailedToLoadAd().
 */
package com.smaato.soma;

public class AdSettings {
    private long publisherId;
    private long adspaceId;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }
}
