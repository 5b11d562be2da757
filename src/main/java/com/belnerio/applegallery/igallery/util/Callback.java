/*
 * A single-method receiver for a result that arrives later, such as a dialog's picked index.
 */
package com.belnerio.applegallery.igallery.util;

public interface Callback<T> {
    void onResult(T result);
}
