// Stands in for Huawei HiAR's ARFatalException: an AR step that can't go on.
package com.huawei.hiar.exceptions;

public class ARFatalException extends RuntimeException {
    public ARFatalException(String message) {
        super(message);
    }
}
