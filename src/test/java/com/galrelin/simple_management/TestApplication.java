package com.galrelin.simple_management;

import org.acra.ACRA;

import java.lang.reflect.Field;

/**
 * MyApplication for tests: Robolectric creates the application again for every test in the same
 * class loader, and ACRA.init refuses a second call, so ACRA's static application is cleared first.
 */
public class TestApplication extends MyApplication {
	@Override
	public void onCreate() {
		try {
			Field application = ACRA.class.getDeclaredField("mApplication");
			application.setAccessible(true);
			application.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
