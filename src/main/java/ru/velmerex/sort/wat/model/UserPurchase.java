/*
 * Holds one in-app purchase record, with its sku, order, token, time, state, unit and flags
 * readable and writable through getters and setters. The no-argument constructor gives the empty
 * object that Firebase's database mapper needs for reading records, and the full constructor runs
 * it first and then overwrites every field.
 */
package ru.velmerex.sort.wat.model;

import com.google.firebase.database.Exclude;

public final class UserPurchase {
    private String skuId;
    private String orderId;

    private boolean autoRenewing;

    private String userId;

    private String purchaseToken;

    private long purchaseTime;

    private int purchaseState;

    private long productUnit;

    private boolean isAcknowledged;

    @Exclude
    private boolean upSyncPending;

    /**
     * Sets skuId, orderId and purchaseToken to empty strings so they start non-null; userId is
     * left null and the numeric and boolean fields keep their defaults of 0 and false.
     */
    public UserPurchase() {
        this.skuId = "";
        this.orderId = "";
        this.purchaseToken = "";
    }

    public UserPurchase(String skuId, String orderId, String userId, String purchaseToken, long purchaseTime,
                        int purchaseState, boolean isAcknowledged, boolean autoRenewing, long productUnit, boolean upSyncPending) {
        // Runs the empty-string defaults first; every field is then assigned from the arguments,
        // so a null passed in replaces a default.
        this();
        this.skuId = skuId;
        this.orderId = orderId;
        this.userId = userId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.isAcknowledged = isAcknowledged;
        this.autoRenewing = autoRenewing;
        this.productUnit = productUnit;
        this.upSyncPending = upSyncPending;
    }

    public final boolean getAutoRenewing() {
        return autoRenewing;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final long getProductUnit() {
        return productUnit;
    }

    public final int getPurchaseState() {
        return purchaseState;
    }

    public final long getPurchaseTime() {
        return purchaseTime;
    }

    public final String getPurchaseToken() {
        return purchaseToken;
    }

    public final String getSkuId() {
        return skuId;
    }

    public final boolean getUpSyncPending() {
        return upSyncPending;
    }

    public final String getUserId() {
        return userId;
    }

    public final boolean isAcknowledged() {
        return isAcknowledged;
    }

    public final void setAcknowledged(boolean isAcknowledged) {
        this.isAcknowledged = isAcknowledged;
    }

    public final void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setProductUnit(long productUnit) {
        this.productUnit = productUnit;
    }

    public final void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public final void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public final void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public final void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public final void setUpSyncPending(boolean upSyncPending) {
        this.upSyncPending = upSyncPending;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
