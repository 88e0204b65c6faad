// Stand-in for the fuel station's web server, which can't be had here: the services under /jiayz/web/,
// worked out from the app's callers, doing their work on the data file's station, workers, members,
// coupons and version (kept in memory; the file is only read at start).
package stationserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Dispatches each service name to a handler and answers with a JSON object whose state field is
 * true or false, or with null for a name it does not know. Login maps a random token to the
 * waiter's record. Every service except login, getversion and memOrderInfo needs that token, sent
 * as token for addfeedBack and as tokenWaiter for the others. generateOrder only checks and prices
 * an order, then parks it under a new number. completeOrder removes that order and only then marks
 * the coupon used and deducts the points and wallet money, so each number completes once. All
 * changes edit the records inside data in place.
 */
class StationApi {
    final JSONObject data;
    private final StationServer server;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int orderCount;

    StationApi(JSONObject data, StationServer server) {
        this.data = data;
        this.server = server;
    }

    JSONObject call(String name, Map<String, String> f, Map<String, StationServer.Upload> files) throws IOException {
        switch (name) {
            case "waiterlogin":
                return login(f);
            case "getversion":
                JSONObject v = data.getJSONObject("version");
                return v == null ? fail("暂无版本信息") : ok().fluentPut("version", v);
            case "memOrderInfo":
                for (JSONObject m : list("members")) {
                    if (m.getString("qrData").equals(f.get("data"))) {
                        return ok().fluentPut("mobile", m.getString("mobile"));
                    }
                }
                return fail("无效的会员二维码");
            default:
                break;
        }
        if (!name.matches("memOrderExist|orderInfo|generateOrder|completeOrder|couponPersonalPage|useCarWashCoupon"
                + "|updateWaiterInfo|updateWaiterHead|addfeedBack")) {
            return null;
        }
        JSONObject waiter = tokens.get(f.get("addfeedBack".equals(name) ? "token" : "tokenWaiter"));
        if (waiter == null) {
            return fail("登录已失效，请重新登录");
        }
        JSONObject member = find("members", "mobile", f.get("mobile"));
        switch (name) {
            case "memOrderExist":
                return member == null ? fail("该会员不存在") : ok();
            case "orderInfo":
                if (member == null) {
                    return fail("该会员不存在");
                }
                return ok().fluentPut("gMemberId", member.getIntValue("id")).fluentPut("balance", member.getDoubleValue("balance"))
                        .fluentPut("integral", member.getDoubleValue("integral"))
                        .fluentPut("integralRatio", member.getIntValue("integralRatio"))
                        .fluentPut("integralFull", member.getDoubleValue("integralFull"));
            case "generateOrder":
                return generateOrder(waiter, f);
            case "completeOrder":
                return completeOrder(f.get("orderNo"));
            case "couponPersonalPage":
                return couponPage(f);
            case "useCarWashCoupon":
                JSONObject c = find("coupons", "id", f.get("couponId"));
                if (c == null || member == null || !member.getString("mobile").equals(c.getString("mobile"))
                        || c.getIntValue("couponType") != 2) {
                    return fail("洗车券不存在");
                }
                String why = unusable(c);
                if (why != null) {
                    return fail(why);
                }
                c.put("useStatic", 2);
                return ok().fluentPut("msg", "洗车券成功使用");
            case "updateWaiterInfo":
                return updateWaiter(waiter, f);
            case "updateWaiterHead":
                StationServer.Upload up = files.get("file");
                if (up == null || up.bytes.length == 0) {
                    return fail("请选择图片");
                }
                waiter.put("headPic", server.store("head", up.fileName, up.bytes));
                return ok().fluentPut("PicHead", waiter.getString("headPic"));
            case "addfeedBack":
                return feedback(waiter, f, files);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> f) {
        JSONObject w = find("waiters", "waiterNo", f.get("waiterNo"));
        JSONObject st = data.getJSONObject("station");
        if (w == null || !w.getString("pwd").equalsIgnoreCase(String.valueOf(f.get("pwd")))) {
            return fail("账号或密码错误");
        }
        if (!st.getString("recode").equals(f.get("reCode"))) {
            return fail("识别码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, w);
        return ok().fluentPut("tokenWaiter", token).fluentPut("waiterNo", w.getString("waiterNo"))
                .fluentPut("waiterNm", w.getString("waiterNm")).fluentPut("stationId", st.getIntValue("id"))
                .fluentPut("groupId", st.getIntValue("groupId")).fluentPut("tel", w.getString("tel"))
                .fluentPut("headPic", w.getString("headPic")).fluentPut("stationAddress", st.getString("address"))
                .fluentPut("qrcodepic", StationServer.qrPath(st.getString("recode")))
                .fluentPut("recode", st.getString("recode")).fluentPut("station_name", st.getString("name"));
    }

    /** Checks an order against the member's coupon, points and wallet; the price it must come to, or the refusal. */
    private JSONObject generateOrder(JSONObject waiter, Map<String, String> f) {
        JSONObject m = find("members", "id", f.get("gMemberId"));
        double sum = num(f.get("sumPrice"));
        double points = num(f.get("useIntegral"));
        double wallet = num(f.get("useBalance"));
        if (m == null) {
            return fail("该会员不存在");
        }
        double price = sum;
        JSONObject c = null;
        if (f.get("couponId") != null) {
            c = find("coupons", "id", f.get("couponId"));
            if (c == null || c.getIntValue("couponType") != 1 || !m.getString("mobile").equals(c.getString("mobile"))) {
                return fail("优惠券不存在");
            }
            String why = unusable(c);
            if (why != null) {
                return fail(why);
            }
            if (sum < c.getDoubleValue("full")) {
                return fail("未满" + c.getString("full") + "元，不能使用该优惠券");
            }
            price -= c.getDoubleValue("reduce");
        }
        if (points > m.getDoubleValue("integral")) {
            return fail("积分不足");
        }
        if (wallet > m.getDoubleValue("balance")) {
            return fail("钱包余额不足");
        }
        price -= points * m.getIntValue("integralRatio") / 100 + wallet;
        if (price < 0 || !(Math.abs(price - num(f.get("actualPrice"))) < 0.005)) {
            return fail("实际支付金额有误");
        }
        String no = String.format("JY%tY%<tm%<td%04d", new Date(), ++orderCount);
        orders.put(no, new JSONObject().fluentPut("member", m).fluentPut("coupon", c).fluentPut("points", points)
                .fluentPut("wallet", wallet).fluentPut("waiter", waiter.getString("waiterNo")));
        return ok().fluentPut("orderNo", no).fluentPut("msg", String.format(
                "总金额%.2f元，实际支付%.2f元，确认完成订单？", sum, price));
    }

    private JSONObject completeOrder(String no) {
        JSONObject o = orders.remove(no);
        if (o == null) {
            return fail("订单不存在或已完成");
        }
        JSONObject m = o.getJSONObject("member");
        JSONObject c = o.getJSONObject("coupon");
        if (c != null) {
            c.put("useStatic", 2);
        }
        m.put("integral", m.getDoubleValue("integral") - o.getDoubleValue("points"));
        m.put("balance", Math.round((m.getDoubleValue("balance") - o.getDoubleValue("wallet")) * 100) / 100.0);
        return ok().fluentPut("msg", "订单已完成");
    }

    private JSONObject couponPage(Map<String, String> f) {
        int page = Math.max(1, (int) num(f.get("page")));
        int rows = Math.max(1, (int) num(f.get("rows")));
        String mobile = f.get("mobile");
        JSONArray all = new JSONArray();
        for (JSONObject c : list("coupons")) {
            if (c.getString("couponType").equals(f.get("couponType"))
                    && (mobile == null || mobile.isEmpty() || mobile.equals(c.getString("mobile")))) {
                JSONObject out = (JSONObject) c.clone();
                out.put("couponStatic", couponStatic(c));
                all.add(out);
            }
        }
        int from = Math.min(all.size(), (page - 1) * rows);
        return ok().fluentPut("rows", new JSONArray(all.subList(from, Math.min(all.size(), from + rows))))
                .fluentPut("totalPage", Math.max(1, (all.size() + rows - 1) / rows));
    }

    private JSONObject updateWaiter(JSONObject w, Map<String, String> f) {
        if (f.containsKey("newPwd")) {
            if (!w.getString("pwd").equalsIgnoreCase(f.get("waiterPwd"))) {
                return fail("原密码错误");
            }
            w.put("pwd", f.get("newPwd"));
            return ok().fluentPut("msg", "用户修改成功");
        }
        if (f.containsKey("waiterNm")) {
            if (f.get("waiterNm").trim().isEmpty()) {
                return fail("昵称不能为空");
            }
            w.put("waiterNm", f.get("waiterNm").trim());
        } else if ("1".equals(f.get("sex")) || "2".equals(f.get("sex"))) {
            w.put("sex", Integer.parseInt(f.get("sex")));
        } else {
            return fail("没有要修改的信息");
        }
        JSONObject out = (JSONObject) w.clone();
        out.remove("pwd");
        out.put("waiterHeadPic", w.getString("headPic"));
        return ok().fluentPut("waiter", out).fluentPut("msg", "用户修改成功");
    }

    private JSONObject feedback(JSONObject w, Map<String, String> f, Map<String, StationServer.Upload> files)
            throws IOException {
        if (f.get("content") == null || f.get("content").trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JSONArray pics = new JSONArray();
        for (int i = 0; i < 6; i++) {
            StationServer.Upload up = files.get("file" + i);
            if (up != null) {
                pics.add(server.store("feedback", up.fileName, up.bytes));
            }
        }
        if (!data.containsKey("feedbacks")) {
            data.put("feedbacks", new JSONArray());
        }
        data.getJSONArray("feedbacks").add(new JSONObject().fluentPut("waiterNo", w.getString("waiterNo"))
                .fluentPut("content", f.get("content")).fluentPut("phone", f.get("phone"))
                .fluentPut("tp", f.get("tp")).fluentPut("pics", pics));
        return ok();
    }

    /** Why a coupon can't be used now, or null. */
    private static String unusable(JSONObject c) {
        if (c.getIntValue("useStatic") == 2) {
            return "该券已使用";
        }
        int s = couponStatic(c);
        return s == 2 ? "该券未到使用时间" : s == 3 ? "该券已过期" : null;
    }

    /** 1 usable now, 2 not started, 3 expired, from the coupon's dates. */
    static int couponStatic(JSONObject c) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date now = new Date();
            return now.before(fmt.parse(c.getString("begintimeStr"))) ? 2
                    : now.after(fmt.parse(c.getString("endtimeStr"))) ? 3 : 1;
        } catch (ParseException e) {
            return 3;
        }
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private JSONObject find(String key, String field, String value) {
        for (JSONObject o : list(key)) {
            if (value != null && value.equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    private static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("state", true);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(true).fluentPut("state", false).fluentPut("msg", msg);
    }
}
