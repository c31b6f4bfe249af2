/*
 * Base for models that hold the Application and a Handler given by attach. getString and post
 * delegate to them, so attach must run before either is called. release is an empty hook that
 * subclasses override.
 */
package com.yy.app.appmodel;

import android.app.Application;
import android.os.Handler;

public abstract class BaseModel {

	private Application application;
	private Handler handler;

	public final Application getApplication() {
		return application;
	}

	public void attach(Application app, Handler handler) {
		this.application = app;
		this.handler = handler;
	}

	protected final String getString(final int id, Object... formatArgs) {
		return application.getString(id, formatArgs);
	}

	public void release() {
		// nothing to do by default
	}

	public final void post(final Runnable runnable) {
		handler.post(runnable);
	}

	public final Handler getHandler() {
		return handler;
	}
}
