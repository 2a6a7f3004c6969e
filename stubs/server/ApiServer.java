/*
 * STAND-IN for the app's backend (the hosts named in All_Api), which cannot be reached here.
 * Plain JDK 17 (com.sun.net.httpserver), listening on 127.0.0.1 only. It holds users, orders,
 * places, categories, nxtWal points, Ezipay balances and an outbox of pushes, seeded afresh on
 * every start from stubs/server/seed.txt (relative to the working directory, the repo root), and
 * answers every All_Api path that the app calls with the JSON fields that its callers read.
 * Requests match by URL path only (any host; "//" folded to "/").
 *
 * Start: java stubs/server/ApiServer.java 8080   then run the app with -Dapi.base=http://127.0.0.1:8080
 * Tests: ApiServer.start(0) (free port), port(), outbox(), stop().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ApiServer {
    private static final String SEED = "stubs/server/seed.txt";

    private final HttpServer http;
    /** Records by type (user, point, order, country, state, city, area, category), each a field map. */
    private final Map<String, List<Map<String, String>>> data = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|", -1);
            Map<String, String> rec = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            table(parts[0]).add(rec);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The pushes sent so far, each "device_id|title|Subject". */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend on http://127.0.0.1:" + server.port()
                + "  (run the app with -Dapi.base=http://127.0.0.1:" + server.port() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        // From the raw target: URI would read "//androidapp/..." as a host name.
        String path = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "").split("[?#]")[0].replaceAll("/+", "/");
        int code = 200;
        Object answer;
        try {
            answer = route(path, params(ex), ex.getRequestMethod());
            if (answer == null) {
                code = 404;
                answer = m("resultcode", "404", "resultmessage", "Unknown path " + path, "result", List.of());
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = m("resultcode", "500", "resultmessage", String.valueOf(e), "result", List.of());
        }
        byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET query (UTF-8, as the app encodes it) and url-encoded POST body (charset of the request, else ISO-8859-1). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        decodeInto(p, query == null ? "" : query, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int cs = type.toLowerCase().indexOf("charset=");
        Charset charset = cs < 0 ? StandardCharsets.ISO_8859_1 : Charset.forName(type.substring(cs + 8).split(";")[0].trim());
        decodeInto(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset);
        return p;
    }

    private static void decodeInto(Map<String, String> p, String form, Charset charset) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            if (!key.isEmpty()) p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    private Object route(String path, Map<String, String> p, String method) {
        switch (path) {
            case "/shop/deliveryboylogin.php": return login(p, method);
            case "/shop/forgotpassword.php": return forgotPassword(p);
            case "/api/NewShopRegistration": return register(p);
            case "/api/CheckReferral": return checkReferral(p);
            case "/api/mobilecart/country": return places("country", null);
            case "/api/mobilecart/state": return places("state", p.get("country"));
            case "/api/mobilecart/city": return places("city", p.get("state"));
            case "/api/mobilecart/area": return places("area", p.get("city"));
            case "/androidapp/AddState.aspx": return addPlace("state", "country", p.get("CountryID"), p.get("State"));
            case "/androidapp/AddCity.aspx": return addPlace("city", "state", p.get("StateID"), p.get("CityName"));
            case "/androidapp/AddArea.aspx": return addPlace("area", "city", p.get("MP03City"), p.get("AreaName"));
            case "/androidapp/ShowCatgory.aspx": return categories();
            case "/androidapp/UserPoints.aspx": return userPoints(p);
            case "/api/NxtwalPointsList": return pointEntries(p);
            case "/api/Ezipay.aspx": return ezipay(p);
            case "/shop/deliveryboyidupdate.php": return deviceIdUpdate(p);
            case "/shop/deliveryboyload.php": return deliveryBoys(p);
            case "/shop/assigndeliveryboyload.php": return waitingOrders(p);
            case "/shop/assigndeliveryboyupdate.php": return assign(p);
            case "/shop/orderview.php": return boyOrders(p);
            case "/shop/pickuplist.php": return pickups(p);
            case "/shop/othercompanyorderlist.php": return companyOrders(p);
            case "/shop/checkotp.php":
            case "/shop/deliveryupdate.php": return deliver(p);
            case "/gateway/Action.aspx": return push(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    /** The credentials come in a POST body only, so that no password stands in a URL. */
    private Object login(Map<String, String> p, String method) {
        Map<String, String> u = find("user", "email", p.get("username"));
        if (!method.equals("POST") || u == null || !u.get("password").equals(p.get("password"))) {
            return m("iserror", "true", "message", "Username or Password is incorrect", "result", List.of());
        }
        return m("iserror", "false", "message", "Login Successfully", "result",
                List.of(pick(u, "MP02Key", "StaffID", "FirstName", "mobile_no", "email", "CompanyType", "MP02User", "role_id", "MP01Key")));
    }

    private Object forgotPassword(Map<String, String> p) {
        Map<String, String> u = find("user", "email", p.get("emailid"));
        if (u == null) return m("resultcode", "401", "resultmessage", "Email id is not registered");
        return m("resultcode", "200", "resultmessage", "Password has been sent to " + u.get("email"));
    }

    /** Trading and Delivery sign-up (POST). A Delivery company gets role "3", a Trading shop role "2". */
    private Object register(Map<String, String> p) {
        String email = p.getOrDefault("Email", ""), type = p.getOrDefault("CompanyType", "");
        String referral = p.getOrDefault("Referral", "");
        byte[] logo = decodeLogo(p.getOrDefault("base64Str", ""));
        String error = null;
        if (email.isBlank() || p.getOrDefault("Password", "").isBlank() || p.getOrDefault("UserName", "").isBlank()) error = "Enter all the details";
        else if (find("user", "email", email) != null) error = "Email id already registered";
        else if (!type.equals("Delivery") && !type.equals("Trading")) error = "Unknown company type";
        else if (type.equals("Trading") && find("category", "MP07key", p.get("category")) == null) error = "Choose Category";
        else if (!referral.isEmpty() && find("user", "MP02User", referral) == null) error = "Invalid Referral Code";
        else if (logo == null || logo.length == 0) error = "Please Upload company logo";
        if (error != null) return m("iserror", "true", "message", error, "Data", List.of());

        String name = p.get("UserName");
        String letters = (name.toUpperCase().replaceAll("[^A-Z]", "") + "XXXX").substring(0, 4), code = letters;
        for (int i = 1; find("user", "MP02User", code) != null; i++) code = letters.substring(0, 4 - String.valueOf(i).length()) + i;
        String key = nextId("user", "MP02Key");
        Map<String, String> u = new LinkedHashMap<>();
        u.putAll(Map.of("email", email, "password", p.get("Password"), "role_id", type.equals("Delivery") ? "3" : "2",
                "FirstName", name, "mobile_no", p.getOrDefault("MobileNo", ""), "CompanyType", type,
                "MP02Key", key, "StaffID", key, "MP02User", code, "MP01Key", nextId("user", "MP01Key")));
        u.putAll(Map.of("deviceid", "", "ezipay", "0", "ReferredBy", referral.toUpperCase(), "logoBytes", String.valueOf(logo.length)));
        for (String f : List.of("address", "Country", "State", "City", "area", "Lattitude", "Longitude", "category", "keyword", "Description"))
            u.put(f, p.getOrDefault(f, ""));
        table("user").add(u);
        return m("iserror", "false", "message", "Registered Successfully", "Data",
                List.of(pick(u, "MP02Key", "StaffID", "CompanyName=FirstName", "mobile_no", "email", "CompanyType", "MP02User", "role_id", "MP01Key")));
    }

    private static byte[] decodeLogo(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Object checkReferral(Map<String, String> p) {
        Map<String, String> u = find("user", "MP02User", p.get("Referral"));
        if (u == null) return m("iserror", "true", "message", "Invalid Referral Code", "Data", List.of());
        return m("iserror", "false", "message", "Valid Referral Code", "Data", List.of(pick(u, "MP02User", "FirstName")));
    }

    /** Total of the user's point entries, "null" when he has none (the app shows 0). */
    private Object userPoints(Map<String, String> p) {
        Map<String, String> u = find("user", "MP02User", p.get("MP02User"));
        if (u == null) return m("Table", List.of(m("iserror", "true", "message", "Unknown user", "Points", "null")));
        List<Map<String, String>> entries = where("point", "MP02Key", u.get("MP02Key"));
        String points = entries.isEmpty() ? "null"
                : plain(entries.stream().map(e -> num(e.get("Points"))).reduce(BigDecimal.ZERO, BigDecimal::add));
        return m("Table", List.of(m("iserror", "false", "message", "Success", "Points", points)));
    }

    private Object pointEntries(Map<String, String> p) {
        return list(where("point", "MP02Key", p.get("userid")).stream().map(e -> pick(e, "Date", "Points", "Description")));
    }

    private Object ezipay(Map<String, String> p) {
        Map<String, String> u = find("user", "email", p.get("emailid"));
        if (u == null || !"Selectusers".equals(p.get("type"))) return m("resultcode", "401", "message", "No wallet found", "result", List.of());
        return m("resultcode", "200", "message", "Success", "result", List.of(pick(u, "emailid=email", "current_balance=ezipay")));
    }

    private Object deviceIdUpdate(Map<String, String> p) {
        Map<String, String> u = find("user", "MP02Key", p.get("userid"));
        String device = p.getOrDefault("deviceid", "");
        if (u == null || device.isEmpty()) return m("resultcode", "401", "resultmessage", "Device id not updated", "result", List.of());
        u.put("deviceid", device);
        return m("resultcode", "200", "resultmessage", "Device id updated", "result", List.of(pick(u, "MP02Key", "deviceid")));
    }

    /** userid = company key MP01Key: the company's delivery boys. */
    private Object deliveryBoys(Map<String, String> p) {
        return list(where("user", "MP01Key", p.get("userid")).stream().filter(u -> u.get("role_id").equals("5"))
                .map(u -> pick(u, "StaffID", "FirstName", "MobileNo=mobile_no", "deliveryboydeviceid=deviceid")));
    }

    // ---------------------------------------------------------------- orders

    /** userid = the company user's referral code MP02User: its orders waiting for a delivery boy. */
    private Object waitingOrders(Map<String, String> p) {
        Map<String, String> c = find("user", "MP02User", p.get("userid"));
        String company = c == null ? null : c.get("MP01Key");
        return list(where("order", "Company", company).stream().filter(o -> o.get("DeliveryBoy").isEmpty() && !delivered(o))
                .map(o -> pick(o, "OrderNo", "MP12Key", "OrderDate", "PaymentStatus", "customername", "email", "mobile_no",
                        "DeliveryDate", "CompanyName", "Address")));
    }

    private Object assign(Map<String, String> p) {
        Map<String, String> o = find("order", "MP12Key", p.get("orderid"));
        Map<String, String> boy = where("user", "StaffID", p.get("staffid")).stream()
                .filter(u -> u.get("role_id").equals("5")).findFirst().orElse(null);
        String error = o == null ? "Unknown order" : boy == null ? "Unknown delivery boy"
                : !o.get("Company").equals(p.get("shopid")) || !boy.get("MP01Key").equals(o.get("Company")) ? "Not an order of this company"
                : !o.get("DeliveryBoy").isEmpty() || delivered(o) ? "Order already assigned" : null;
        if (error != null) return m("resultcode", "401", "resultmessage", error, "result", List.of());
        o.put("DeliveryBoy", boy.get("MP02Key"));
        return m("resultcode", "200", "resultmessage", "Delivery boy assigned", "result",
                List.of(m("MP12Key", o.get("MP12Key"), "StaffID", boy.get("StaffID"), "deliveryboydeviceid", boy.get("deviceid"))));
    }

    /** userid = the boy's MP02Key (session MP10Key): his assigned, undelivered orders. */
    private Object boyOrders(Map<String, String> p) {
        return list(assigned(p.get("userid")).map(o -> pick(withTotals(o), "MP12Key", "OrderNo", "PaymentStatus", "OrderDate",
                "Name=customername", "MobileNo=mobile_no", "Address", "OrderAmount", "DeliveryCharges", "TotalAmount",
                "OrderDocumentAmount", "TotalAmount2", "TotalAmount3", "CompanyName", "CustomerName=customername",
                "companymobileno", "OTP", "Customerdeviceid")));
    }

    private Object pickups(Map<String, String> p) {
        return list(assigned(p.get("userid")).map(o -> pick(withTotals(o), "OrderNo", "pickup_otp", "CompanyName", "MP12Key",
                "PaymentStatus", "OrderDate", "companyaddress", "companymobileno", "OrderAmount", "DeliveryCharges",
                "mobile_no", "CustomerName=customername", "TotalAmount3")));
    }

    /** userid = the company user's MP02Key: all the company's orders. */
    private Object companyOrders(Map<String, String> p) {
        Map<String, String> c = find("user", "MP02Key", p.get("userid"));
        String company = c == null ? null : c.get("MP01Key");
        return list(where("order", "Company", company).stream().map(o -> pick(o, "OrderNo", "MP12Key", "OrderDate",
                "DeliveryDate", "PaymentStatus", "customername", "email", "mobile_no")));
    }

    /** checkotp.php and deliveryupdate.php: the customer's OTP marks the order delivered and paid. */
    private Object deliver(Map<String, String> p) {
        Map<String, String> o = find("order", "MP12Key", p.get("orderid"));
        String error = o == null ? "Unknown order" : delivered(o) ? "Order already delivered"
                : o.get("DeliveryBoy").isEmpty() ? "Order not assigned" : !o.get("OTP").equals(p.get("otp")) ? "Invalid OTP" : null;
        if (error != null) return m("resultcode", "401", "resultmessage", error, "result", List.of());
        o.put("DeliveryDate", LocalDate.now().toString());
        o.put("PaymentStatus", p.getOrDefault("paymentstatus", "").isEmpty() ? "Paid" : p.get("paymentstatus"));
        return m("resultcode", "200", "resultmessage", "Order Delivered Successfully", "result",
                List.of(pick(o, "MP12Key", "OrderNo", "PaymentStatus", "DeliveryDate")));
    }

    private Object push(Map<String, String> p) {
        String device = p.getOrDefault("device_id", "");
        if (device.isEmpty()) return m("resultcode", "401", "resultmessage", "Device id missing", "result", List.of());
        outbox.add(device + "|" + p.getOrDefault("title", "") + "|" + p.getOrDefault("Subject", ""));
        return m("resultcode", "200", "resultmessage", "Notification sent", "result", List.of());
    }

    private Stream<Map<String, String>> assigned(String boyKey) {
        return where("order", "DeliveryBoy", boyKey).stream().filter(o -> !delivered(o));
    }

    private static boolean delivered(Map<String, String> o) {
        return !"null".equals(o.get("DeliveryDate"));
    }

    /** TotalAmount = OrderAmount + DeliveryCharges; TotalAmount2 = TotalAmount3 = that + OrderDocumentAmount. */
    private static Map<String, String> withTotals(Map<String, String> o) {
        Map<String, String> v = new LinkedHashMap<>(o);
        BigDecimal total = num(o.get("OrderAmount")).add(num(o.get("DeliveryCharges")));
        v.put("TotalAmount", plain(total));
        v.put("TotalAmount2", plain(total.add(num(o.get("OrderDocumentAmount")))));
        v.put("TotalAmount3", v.get("TotalAmount2"));
        return v;
    }

    // ---------------------------------------------------------------- places and categories

    private Object places(String type, String parent) {
        List<Map<String, String>> items = table(type).stream().filter(r -> parent == null && type.equals("country") || r.get("parent") != null && r.get("parent").equals(parent))
                .map(r -> pick(r, "Text", "Value")).collect(Collectors.toList());
        return m("iserror", items.isEmpty() ? "true" : "false", "message", items.isEmpty() ? "No Record Found" : "Success", "Data", items);
    }

    private Object addPlace(String type, String parentType, String parent, String name) {
        String error = find(parentType, "Value", parent) == null ? "Unknown " + parentType
                : name == null || name.isBlank() ? "Enter the " + type + " name"
                : table(type).stream().anyMatch(r -> r.get("parent").equals(parent) && r.get("Text").equalsIgnoreCase(name.trim())) ? "Already exists" : null;
        if (error != null) return m("Table", List.of(m("iserror", "true", "message", error)));
        String id = nextId(type, "Value");
        table(type).add(new LinkedHashMap<>(Map.of("Value", id, "Text", name.trim(), "parent", parent)));
        return m("Table", List.of(m("iserror", "false", "message", "Added Successfully", "Value", id)));
    }

    private Object categories() {
        return m("Table", table("category").stream().map(c -> {
            Map<String, String> item = m("iserror", "false", "message", "Success");
            item.putAll(pick(c, "CategoryName", "MP07key"));
            return item;
        }).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- helpers

    private List<Map<String, String>> table(String type) {
        return data.computeIfAbsent(type, t -> new ArrayList<>());
    }

    private List<Map<String, String>> where(String type, String field, String value) {
        return table(type).stream().filter(r -> value != null && value.equalsIgnoreCase(r.get(field))).collect(Collectors.toList());
    }

    private Map<String, String> find(String type, String field, String value) {
        List<Map<String, String>> found = where(type, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private String nextId(String type, String field) {
        return String.valueOf(table(type).stream().mapToInt(r -> Integer.parseInt(r.get(field))).max().orElse(0) + 1);
    }

    /** "resultcode" "200" with the items, or "401" with an empty "result" when there are none. */
    private static Map<String, Object> list(Stream<Map<String, String>> items) {
        List<Map<String, String>> result = items.collect(Collectors.toList());
        return m("resultcode", result.isEmpty() ? "401" : "200", "resultmessage", result.isEmpty() ? "No Record Found" : "Success", "result", result);
    }

    /** Copies the named fields; "Out=In" renames field In to Out. */
    private static Map<String, String> pick(Map<String, String> rec, String... fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String f : fields) {
            String[] names = f.split("=");
            out.put(names[0], rec.getOrDefault(names[names.length - 1], ""));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> m(Object... kv) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], (V) kv[i + 1]);
        return map;
    }

    private static BigDecimal num(String s) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal n) {
        return n.stripTrailingZeros().toPlainString();
    }

    /** JSON of maps, lists and strings; non-ASCII is escaped, since the app reads GET answers as ISO-8859-1. */
    private static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((List<?>) o).forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
