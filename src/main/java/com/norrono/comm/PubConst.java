/*
 * Groups string key constants under the nested Intent_Key class.
 */
package com.norrono.comm;

public final class PubConst {

	public static final class Intent_Key {
		public static final String Subject = "Subject";
		public static final String Subscribes0 = "Subscribes0";
		public static final String Subscribes1 = "Subscribes1";
	}

}
