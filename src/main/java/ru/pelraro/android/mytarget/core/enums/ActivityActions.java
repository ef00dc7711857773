/*
 * Two intent action strings, both under the ru.pelraro.android.mytarget.actions prefix.
 */
package ru.pelraro.android.mytarget.core.enums;

public interface ActivityActions
{
	public final static String APPWALL = "ru.pelraro.android.mytarget.actions.appwall";
	public final static String INTERSTITIAL = "ru.pelraro.android.mytarget.actions.interstitial";
}
