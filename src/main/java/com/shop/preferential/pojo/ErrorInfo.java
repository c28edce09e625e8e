/*
 * Base of the response models, carrying the server's errorCode and message as read-only strings.
 */
package com.shop.preferential.pojo;

public class ErrorInfo {
    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
