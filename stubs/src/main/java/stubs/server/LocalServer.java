/*
 * Stand-in for the two servers the code names (the splash ad config and the order query), plus
 * the ad network's image files, on this machine. The framework's HTTP classes send here when the
 * system property brilavan.http.base names this server's base URL. An order counts as paid only
 * once a test's own call to markPaid says so. Run alone: java ... stubs.server.LocalServer [port]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalServer {
    private final HttpServer server;
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/splash", handler(new Answer() {
            public byte[] answer(String value) throws JSONException {
                return splashConfig(new JSONObject(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8)));
            }
        }));
        server.createContext("/pay/queryOrder/v3", handler(new Answer() {
            public byte[] answer(String value) throws JSONException {
                String orderId = new JSONObject(value).getString("orderId");
                String status = paidOrders.contains(orderId) ? "SUCCESS" : "NOTPAY";
                return new JSONObject().put("res", "1")
                        .put("data", new JSONObject().put("orderstatus", status).toString()).toString()
                        .getBytes(StandardCharsets.UTF_8);
            }
        }));
        // Every path under /img/ gets the same blank 16 by 16 PNG, so an ad's image URLs load but
        // never show that ad's own picture.
        server.createContext("/img/", handler(new Answer() {
            public byte[] answer(String value) throws IOException {
                BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }));
    }

    public static LocalServer start(int port) throws IOException {
        LocalServer local = new LocalServer(port);
        local.server.start();
        return local;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A splash placement for the asking app: its channel is the agent, its project the position.
     */
    private static byte[] splashConfig(JSONObject app) throws JSONException {
        JSONObject position = new JSONObject().put("name", "splash_pos").put("code", "splash_" + app.optString("pid"))
                .put("type", "splash");
        JSONObject agent = new JSONObject().put("name", app.optString("cha_id")).put("appid", app.optString("appid"))
                .put("appkey", "key_" + app.optString("appid")).put("positions", new JSONArray().put(position));
        JSONObject strategy = new JSONObject().put("name", "rate_splash")
                .put("positions", new JSONArray().put("splash_pos")).put("rates", new JSONArray().put(100));
        JSONObject placement = new JSONObject().put("name", "splash").put("type", "splash").put("rate", 100)
                .put("strategy", "rate_splash");
        return new JSONObject().put("placements", new JSONArray().put(placement))
                .put("agents", new JSONArray().put(agent)).put("strategies", new JSONArray().put(strategy))
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    private interface Answer {
        byte[] answer(String value) throws Exception;
    }

    /**
     * Answers with the body made from the request's "value" parameter, or 400 when it can't be.
     */
    private static HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    String query = exchange.getRequestURI().getRawQuery();
                    String value = query != null && query.startsWith("value=")
                            ? URLDecoder.decode(query.substring(6), "UTF-8") : "";
                    body = answer.answer(value);
                } catch (Exception e) {
                    status = 400;
                    body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }

    public static void main(String[] args) throws IOException {
        LocalServer local = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("local server at " + local.getBaseUrl());
    }
}
