/*
 * STAND-IN for the caller SDK's servers, which can't be had: the number-lookup server
 * (/whosthat/searchsdk, /whosthat/report) and the ad-config server (/adunion/slot/fetchConfig).
 * It answers from its data (the file named by -Dcallerserver.data, else numbers.json beside this
 * class), in the form PhoneNumberParser and ConfigParser read. Reports are kept in memory, so a
 * later search of the number sees the tag.
 *
 * The app's URLs stay unchanged: a JVM reaches this server by setting http.proxyHost=127.0.0.1
 * and http.proxyPort to its port (requests then arrive with absolute URIs, matched by path).
 * Run: mvn -B test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=callerserver.CallerServer [-Dcallerserver.port=PORT] (default 8089)
 * [-Dcallerserver.data=FILE] (default numbers.json).
 */
package callerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallerServer {

    private final HttpServer server;
    private final Map<String, String> callingCodes = new HashMap<>();
    /** e164 -> number data ("title", "tag", "type", "loc", "carrier", "ad_type", "ad_pre"). */
    private final Map<String, JSONObject> numbers = new HashMap<>();
    /** sid -> slot config ("adCount", "funcCardT1", "funcCardT2"). */
    private final Map<Integer, JSONObject> slots = new HashMap<>();

    public CallerServer(int port) throws IOException {
        loadData();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/whosthat/searchsdk", new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) throws Exception {
                return search(query);
            }
        });
        server.createContext("/whosthat/report", new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) throws Exception {
                return report(query);
            }
        });
        server.createContext("/adunion/slot/fetchConfig", new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) throws Exception {
                return fetchConfig(query);
            }
        });
    }

    public CallerServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void loadData() throws IOException {
        String data = System.getProperty("callerserver.data");
        try (InputStream in = data != null ? new FileInputStream(data) : CallerServer.class.getResourceAsStream("numbers.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONObject codes = root.getJSONObject("callingCodes");
            for (Iterator<String> it = codes.keys(); it.hasNext(); ) {
                String iso = it.next();
                callingCodes.put(iso, codes.getString(iso));
            }
            JSONArray list = root.getJSONArray("numbers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                numbers.put(entry.getString("e164"), entry);
            }
            JSONArray slotList = root.getJSONArray("slots");
            for (int i = 0; i < slotList.length(); i++) {
                JSONObject slot = slotList.getJSONObject(i);
                slots.put(slot.getInt("sid"), slot);
            }
        } catch (org.json.JSONException e) {
            throw new IOException("bad numbers.json", e);
        }
    }

    /** "+" and the digits of an international number; a national one gets the country's code. */
    String toE164(String number, String country) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() < 3 || digits.length() > 15) {
            return null;
        }
        String trimmed = number.trim();
        if (trimmed.startsWith("+")) {
            return "+" + digits;
        }
        if (digits.startsWith("00")) {
            return "+" + digits.substring(2);
        }
        String code = country == null ? null : callingCodes.get(country.toUpperCase());
        if (code == null) {
            return "";
        }
        if ("1".equals(code) && digits.length() == 11 && digits.startsWith("1")) {
            return "+" + digits;
        }
        return "+" + code + (digits.startsWith("0") ? digits.substring(1) : digits);
    }

    synchronized JSONObject search(Map<String, String> query) throws Exception {
        String number = query.get("number");
        String e164 = number == null ? null : toE164(number, query.get("country"));
        if (e164 == null) {
            return status(1, "invalid number");
        }
        JSONObject known = numbers.get(e164);
        JSONObject data = new JSONObject();
        data.put("e164", e164);
        data.put("title", known != null ? known.optString("title") : "");
        data.put("tag", known != null ? known.optString("tag") : "");
        data.put("type", known != null ? known.optInt("type") : 0);
        data.put("loc", known != null ? known.optString("loc") : "");
        data.put("carrier", known != null ? known.optString("carrier") : "");
        data.put("ad_type", known != null ? known.optString("ad_type", "B") : "B");
        data.put("ad_pre", known != null ? known.optInt("ad_pre") : 0);
        return status(0, "ok").put("data", data);
    }

    synchronized JSONObject report(Map<String, String> query) throws Exception {
        String number = query.get("number");
        String e164 = query.get("e164");
        if (e164 == null || e164.isEmpty()) {
            e164 = number == null ? null : toE164(number, null);
        }
        if (e164 == null || e164.isEmpty()) {
            return status(1, "invalid number");
        }
        JSONObject entry = numbers.get(e164);
        if (entry == null) {
            entry = new JSONObject().put("e164", e164).put("title", "").put("loc", "").put("carrier", "")
                    .put("ad_type", "B").put("ad_pre", 0);
            numbers.put(e164, entry);
        }
        entry.put("tag", query.containsKey("tag") ? query.get("tag") : "");
        entry.put("type", Integer.parseInt(query.containsKey("type") ? query.get("type") : "0"));
        return status(0, "ok");
    }

    synchronized JSONObject fetchConfig(Map<String, String> query) throws Exception {
        JSONObject slot = null;
        try {
            slot = slots.get(Integer.parseInt(query.get("sid")));
        } catch (NumberFormatException e) {
            // unknown slot
        }
        if (slot == null) {
            return new JSONObject().put("responseHeader", new JSONObject().put("status", 400));
        }
        JSONObject config = new JSONObject().put("Renrelix", new JSONObject()
                .put("adCount", slot.getInt("adCount"))
                .put("funcCardT1", slot.getBoolean("funcCardT1"))
                .put("funcCardT2", slot.getBoolean("funcCardT2")));
        JSONObject item = new JSONObject().put("sid", slot.getInt("sid")).put("config", config.toString());
        return new JSONObject()
                .put("responseHeader", new JSONObject().put("status", 200))
                .put("response", new JSONObject().put("datas",
                        new JSONObject().put("list", new JSONArray().put(item))));
    }

    private static JSONObject status(int code, String msg) throws Exception {
        return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg));
    }

    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private abstract static class JsonHandler implements HttpHandler {
        abstract JSONObject answer(Map<String, String> query) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body;
            int code = 200;
            try {
                body = answer(parseQuery(exchange.getRequestURI().getRawQuery())).toString()
                        .getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                code = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("callerserver.port", 8089);
        CallerServer server = new CallerServer(port).start();
        System.out.println("Caller stand-in server on 127.0.0.1:" + server.getPort()
                + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + server.getPort() + ")");
    }
}
