// Stand-in for xUtils 2 (not served by any registry here): binds @ViewInject fields
// and @OnClick methods of an activity to the views of its content.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void inject(final Activity activity) {
		try {
			for (Field field : activity.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			// xUtils 2 logs a failed view injection and carries on, skipping any field whose view
			// is not found; this stub throws instead, and sets such a field to null.
			throw new IllegalStateException(e);
		}
		for (final Method method : activity.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				activity.findViewById(onClick.value()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(activity, v);
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
					}
				});
			}
		}
	}
}
