/*
 * Stand-in for the Instagram API, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the calls the app makes, from the JSON data file it is given (read again on
 * each request), and serves the pictures that file names from stubs/api/pictures. Lists are
 * paginated, counts are worked out from the data, and tokens are issued only for codes it
 * issued itself. start() also points the app's URL settings (the http
 * URLs of Constants) at it.
 */
package stub;

import com.selvinor.instagram.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class InstagramApiStub implements HttpHandler {

    public static final File DATA = new File("stubs/api/instagram-data.json");
    static final File PICTURES = new File("stubs/api/pictures");
    static final int PAGE_SIZE = 2;

    final HttpServer server;
    final File data;
    final String base;
    final Set<String> codes = Collections.synchronizedSet(new HashSet<String>());
    final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    InstagramApiStub(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the stand-in on a free port and points every API URL of Constants at it. */
    public static InstagramApiStub start(File data) throws Exception {
        InstagramApiStub stub = new InstagramApiStub(data);
        for (Field f : Constants.class.getFields()) {
            if (f.getType() == String.class) {
                f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+", stub.base));
            }
        }
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs the data file's user in as the sign-in page would: a fresh code, exchanged. */
    public String signIn() throws Exception {
        return exchange(newCode()).getString("access_token");
    }

    String newCode() {
        String code = UUID.randomUUID().toString();
        codes.add(code);
        return code;
    }

    JSONObject exchange(String code) throws Exception {
        if (code == null || !codes.remove(code)) return null;
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return new JSONObject().put("access_token", token).put("user", user(load().getJSONObject("self"), false));
    }

    JSONObject load() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/pictures/")) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(PICTURES, new File(path).getName()).toPath()));
            } else if (path.startsWith("/oauth/authorize")) {
                // Unlike Instagram's authorize endpoint, which first shows a sign-in and consent
                // page, this one redirects at once with a fresh code and echoes redirect_uri
                // without checking it.
                ex.getResponseHeaders().add("Location", query.get("redirect_uri") + "?code=" + newCode());
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.equals("/oauth/access_token") && ex.getRequestMethod().equals("POST")) {
                // Only the code is checked here. The client_id, client_secret, grant_type and
                // redirect_uri fields, which the OAuth 2.0 token exchange requires, are ignored.
                JSONObject answer = exchange(form(read(ex.getRequestBody())).get("code"));
                if (answer == null) error(ex, "OAuthException", "No matching code was found, or it was already used");
                else json(ex, answer);
            } else if (!tokens.contains(query.get("access_token"))) {
                error(ex, "OAuthAccessTokenException", "The access_token provided is invalid");
            } else {
                api(ex, path, query);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, "APIError", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    void api(HttpExchange ex, String path, Map<String, String> query) throws Exception {
        JSONObject d = load();
        Map<String, JSONObject> users = new HashMap<String, JSONObject>();
        JSONArray all = d.getJSONArray("users");
        for (int i = 0; i < all.length(); i++) users.put(all.getJSONObject(i).getString("id"), all.getJSONObject(i));
        String[] parts = path.split("/");
        if (path.equals("/v1/users/self/follows") || path.equals("/v1/users/self/followed-by")) {
            JSONArray ids = d.getJSONArray(parts[4].equals("follows") ? "follows" : "followed_by");
            JSONArray list = new JSONArray();
            for (int i = 0; i < ids.length(); i++) list.put(user(users.get(ids.getString(i)), false));
            json(ex, page(path, query, list));
        } else if (path.equals("/v1/users/self/media/recent")) {
            JSONArray media = d.getJSONArray("media");
            JSONArray list = new JSONArray();
            for (int i = 0; i < media.length(); i++) {
                JSONObject m = media.getJSONObject(i);
                list.put(new JSONObject().put("link", m.getString("link"))
                        .put("images", new JSONObject().put("thumbnail", new JSONObject().put("url", picture(m.getString("thumbnail")))))
                        .put("likes", new JSONObject().put("count", m.getInt("likes"))));
            }
            json(ex, page(path, query, list));
        } else if (parts.length == 4 && parts[3].equals("self")) {
            JSONObject counts = new JSONObject().put("media", d.getJSONArray("media").length())
                    .put("follows", d.getJSONArray("follows").length())
                    .put("followed_by", d.getJSONArray("followed_by").length());
            json(ex, new JSONObject().put("data", user(d.getJSONObject("self"), false).put("counts", counts)));
        } else if (parts.length == 4 && users.containsKey(parts[3])) {
            json(ex, new JSONObject().put("data", user(users.get(parts[3]), true)));
        } else {
            error(ex, "APINotFoundError", "this user does not exist");
        }
    }

    JSONObject user(JSONObject u, boolean withCounts) throws Exception {
        JSONObject out = new JSONObject().put("id", u.getString("id")).put("username", u.getString("username"))
                .put("full_name", u.getString("full_name")).put("profile_picture", picture(u.getString("profile_picture")));
        return withCounts ? out.put("counts", u.getJSONObject("counts")) : out;
    }

    String picture(String name) {
        // Picture URLs point back at this local server rather than at Instagram's own image hosts.
        return base + "/pictures/" + name;
    }

    JSONObject page(String path, Map<String, String> query, JSONArray list) throws Exception {
        int from = query.containsKey("cursor") ? Integer.parseInt(query.get("cursor")) : 0;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, list.length()); i++) data.put(list.get(i));
        JSONObject pagination = new JSONObject();
        if (from + PAGE_SIZE < list.length()) {
            pagination.put("next_url", base + path + "?access_token=" + query.get("access_token") + "&cursor=" + (from + PAGE_SIZE));
        }
        return new JSONObject().put("data", data).put("pagination", pagination);
    }

    static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static String read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, 200, "application/json", body.toString().getBytes("UTF-8"));
    }

    void error(HttpExchange ex, String type, String message) throws IOException {
        String body = "{\"meta\":{\"code\":400,\"error_type\":" + JSONObject.quote(type)
                + ",\"error_message\":" + JSONObject.quote(message) + "}}";
        send(ex, 400, "application/json", body.getBytes("UTF-8"));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
