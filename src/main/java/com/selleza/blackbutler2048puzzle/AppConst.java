/*
 * Holds the set number, "1", that PrefManager returns when none is stored.
 */
package com.selleza.blackbutler2048puzzle;

public class AppConst {

    public static String numberOfSet = "1";




}
