/*
 * Checked exception that only carries a message, so callers must catch or declare it.
 */
package com.i.api;

public class NoTokenException extends Exception {
    public NoTokenException(String message) {
        super(message);
    }
}
