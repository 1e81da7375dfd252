/*
 * A request that the server refused, with the message it gave.
 */
package cn.galbelor.zuiyouLite.common.network.custom.exception;

import java.io.IOException;

public class ClientErrorException extends IOException {

    public ClientErrorException(String message) {
        super(message);
    }

    public String errMessage() {
        return getMessage();
    }
}
