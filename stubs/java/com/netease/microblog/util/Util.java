// Stand-in for the Netease microblog SDK (its missing classes): the string helper the app uses.
package com.netease.microblog.util;

public class Util {
	public static boolean isStringEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
