/*
 * Connects native code to the MRGS SDK classes in both directions. Public static methods pass
 * requests to SDK singletons, and most of them run the call on the main looper thread through
 * invokeUiThreadIfNeeded. SDK results arrive at the delegate objects, which convert them into
 * plain values: advertising types become the int ids 1 and 2, maps become JSON strings, and
 * purchase items become MRGSPurchaseItemCpp. Each converted result is handed to a private native
 * method through the replaceable threadHelper. init registers the server-data and billing
 * delegates, initPush and initLocalPush register PushDelegate, and initMyComSupport stores the
 * secret that openMyComSupportWithCategoryAndText reads later.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MRGServiceCpp {

    private static final String LOG_TAG = "[JAVA] MRGServiceCpp.log";
    /**
     * Integer ids for the two advertising kinds, shared with the native side. The delegates map
     * SDK enum values to these ids, and the admanXxx methods switch on them. Any other id falls
     * through those switches and does nothing.
     */
    private static final int ADMAN_SHOWCASE = 1;
    private static final int ADMAN_FULLSCREEN_BANNER = 2;
    /**
     * Set only by initMyComSupport and read when a support dialog is built. Until initMyComSupport
     * runs, dialogs receive the empty string.
     */
    private static String myComSupportSecret = "";

    /**
     * Hook that decides which thread runs each runnable carrying an SDK result into a native
     * method. Every delegate callback in this class goes through it.
     */
    public static interface ThreadHelper {
        public void runOnNecessaryThread(Runnable pRunnable);
    }
    /**
     * By default the runnable runs immediately, on whatever thread the SDK used for the callback.
     * The field is public and non-final, so it can be replaced, and the replacement affects every
     * callback dispatched after the assignment.
     */
    public static ThreadHelper threadHelper = new ThreadHelper() {
        @Override
        public void runOnNecessaryThread(final Runnable pRunnable) {
            pRunnable.run();
        }
    };

    //MRGSAdvertising listener
    private static class AdmanDelegate implements MRGSAdvertising.LoadDelegate {

        private static AdmanDelegate mInstance;

        /**
         * Lazily created singleton. The method is synchronized, so concurrent first calls still
         * produce one instance, and that same instance is passed to every loadFullscreen and
         * loadShowcase call.
         */
        synchronized static AdmanDelegate instance() {
            if(mInstance == null) {
                mInstance = new AdmanDelegate();
            }

            return mInstance;
        }

        /**
         * FULLSCREEN maps to 2 and every other type maps to 1 through the default branch. The id
         * is computed before dispatch, so the runnable captures only an int and a boolean. The
         * notification flag reaches native code as pIsSuccess.
         */
        public void onLoadComplete(MRGSAdvertising.AdvertisingType advertisingType, final boolean notification) {
            Log.v(LOG_TAG, String.format("AdmanDelegate.onLoadComplete(%s, %s)", advertisingType, notification));
            final int advertisingTypeId;
            switch (advertisingType) {
                case FULLSCREEN :
                    advertisingTypeId = ADMAN_FULLSCREEN_BANNER;
                    break;

                case SHOWCASE :
                default :
                    advertisingTypeId = ADMAN_SHOWCASE;
            }

            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onAdmanLoadComplete(advertisingTypeId, notification);
                }
            });
        }

        /**
         * Uses the same type-to-id mapping as onLoadComplete, for example FULLSCREEN gives 2, and
         * forwards only the id.
         */
        public void onViewComplete(MRGSAdvertising.AdvertisingType advertisingType){
            Log.v(LOG_TAG, String.format("AdmanDelegate.onViewComplete(%s)", advertisingType));
            final int advertisingTypeId;
            switch (advertisingType) {
                case FULLSCREEN :
                    advertisingTypeId = ADMAN_FULLSCREEN_BANNER;
                    break;

                case SHOWCASE :
                default :
                    advertisingTypeId = ADMAN_SHOWCASE;
            }

            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onAdmanViewComplete(advertisingTypeId);
                }
            });
        }

        /**
         * Reports that no ad was available for the mapped type id. SHOWCASE and any unlisted type
         * give 1.
         */
        public void onNoAd(MRGSAdvertising.AdvertisingType advertisingType) {
            Log.v(LOG_TAG, String.format("AdmanDelegate.onNoAd(%s)", advertisingType));
            final int advertisingTypeId;
            switch (advertisingType) {
                case FULLSCREEN :
                    advertisingTypeId = ADMAN_FULLSCREEN_BANNER;
                    break;

                case SHOWCASE :
                default :
                    advertisingTypeId = ADMAN_SHOWCASE;
            }

            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onAdmanNoAd(advertisingTypeId);
                }
            });
        }

        public void onVideoComplete(MRGSAdvertising.AdvertisingType advertisingType){

        }
    }

    //MRGSPushNotificationHandler listener
    private static class PushDelegate implements MRGSPushNotificationHandler.MRGSPushNotificationDelegate {

        private static PushDelegate mInstance;

        /**
         * Same lazy synchronized singleton pattern as AdmanDelegate. The one instance is
         * registered for both server pushes (initPush) and local pushes (initLocalPush).
         */
        synchronized static PushDelegate instance() {
            if(mInstance == null) {
                mInstance = new PushDelegate();
            }

            return mInstance;
        }

        /**
         * Forwards all four values unchanged. isLocal only changes the logged word between "local"
         * and "server", and native code still receives the boolean.
         */
        public void clickOnNotification(final int notificationId, final String title, final String message, final boolean isLocal) {
            Log.v(LOG_TAG, String.format("PushDelegate.clickOnNotification(%d, '%s', '%s', %s)", notificationId, title, message, (isLocal) ? "local" : "server"));
            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onClickOnNotification(notificationId, title, message, isLocal);
                }
            });
        }

        /**
         * Same forwarding as clickOnNotification, used when a notification arrives rather than
         * when it is tapped.
         */
        public void receivedNotification(final int notificationId, final String title, final String message, final boolean isLocal) {
            Log.v(LOG_TAG, String.format("PushDelegate.receivedNotification(%d, '%s', '%s', %s)", notificationId, title, message, (isLocal) ? "local" : "server"));
            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onReceivedNotification(notificationId, title, message, isLocal);
                }
            });
        }
    }

    // MRGSServerData listener
    private static final MRGSServerData.MRGSServerDataDelegate mServerDataDelegate = new MRGSServerData.MRGSServerDataDelegate() {
        // The map is serialized to JSON on the SDK's callback thread, before dispatch, so native
        // code receives a String and never sees MRGSMap.
        public void loadServerDataDidFinished(MRGSMap serverData) {
            Log.v(LOG_TAG, "loadServerDataDidFinished");
            final String serverDataJson = MRGSJson.stringWithMap(serverData);
            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onLoadServerDataDidFinished(serverDataJson);
                }
            });
        }

        // Same JSON conversion as loadServerDataDidFinished, applied to the promo banner map.
        public void loadPromoBannersDidFinished(MRGSMap promoBanners) {
            Log.v(LOG_TAG, "loadPromoBannersDidFinished");
            final String promoBannersDataJson = MRGSJson.stringWithMap(promoBanners);

            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onLoadPromoBannersDidFinished(promoBannersDataJson);
                }
            });

        }
    };

    //MRGSBillingDelegate listener
    private static final MRGSBillingDelegate mBillingDelegate = new MRGSBillingDelegate() {

        @Override
        public void loadProductsDidFinished(final MRGSBilling mrgsBilling, final ArrayList<MRGSPurchaseItem> mrgsPurchaseItems) {
            // Each SDK item is wrapped in MRGSPurchaseItemCpp inside the runnable, so the
            // conversion runs on the thread threadHelper picks. The list keeps the SDK order, and
            // an empty input yields an empty list passed to native code.
            Log.v(LOG_TAG, String.format("MRGSBillingDelegate.loadProductsDidFinished(%s, items.count = %d)", MRGSBilling.getBillingName(), mrgsPurchaseItems.size()));
            threadHelper.runOnNecessaryThread(new Runnable() {
                public void run() {
                    List<MRGSPurchaseItemCpp> list = new ArrayList<MRGSPurchaseItemCpp>(mrgsPurchaseItems.size());
                    for (MRGSPurchaseItem item : mrgsPurchaseItems) {
                        list.add(new MRGSPurchaseItemCpp(item));
                    }

                    onLoadProductsDidFinished(list);
                }
            });
        }

        @Override
        public void purchaseComplete(final MRGSBilling mrgsBilling, final MRGSPurchaseItem mrgsPurchaseItem, final String s) {
            Log.v(LOG_TAG, String.format("MRGSBillingDelegate.purchaseComplete(%s, %s, %s)", MRGSBilling.getBillingName(), mrgsPurchaseItem, s));
            threadHelper.runOnNecessaryThread(new Runnable() {
                public void run() {
                    // The third SDK argument is passed through as the order id (pOrderID). sku and
                    // transactionId are read from the item at the moment the runnable runs.
                    onPurchaseComplete(mrgsPurchaseItem.sku, mrgsPurchaseItem.transactionId, s);
                }
            });
        }

        @Override
        public void purchaseFail(final MRGSBilling mrgsBilling, final MRGSPurchaseItem mrgsPurchaseItem, final String s) {
            Log.v(LOG_TAG, String.format("MRGSBillingDelegate.purchaseFail(%s, %s, %s)", MRGSBilling.getBillingName(), mrgsPurchaseItem, s));
            threadHelper.runOnNecessaryThread(new Runnable() {
                public void run() {
                    // The item may be null here, and in that case native code gets a null SKU
                    // together with the error text.
                    onPurchaseFail((mrgsPurchaseItem != null) ? mrgsPurchaseItem.sku : null, s);
                }
            });
        }
    };

    //MyCom Support listeners
    private static class MyComSupportListener implements MRGSMyComSupportDialog.MyComListener {
        @Override
        public boolean onMyComSupportError(final Exception ex) {
            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    MRGServiceCpp.onMyComSupportError(ex.getMessage());
                }
            });
            return true;
        }

        @Override
        public void onMyComSupportClose() {
            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    MRGServiceCpp.onMyComSupportClose();
                }
            });
        }
    }

    private static class MyComSupportTicketListener implements MRGSMyComSupport.TicketListener {
        @Override
        public void onTicketResponse(final boolean hasNotifications) {
            threadHelper.runOnNecessaryThread(new Runnable() {
                @Override
                public void run() {
                    onMyComSupportTicketResponse(hasNotifications);
                }
            });
        }
    }

    /**
     * Creates the service with the server-data delegate first, then attaches the billing delegate.
     * Billing results arrive only at mBillingDelegate once this has run.
     */
    public static void init(Context pContext, String pKey, String pTrackingId) {
        MRGService.service(pContext, mServerDataDelegate, pKey, pTrackingId);
        MRGSBilling.instance().setDelegate(mBillingDelegate);
    }

    public static void initPush() {
        // Registers the shared PushDelegate on the service instance obtained from
        // MRGService.instance().
        MRGService.instance().initPush(PushDelegate.instance());
    }

    public static void initLocalPush() {
        MRGSLocalPushService.setDelegate(PushDelegate.instance());
    }

    /**
     * Posts to the main thread and returns at once. Product details come back later through
     * mBillingDelegate.loadProductsDidFinished.
     */
    public static void getProductsInfo(final ArrayList<String> skuList) {
        Log.v(LOG_TAG, String.format("getProductsInfo(%s)", skuList));
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                MRGSBilling.instance().getProductsInfo(skuList);
            }
        });
    }

    /**
     * The purchase outcome is reported asynchronously through purchaseComplete or purchaseFail,
     * not by a return value.
     */
    public static void buyItem(final String pSKU) {
        Log.v(LOG_TAG, String.format("buyItem(%s)", pSKU));
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                MRGSBilling.instance().buyItem(pSKU);
            }
        });
    }

    public static void restoreTransaction() {
        Log.v(LOG_TAG, "restoreTransaction()");
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                MRGSBilling.instance().restoreTransaction();
            }
        });
    }

    /**
     * Builds an item that holds only sku and transactionId, enough to identify the payment. Unlike
     * buyItem, the call runs on the calling thread and is not posted.
     */
    public static void closePayment(String pSKU, String pTransactionId) {
        Log.v(LOG_TAG, String.format("closePayment(%s, %s)", pSKU, pTransactionId));
        MRGSPurchaseItem item = new MRGSPurchaseItem();
        item.sku = pSKU;
        item.transactionId = pTransactionId;

        MRGSBilling.instance().closePayment(item);
    }

    public static void addSamsungProductPrice(String groupId, String itemId, double price) {
        Log.v(LOG_TAG, String.format("addSamsungProductPrice(%s, %s, %f)", groupId, itemId, price));
        MRGSSamsungPrice.instance().addProductPrice(groupId, itemId, price);
    }

    public static void addLocalPush(MRGSPushNotification pPush) {
        // pPush is dereferenced for the log message before it is handed to the SDK.
        Log.v(LOG_TAG, String.format("addLocalPush(%s)", pPush.getJson()));
        MRGSLocalPushService.addLocalPush(pPush);
    }

    public static void removeLocalPush(int pPush) {
        Log.v(LOG_TAG, String.format("removeLocalPush(%d)", pPush));
        MRGSLocalPushService.removeLocalPush(pPush);
    }

    public static MRGSPushNotification getLocalPush(int pPush) {
        Log.v(LOG_TAG, String.format("getLocalPush(%d)", pPush));
        return MRGSLocalPushService.getLocalPush(pPush);
    }

    /**
     * Copies the untyped MRGSList into a typed list of the same size. Each element is cast, so an
     * element of another type would throw ClassCastException.
     */
    public static List<MRGSPushNotification> getAllLocalPushes() {
        Log.v(LOG_TAG, "getAllLocalPushes()");
        MRGSList list = MRGSLocalPushService.getAllLocalPushes();
        List<MRGSPushNotification> res = new ArrayList<MRGSPushNotification>(list.size());
        for (int i = 0; i < list.size(); i++) {
            res.add((MRGSPushNotification)list.get(i));
        }
        return res;
    }

    /**
     * Load results come back through AdmanDelegate. getAdvertising creates the advertising
     * instance on first use, and an unknown id leaves it untouched.
     */
    public static void admanLoadData(final int pAdvertisingType) {
        Log.v(LOG_TAG, String.format("admanLoadData(%d)", pAdvertisingType));
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                switch (pAdvertisingType) {
                    case ADMAN_FULLSCREEN_BANNER :
                        getAdvertising().loadFullscreen(AdmanDelegate.instance());
                        break;

                    case ADMAN_SHOWCASE :
                        getAdvertising().loadShowcase(AdmanDelegate.instance());
                        break;
                }
            }
        });
    }

    /**
     * Opens the banner of the given kind; ids other than 1 and 2 do nothing.
     */
    public static void admanOpen(final int pAdvertisingType) {
        Log.v(LOG_TAG, String.format("admanOpen(%d)", pAdvertisingType));
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                switch (pAdvertisingType) {
                    case ADMAN_FULLSCREEN_BANNER :
                        getAdvertising().openFullscreen();
                        break;

                    case ADMAN_SHOWCASE :
                        getAdvertising().openShowcase();
                        break;
                }
            }
        });
    }

    /**
     * Closes the banner of the given kind, using the same id mapping as admanOpen.
     */
    public static void admanClose(final int pAdvertisingType) {
        Log.v(LOG_TAG, String.format("admanClose(%d)", pAdvertisingType));
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                switch (pAdvertisingType) {
                    case ADMAN_FULLSCREEN_BANNER :
                        getAdvertising().closeFullscreen();
                        break;

                    case ADMAN_SHOWCASE :
                        getAdvertising().closeShowcase();
                        break;
                }
            }
        });
    }

    /**
     * Releases the banner of the given kind. getAdvertising still runs first, so calling this
     * before any load would create an instance.
     */
    public static void admanRelease(final int pAdvertisingType) {
        Log.v(LOG_TAG, String.format("admanRelease(%d)", pAdvertisingType));
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                switch (pAdvertisingType) {
                    case ADMAN_FULLSCREEN_BANNER :
                        getAdvertising().releaseFullscreen();
                        break;

                    case ADMAN_SHOWCASE :
                        getAdvertising().releaseShowcase();
                        break;
                }
            }
        });
    }

    /**
     * Sets the title of the showcase banner only; there is no equivalent call for fullscreen.
     */
    public static void admanSetTitle(final String title) {
        Log.v(LOG_TAG, "admanSetTitle()");
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                getAdvertising().setShowcaseTitle(title);
            }
        });
    }

    /**
     * The analytics pass-throughs below run on the calling thread and rely on
     * MRGService.instance().
     */
    public static void flurryEvent(String pEvent) {
        Log.v(LOG_TAG, String.format("flurryEvent('%s')", pEvent));
        MRGService.instance().flurryEvent(pEvent);
    }

    public static void flurryEvent(String pEvent, Map<String, String> pDictionary) {
        Log.v(LOG_TAG, String.format("flurryEvent('%s', %s)", pEvent, pDictionary));
        MRGService.instance().flurryEvent(pEvent, pDictionary);
    }

    public static void flurryEventStart(String pEvent, Map<String, String> pDictionary) {
        Log.v(LOG_TAG, String.format("flurryEventStart('%s', %s)", pEvent, pDictionary));
        MRGService.instance().flurryEventStart(pEvent, pDictionary);
    }

    public static void flurryEventStop(String pEvent, Map<String, String> pDictionary) {
        Log.v(LOG_TAG, String.format("flurryEventStop('%s', %s)", pEvent, pDictionary));
        MRGService.instance().flurryEventStop(pEvent, pDictionary);
    }

    @SuppressWarnings("unused")
    public static void sendGAEvent(String pECategory, String pAction, String pLabel, long pValue) {
        Log.v(LOG_TAG, String.format("sendGAEvent('%s', '%s', '%s', %d)", pECategory, pAction, pLabel, pValue));
        MRGService.instance().sendGAEvent(pECategory, pAction, pLabel, pValue);
    }

    public static void sendGAScreen(String pName) {
        Log.v(LOG_TAG, String.format("sendGAScreen('%s')", pName));
        MRGService.instance().sendGAScreen(pName);
    }

    public static void sendGASocEvent(String pNetwork, String pAction, String pTarget) {
        Log.v(LOG_TAG, String.format("sendGASocEvent('%s', '%s', '%s')", pNetwork, pAction, pTarget));
        MRGService.instance().sendGASocEvent(pNetwork, pAction, pTarget);
    }

    public static void sendGATimings(String pCategory, long pInterval, String pName, String pLabel) {
        Log.v(LOG_TAG, String.format("sendGATimings('%s', %d, '%s', '%s'", pCategory, pInterval, pName, pLabel));
        MRGService.instance().sendGATimings(pCategory, pInterval, pName, pLabel);
    }

    public static void sendAFEvent(String pEventName, String pValue) {
        Log.v(LOG_TAG, String.format("sendAFEvent('%s', '%s')", pEventName, pValue));
        MRGService.instance().sendAFEvent(pEventName, pValue);
    }

    public static void sendHandleException(String message, String additionalMessage) {
        // A non-null, non-empty second argument selects the two-argument SDK overload. For
        // example, ("boom", "") and ("boom", null) both call the one-argument form.
        if (additionalMessage != null && additionalMessage.length() != 0) {
            Log.v(LOG_TAG, String.format("sendHandleException('%s', '%s')", message, additionalMessage));
            MRGService.sendHandleException(message, additionalMessage);
        } else {
            Log.v(LOG_TAG, String.format("sendHandleException('%s')", message));
            MRGService.sendHandleException(message);
        }
    }

    public static void markUserAsCheater(int reason, int need, String additional) {
        // Same choice as sendHandleException: (3, 10, "x") uses the three-argument overload, while
        // (3, 10, "") uses the two-argument one.
        if (additional != null && additional.length() != 0) {
            Log.v(LOG_TAG, String.format("markUserAsCheater(%d, %d, '%s')", reason, need, additional));
            MRGService.markUserAsCheater(reason, need, additional);
        } else {
            Log.v(LOG_TAG, String.format("markUserAsCheater(%d, %d)", reason, need));
            MRGService.markUserAsCheater(reason, need);
        }
    }

    /**
     * Stores the secret and installs a new ticket listener on each call.
     */
    public static void initMyComSupport(String secret) {
        MRGServiceCpp.myComSupportSecret = secret;
        MRGSMyComSupport.setTicketListener(new MyComSupportTicketListener());
    }

    public static void openMyComSupport() {
        // Opens the support dialog with an empty category and empty text.
        openMyComSupportWithCategoryAndText("", "");
    }

    /**
     * The dialog is built on the main thread from the activity current at that moment and the
     * stored secret. Each dialog gets its own MyComSupportListener, so errors and closes reach the
     * native side.
     */
    public static void openMyComSupportWithCategoryAndText(final String category, final String text) {
        Log.v(LOG_TAG, "openMyComSupport");
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                Activity activity = MRGService.instance().getCurrentActivity();
                MRGSMyComSupportDialog dialog = new MRGSMyComSupportDialog(activity, MRGServiceCpp.myComSupportSecret);
                dialog.setCategory(category);
                dialog.setText(text);
                dialog.setListener(new MyComSupportListener());
                dialog.setFullscreen(true);
                dialog.show();
            }
        });
    }

    public static void checkMyComSupportTickets(int seconds) {
        Log.v(LOG_TAG, String.format("checkMyComSupportTickets(%d)", seconds));
        // The delay is converted from seconds to milliseconds with int arithmetic, so 5 becomes
        // 5000. Values above 2147483 seconds overflow before the SDK call.
        MRGSMyComSupport.checkTicketsWithDelay(MRGService.getAppContext(), seconds * 1000);
    }

    /**
     * Authorized means the current user id is non-null and non-empty.
     */
    public static boolean isAuthorized() {
        Log.v(LOG_TAG, "isAuthorized");
        String uid = MRGSUsers.instance().getCurrentUserId();
        return (uid != null) && uid.length() > 0;
    }

    /**
     * Scans all users, skips entries that are not MRGSMap, and returns the userId of the first
     * entry whose slot parses to 1, the slot that registerNewUser writes. It returns null when
     * none matches, and a slot that is not an integer string throws NumberFormatException.
     */
    public static String getLastAuthorizedUserId() {
        Log.v(LOG_TAG, "getAuthorizedUserId");
        MRGSList list = MRGSUsers.instance().getAllUsers();
        for (Object i : list) {
            if (!(i instanceof MRGSMap)) {
                continue;
            }

            MRGSMap user = (MRGSMap) i;
            if ((user.objectForKey("slot") != null) &&
                (Integer.parseInt(user.objectForKey("slot").toString()) == 1)) {

                return user.objectForKey("userId").toString();
            }

        }

        return null;
    }

    public static void registerNewUser(String userId) {
        Log.v(LOG_TAG, String.format("registerNewUser('%s')", userId));
        // Always uses slot 1, the same slot removeCurrentUser clears and getLastAuthorizedUserId
        // looks up.
        MRGSUsers.instance().registerNewUser(userId, 1);
    }
    
    public static void removeCurrentUser() {
        Log.v(LOG_TAG, "removeCurrentUser");
        MRGSUsers.instance().removeUser(1);
    }

    public static void authUser(final String userId) {
        Log.v(LOG_TAG, String.format("authUser('%s')", userId));
        // Authorization is posted to the main thread, so it may happen after this method returns.
        invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                MRGSUsers.instance().authorizationUserWithId(userId);
            }
        });
    }

    /**
     * If the caller is already on the main thread, the runnable runs inline and synchronously.
     * Otherwise a new Handler on the main looper posts it, and the caller returns before it runs.
     */
    private static void invokeUiThreadIfNeeded(Runnable pRunnable) {
		if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
			pRunnable.run();
		} else {
			Handler lHandler = new Handler(Looper.getMainLooper());
			lHandler.post(pRunnable);
		}
	}

    /**
     * Reuses the SDK's last advertising instance and creates one from the current activity only
     * when none exists. It is reached only from runnables passed to invokeUiThreadIfNeeded.
     */
    private static MRGSAdvertising getAdvertising() {
        MRGSAdvertising lAdvertising = MRGSAdvertising.getLastInstance();
		if(lAdvertising == null) {			
			lAdvertising = MRGSAdvertising.createInstance(MRGService.instance().getCurrentActivity());
		}
		
		return lAdvertising;
	}

    /**
     * The device and metric getters below are direct synchronous pass-throughs and are not posted.
     */
    public static String getOpenUDID() {
        return MRGSDevice.instance().getOpenUDID();
    }

    public static String getLanguage() {
        return MRGSDevice.instance().getLanguage();
    }

    public static int getReachability() {
        return MRGSDevice.instance().getReachability();
    }

    public static void addMetric(int metricId, int channel, int shop, int type) {
        MRGSMetrics.addMetric(metricId, channel, shop, type);
    }

    /**
     * Implemented in the native library. Every call to these methods in this class happens inside
     * a runnable given to threadHelper.
     */
    private static native void onLoadServerDataDidFinished(String pServerData);

    private static native void onLoadPromoBannersDidFinished(String pPromoBanners);

    private static native void onClickOnNotification(int pID, String pTitle, String pMessage, boolean pIsLocal);

    private static native void onReceivedNotification(int pID, String pTitle, String pMessage, boolean pIsLocal);

    private static native void onLoadProductsDidFinished(List<MRGSPurchaseItemCpp> pItems);

    private static native void onPurchaseComplete(String pSKU, String pTransactionID, String pOrderID);

    private static native void onPurchaseFail(String pSKU, String pError);

    /**
     * pIsSuccess receives the SDK's notification flag from onLoadComplete.
     */
    private static native void onAdmanLoadComplete(int pAdvertisingType, boolean pIsSuccess);

    private static native void onAdmanViewComplete(int pAdvertisingType);

    private static native void onAdmanNoAd(int pAdvertisingType);

    private static native void onMyComSupportError(String text);

    private static native void onMyComSupportClose();

    private static native void onMyComSupportTicketResponse(boolean hasNotifications);

    /**
     * Purchase item passed to native code. Besides the inherited fields it carries priceValue and
     * currencyCode, which no Java code in this class reads.
     */
    @SuppressWarnings("unused")
    public static class MRGSPurchaseItemCpp extends MRGSPurchaseItem {
        private double priceValue;
        private String currencyCode;

        /**
         * Copies the inherited fields by assignment, so dictionary refers to the same map object
         * as the source item.
         */
        public MRGSPurchaseItemCpp(MRGSPurchaseItem item) {
            sku = item.sku;
            price = item.price;
            title = item.title;
            type = item.type;
            description = item.description;
            dictionary = item.dictionary;
            transactionId = item.transactionId;
            resultCode = item.resultCode;

            Object oPriceValue = item.dictionary.get("price_amount_micros");
            // Micros are divided by one million, so "990000" becomes 0.99 and a missing key gives
            // 0. A value that is not numeric throws NumberFormatException.
            priceValue = (oPriceValue != null) ? Double.parseDouble(oPriceValue.toString()) / 1000000 : 0;
            Object oCurrencyCode = item.dictionary.get("price_currency_code");
            // A missing currency key gives the empty string rather than null.
            currencyCode = (oCurrencyCode != null) ? oCurrencyCode.toString() : "";
        }
    }
}
