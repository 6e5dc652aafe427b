/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.dranotor.bookflight;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "ir.azarbilit.permission.C2D_MESSAGE";
	}
}
