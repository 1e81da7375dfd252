/*
 * A failure found on this side, with a message for the user.
 */
package cn.galbelor.zuiyouLite.common.network.custom.exception;

public class ErrorMessageException extends Exception {

    public ErrorMessageException(String message) {
        super(message);
    }
}
