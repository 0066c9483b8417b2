/*
 * Checked exception that carries an IabResult. Every constructor ends in the last one, which takes
 * the exception message from the result and keeps the result for getResult.
 */
package com.dalrerio.ui.business.purchase;

public class IabException
        extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabResult getResult() {
        return mResult;
    }
}
