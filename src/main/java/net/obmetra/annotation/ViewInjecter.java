/*
 * Fills a fragment's fields that carry ViewInject with views, using reflection. Each viewId name
 * is resolved to an "id" resource in the app's package, then looked up in the fragment's root view
 * and assigned to the field.
 */
package net.obmetra.annotation;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;

public class ViewInjecter {
    public static void injectViewField(Fragment fragment) {
        // The fragment must already have a view; a null from getView() fails with
        // NullPointerException at view.getContext().
        injectViewField(fragment.getView(), fragment);
    }

    private static void injectViewField(View view, Object object) {
        Context context = view.getContext();
        Resources res = context.getResources();
        // Only fields declared on the object's own class are scanned; fields inherited from
        // superclasses are left alone.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(ViewInject.class)) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                // getIdentifier returns 0 when no id resource has that name.
                int rId = res.getIdentifier(viewInject.viewId(), "id", context.getPackageName());
                try {
                    field.setAccessible(true);
                    field.set(object, view.findViewById(rId));
                } catch (IllegalArgumentException e) {
                    // A view whose type does not fit the field raises IllegalArgumentException,
                    // which is rethrown with the id name attached.
                    throw new RuntimeException("Wrong view type, view id = " + viewInject.viewId(), e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
