package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the anti-addiction part of the account sign-in service (mario host): binding an ID
 * card (a name and a well-formed 18-character ID number verify the user) and the heartbeat
 * (/online/notify adds the time since the user's previous heartbeat to the logged time, in ms,
 * and answers errCode "2" once the allowed time is used up). Users, tokens and limits are those
 * of AccountStandIn.
 */
public class AddictionStandIn {

    private static final String ID_CARD_18 =
            "[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]";

    private final AccountStandIn account;
    /** Time (ms) of each user's previous heartbeat. */
    public final Map<String, Long> lastNotify = new ConcurrentHashMap<>();

    public AddictionStandIn(StandInServer server) {
        this.account = server.account;
        route(server, "/api/rest/user/bindIdCard", this::bindIdCard);
        route(server, "/online/notify", this::onlineNotify);
    }

    private void bindIdCard(HttpExchange ex) throws IOException {
        Map<String, Object> body = AccountStandIn.body(ex);
        String coolId = account.coolIdOf(ex.getRequestHeaders().getFirst("Token"));
        String realName = String.valueOf(body.get("realName")).trim();
        String idCard = String.valueOf(body.get("idCard"));
        if (coolId == null || !coolId.equals(body.get("coolId"))) {
            AccountStandIn.fail(ex, AccountStandIn.TOKEN_INVALID, "token无效");
        } else if (body.get("realName") == null || realName.length() < 2 || !idCard.matches(ID_CARD_18)) {
            AccountStandIn.fail(ex, "1", "实名信息有误");
        } else {
            account.verifiedCoolIds.add(coolId);
            AccountStandIn.ok(ex, Json.obj("canLoginStatus", account.canLoginStatus, "canLoggedTime", account.canLoggedTime,
                    "loggedTime", account.loggedTime.getOrDefault(coolId, 0L), "copywriting", Json.write(account.copywriting)));
        }
    }

    private void onlineNotify(HttpExchange ex) throws IOException {
        Map<String, Object> body = AccountStandIn.body(ex);
        Object token = body.get("serviceToken");
        String coolId = account.coolIdOf(token == null ? null : token.toString());
        if (coolId == null || !coolId.equals(body.get("coolId"))) {
            AccountStandIn.fail(ex, AccountStandIn.TOKEN_INVALID, "token无效");
            return;
        }
        long now = System.currentTimeMillis();
        Long last = lastNotify.put(coolId, now);
        long logged = account.loggedTime.merge(coolId, last == null ? 0L : now - last, Long::sum);
        if (account.canLoggedTime != -1 && logged >= account.canLoggedTime) {
            AccountStandIn.fail(ex, "2", "今日游戏时长已用完");
        } else {
            AccountStandIn.ok(ex, Json.obj("loggedTime", logged));
        }
    }

    private static void route(StandInServer server, String path, HttpHandler handler) {
        server.http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                AccountStandIn.fail(ex, "500", String.valueOf(e));
            }
        });
    }
}
