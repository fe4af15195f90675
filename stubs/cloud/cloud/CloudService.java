package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SDK's cloud service: an HTTP server on a free loopback port that knows a set
 * of clientIds and serves the PIN-reset path. It checks the sign header against the timeStamp
 * header, reads clientId from the jsonMap form field and answers NetBean JSON.
 */
public class CloudService implements AutoCloseable {
    private final HttpServer server;
    private final Set<String> clientIds;

    public CloudService(String... clientIds) throws IOException {
        this.clientIds = new HashSet<>(Arrays.asList(clientIds));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pin/reset", this::resetPin);
        server.start();
    }

    /** The env URL to give GlobalValue.setEnvUrl. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    private void resetPin(HttpExchange exchange) throws IOException {
        String timeStamp = exchange.getRequestHeaders().getFirst("timeStamp");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JsonObject request = new Gson().fromJson(form.getOrDefault("jsonMap", "{}"), JsonObject.class);
        String clientId = request.has("clientId") ? request.get("clientId").getAsString() : null;
        JsonObject answer = new JsonObject();
        if (timeStamp == null || !md5("timeStamp=" + timeStamp + "#YWQ!@#").equals(sign)) {
            answer.addProperty("status", "4001");
            answer.addProperty("message", "sign check failed");
        } else if (!clientIds.contains(clientId)) {
            answer.addProperty("status", "4004");
            answer.addProperty("message", "unknown clientId " + clientId);
        } else {
            answer.addProperty("status", "200");
            answer.addProperty("message", "PIN reset for " + clientId);
            answer.addProperty("data", clientId);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
