/*
 * Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): the view injection of
 * ViewUtils. By reflection it sets the content view named by @ContentView, fills @ViewInject
 * fields with their views and makes clicks on @OnClick ids call their methods (any visibility),
 * for the class and its superclasses up to the framework's own.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, new Finder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(Object handler, final View view) {
        inject(handler, new Finder() {
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static void inject(final Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) continue;
                View v = finder.find(viewInject.value());
                if (v == null) continue;
                // A failure here ends the whole injection with a RuntimeException, whereas xUtils
                // 2 catches and logs a failed field and goes on with the next one.
                try {
                    field.setAccessible(true);
                    field.set(handler, v);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View v = finder.find(id);
                    if (v == null) continue;
                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clicked) {
                            try {
                                method.invoke(handler, clicked);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                                if (cause instanceof Error) throw (Error) cause;
                                throw new RuntimeException(cause);
                            }
                        }
                    });
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
