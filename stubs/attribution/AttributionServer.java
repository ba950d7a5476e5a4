package attribution;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the attribution server, which can't be had: a small working server on loopback for
 * the paths that the SDK calls. Activation gives each device one trackDeviceId and trackToken; the
 * login, register and pay events are refused unless they carry that device's token. Replies take
 * the form {"status":…,"data":{…}}.
 */
public class AttributionServer {

    /** The port that MAR_AscribeTrack_DOMAIN in the developer config points at. */
    public static final int PORT = 18765;

    private final HttpServer server;
    private final Map<String, String> trackDeviceIds = new HashMap<>();
    private final Map<String, String> trackTokens = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public AttributionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/track/mobile/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request, as its path's last part, the status answered and the body. */
    public List<String> getRequests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject data = new JSONObject();
        int status;
        try {
            status = answer(name, new JSONObject(body), exchange.getRequestHeaders().getFirst("token"), data);
        } catch (JSONException e) {
            status = 400;
        }
        requests.add(name + " " + status + " " + body);

        byte[] reply = ("{\"status\":" + status + ",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized int answer(String name, JSONObject request, String token, JSONObject data) throws JSONException {
        if (name.equals("activate")) {
            if (request.isNull("deviceId"))
                return 400;
            String deviceId = request.getString("deviceId");
            String trackDeviceId = trackDeviceIds.computeIfAbsent(deviceId, id -> "td-" + (trackDeviceIds.size() + 1));
            data.put("trackDeviceId", trackDeviceId);
            data.put("trackToken", trackTokens.computeIfAbsent(trackDeviceId, id -> UUID.randomUUID().toString()));
            return 200;
        }
        if (name.equals("customEvent")) {
            data.put("customEvent", request.getString("customEvent"));
            data.put("extraJsonParam", new JSONObject(request.getString("extraJsonParam")));
            return 200;
        }
        if (!name.equals("loginEvent") && !name.equals("registerEvent") && !name.equals("payEvent"))
            return 404;
        String trackToken = trackTokens.get(request.getString("trackDeviceId"));
        if (trackToken == null || !trackToken.equals(token))
            return 401;
        if (name.equals("payEvent")) {
            data.put("paymentOrderId", request.getString("paymentOrderId"));
            return 200;
        }
        String accountId = request.getString("accountId");
        if (name.equals("registerEvent"))
            accounts.put(accountId, request.getString("trackDeviceId"));
        data.put("accountId", accountId);
        data.put("registered", accounts.containsKey(accountId));
        return 200;
    }
}
