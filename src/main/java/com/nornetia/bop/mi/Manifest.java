/*
 * Holds three custom permission names as string constants, grouped in a nested permission class so
 * code can refer to them by name.
 */
package com.nornetia.bop.mi;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.nornetia.bop.permission.C2D_MESSAGE";
		public static final String MESSAGE="com.nornetia.bop.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE="com.nornetia.bop.permission.MIPUSH_RECEIVE";
	}
}
