package ru.pelraro.stubs.facebook;

import android.net.Uri;

import com.facebook.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Facebook's servers (Graph API and web dialogs), in process. {@link #install()} points
 * the Facebook SDK's domain ({@code Settings.setFacebookDomain}) at {@link #DOMAIN} and answers
 * {@code https://graph.<DOMAIN>/...} at the URL-connection level (the JVM's own HttpURLConnection
 * refuses the SDK's streamed GET requests). It keeps users (one is "me" for each token it issued),
 * friends, posts, photos, Open Graph actions, app requests and app events, and answers the SDK's
 * requests from them; an unknown id answers HTTP 400 with error code 100, as Graph does.
 * {@link #submitDialog} does what a user completing a web dialog ({@code https://m.<DOMAIN>/dialog/...})
 * does and returns the dialog's redirect URL.
 */
public final class FacebookGraph {
    public static final String DOMAIN = "facebook.test";
    private static final String KEY = FacebookGraph.class.getName();

    /** Every object by id: users, posts, photos, actions, app requests, apps. */
    public static final Map<String, JSONObject> objects = new LinkedHashMap<String, JSONObject>();
    /** Friend ids per user id. */
    public static final Map<String, List<String>> friends = new HashMap<String, List<String>>();
    /** Access token to {user id, permission...}. */
    public static final Map<String, List<String>> tokens = new HashMap<String, List<String>>();
    /**
     * App events received, each with the app id under "app" and the request's "event"
     * (CUSTOM_APP_EVENTS: one for each of the SDK's events, with its name and parameters).
     */
    public static final List<JSONObject> appEvents = new ArrayList<JSONObject>();
    /** The user who signs in through the login (oauth) dialog; null: the user denies. */
    public static String loginUser;
    private static int nextId = 1000;

    private FacebookGraph() {
    }

    /**
     * Answers the Facebook domain in this JVM (the URL handler factory is set once per JVM and
     * asks the stand-in that installed itself last) and sets the SDK's domain to it.
     */
    public static synchronized void install() {
        System.getProperties().put(KEY, new Function<URL, URLConnection>() {
            @Override
            public URLConnection apply(URL url) {
                return new Connection(url);
            }
        });
        if (System.getProperties().get(KEY + ".factory") == null) {
            try {
                final URL fallback = new URL("https://localhost/");
                URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                    @Override
                    public URLStreamHandler createURLStreamHandler(String protocol) {
                        return "https".equals(protocol) ? new Handler(fallback) : null;
                    }
                });
                System.getProperties().put(KEY + ".factory", Boolean.TRUE);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Settings.setFacebookDomain(DOMAIN);
    }

    /** Forgets everything and keeps the app with the given id. */
    public static synchronized void reset(String appId) {
        objects.clear();
        friends.clear();
        tokens.clear();
        appEvents.clear();
        loginUser = null;
        objects.put(appId, object("id", appId, "type", "app"));
    }

    /** Adds a user and returns its JSON, to add birthday, gender, location and so on. */
    public static synchronized JSONObject addUser(String id, String firstName, String lastName) {
        JSONObject user = object("id", id, "name", firstName + " " + lastName, "first_name", firstName,
                "last_name", lastName);
        objects.put(id, user);
        friends.put(id, new ArrayList<String>());
        return user;
    }

    /** Makes two users friends. */
    public static synchronized void befriend(String a, String b) {
        friends.get(a).add(b);
        friends.get(b).add(a);
    }

    /** Issues a token for the user with the permissions, as a login would. */
    public static synchronized String issueToken(String userId, String... permissions) {
        String token = "token" + (nextId++);
        List<String> value = new ArrayList<String>();
        value.add(userId);
        value.addAll(Arrays.asList(permissions));
        tokens.put(token, value);
        return token;
    }

    /** Sends an app request from one user to another and returns the recipient's request id. */
    public static synchronized String sendRequest(String from, String to, String message) {
        return putRequest(String.valueOf(nextId++), from, to, message);
    }

    /** Objects of the given type ("post", "photo", "action", "apprequest"...), oldest first. */
    public static synchronized List<JSONObject> ofType(String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : objects.values()) {
            if (type.equals(o.optString("type"))) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Completes the web dialog loaded from {@code dialogUrl} as its user would (feed: posts;
     * apprequests: sends to its "to" or else to {@code chosen}, none: no request; oauth: grants the
     * scope to {@link #loginUser}) and returns the redirect URL the dialog then loads.
     */
    public static synchronized String submitDialog(String dialogUrl, String... chosen) {
        Uri uri = Uri.parse(dialogUrl);
        String action = uri.getLastPathSegment();
        List<String> token = tokens.get(uri.getQueryParameter("access_token"));
        if ("oauth".equals(action)) {
            if (loginUser == null) {
                return "fbconnect://success?error=access_denied&error_reason=user_denied";
            }
            // A new token carries every permission the user granted the app, the asked scope too.
            java.util.Set<String> granted = granted(loginUser);
            String scope = uri.getQueryParameter("scope");
            granted.addAll(Arrays.asList(scope == null ? new String[0] : scope.split(",")));
            String issued = issueToken(loginUser, granted.toArray(new String[0]));
            return "fbconnect://success#access_token=" + issued + "&expires_in=5184000";
        }
        if (token == null) {
            return "fbconnect://success?error_code=190&error_msg=Invalid+OAuth+access+token";
        }
        String me = token.get(0);
        if ("feed".equals(action)) {
            String wall = uri.getQueryParameter("to") != null ? uri.getQueryParameter("to") : me;
            JSONObject post = object("type", "post", "from", me, "to", wall);
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals("access_token") && !name.equals("app_id") && !name.equals("to")) {
                    put(post, name, uri.getQueryParameter(name));
                }
            }
            return "fbconnect://success?post_id=" + add(wall + "_", post);
        }
        if ("apprequests".equals(action)) {
            String to = uri.getQueryParameter("to");
            List<String> recipients = to != null ? Arrays.asList(to.split(",")) : Arrays.asList(chosen);
            if (recipients.isEmpty()) {
                return "fbconnect://success";
            }
            for (String recipient : recipients) {
                if (!objects.containsKey(recipient)) {
                    return "fbconnect://success?error_code=100&error_msg=Invalid+recipient+" + recipient;
                }
            }
            String request = String.valueOf(nextId++);
            StringBuilder redirect = new StringBuilder("fbconnect://success?request=" + request);
            for (int i = 0; i < recipients.size(); i++) {
                putRequest(request, me, recipients.get(i), uri.getQueryParameter("message"));
                redirect.append("&to%5B").append(i).append("%5D=").append(recipients.get(i));
            }
            return redirect.toString();
        }
        return "fbconnect://success?error_code=100&error_msg=Unknown+dialog";
    }

    /** Every permission the user granted the app, through any of the user's tokens. */
    private static java.util.Set<String> granted(String userId) {
        java.util.Set<String> granted = new java.util.LinkedHashSet<String>();
        for (List<String> issued : tokens.values()) {
            if (issued.get(0).equals(userId)) {
                granted.addAll(issued.subList(1, issued.size()));
            }
        }
        return granted;
    }

    private static String putRequest(String request, String from, String to, String message) {
        String id = request + "_" + to;
        objects.put(id, object("id", id, "type", "apprequest", "from", from, "to", to, "message", message));
        return id;
    }

    // ---- Graph API

    private static synchronized Object[] answer(String method, String path, Map<String, Object> params) {
        String[] parts = path.replaceFirst("^/+(v\\d+\\.\\d+/+)?", "").split("/");
        if (parts[0].length() == 0 && params.containsKey("batch")) {
            return batch((String) params.get("batch"), (String) params.get("access_token"));
        }
        List<String> token = tokens.get((String) params.get("access_token"));
        String id = parts[0];
        if ("me".equals(id)) {
            if (token == null) {
                return error(400, 190, "OAuthException", "Invalid OAuth access token.");
            }
            id = token.get(0);
        }
        JSONObject object = objects.get(id);
        if (object == null) {
            return error(400, 100, "GraphMethodException", "Unsupported " + method.toLowerCase()
                    + " request. Object with ID '" + id + "' does not exist.");
        }
        String edge = parts.length > 1 ? parts[1] : null;
        if (edge == null && "GET".equals(method)) {
            return ok(fields(object, (String) params.get("fields")));
        }
        if (edge == null && "DELETE".equals(method)) {
            objects.remove(id);
            return ok(object("success", true));
        }
        if ("GET".equals(method) && "friends".equals(edge)) {
            JSONArray data = new JSONArray();
            int limit = params.containsKey("limit") ? Integer.parseInt((String) params.get("limit")) : 5000;
            // Every friend is listed here. Graph 2.0 and later list only friends who also use the
            // app, though total_count still counts all of them.
            for (String friend : friends.get(id)) {
                if (data.length() < limit) {
                    data.put(fields(objects.get(friend), (String) params.get("fields")));
                }
            }
            return ok(object("data", data, "summary", object("total_count", friends.get(id).size())));
        }
        if ("GET".equals(method) && "apprequests".equals(edge)) {
            JSONArray data = new JSONArray();
            for (JSONObject request : ofType("apprequest")) {
                if (id.equals(request.optString("to"))) {
                    data.put(request);
                }
            }
            return ok(object("data", data));
        }
        if ("GET".equals(method) && "permissions".equals(edge) && token != null) {
            JSONArray data = new JSONArray();
            for (String permission : granted(token.get(0))) {
                data.put(object("permission", permission, "status", "granted"));
            }
            return ok(object("data", data));
        }
        if ("POST".equals(method) && "activities".equals(edge) && "app".equals(object.optString("type"))) {
            try {
                Object file = params.get("custom_events_file");
                JSONArray events = new JSONArray(file instanceof byte[]
                        ? new String((byte[]) file, StandardCharsets.UTF_8) : "[{}]");
                for (int i = 0; i < events.length(); i++) {
                    appEvents.add(events.getJSONObject(i).put("app", id).put("event", params.get("event")));
                }
            } catch (JSONException e) {
                return error(400, 100, "OAuthException", "Invalid custom_events");
            }
            return ok(object("success", true));
        }
        if ("POST".equals(method) && edge != null && (edge.equals("feed") || edge.equals("photos") || edge.contains(":"))) {
            if (token == null || !token.contains("publish_actions")) {
                return error(403, 200, "OAuthException", "(#200) The user hasn't authorized the application to perform this action");
            }
            JSONObject post = object("from", token.get(0), "to", id);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof String && !param.getKey().equals("access_token")) {
                    put(post, param.getKey(), param.getValue());
                }
            }
            if (edge.equals("feed")) {
                return ok(object("id", add(id + "_", put(post, "type", "post"))));
            }
            if (edge.equals("photos")) {
                String postId = add(id + "_", object("type", "post", "from", token.get(0), "to", id));
                return ok(object("id", add("", put(put(post, "type", "photo"), "post_id", postId)), "post_id", postId));
            }
            return ok(object("id", add("", put(put(post, "type", "action"), "action", edge))));
        }
        return error(400, 100, "GraphMethodException", "Unknown path components: /" + edge);
    }

    /** A batch: each entry answered as its own request, the answers in one JSON array. */
    private static Object[] batch(String batch, String accessToken) {
        try {
            JSONArray entries = new JSONArray(batch);
            JSONArray answers = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                Uri relative = Uri.parse("/" + entry.getString("relative_url"));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("access_token", accessToken);
                Connection.decode(relative.getEncodedQuery(), params);
                Connection.decode(entry.optString("body", null), params);
                Object[] answer = answer(entry.optString("method", "GET"), relative.getPath(), params);
                // A Graph batch answer also gives each entry's headers; here each entry has only
                // code and body.
                answers.put(object("code", answer[0], "body", answer[1]));
            }
            return ok(answers);
        } catch (IOException | JSONException e) {
            return error(400, 100, "GraphBatchException", "Invalid batch: " + e.getMessage());
        }
    }

    private static String add(String prefix, JSONObject object) {
        String id = prefix + (nextId++);
        objects.put(id, put(object, "id", id));
        return id;
    }

    private static JSONObject fields(JSONObject object, String fields) {
        if (fields == null) {
            return object;
        }
        JSONObject result = object("id", object.opt("id"));
        for (String field : fields.split(",")) {
            if (object.has(field.trim())) {
                put(result, field.trim(), object.opt(field.trim()));
            }
        }
        return result;
    }

    private static Object[] ok(Object body) {
        return new Object[]{200, body.toString()};
    }

    private static Object[] error(int status, int code, String type, String message) {
        return new Object[]{status, object("error", object("message", message, "type", type, "code", code)).toString()};
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject object(Object... namesAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            put(object, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    // ---- URL level

    /** The https handler: the Facebook domain goes to the installed stand-in, others to the JDK. */
    private static final class Handler extends URLStreamHandler {
        private final URL fallback;

        Handler(URL fallback) {
            this.fallback = fallback;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            Function<URL, URLConnection> graph = (Function<URL, URLConnection>) System.getProperties().get(KEY);
            if (graph != null && u.getHost().endsWith("." + DOMAIN)) {
                return graph.apply(u);
            }
            return new URL(fallback, u.toExternalForm()).openConnection();
        }
    }

    /** A connection whose answer is computed from the stand-in's state once the SDK reads it. */
    private static final class Connection extends HttpURLConnection {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private Object[] answer;

        Connection(URL url) {
            super(url);
        }

        @Override public void connect() { }
        @Override public void disconnect() { }
        @Override public boolean usingProxy() { return false; }
        @Override public OutputStream getOutputStream() { return body; }

        @Override
        public int getResponseCode() throws IOException {
            if (answer == null) {
                if (!url.getHost().equals("graph." + DOMAIN)) {
                    answer = new Object[]{404, "Not found"};
                } else {
                    answer = answer(getRequestMethod(), url.getPath(), params());
                }
            }
            return (Integer) answer[0];
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (getResponseCode() >= 400) {
                throw new IOException("HTTP " + getResponseCode());
            }
            return getErrorStream();
        }

        /**
         * HttpURLConnection gives null here when the request did not fail. This one gives the
         * answer body for any status, and getInputStream reuses it for successful answers.
         */
        @Override
        public InputStream getErrorStream() {
            return new ByteArrayInputStream(((String) answer[1]).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String getContentType() {
            return "text/javascript; charset=UTF-8";
        }

        /** The query's and the body's parameters (form-encoded, gzipped or multipart). */
        private Map<String, Object> params() throws IOException {
            Map<String, Object> params = new HashMap<String, Object>();
            decode(url.getQuery(), params);
            byte[] bytes = body.toByteArray();
            if (bytes.length > 0 && "gzip".equals(getRequestProperty("Content-Encoding"))) {
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
            String type = getRequestProperty("Content-Type");
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            if (type != null && type.startsWith("multipart/form-data")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    int name = part.indexOf("name=\"");
                    if (head < 0 || name < 0) {
                        continue;
                    }
                    String key = part.substring(name + 6, part.indexOf('"', name + 6));
                    String value = part.substring(head + 4, part.length() - 2);
                    boolean file = part.substring(0, head).contains("filename=");
                    params.put(key, file ? value.getBytes(StandardCharsets.ISO_8859_1)
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            } else {
                decode(text, params);
            }
            return params;
        }

        private static void decode(String query, Map<String, Object> params) throws IOException {
            if (query == null || query.length() == 0) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }
}
