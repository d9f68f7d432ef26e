/* Stand-in for xUtils (not served): fills @ViewInject fields and binds @OnClick/@OnItemClick/@OnFocusChange methods. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        injectObject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        injectObject(view, view);
    }

    public static void inject(Object handler, View root) {
        injectObject(handler, root);
    }

    private static void injectObject(Object handler, View root) {
        // The handler's own classes, superclass first, so a subclass binding of the same id wins.
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                // A field that cannot be set throws here and stops the whole injection, whereas
                // xUtils catches the error, logs it and goes on with the next field.
                try {
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    bindClick(handler, method, root, onClick.value());
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    bindItemClick(handler, method, root, onItemClick.value());
                }
                OnFocusChange onFocusChange = method.getAnnotation(OnFocusChange.class);
                if (onFocusChange != null) {
                    bindFocusChange(handler, method, root, onFocusChange.value());
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private static void bindClick(final Object handler, final Method method, View root, int[] ids) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(handler, method, v);
                }
            });
        }
    }

    private static void bindItemClick(final Object handler, final Method method, View root, int[] ids) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                    call(handler, method, parent, v, position, rowId);
                }
            });
        }
    }

    private static void bindFocusChange(final Object handler, final Method method, View root, int[] ids) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    call(handler, method, v, hasFocus);
                }
            });
        }
    }

    /** Calls the bound method with the listener's arguments, or with none if it takes none. */
    private static void call(Object handler, Method method, Object... args) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, args);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
