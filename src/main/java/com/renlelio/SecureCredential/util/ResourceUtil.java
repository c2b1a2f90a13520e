package com.renlelio.SecureCredential.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the application's package.
 */
public class ResourceUtil {

	public static int getLayoutId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}

	public static int getId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}
}
