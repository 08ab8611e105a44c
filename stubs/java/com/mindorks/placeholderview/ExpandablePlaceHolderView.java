/*
 * Unlike the library, whose view is a RecyclerView that binds items as they scroll into sight,
 * this stub inflates, binds and resolves every item at once when it is added.
 */
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the placeholder-view library's ExpandablePlaceHolderView, which is not served here:
 * only what the app calls. Each added object gets its class's {@link Layout} inflated and appended
 * (a vertical list; put it in a scrolling parent), its {@link View} fields bound to the views of
 * that layout and its {@link Resolve} method called. removeAllViews() empties the list.
 */
public class ExpandablePlaceHolderView extends LinearLayout {

    public ExpandablePlaceHolderView(Context context) {
        this(context, null);
    }

    public ExpandablePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandablePlaceHolderView addView(Object resolver) {
        Class<?> type = resolver.getClass();
        android.view.View view = LayoutInflater.from(getContext()).inflate(type.getAnnotation(Layout.class).value(), this, false);
        try {
            for (Field field : type.getDeclaredFields()) {
                View bind = field.getAnnotation(View.class);
                if (bind != null) {
                    field.setAccessible(true);
                    field.set(resolver, view.findViewById(bind.value()));
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Resolve.class)) {
                    method.setAccessible(true);
                    method.invoke(resolver);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        addView(view);
        return this;
    }
}
