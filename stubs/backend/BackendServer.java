// Stands in for the app's backend server (the one behind Constants.BASE_URL, called through Utils.Api):
// a small HTTP server on 127.0.0.1 that keeps users, tokens, rewards, payout requests and event triggers
// in memory and reads its fixed data (withdraw options, daily reward, promo, event, offer wall) from
// the classpath resource /stub-data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {

    private static final int INVITE_REWARD = 25;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SUB_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, Account> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer server;

    // JSON names as the app's models.User reads them; transient fields stay on the server.
    static class Account {
        String id, email, subDate, status, paypal, refCode, invitedby;
        long balance, pendingBalance;
        int nbrReferrals;
        boolean isAdmin;
        transient String lastDailyReward;
        transient List<Reward> rewards = new ArrayList<>();
        transient List<Payout> requests = new ArrayList<>();
        transient Map<String, Integer> eventTriggers = new HashMap<>();
    }

    static class Reward {
        String campaign_name, date;
        long reward;

        Reward(String campaignName, long reward) {
            this.campaign_name = campaignName;
            this.date = LocalDateTime.now().format(DATE_TIME);
            this.reward = reward;
        }
    }

    static class Payout {
        int amount;
        String date = LocalDateTime.now().format(DATE_TIME);
        int status = 0;

        Payout(int amount) {
            this.amount = amount;
        }
    }

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stub-data.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // Lets a test put an account in a state the app cannot reach by itself, e.g. "suspended".
    public synchronized void setStatus(String uid, String status) {
        users.get(uid).status = status;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String uid = p.get("uid");
        Account user = uid == null ? null : users.get(uid);
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        if (user == null && !call.equals("POST /api/user") && !call.equals("POST /api/token")
                && !call.equals("GET /api/event") && !call.equals("GET /api/offers") && !call.equals("GET /api/promo")) {
            send(ex, 404, "text/plain", "Unknown user");
            return;
        }
        switch (call) {
            case "GET /api/user":
                json(ex, user);
                break;
            case "POST /api/user":
                text(ex, addUser(uid, p.get("email")));
                break;
            case "GET /api/date":
                text(ex, user.subDate);
                break;
            case "POST /api/token":
                if (uid == null) {
                    send(ex, 400, "text/plain", "Missing uid");
                } else {
                    tokens.put(uid, p.get("token"));
                    text(ex, "ok");
                }
                break;
            case "POST /api/daily-reward":
                text(ex, giveDailyReward(user));
                break;
            case "GET /api/rewards":
                json(ex, user.rewards);
                break;
            case "GET /api/requests":
                json(ex, user.requests);
                break;
            case "POST /api/requests":
                text(ex, addRequest(user, p.get("amount"), p.get("paypal")));
                break;
            case "POST /api/invitation":
                text(ex, setupInvitation(user, p.get("code")));
                break;
            case "GET /api/event":
                JsonElement event = data.get("event");
                if (event == null || event.isJsonNull()) {
                    empty(ex);
                } else {
                    JsonObject counted = event.getAsJsonObject().deepCopy();
                    counted.addProperty("nbrTriggers", user == null ? 0 : user.eventTriggers.getOrDefault(counted.get("id").getAsString(), 0));
                    json(ex, counted);
                }
                break;
            case "POST /api/event/trigger":
                JsonElement known = data.get("event");
                String eventId = p.get("eventId");
                if (known == null || known.isJsonNull() || !known.getAsJsonObject().get("id").getAsString().equals(eventId)) {
                    send(ex, 404, "text/plain", "Unknown event");
                } else {
                    user.eventTriggers.merge(eventId, 1, Integer::sum);
                    text(ex, "OK");
                }
                break;
            case "GET /api/offers":
                JsonArray offers = new JsonArray();
                for (JsonElement offer : data.getAsJsonArray("offerwall")) {
                    if (offer.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) {
                        offers.add(offer);
                    }
                }
                json(ex, offers);
                break;
            case "GET /api/promo":
                JsonElement promo = data.get("promo");
                if (promo == null || promo.isJsonNull()) {
                    empty(ex);
                } else {
                    json(ex, promo);
                }
                break;
            default:
                send(ex, 404, "text/plain", "Not found");
        }
    }

    private String addUser(String uid, String email) {
        if (uid == null) {
            return "Missing uid";
        }
        if (users.containsKey(uid)) {
            return "DUP";
        }
        Account user = new Account();
        user.id = uid;
        user.email = email;
        user.status = "active";
        user.subDate = LocalDate.now().format(SUB_DATE);
        user.refCode = newReferralCode();
        users.put(uid, user);
        return "OK";
    }

    private String newReferralCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(chars.charAt(random.nextInt(chars.length())));
            }
            if (findByCode(code.toString()) == null) {
                return code.toString();
            }
        }
    }

    private Account findByCode(String code) {
        for (Account user : users.values()) {
            if (user.refCode.equals(code)) {
                return user;
            }
        }
        return null;
    }

    private String giveDailyReward(Account user) {
        String today = LocalDate.now().toString();
        if (today.equals(user.lastDailyReward)) {
            return "DUP";
        }
        long amount = data.get("dailyReward").getAsLong();
        user.lastDailyReward = today;
        user.balance += amount;
        user.rewards.add(new Reward("Daily reward", amount));
        return "OK";
    }

    private String addRequest(Account user, String amount, String paypal) {
        for (JsonElement element : data.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("amount").getAsString().equals(amount)) {
                long points = offer.get("points").getAsLong();
                if (user.balance < points) {
                    return "Not enough coins";
                }
                user.balance -= points;
                user.pendingBalance += points;
                user.paypal = paypal;
                user.requests.add(new Payout(offer.get("amount").getAsInt()));
                user.rewards.add(new Reward("Withdraw $" + amount, -points));
                return "OK";
            }
        }
        return "Unknown withdraw amount";
    }

    private String setupInvitation(Account user, String code) {
        Account inviter = code == null ? null : findByCode(code);
        if (inviter == null) {
            return "Invalid referral code !";
        }
        if (inviter == user) {
            return "you can't refer yourself !";
        }
        if (user.invitedby != null) {
            return "referral code already confirmed !";
        }
        inviter.nbrReferrals++;
        user.invitedby = inviter.id;
        user.balance += INVITE_REWARD;
        user.rewards.add(new Reward("Referral code " + code, INVITE_REWARD));
        return "OK";
    }

    // Query parameters and, for a form POST, the form fields; Retrofit leaves out null arguments.
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        addPairs(params, ex.getRequestURI().getRawQuery());
        try (InputStream body = ex.getRequestBody()) {
            addPairs(params, new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addPairs(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json", gson.toJson(body));
    }

    private static void text(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/plain", body);
    }

    // 204 and no body: Retrofit gives a null body without converting, which completes a Maybe empty.
    private static void empty(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(204, -1);
        ex.close();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
