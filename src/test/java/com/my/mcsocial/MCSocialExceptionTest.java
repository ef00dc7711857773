/*
 * Checks how MCSocialException takes its code, message and cause from each network's error form: a
 * VKError, a TwitterException and a Mail.Ru JSON reply.
 */
package com.my.mcsocial;

import com.vk.sdk.api.VKError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import twitter4j.TwitterException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MCSocialExceptionTest {

    @Test
    public void vkApiErrorsCarryTheServerCodeOtherErrorsTheHttpFailure() {
        VKError api = new VKError(VKError.VK_API_ERROR);
        // For a VK API error the code and message come from the nested apiError, not from the
        // outer error whose code is VK_API_ERROR.
        api.apiError = new VKError(113);
        api.apiError.errorMessage = "Invalid user id";
        MCSocialException ex = MCSocialException.fromVKontakte(api);
        assertEquals(113, ex.getCode());
        assertEquals("Invalid user id", ex.getMessage());

        // An HTTP failure has no apiError, so the outer code and message are kept and the
        // IOException becomes the reason.
        VKError http = new VKError(VKError.VK_REQUEST_HTTP_FAILED);
        http.errorMessage = "Connection refused";
        http.httpError = new IOException("refused");
        ex = MCSocialException.fromVKontakte(http);
        assertEquals(VKError.VK_REQUEST_HTTP_FAILED, ex.getCode());
        assertEquals("Connection refused", ex.getMessage());
        assertSame(http.httpError, ex.getReason());
    }

    @Test
    public void twitterFallsBackToTheExceptionMessage() {
        // A message that is not Twitter's JSON error form becomes the message as it is, with code
        // -1.
        MCSocialException ex = MCSocialException.fromTwitter(new TwitterException("timed out"));
        assertEquals("timed out", ex.getMessage());
        assertEquals(-1, ex.getCode());

        // When the message is a JSON errors array, the message and code come from its entry, here
        // 88.
        ex = MCSocialException.fromTwitter(new TwitterException("{\"errors\":[{\"message\":\"Rate limit exceeded\",\"code\":88}]}"));
        assertEquals("Rate limit exceeded", ex.getMessage());
        assertEquals(88, ex.getCode());
    }

    @Test
    public void mailRuErrorsWithAndWithoutAnErrorObject() throws Exception {
        MCSocialException ex = MCSocialException.fromMailRu(new JSONObject("{\"error\":{\"error_code\":202,\"error_msg\":\"Access denied\"}}"));
        assertEquals(202, ex.getCode());
        assertEquals("Access denied", ex.getMessage());

        // A reply without an error object still gives an exception, with code -1.
        ex = MCSocialException.fromMailRu(new JSONObject("{\"result\":[]}"));
        assertEquals(-1, ex.getCode());
    }
}
