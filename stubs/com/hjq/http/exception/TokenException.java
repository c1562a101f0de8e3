// Stand-in for EasyHttp's TokenException: the server refused the login (never answered from cache).
package com.hjq.http.exception;

/**
 * Extends Exception here, whereas EasyHttp's TokenException extends its HttpException.
 */
public class TokenException extends Exception {
    private static final long serialVersionUID = 1L;

    public TokenException(String message) {
        super(message);
    }
}
