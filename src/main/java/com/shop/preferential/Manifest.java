/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.shop.preferential;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.shop.preferential.permission.JPUSH_MESSAGE";
	}
}
