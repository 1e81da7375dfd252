package cn.galbelor.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * This interface is used to define a handler.
 * A handler is used to execute and proper badge a particular launcher
 */
public interface BadgeHandler {
    /**
     * @return The list of launcher class names that this handler supports
     */
    List<String> getLauncherClassNames();

    /**
     * Executes this badge'er
     *
     * @param context      Caller context
     * @param componentName The launcher class name we are currently using
     * @param badgeCount         The desired badge count
     * @throws ShortcutBadgeException if the badge could not be set
     */
    void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;
}
