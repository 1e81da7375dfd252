/*
 * Checked exception for a failed badge update, optionally wrapping the underlying cause.
 */
package cn.galbelor.badge;

/**
 * Exception used to signify a problem while setting a shortcut badge
 *
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

    public ShortcutBadgeException(String message, Exception e) {
        super(message, e);
    }

}
