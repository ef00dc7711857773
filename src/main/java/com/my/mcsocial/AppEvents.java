/*
 * Sends game analytics events through one shared Facebook AppEventsLogger held in a static field.
 * onCreate must run before any event method, because each of them calls the static logger, which
 * stays null until then. onResume and onPause report app activation and deactivation through
 * static calls that do not use the logger. Each event method packs its arguments into a Bundle and
 * logs them under a fixed event name, while purchase and purchaseCustom also log an amount.
 */
package com.my.mcsocial;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEvents {

		
    static AppEventsLogger logger = null;
    
	public static void onCreate(Context ctx)
	{
		// Each call replaces the shared logger with one bound to the given context.
		logger = AppEventsLogger.newLogger(ctx);
	}

	public static void onPause(Context ctx)
	{
		AppEventsLogger.deactivateApp(ctx, "YOUR_FACEBOOK_APP_ID");
	}
	
	public static void onResume(Context ctx)
	{	
		AppEventsLogger.activateApp(ctx, "YOUR_FACEBOOK_APP_ID");
	}	

    public static void playerLevel(int level) {
    	
        Bundle parameters = new Bundle();
        // The level is sent as its decimal string, so 7 becomes "7".
        parameters.putString("LEVEL", Integer.toString(level));
        logger.logEvent("fb_mobile_level_achieved", parameters);  	
    }
    
    public static void heroCount(int count) {
    	
        Bundle parameters = new Bundle();
        parameters.putString("heroCount", Integer.toString(count));
        logger.logEvent("heroCount", parameters);  	
    }
    
    public static void vipLevel(int level) {
    	
        Bundle parameters = new Bundle();
        parameters.putString("LEVEL", Integer.toString(level));
        logger.logEvent("vipLevel", parameters);  	
    }
    
    
    public static void defeatFirstBoss(int level) {
    	
        logger.logEvent("defeatedFirstBoss");  	
    }    
    
    
    public static void completeTutorial() {
    	
        Bundle parameters = new Bundle();
        parameters.putString("SUCCESS", "True");
        logger.logEvent("fb_mobile_tutorial_completion", parameters);   	
    }
    
    public static void fbConnect(int level) {
    	
        logger.logEvent("fbConnect");  	
    }
    
    public static void subscription() {
    	
        logger.logEvent("subscription");  	
    }    

    public static void purchase(float value, String currency) {
    	
        // The float is widened to double before conversion, so 0.99f is logged as
        // 0.9900000095367432. Currency.getInstance throws IllegalArgumentException for a code that
        // is not an ISO 4217 code.
        logger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currency));
    }
    
    public static void purchaseCustom(
    		String name, int paymentNumber, 
    		    int level, float valueToSum, String currency) {
    	
        Bundle parameters = new Bundle();
        parameters.putInt("PaymentNumber", paymentNumber);
        parameters.putInt("Level", level);
        // Also stored as a float parameter, unlike purchase, which converts the value to BigDecimal.
        parameters.putFloat("valueToSum", valueToSum);
        parameters.putString("Currency", currency);
        
        // The currency here is only a string parameter and is never checked, unlike in purchase.
        logger.logEvent(name, valueToSum, parameters);    	
    }
}
