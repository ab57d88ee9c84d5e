/*
 * Stand-in for the salon's backend servers -- NOT the real thing.
 *
 * A small local server used by the tests and by the start command. It answers for
 * salon-api.example, cdn.example, booking-api.example and app-backend.example (HTTPS,
 * 127.0.0.1:443), routed by the Host header, answers from the salon's data in
 * stubs/salon-data.json and stubs/images/, and stores what the app sends (appointments, refused
 * without an email address; tokens, refused without one; uploaded images, refused without an
 * appointment_id) so tests can inspect it.
 *
 * The shared state lives in System.getProperties() as JDK-only types, so start() and the accessors
 * work from any classloader (Robolectric gives each test class its own) while the ports are bound
 * once per JVM.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SalonBackend {

    private static final String STATE_KEY = "standin.backend.state";
    private static final String XML_OK =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>ok</status></result>";
    private static final String[] APPOINTMENT_FIELDS = {"appointment_id", "salon_id", "email",
            "client_name", "phone", "app_date", "service", "service_provider", "notes"};
    private static final Pattern SALON_API = Pattern.compile("^(?:/api/v0)?/([A-Za-z_]+)/salon_id/[^/]+/?$");
    private static final Pattern IMAGE = Pattern.compile("^/images/([A-Za-z0-9_-]+\\.png)$");
    private static final Pattern SEARCH = Pattern.compile("/appointment_mobile_search/phone/([^/]+)/?$");
    private static final Pattern CUSTOMER = Pattern.compile("/integration_customer/mobile_phone/([^/]+)/?$");

    private SalonBackend() {
    }

    // ------------------------------------------------------------------ public API

    /** Binds the servers once per JVM; later calls (from any classloader) do nothing. */
    public static void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(STATE_KEY) != null) return;
            try {
                Path stubs = Path.of(System.getProperty("stubs.dir", "stubs"));
                JSONObject data = new JSONObject(
                        Files.readString(stubs.resolve("salon-data.json"), StandardCharsets.UTF_8));
                List<Map<String, String>> base = new ArrayList<>();
                JSONArray stored = data.getJSONArray("appointments");
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject o = stored.getJSONObject(i);
                    Map<String, String> a = new LinkedHashMap<>();
                    for (String k : (Iterable<String>) o::keys) a.put(k, o.optString(k));
                    base.add(Collections.unmodifiableMap(a));
                }
                Map<String, Object> state = new ConcurrentHashMap<>();
                state.put("baseAppointments", Collections.unmodifiableList(base));
                state.put("appointments", new CopyOnWriteArrayList<>(base));
                for (String name : new String[] {"tokens", "images", "requests"}) {
                    state.put(name, new CopyOnWriteArrayList<Map<String, String>>());
                }
                bind(new Handler(data, stubs, state));
                props.put(STATE_KEY, state);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend failed to start: " + e, e);
            }
        }
    }

    public static List<Map<String, String>> appointments() {
        return snapshot("appointments");
    }

    public static List<Map<String, String>> tokens() {
        return snapshot("tokens");
    }

    public static List<Map<String, String>> images() {
        return snapshot("images");
    }

    public static List<Map<String, String>> requests() {
        return snapshot("requests");
    }

    /** Back to the data file's appointments; forgets tokens, images and requests. */
    public static void clear() {
        List<Map<String, String>> appointments = shared("appointments");
        if (appointments == null) return;
        synchronized (appointments) {
            appointments.clear();
            appointments.addAll(shared("baseAppointments"));
        }
        shared("tokens").clear();
        shared("images").clear();
        shared("requests").clear();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> shared(String name) {
        Object state = System.getProperties().get(STATE_KEY);
        return state instanceof Map ? (List<Map<String, String>>) ((Map<String, Object>) state).get(name) : null;
    }

    private static List<Map<String, String>> snapshot(String name) {
        List<Map<String, String>> list = shared(name);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ------------------------------------------------------------------ servers and TLS

    private static void bind(Handler handler) throws Exception {
        SSLContext tls = tlsContext();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        // Served from a plain TLS ServerSocket: the JDK HttpServer rejects the request target
        // "//appointment_add" that the app sends.
        ServerSocket https = tls.getServerSocketFactory().createServerSocket();
        https.bind(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.https.port", 443)), 50);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = https.accept();
                    pool.execute(() -> handler.serve(socket));
                } catch (IOException e) {
                    // keep accepting
                }
            }
        }, "standin-backend-https");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Server TLS context. Conscrypt, if installed (Robolectric puts it first), is taken out while the
     * key material and context are set up, then put back at its old position.
     */
    private static SSLContext tlsContext() throws Exception {
        String file = System.getProperty("tls.keystore");
        if (file == null) throw new IllegalStateException("system property tls.keystore is not set");
        char[] password = System.getProperty("tls.keystore.password", "changeit").toCharArray();
        Provider conscrypt = null;
        int position = -1;
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length && conscrypt == null; i++) {
            if (providers[i].getName().equals("Conscrypt")
                    || providers[i].getClass().getName().toLowerCase().contains("conscrypt")) {
                conscrypt = providers[i];
                position = i + 1;
            }
        }
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            KeyStore ks;
            try {
                ks = KeyStore.getInstance("PKCS12", "SUN");
            } catch (GeneralSecurityException e) {
                ks = KeyStore.getInstance("PKCS12");
            }
            try (InputStream in = Files.newInputStream(Path.of(file))) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, password);
            // With Conscrypt first in the list, a SunJSSE server handshake picks Conscrypt's XDH key
            // generator and fails ("Could not generate XDH keypair"), so then Conscrypt's TLS is used.
            SSLContext ctx = conscrypt != null
                    ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine();
            return ctx;
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, position);
        }
    }

    // ------------------------------------------------------------------ request handling

    private record Reply(int code, String type, byte[] body) {
        static Reply of(String type, String text) {
            return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return of("application/json", value.toString());
        }

        static Reply notFound() {
            return new Reply(404, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Handler {
        private final JSONObject data;
        private final Path stubs;
        private final Map<String, Object> state;

        Handler(JSONObject data, Path stubs, Map<String, Object> state) {
            this.data = data;
            this.stubs = stubs;
            this.state = state;
        }

        @SuppressWarnings("unchecked")
        private List<Map<String, String>> list(String name) {
            return (List<Map<String, String>>) state.get(name);
        }

        /** One HTTP request per (TLS) connection, answered with Connection: close. */
        void serve(Socket socket) {
            try (socket; InputStream in = new BufferedInputStream(socket.getInputStream());
                 OutputStream out = socket.getOutputStream()) {
                socket.setSoTimeout(30_000);
                String line = readLine(in);
                int first = line.indexOf(' ');
                int last = line.lastIndexOf(' ');
                if (first < 0) return;
                String method = line.substring(0, first);
                // the target is everything between method and version, even if it holds raw spaces
                String target = last > first && line.startsWith("HTTP/", last + 1)
                        ? line.substring(first + 1, last) : line.substring(first + 1);
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.merge(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim(),
                                (a, b) -> a + "," + b);
                    }
                }
                byte[] body;
                if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                        buf.write(in.readNBytes(n));
                    }
                    while (!readLine(in).isEmpty()) {
                        // skip trailers
                    }
                    body = buf.toByteArray();
                } else {
                    body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0").trim()));
                }
                Reply r = reply(method, target, headers, body);
                String head = "HTTP/1.1 " + r.code() + (r.code() == 200 ? " OK" : r.code() == 404 ? " Not Found"
                        : r.code() == 400 ? " Bad Request" : " Error")
                        + "\r\nContent-Type: " + r.type() + "\r\nContent-Length: " + r.body().length
                        + "\r\nConnection: close\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!method.equalsIgnoreCase("HEAD")) out.write(r.body());
                out.flush();
            } catch (Exception e) {
                // connection dropped or unreadable request
            }
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0 && sb.length() == 0) throw new EOFException();
                if (c < 0) break;
                sb.append((char) c);
            }
            int n = sb.length();
            return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
        }

        /** Records the request and builds the answer; header names are lower case. */
        private Reply reply(String method, String raw, Map<String, String> headers, byte[] body) {
            String host = headers.getOrDefault("host", "").toLowerCase().replaceFirst(":\\d+$", "");
            if (raw.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) { // absolute form
                int slash = raw.indexOf('/', raw.indexOf("://") + 3);
                raw = slash < 0 ? "/" : raw.substring(slash);
            }
            Map<String, String> seen = new LinkedHashMap<>();
            seen.put("host", host);
            seen.put("method", method);
            seen.put("path", raw);
            headers.forEach(seen::putIfAbsent);
            list("requests").add(Collections.unmodifiableMap(seen));
            try {
                String target = raw.contains("#") ? raw.substring(0, raw.indexOf('#')) : raw;
                int q = target.indexOf('?');
                String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
                Map<String, String> params = query(q < 0 ? "" : target.substring(q + 1));
                switch (host) {
                    case "salon-api.example": return salonApi(path);
                    case "cdn.example": return cdn(path);
                    case "booking-api.example": return booking(path, params, method);
                    case "app-backend.example":
                        return appBackend(path, params, headers.getOrDefault("content-type", ""), body);
                    default: return Reply.notFound();
                }
            } catch (Exception e) {
                return new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }

        private Reply salonApi(String path) {
            Matcher m = SALON_API.matcher(path);
            if (!m.matches()) return Reply.notFound();
            switch (m.group(1)) {
                case "mobile_settings": return Reply.json(new JSONArray().put(data.opt("settings")));
                case "tour": return Reply.json(data.opt("tour"));
                case "service_mobile": return Reply.json(data.opt("services"));
                case "special": return Reply.json(data.opt("specials"));
                default: return Reply.notFound();
            }
        }

        private Reply cdn(String path) throws IOException, JSONException {
            Matcher m = IMAGE.matcher(path);
            if (m.matches()) {
                Path file = stubs.resolve("images").resolve(m.group(1));
                return Files.isRegularFile(file) ? new Reply(200, "image/png", Files.readAllBytes(file)) : Reply.notFound();
            }
            String page = data.getJSONObject("pages").optString(path.substring(1), null);
            return page != null ? Reply.of("text/html; charset=utf-8", page) : Reply.notFound();
        }

        private Reply booking(String path, Map<String, String> params, String method) throws JSONException {
            if (path.endsWith("/appointment_add")) return addAppointment(params, method);
            Matcher m = SEARCH.matcher(path);
            if (m.find()) {
                String phone = digits(decode(m.group(1)));
                JSONArray found = new JSONArray();
                for (Map<String, String> a : list("appointments")) {
                    if (phone.isEmpty() || !phone.equals(digits(a.get("phone")))) continue;
                    String id = a.getOrDefault("appointment_id", "");
                    found.put(new JSONObject()
                            .put("appointment_id", id.matches("\\d{1,18}") ? (Object) Long.valueOf(id) : id)
                            .put("service", a.getOrDefault("service", ""))
                            .put("appointment_date", a.getOrDefault("appointment_date", a.getOrDefault("app_date", ""))));
                }
                return Reply.json(found);
            }
            m = CUSTOMER.matcher(path);
            if (m.find()) {
                String phone = digits(decode(m.group(1)));
                JSONArray found = new JSONArray();
                JSONArray customers = data.getJSONArray("customers");
                for (int i = 0; i < customers.length(); i++) {
                    JSONObject c = new JSONObject(customers.getJSONObject(i).toString());
                    if (!phone.isEmpty() && phone.equals(digits(String.valueOf(c.remove("phone"))))) found.put(c);
                }
                return Reply.json(found);
            }
            return Reply.notFound();
        }

        private Reply addAppointment(Map<String, String> params, String method) throws JSONException {
            if (!params.getOrDefault("email", "").contains("@")) { // refused: no app_id in the answer
                return Reply.json(new JSONArray().put(new JSONObject().put("error", "invalid email")));
            }
            List<Map<String, String>> appointments = list("appointments");
            long id = 0;
            synchronized (appointments) {
                for (Map<String, String> a : appointments) {
                    String s = a.getOrDefault("appointment_id", "");
                    if (s.matches("\\d{1,18}")) id = Math.max(id, Long.parseLong(s));
                }
                id++;
                Map<String, String> a = new LinkedHashMap<>();
                a.put("appointment_id", Long.toString(id));
                for (String f : APPOINTMENT_FIELDS) a.putIfAbsent(f, params.getOrDefault(f, ""));
                a.put("appointment_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                a.put("method", method.toUpperCase());
                params.forEach(a::putIfAbsent);
                appointments.add(Collections.unmodifiableMap(a));
            }
            return Reply.json(new JSONArray().put(new JSONObject().put("app_id", id)));
        }

        private Reply appBackend(String path, Map<String, String> params, String contentType, byte[] body) {
            if (path.endsWith("/salon_set_token")) {
                if (params.getOrDefault("apns_token", "").isEmpty()) return badRequest("apns_token is required");
                list("tokens").add(Collections.unmodifiableMap(params));
                return Reply.of("text/xml", XML_OK);
            }
            if (path.endsWith("/service_image_add")) {
                Map<String, String> image = multipart(contentType, body);
                if (image.getOrDefault("appointment_id", "").isEmpty()) return badRequest("appointment_id is required");
                list("images").add(Collections.unmodifiableMap(image));
                return Reply.of("text/xml", XML_OK);
            }
            return Reply.notFound();
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Reply badRequest(String why) {
        return new Reply(400, "text/plain", why.getBytes(StandardCharsets.UTF_8));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, String> query(String q) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    /** Form fields of a multipart/form-data body, plus "filename" and "size" of the file part. */
    private static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            out.put("size", Integer.toString(body.length));
            return out;
        }
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>(); // delimiters at the start of a line
        for (int i = indexOf(body, delim, 0, body.length); i >= 0; i = indexOf(body, delim, i + 1, body.length)) {
            if (i == 0 || body[i - 1] == '\n') marks.add(i);
        }
        Pattern name = Pattern.compile("(?i)(?:^|;)\\s*name\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
        Pattern filename = Pattern.compile("(?i);\\s*filename\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
        for (int k = 0; k < marks.size(); k++) {
            int start = marks.get(k) + delim.length;
            int end = k + 1 < marks.size() ? marks.get(k + 1) : body.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // final delimiter
            if (start + 1 < end && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headerEnd = indexOf(body, blank, start, end);
            if (headerEnd < 0) continue; // a part without headers
            String disposition = null;
            for (String h : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (h.toLowerCase().startsWith("content-disposition:")) disposition = h.substring(h.indexOf(':') + 1);
            }
            if (disposition == null) continue;
            int valueStart = headerEnd + blank.length;
            Matcher fm = filename.matcher(disposition);
            Matcher nm = name.matcher(disposition);
            if (fm.find()) {
                out.put("filename", fm.group(1) != null ? fm.group(1) : fm.group(2));
                out.put("size", Integer.toString(end - valueStart));
            } else if (nm.find()) {
                out.put(nm.group(1) != null ? nm.group(1) : nm.group(2),
                        new String(body, valueStart, end - valueStart, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from, int to) {
        outer:
        for (int i = Math.max(from, 0); i <= to - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
