package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the pay (billing) service of the mario host, as com.zenlalio.android.paysdk calls
 * it: order config, price calculation, orders, cancel, pay parameters and the open order status,
 * plus the pay block of the channel config (AccountStandIn serves the channel config and the
 * CoolPay app's detail, FloatStandIn its APK).
 * Answers in the account envelope {"errCode":"0","errMessage":"...","data":...}. Amounts are yuan
 * strings with two decimals; one point is worth one fen. It takes no money: an order is never paid
 * unless a test calls markPaid.
 */
public class PayStandIn {

    public static final int UNPAID = 0;
    public static final int CANCELLED = 2;
    public static final int PAID = 9;

    /** 0: WeChat and Alipay through the CoolPay app (wx_app, ali_app); 1: through ipaynow (now_wx, now_ali). */
    public volatile int supportPayNow = 1;
    /** Channels of the cashier: code -> show (1 shown). */
    public final Map<String, Object> channels = new ConcurrentHashMap<>(Json.obj("ali_app", 1, "wx_app", 1, "yl_app", 1));
    /** Point balance of the paying user; 0 gives no POINT account. */
    public volatile int points;
    /** The user's coupons {couponCode, couponName, couponTypeName, reducePrice, expireTime}. */
    public final List<Map<String, Object>> coupons = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** Pay block of the channel config: customerSdk "true" sends every pay through the KF channel payChannelCode. */
    public volatile String customerSdk = "false";
    public volatile String payChannelCode = "kf_pay";
    /** True: the pay parameters are answered as a success without data. */
    public volatile boolean payWithoutData;
    /** Orders by id {orderId, status, orderAmount, payAmount, cpTradeId, payChannel}, in creation order. */
    public final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    /** Bodies of the calculate requests received. */
    public final List<Map<String, Object>> calculations = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private final AtomicInteger serial = new AtomicInteger(1000);

    public PayStandIn(StandInServer server) {
        server.http.createContext("/api/rest/auth/order", this::order);
        server.http.createContext("/api/open/order/", ex -> {
            Map<String, Object> order = orders.get(segment(ex, 4));
            if (order == null) {
                AccountStandIn.fail(ex, "30001", "订单不存在");
            } else {
                AccountStandIn.ok(ex, Json.obj("orderId", order.get("orderId"), "status", order.get("status")));
            }
        });
    }

    /** Back to the state it starts with (the test server is shared by the whole run). */
    public void reset() {
        supportPayNow = 1;
        channels.putAll(Json.obj("ali_app", 1, "wx_app", 1, "yl_app", 1));
        points = 0;
        coupons.clear();
        customerSdk = "false";
        payWithoutData = false;
        orders.clear();
        calculations.clear();
    }

    /** The pay block of the channel config. */
    public Map<String, Object> channelConfig() {
        return Json.obj("customerSdk", customerSdk, "payChannelCode", payChannelCode);
    }

    /** Only a test marks an order paid. */
    public void markPaid(String orderId) {
        orders.get(orderId).put("status", PAID);
    }

    public Map<String, Object> lastOrder() {
        synchronized (orders) {
            Map<String, Object> last = null;
            for (Map<String, Object> order : orders.values()) {
                last = order;
            }
            return last;
        }
    }

    private void order(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        Map<String, Object> body = AccountStandIn.body(ex);
        try {
            if (ex.getRequestHeaders().getFirst("openId") == null || ex.getRequestHeaders().getFirst("accessToken") == null) {
                AccountStandIn.fail(ex, "401", "未登录");
            } else if (parts.length == 5) {
                create(ex, body);
            } else if (parts.length == 6 && "config".equals(parts[5])) {
                config(ex, body);
            } else if (parts.length == 7 && "calculate".equals(parts[6])) {
                calculations.add(body);
                long amount = fen(body.get("amount"));
                long couponFen = couponFen(body);
                long usePoints = usePoints(body, amount - couponFen);
                AccountStandIn.ok(ex, Json.obj("payAmount", yuan(amount - couponFen - usePoints),
                        "pointReducePrice", yuan(usePoints), "maxDeductiblePoints", Math.max(0, Math.min(points, amount - couponFen))));
            } else if (parts.length == 7) {
                pay(ex, orders.get(parts[5]), parts[6], body);
            } else {
                AccountStandIn.fail(ex, "404", "no such path");
            }
        } catch (RuntimeException e) {
            AccountStandIn.fail(ex, "30002", e.getMessage());
        }
    }

    private void config(HttpExchange ex, Map<String, Object> body) throws IOException {
        long amount = fen(body.get("amount"));
        Map<String, Object> best = null;
        synchronized (coupons) {
            for (Map<String, Object> coupon : coupons) {
                if (best == null || fen(coupon.get("reducePrice")) > fen(best.get("reducePrice"))) {
                    best = coupon;
                }
            }
        }
        long payFen = Math.max(0, amount - (best == null ? 0 : fen(best.get("reducePrice"))));
        List<Object> accounts = new ArrayList<>();
        if (points > 0) {
            accounts.add(Json.obj("accountType", "POINT", "leftValue", points, "maxUseValue", Math.min(points, payFen)));
        }
        List<Object> payChannels = new ArrayList<>();
        for (Map.Entry<String, Object> channel : channels.entrySet()) {
            payChannels.add(Json.obj("code", channel.getKey(), "show", channel.getValue()));
        }
        AccountStandIn.ok(ex, Json.obj("amount", yuan(amount), "payAmount", yuan(payFen), "supportPayNow", supportPayNow,
                "bestPolicy", Json.obj("coupons", best == null ? new ArrayList<>() : Collections.singletonList(best.get("couponCode"))),
                "accounts", accounts, "coupons", new ArrayList<>(coupons), "payChannels", payChannels));
    }

    private void create(HttpExchange ex, Map<String, Object> body) throws IOException {
        long amount = fen(body.get("orderAmount"));
        long couponFen = couponFen(body);
        long payFen = Math.max(0, amount - couponFen - usePoints(body, amount - couponFen));
        if (payFen != fen(body.get("payAmount"))) {
            throw new IllegalArgumentException("支付金额不符");
        }
        String orderId = "P" + System.currentTimeMillis() + serial.incrementAndGet();
        orders.put(orderId, new ConcurrentHashMap<>(Json.obj("orderId", orderId, "status", UNPAID, "orderAmount", yuan(amount),
                "payAmount", yuan(payFen), "cpTradeId", String.valueOf(body.get("cpTradeId")))));
        AccountStandIn.ok(ex, Json.obj("orderId", orderId));
    }

    private void pay(HttpExchange ex, Map<String, Object> order, String action, Map<String, Object> body) throws IOException {
        if (order == null) {
            throw new IllegalArgumentException("订单不存在");
        } else if (!Integer.valueOf(UNPAID).equals(order.get("status"))) {
            throw new IllegalArgumentException("订单状态不可操作");
        } else if ("cancel".equals(action)) {
            order.put("status", CANCELLED);
            AccountStandIn.ok(ex, Json.obj("orderId", order.get("orderId"), "status", CANCELLED));
            return;
        } else if (!"pay".equals(action)) {
            throw new IllegalArgumentException("no such action");
        } else if (payWithoutData) {
            AccountStandIn.ok(ex, null);
            return;
        }
        String channel = String.valueOf(body.get("payChannel"));
        String id = String.valueOf(order.get("orderId"));
        long payFen = fen(order.get("payAmount"));
        String sdkParam = "mhtOrderNo=" + id + "&mhtOrderAmt=" + payFen + "&payChannel=" + channel;
        Object credentials;
        if ("wx_app".equals(channel)) {
            credentials = "prepayId=wx" + id + "&amount=" + payFen;
        } else if ("wx_native".equals(channel)) {
            credentials = Json.obj("codeurl", "weixin://wxpay/bizpayurl?pr=" + id);
        } else if ("yl_app".equals(channel)) {
            credentials = Json.obj("PayTransID", id.substring(1), "serverMode", "00");
        } else if (channel.equals("ali_app") || channel.equals("now_ali") || channel.equals("now_wx") || channel.equals(payChannelCode)) {
            credentials = Json.obj("sdkParam", sdkParam);
        } else {
            throw new IllegalArgumentException("不支持的支付渠道:" + channel);
        }
        order.put("payChannel", channel);
        AccountStandIn.ok(ex, Json.obj("orderId", id, "payChannel", channel, "credentials", credentials));
    }

    /** The reduction of the request's coupons, each checked against the user's coupons. */
    private long couponFen(Map<String, Object> body) {
        long total = 0;
        for (Object item : list(body.get("coupons"))) {
            Object code = ((Map<?, ?>) item).get("couponCode");
            Map<String, Object> own = null;
            synchronized (coupons) {
                for (Map<String, Object> coupon : coupons) {
                    own = coupon.get("couponCode").equals(code) ? coupon : own;
                }
            }
            if (own == null) {
                throw new IllegalArgumentException("优惠券不可用:" + code);
            }
            total += fen(own.get("reducePrice"));
        }
        return total;
    }

    /** The points of the request's POINT account, at most the balance and the amount left. */
    private long usePoints(Map<String, Object> body, long left) {
        long use = 0;
        for (Object item : list(body.get("accounts"))) {
            Map<?, ?> account = (Map<?, ?>) item;
            if ("POINT".equals(account.get("accountType"))) {
                use += ((Number) account.get("useValue")).longValue();
            }
        }
        if (use < 0 || use > points || use > Math.max(0, left)) {
            throw new IllegalArgumentException("积分不可用:" + use);
        }
        return use;
    }

    private static List<?> list(Object value) {
        return value instanceof List ? (List<?>) value : Collections.emptyList();
    }

    private static long fen(Object yuan) {
        if (yuan == null || String.valueOf(yuan).isEmpty()) {
            throw new IllegalArgumentException("金额为空");
        }
        return new BigDecimal(String.valueOf(yuan)).movePointRight(2).longValueExact();
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(Math.max(0, fen), 2).toPlainString();
    }

    private static String segment(HttpExchange ex, int index) {
        String[] parts = ex.getRequestURI().getPath().split("/");
        return parts.length > index ? parts[index] : "";
    }
}
