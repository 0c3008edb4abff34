/*
 * Callback with one method for a failed outcome and one for a successful one.
 */
package ru.velmerex.sort.wat.model;

public interface SyncCallback {
    void failure();

    void success();
}
