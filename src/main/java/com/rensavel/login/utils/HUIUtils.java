/*
 * Checks that login user and password strings are non-empty, returning an error string resource ID
 * or 1.
 */
package com.rensavel.login.utils;

import com.rensavel.login.R;

public class HUIUtils {
	
	public HUIUtils(){}
	
	public static int validatePwd(String pwd){
		return validateString(pwd);
	}
	
	public static int validateUser(String user){
		return validateString(user);
	}
	
	private static int validateString(String  txt){
		// Null and zero-length text both fail, but whitespace-only text such as " " returns 1.
		return (txt==null || txt.length()<1) ?R.string.hui_empty_tf: 1;
	}
	
}
