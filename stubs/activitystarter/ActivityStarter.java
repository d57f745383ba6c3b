// Stand-in replacement for activitystarter.ActivityStarter, written from the app's calls.
package activitystarter;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands each fill on to the static fill method of the class named "<target class>Starter".
 * A target without such a class is left as it is.
 */
public final class ActivityStarter {

    private ActivityStarter() {
    }

    /**
     * Calls XStarter.fill(X, Bundle) with a null Bundle, so the Starter reads the activity's intent.
     */
    public static void fill(Activity target) {
        invokeFill(target, (Bundle) null);
    }

    /**
     * Calls XStarter.fill(X), which reads the fragment's arguments.
     */
    public static void fill(Fragment target) {
        invokeFill(target);
    }

    public static void fill(Service target, Intent intent) {
        invokeFill(target, intent);
    }

    public static void fill(BroadcastReceiver target, Intent intent) {
        invokeFill(target, intent);
    }

    private static void invokeFill(Object target, Object... rest) {
        Class<?> starter;
        try {
            starter = Class.forName(target.getClass().getName() + "Starter", true, target.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        Object[] args = new Object[rest.length + 1];
        args[0] = target;
        System.arraycopy(rest, 0, args, 1, rest.length);
        for (Method method : starter.getMethods()) {
            if (method.getName().equals("fill") && method.getParameterTypes().length == args.length
                    && method.getParameterTypes()[0].isInstance(target)) {
                try {
                    method.invoke(null, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new IllegalStateException(cause);
                }
                return;
            }
        }
    }
}
