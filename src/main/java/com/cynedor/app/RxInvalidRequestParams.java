package com.cynedor.app;

/**
 * Exception for checking invalid fetch parameters
 */
public class RxInvalidRequestParams extends NullPointerException {
    public RxInvalidRequestParams(String s) {
        super(s);
    }
}
