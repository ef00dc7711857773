/*
 * Runs Facebook app-request operations for native code: sending a gift request through a dialog,
 * listing pending requests and deleting one by id. Each entry point moves onto the UI thread
 * through MCSocialCpp.invokeUiThreadIfNeeded and builds its dialog or Graph request from the
 * active Session. Each completion callback is handed to MCSocialCpp.threadHelper before one of the
 * paired native success or error methods is called. Results reach the caller only through those
 * native methods, never as return values.
 */
package com.my.mcsocial;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCSocialFacebookHelper {
    static final String TAG = "MCSocialFacebookHelper";

    /**
     * Declared native, so the bodies are bound through JNI. Each operation has a success and an
     * error callback, and results travel as plain strings.
     */
    static public native void onGiftRequestSuccess(String requestId);
    static public native void onGiftRequestError(String errorMessage);

    static public native void onCheckRequestsSuccess(String requestIds);
    static public native void onCheckRequestsError(String errorMessage);

    static public native void onDeleteRequestSuccess(String paramsList);
    static public native void onDeleteRequestError(String errorMessage);

    /**
     * recipients is passed unchanged as the single "to" value, and "data" is always the literal
     * "none".
     */
    public static void sendGiftRequest(final String objectId, final String actionType, final String recipients, final String title, final String message) {
        Log.i(TAG, "Call facebookSendGift with params: " + objectId + ", " + actionType + ", " + recipients + ", " + title + ", " + message);

        // The Bundle is built on the calling thread and captured by the runnable below, so it must
        // not be changed after this method returns.
        final Bundle params = new Bundle();

        params.putString("object_id", objectId);
        params.putString("action_type", actionType);
        params.putString("data", "none");
        params.putString("title", title);
        params.putString("message", message);
        params.putString("to", recipients);
        MCSocialCpp.invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                // The dialog uses whatever activity MCSLifecycle reports when the runnable runs,
                // not when sendGiftRequest was called.
                WebDialog requestsDialog = (
                        new WebDialog.RequestsDialogBuilder(MCSLifecycle.currentActivity(),
                                Session.getActiveSession(),
                                params))
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                            @Override
                            public void onComplete(final Bundle values, final FacebookException error) {
                                // The result is handed to threadHelper instead of calling the
                                // native side directly from the dialog listener.
                                MCSocialCpp.threadHelper.runOnNecessaryThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (error != null) {
                                            onGiftRequestError(error.toString());
                                        } else {
                                            // This branch assumes values is non-null whenever
                                            // error is null.
                                            final String requestId = values.getString("request");
                                            // A missing "request" entry is still reported as
                                            // success, with an empty string, so the native side
                                            // must treat "" as "no request id".
                                            if(requestId == null)
                                                onGiftRequestSuccess("");
                                            else
                                                onGiftRequestSuccess(requestId);
                                        }
                                    }
                                });
                            }
                        })
                        .build();
                requestsDialog.show();
            }
        });
    }

    public static void checkRequests() {
        MCSocialCpp.invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                // A GET on me/apprequests with no extra parameters, using the session active at
                // run time.
                Request request = new Request(Session.getActiveSession(),
                        "me/apprequests",
                        null,
                        HttpMethod.GET,
                        new Request.Callback() {

                            public void onCompleted(final Response response) {
                                MCSocialCpp.threadHelper.runOnNecessaryThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GraphObject graphObject = response.getGraphObject();
                                        FacebookRequestError error = response.getError();

                                        try {

                                            // Builds a comma-separated id list, for example data
                                            // [{"id":"1"},{"id":"2"}] gives "1,2". An empty data
                                            // array gives "" and is still reported as success.
                                            String params = "";
                                            // A Graph error, a missing graph object and a missing
                                            // "data" property all end in the same generic error
                                            // text, and the Graph error details are not passed on.
                                            if (graphObject != null && graphObject.getProperty("data") != null && error == null) {
                                                // The cast assumes "data" is a JSONArray. Any other
                                                // type throws ClassCastException, which the catch
                                                // below does not handle.
                                                JSONArray dataArray = (JSONArray) graphObject.getProperty("data");
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    JSONObject object = dataArray.getJSONObject(i);
                                                    // getString throws JSONException when an entry lacks
                                                    // "id". That discards the whole list and sends the
                                                    // exception text to onCheckRequestsError instead.
                                                    params = params + (params.length() > 0 ? "," : "") + object.getString("id");
                                                }
                                                onCheckRequestsSuccess(params);
                                            } else {
                                                onCheckRequestsError("Error while processing response");
                                            }
                                        } catch (JSONException e) {
                                            onCheckRequestsError(e.toString());
                                        }
                                    }
                                });
                            }
                        }
                );

                // executeAsync returns at once, and the callback above runs when the response
                // arrives.
                request.executeAsync();
            }
        });
    }

    private static void deleteRequestWithId(final String requestId) {
        MCSocialCpp.invokeUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                // The request id itself is the Graph path, so the DELETE targets that request
                // object.
                Request req = new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE,
                        new Request.Callback() {

                            @Override
                            public void onCompleted(final Response response) {
                                MCSocialCpp.threadHelper.runOnNecessaryThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GraphObject graphObject = response.getGraphObject();

                                        // Success is judged only by whether a graph object came
                                        // back. On success the original requestId is echoed back
                                        // so the native side can match it to its call.
                                        if (graphObject == null) {
                                            onDeleteRequestError("Incorrect response");
                                        } else {
                                            onDeleteRequestSuccess(requestId);
                                        }
                                    }
                                });
                            }
                        }
                );

                req.executeAsync();
            }
        });
    }
}
