/*
 * Checked exception that only carries a message, so callers must catch or declare it.
 */
package com.i.api;

public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
