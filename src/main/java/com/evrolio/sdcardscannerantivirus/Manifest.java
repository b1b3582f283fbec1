/*
 * Holds the permission name string as a constant.
 */
package com.evrolio.sdcardscannerantivirus;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.evrolio.sdcardscannerantivirus.permission.C2D_MESSAGE";
	}
}
