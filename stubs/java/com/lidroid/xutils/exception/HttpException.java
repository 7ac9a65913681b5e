// Stand-in for xUtils' HTTP error (xUtils is not served by any registry here), so the app runs without it.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
