/*
 * Callback through which CallAddr hands a response body and its request type back.
 */
package com.talmezo.android.target9.listeners;

import com.talmezo.android.target9.utils.CommonUtilities;

public interface OnWebServiceResult {
    void getWebResponse(String result, CommonUtilities.SERVICE_TYPE type, boolean flag);
}
