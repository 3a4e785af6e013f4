// Stand-in for the app's servers (not the real service): the driver API at www.driver-api.example,
// the crash log at www.error-report.example and the QR images at chart.googleapis.com, all reached
// through the hosts file stubs/hosts. HTTPS on port 443 with the self-signed certificate that the build
// makes for these three names (target/stub-tls.p12, which the test JVM trusts), HTTP on port 80. State is
// kept in memory, seeded from stubs/server/seed.json, and every reply is computed from that state and the request.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Orders, drivers and hot spots farther than this from the position sent are left out. */
    private static final double RADIUS_KM = 10;

    private static HttpServer http;
    private static List<Map<String, Object>> drivers, orders, heat;
    private static final List<Map<String, Object>> errorLogs = new ArrayList<>();
    private static final Map<String, Map<String, Object>> lastRequests = new LinkedHashMap<>();
    /** Latest app version the version command answers; seeded, tests may raise it. */
    public static int latestVersion;
    /** When set (a test's call; reset() clears it), every TLS handshake on port 443 fails. */
    public static volatile boolean refuseTls;

    private StubServer() {
    }

    /** Starts the stand-in once per JVM on the address www.driver-api.example resolves to. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            if (drivers == null) reset();
            InetAddress address = InetAddress.getByName("www.driver-api.example");
            HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tlsContext()) {
                @Override
                public void configure(HttpsParameters params) {
                    if (refuseTls) params.setProtocols(new String[]{"TLSv1"}); // a protocol neither side allows
                    else super.configure(params);
                }
            });
            for (HttpServer each : new HttpServer[]{server, secure}) {
                each.createContext("/", StubServer::handle);
                each.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
            }
            // threads inherit the daemon flag, so the servers' dispatchers are started from a daemon
            Thread starter = daemon(() -> {
                server.start();
                secure.start();
            });
            starter.start();
            starter.join();
            http = server;
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** Reseeds the state from stubs/server/seed.json (relative to the working directory). */
    @SuppressWarnings("unchecked")
    public static synchronized void reset() {
        try {
            Map<String, Object> seed = (Map<String, Object>) Json.parse(
                    new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
            drivers = (List<Map<String, Object>>) seed.get("drivers");
            orders = (List<Map<String, Object>>) seed.get("orders");
            heat = (List<Map<String, Object>>) seed.get("heat");
            latestVersion = ((Number) seed.get("version")).intValue();
            refuseTls = false;
            errorLogs.clear();
            lastRequests.clear();
        } catch (IOException e) {
            throw new IllegalStateException("seed not readable", e);
        }
    }

    // ---- what tests read (the live state) ----

    public static synchronized List<Map<String, Object>> drivers() {
        return drivers;
    }

    public static synchronized List<Map<String, Object>> orders() {
        return orders;
    }

    public static synchronized Map<String, Object> driver(String idDriver) {
        return find(drivers, "id_driver", idDriver);
    }

    public static synchronized Map<String, Object> order(String idTransaction) {
        return find(orders, "id_transaction", idTransaction);
    }

    /** Error logs received, each with the fields tipe and keterangan. */
    public static synchronized List<Map<String, Object>> errorLogs() {
        return errorLogs;
    }

    /** Fields of the last request of a command (cmd value, "saveerror" or "chart"), or null. */
    public static synchronized Map<String, Object> lastRequest(String cmd) {
        return lastRequests.get(cmd);
    }

    // ---- transport ----

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    /** The key and certificate that the build made (keytool, in pom.xml) for the three host names. */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        char[] password = "stubtls".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/stub-tls.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            Map<String, Object> p = params(ex);
            String path = ex.getRequestURI().getPath();
            Object reply;
            synchronized (StubServer.class) {
                if (path.endsWith("/saveerror.php")) {
                    lastRequests.put("saveerror", p);
                    reply = logError(p);
                } else if (path.equals("/chart")) {
                    lastRequests.put("chart", p);
                    reply = qr(str(p, "chl"), str(p, "chs"));
                } else if (path.endsWith("/androiddriver41.php")) {
                    lastRequests.put(str(p, "cmd"), p);
                    reply = command(str(p, "cmd"), p);
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "application/octet-stream"; // image/* would become an ImageProducer on the JVM
            } else if (reply instanceof String) {
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            } else {
                body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            body = Json.write(res("0", "Permintaan tidak valid")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // no kept connection: each request shakes hands anew
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    /** Query fields, then form fields: multipart (file parts as byte[]) or url-encoded. */
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new LinkedHashMap<>();
        urlEncoded(ex.getRequestURI().getRawQuery(), p);
        byte[] data = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(ct == null ? "" : ct);
        if (ct != null && ct.startsWith("multipart/") && b.find()) {
            String all = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
                if (part.startsWith("--")) break;
                int split = part.indexOf("\r\n\r\n");
                Matcher n = NAME.matcher(split < 0 ? "" : part.substring(0, split));
                if (!n.find()) continue;
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                boolean file = part.substring(0, split).contains("filename=");
                p.put(n.group(1), file ? bytes : new String(bytes, StandardCharsets.UTF_8));
            }
        } else if (data.length > 0) {
            urlEncoded(new String(data, StandardCharsets.ISO_8859_1), p);
        }
        return p;
    }

    private static void urlEncoded(String s, Map<String, Object> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- the commands ----

    private static Object command(String cmd, Map<String, Object> p) {
        switch (cmd) {
            case "agshdt23dghudm": return signIn(p);
            case "dlmvbncdfgtshd": return signInByPhoneToken(p);
            case "cmxnbcgdht63hs": return forgotPassword(p);
            case "sgnupdrv58hdkq": return signUp(p);
        }
        Map<String, Object> d = find(drivers, "id_driver", str(p, "id_driver"));
        if (d == null || str(p, "token").isEmpty() || !str(p, "token").equals(str(d, "token"))) {
            return cmd.equals("dplakm72ghdtey") ? null : res("9", "Sesi Anda telah berakhir, silakan masuk kembali");
        }
        String id = str(d, "id_driver");
        Map<String, Object> o = find(orders, "id_transaction", str(p, "id_transaction"));
        boolean mine = o != null && id.equals(str(o, "driver"));
        switch (cmd) {
            case "dplakm72ghdtey": return photo(d);
            case "ghdvbcfs45dgcb": {
                String status = str(p, "status_driver");
                if (!status.equals("0") && !status.equals("1")) return res("0", "Status tidak valid");
                d.put("status", status);
                return res("1", status.equals("1") ? "Anda sekarang online" : "Anda sekarang offline");
            }
            case "zmxnbcfdr43fsg": return res("1", String.valueOf(latestVersion));
            case "flsgdh45hcnvhj": moveDriver(d, p); return res("1", "Lokasi diperbarui");
            case "ecnmsbcn24gdhc": return nearbyDrivers(d, p);
            case "qolsh28dfgcths": return newOrders(d, p);
            case "updftcre46gsft": return heatPoints(p);
            case "ipdfgc62hdb8sx":
                if (o == null || !str(o, "status").equals("0") || rejectedBy(o).contains(id)) return closed(o);
                return orderView(o, "1", "");
            case "jalncbv345dghs": {
                Map<String, Object> active = activeOrder(id);
                if (active != null) {
                    Map<String, Object> r = res("0", "Anda masih memiliki order aktif");
                    r.put("active_transaction", str(active, "id_transaction"));
                    return r;
                }
                if (o == null || !str(o, "status").equals("0")) return closed(o);
                o.put("driver", id);
                o.put("status", "1");
                return res("1", "Order diterima");
            }
            case "lakmcnb546dfge":
                if (o == null || !str(o, "status").equals("0")) return res("0", "Order sudah tidak tersedia");
                rejectedBy(o).add(id);
                return res("1", "Order ditolak");
            case "lvbdnfg23fsghw":
            case "slamnv67dfgtrw":
                if (!mine || (cmd.equals("lvbdnfg23fsghw") && !isActive(o))) return closed(mine ? o : null);
                return orderView(o, "1", "");
            case "mvncbhdgu8fjjc": return advance(o, mine, "1", "2", "Order sudah dijemput", "Order sudah dijemput sebelumnya");
            case "nsdfxrw3sfhdyk": return advance(o, mine, "2", "7", "Order selesai", "Order belum dijemput");
            case "opfghdye43gdjs": return advance(o, mine, mine ? str(o, "status") : "", "8", "Order dibatalkan", "");
            case "xmncbfdt45gajq": return route(p);
            case "rdlskmnvbgd672": return history(id);
            case "pdfgcvbsf42tsa": {
                if (!mine) return res("0", "Order tidak ditemukan");
                Map<String, Object> r = res("1", "");
                int tipe = Integer.parseInt(str(o, "tipe"));
                r.put("tipe", tipe);
                r.put("name_user", str(o, "name_user"));
                r.put("distance", distance(o));
                r.put("price", str(o, "price"));
                r.put("product_price", tipe == 4 || tipe == 5 ? String.valueOf(itemsTotal(o)) : "");
                return r;
            }
            case "tqplamncbdvf45": return performance(d);
            default: return res("0", "Perintah tidak dikenal");
        }
    }

    private static Map<String, Object> signIn(Map<String, Object> p) {
        String user = localPhone(str(p, "username").trim());
        Map<String, Object> d = null;
        for (Map<String, Object> x : drivers) {
            if (str(x, "username").equalsIgnoreCase(user) || str(x, "phone").equals(user)) d = x;
        }
        if (d == null) return res("0", "Email atau nomor HP tidak terdaftar");
        if (!str(d, "password").equals(str(p, "password"))) return res("0", "Password salah");
        return session(d, p);
    }

    /** fid_token is the phone sign-in ID token "phone:+62…"; it names the driver's phone. */
    private static Map<String, Object> signInByPhoneToken(Map<String, Object> p) {
        String fid = str(p, "fid_token");
        if (!fid.matches("phone:\\+62[0-9]{6,}")) return res("0", "Token verifikasi tidak valid");
        Map<String, Object> d = find(drivers, "phone", localPhone(fid.substring(6)));
        if (d == null) return res("0", "Nomor HP tidak terdaftar");
        return session(d, p);
    }

    private static Map<String, Object> session(Map<String, Object> d, Map<String, Object> p) {
        d.put("gcm", str(p, "gcm"));
        moveDriver(d, p);
        Map<String, Object> r = res("1", "Selamat datang");
        for (String k : new String[]{"id_driver", "tipe", "token", "name", "qr_code"}) r.put(k, str(d, k));
        Map<String, Object> active = activeOrder(str(d, "id_driver"));
        r.put("active_transaction", active == null ? "" : str(active, "id_transaction"));
        return r;
    }

    private static Map<String, Object> forgotPassword(Map<String, Object> p) {
        if (find(drivers, "phone", localPhone(str(p, "phone"))) == null) return res("0", "Nomor HP tidak terdaftar");
        return res("1", "Kode verifikasi dikirim ke nomor Anda");
    }

    private static Map<String, Object> signUp(Map<String, Object> p) {
        String[] fields = {"name", "email", "phone", "password", "tipe", "gender"};
        for (String f : fields) {
            if (str(p, f).trim().isEmpty()) return res("0", "Data belum lengkap: " + f);
        }
        String email = str(p, "email").trim(), phone = localPhone(str(p, "phone").trim());
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return res("0", "Email tidak valid");
        if (!phone.matches("0[0-9]{8,}")) return res("0", "Nomor HP tidak valid");
        if (!str(p, "tipe").matches("[12]") || !str(p, "gender").matches("[LP]")) return res("0", "Data tidak valid");
        for (Map<String, Object> x : drivers) {
            if (str(x, "username").equalsIgnoreCase(email)) return res("0", "Email sudah terdaftar");
            if (str(x, "phone").equals(phone)) return res("0", "Nomor HP sudah terdaftar");
        }
        long id = 0;
        for (Map<String, Object> x : drivers) id = Math.max(id, Long.parseLong(str(x, "id_driver")));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id_driver", String.valueOf(id + 1));
        d.put("username", email);
        d.put("password", str(p, "password"));
        d.put("phone", phone);
        d.put("name", str(p, "name").trim());
        d.put("tipe", str(p, "tipe"));
        d.put("gender", str(p, "gender"));
        d.put("token", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        d.put("status", "0");
        d.put("qr_code", String.format("DRV%04d", id + 1));
        d.put("photo", "#7F7F7F");
        if (p.get("photo") instanceof byte[]) d.put("photo_file", p.get("photo"));
        d.put("gcm", "");
        d.put("perfoma", new ArrayList<>());
        drivers.add(d);
        return res("1", "Pendaftaran berhasil, silakan masuk");
    }

    private static Object logError(Map<String, Object> p) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("tipe", str(p, "tipe"));
        log.put("keterangan", str(p, "keterangan"));
        errorLogs.add(log);
        return res("1", "Tersimpan");
    }

    private static Map<String, Object> nearbyDrivers(Map<String, Object> d, Map<String, Object> p) {
        moveDriver(d, p);
        Map<String, Object> active = activeOrder(str(d, "id_driver"));
        if (active != null) {
            Map<String, Object> r = res("0", "Anda masih memiliki order aktif");
            r.put("active_transaction", str(active, "id_transaction"));
            return r;
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> x : drivers) {
            if (x != d && str(x, "status").equals("1") && str(x, "tipe").equals(str(p, "tipe"))
                    && x.get("latitude") != null && near(x, "latitude", "longitude", p)) {
                list.add(point(x.get("latitude"), x.get("longitude")));
            }
        }
        return data("data_driver", list);
    }

    private static Map<String, Object> newOrders(Map<String, Object> d, Map<String, Object> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (str(o, "status").equals("0") && !rejectedBy(o).contains(str(d, "id_driver"))
                    && near(o, "from_latitude", "from_longitude", p)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"id_transaction", "tanggal", "tipe", "from_address", "to_address",
                        "price", "status_langganan"}) row.put(k, str(o, k));
                list.add(row);
            }
        }
        return data("data_order", list);
    }

    private static Map<String, Object> heatPoints(Map<String, Object> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> h : heat) {
            if (near(h, "latitude", "longitude", p)) list.add(point(h.get("latitude"), h.get("longitude")));
        }
        return data("data_lokasi", list);
    }

    private static Map<String, Object> history(String id) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (id.equals(str(o, "driver")) && str(o, "status").matches("[789]")) mine.add(o);
        }
        mine.sort(Comparator.comparing((Map<String, Object> o) -> str(o, "tanggal")).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : mine) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : new String[]{"id_transaction", "tanggal", "tipe", "status", "from_address",
                    "to_address", "price"}) row.put(k, str(o, k));
            row.put("score", o.get("score") == null ? 0 : ((Number) o.get("score")).intValue());
            row.put("review", str(o, "review"));
            list.add(row);
        }
        return data("data_history", list);
    }

    private static Map<String, Object> performance(Map<String, Object> d) {
        int done = 0, cancelled = 0, rated = 0, score = 0;
        for (Map<String, Object> o : orders) {
            if (!str(d, "id_driver").equals(str(o, "driver"))) continue;
            if (str(o, "status").equals("7")) done++;
            if (str(o, "status").equals("8")) cancelled++;
            int s = o.get("score") == null ? 0 : ((Number) o.get("score")).intValue();
            if (s > 0) { rated++; score += s; }
        }
        @SuppressWarnings("unchecked")
        List<Object> list = new ArrayList<>((List<Object>) d.getOrDefault("perfoma", new ArrayList<>()));
        list.add(row("Order selesai", String.valueOf(done), "Jumlah order yang diselesaikan"));
        list.add(row("Order dibatalkan", String.valueOf(cancelled), "Jumlah order yang dibatalkan driver"));
        list.add(row("Rating", rated == 0 ? "-" : String.format(Locale.US, "%.1f", (double) score / rated),
                "Rata-rata dari " + rated + " ulasan"));
        return data("data_perfoma", list);
    }

    /** Moves an order of this driver from one status to the next; a closed order answers with "status". */
    private static Map<String, Object> advance(Map<String, Object> o, boolean mine, String from, String to,
                                               String done, String wrongStep) {
        if (!mine || !isActive(o)) return closed(mine ? o : null);
        if (!str(o, "status").equals(from)) return res("0", wrongStep);
        o.put("status", to);
        return res("1", done);
    }

    private static Map<String, Object> closed(Map<String, Object> o) {
        String status = o == null ? "" : str(o, "status");
        String message = o == null ? "Order tidak ditemukan"
                : status.equals("7") ? "Order sudah selesai"
                : status.matches("[89]") ? "Order sudah dibatalkan" : "Order sudah tidak tersedia";
        Map<String, Object> r = res("0", message);
        r.put("status", status);
        return r;
    }

    private static Map<String, Object> orderView(Map<String, Object> o, String code, String message) {
        Map<String, Object> r = res(code, message);
        for (String k : new String[]{"id_transaction", "tipe", "status", "status_langganan", "tanggal", "name_user",
                "phone_user", "from_address", "from_latitude", "from_longitude", "to_address", "to_latitude",
                "to_longitude", "price", "note", "reff_id"}) r.put(k, str(o, k));
        r.put("distance", distance(o));
        r.put("detail", detail(o));
        r.put("fee_merchant", o.get("fee_merchant") == null ? "0" : str(o, "fee_merchant"));
        return r;
    }

    /** Type 3: receiver|phone|goods; types 4 and 5: total|n:qty:name:price|… */
    @SuppressWarnings("unchecked")
    private static String detail(Map<String, Object> o) {
        if (o.get("receiver") != null) return str(o, "receiver") + "|" + str(o, "receiver_phone") + "|" + str(o, "goods");
        if (o.get("items") == null) return "";
        StringBuilder b = new StringBuilder().append(itemsTotal(o));
        int n = 0;
        for (Object item : (List<Object>) o.get("items")) {
            List<Object> it = (List<Object>) item;
            b.append('|').append(++n).append(':').append(it.get(0)).append(':').append(it.get(1)).append(':').append(it.get(2));
        }
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static long itemsTotal(Map<String, Object> o) {
        long total = 0;
        if (o.get("items") != null) {
            for (Object item : (List<Object>) o.get("items")) total += ((Number) ((List<Object>) item).get(2)).longValue();
        }
        return total;
    }

    private static String distance(Map<String, Object> o) {
        return String.format(Locale.US, "%.1f", km(e6(o.get("from_latitude")), e6(o.get("from_longitude")),
                e6(o.get("to_latitude")), e6(o.get("to_longitude"))));
    }

    /** Directions-style XML from one point to the other: along the meridian, then along the parallel. */
    private static String route(Map<String, Object> p) {
        double[] a = {Double.parseDouble(str(p, "from_latitude")), Double.parseDouble(str(p, "from_longitude"))};
        double[] c = {Double.parseDouble(str(p, "to_latitude")), Double.parseDouble(str(p, "to_longitude"))};
        double[][] corners = {a, {c[0], a[1]}, c};
        // Each step carries only travel_mode, start_location, polyline, distance value and
        // end_location. The Directions XML format also has duration, html_instructions and
        // distance text in each step, and an overview_polyline for the route.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse>"
                + "<status>OK</status><route><leg>");
        for (int k = 0; k < 2; k++) {
            double[] s = corners[k], e = corners[k + 1];
            if (s[0] == e[0] && s[1] == e[1] && (k == 0 || x.indexOf("<step>") > 0)) continue;
            List<double[]> line = new ArrayList<>();
            for (int i = 0; i <= 4; i++) line.add(new double[]{s[0] + (e[0] - s[0]) * i / 4, s[1] + (e[1] - s[1]) * i / 4});
            x.append("<step><travel_mode>DRIVING</travel_mode>").append(location("start_location", s))
                    .append("<polyline><points>").append(polyline(line)).append("</points></polyline>")
                    .append("<distance><value>").append(Math.round(km(s[0] * 1e6, s[1] * 1e6, e[0] * 1e6, e[1] * 1e6) * 1000))
                    .append("</value></distance>").append(location("end_location", e)).append("</step>");
        }
        return x.append("</leg></route></DirectionsResponse>").toString();
    }

    private static String location(String tag, double[] ll) {
        return String.format(Locale.US, "<%s><lat>%.7f</lat><lng>%.7f</lng></%s>", tag, ll[0], ll[1], tag);
    }

    /** Google's encoded polyline algorithm (1e5 precision, zig-zag, 5-bit chunks + 63). */
    private static String polyline(List<double[]> points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] pt : points) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    b.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    // ---- images ----

    private static byte[] photo(Map<String, Object> d) {
        if (d.get("photo_file") instanceof byte[]) return (byte[]) d.get("photo_file");
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.decode(str(d, "photo"));
        for (int y = 0; y < 160; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        return png(img);
    }

    private static byte[] qr(String text, String size) {
        if (text.isEmpty()) return null;
        int w = 300, h = 300;
        // Only chl and chs are read here. The cht field is ignored, so every chart request gets a
        // QR code. A missing or malformed chs falls back to 300 by 300, while the public chart
        // service requires chs.
        if (size.matches("\\d+x\\d+")) {
            w = Integer.parseInt(size.split("x")[0]);
            h = Integer.parseInt(size.split("x")[1]);
        }
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return png(img);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----

    private static Map<String, Object> activeOrder(String idDriver) {
        for (Map<String, Object> o : orders) if (idDriver.equals(str(o, "driver")) && isActive(o)) return o;
        return null;
    }

    private static boolean isActive(Map<String, Object> o) {
        return str(o, "status").equals("1") || str(o, "status").equals("2");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> rejectedBy(Map<String, Object> o) {
        return (List<Object>) o.computeIfAbsent("rejected_by", k -> new ArrayList<>());
    }

    private static void moveDriver(Map<String, Object> d, Map<String, Object> p) {
        if (str(p, "latitude").isEmpty() || str(p, "longitude").isEmpty()) return;
        d.put("latitude", Math.round(Double.parseDouble(str(p, "latitude"))));
        d.put("longitude", Math.round(Double.parseDouble(str(p, "longitude"))));
    }

    private static boolean near(Map<String, Object> m, String lat, String lng, Map<String, Object> p) {
        return km(e6(m.get(lat)), e6(m.get(lng)), e6(p.get("latitude")), e6(p.get("longitude"))) <= RADIUS_KM;
    }

    private static double e6(Object v) {
        return Double.parseDouble(String.valueOf(v));
    }

    /** Great-circle distance in km between two points given in micro-degrees. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1 / 1e6), f2 = Math.toRadians(lat2 / 1e6);
        double df = f2 - f1, dl = Math.toRadians((lng2 - lng1) / 1e6);
        double a = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String localPhone(String phone) {
        return phone.startsWith("+62") ? "0" + phone.substring(3) : phone;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        if (list == null || value == null || value.isEmpty()) return null;
        for (Map<String, Object> m : list) if (value.equals(str(m, key))) return m;
        return null;
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null || v instanceof byte[] ? "" : String.valueOf(v);
    }

    private static Map<String, Object> res(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res_code", code);
        r.put("res_message", message);
        return r;
    }

    private static Map<String, Object> data(String key, List<Object> list) {
        Map<String, Object> r = res("1", "");
        r.put(key, list);
        return r;
    }

    private static Map<String, Object> point(Object lat, Object lng) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("latitude", String.valueOf(lat));
        r.put("longitude", String.valueOf(lng));
        return r;
    }

    private static Map<String, Object> row(String parameter, String nilai, String keterangan) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("parameter", parameter);
        r.put("nilai", nilai);
        r.put("keterangan", keterangan);
        return r;
    }
}
