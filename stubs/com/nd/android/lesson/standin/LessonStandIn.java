/*
 * Stand-in for the lesson (course) server at lesson_raw_api, added to the in-memory
 * RestStandInServer under /v1/courses/, /v1/evaluates/, /v1/orders, /v1/coupons/ and /v1/users/. Answers are wrapped as
 * {"code":0,"data":...}; errors as {"code":<http status>,"message":...}.
 * <ul>
 * <li>GET v1/courses/{id}: the course detail stored by {@link #addCourse}</li>
 * <li>GET v1/courses/{id}/evaluates?size=&page=&has_content=: one page (from 1) of its evaluations
 * (newest first) and their count</li>
 * <li>POST v1/courses/{id}/evaluates {score, content}: adds an evaluation under the nick name of
 * the account signed in at the UC stand-in (its profile's, when kept)</li>
 * <li>POST v1/evaluates/{id}/additional {content}: appends to an evaluation</li>
 * <li>GET v1/coupons/{id}/courses?size=&page=: one page (from 1) of the courses added for a coupon by
 * {@link #addCouponCourse}, and their total count</li>
 * <li>POST v1/orders {resId, resType, resSubIds, amount}: an order for the whole course (no sub
 * ids: the sale price) or for chapters (the sum of their prices). The server sets the amount; an
 * order of 0 is paid at once (status 1) and opens the course, any other waits for payment (status
 * 0): the pay services are stand-ins that never pay, only a test's {@link #markPaid} does.
 * amountCoin (up to the balance) and userCouponId (a coupon of {@link #addCoupon}) are taken off;
 * an order they cover in full is paid at once.</li>
 * <li>GET v1/users/account?course_id=&amount=: the balance of {@link #setBalance} and the best
 * coupon not above the amount; GET v1/users/coupons: the coupons; GET v1/users/addresses: the
 * addresses of {@link #addAddress}</li>
 * <li>POST v1/orders/{id}/wechat: a WeChat prepay order for an order that waits for payment</li>
 * <li>GET v1/users/{uid}/courses: the exam types of {@link #addUserCourse}</li>
 * <li>GET v1/users/{uid}/personal_info: the study profile of a UC account (installed with the UC
 * stand-in): its login name and nick name, with what POST v1/users/{uid}/personal_info (the profile
 * screen's changes) kept over them; an unknown account is not found</li>
 * <li>GET v1/users/{uid}/enrolments/{courseId}: the user's paid order of the course; not found
 * when there is none</li>
 * <li>GET v1/projects/{pid}/course_types, v1/projects/{pid}/live_schedules?size=&page= and
 * v1/projects/{pid}/courses?type=&entry_type= (type 0: all types): the classroom home's course
 * types, live schedules (one page from 1) and courses of {@link #addCourseType},
 * {@link #addLiveSchedule} and {@link #addProjectCourse} (the one project of this app)</li>
 * <li>GET v1/advertisements/{space}: the ads of an ad space added by {@link #addAdvertisement}</li>
 * </ul>
 */
package com.nd.android.lesson.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LessonStandIn implements HttpHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern COURSE = Pattern.compile("/v1/courses/(\\d+)");
    private static final Pattern EVALUATES = Pattern.compile("/v1/courses/(\\d+)/evaluates");
    private static final Pattern COUPON_COURSES = Pattern.compile("/v1/coupons/(\\d+)/courses");
    private static final Pattern WECHAT = Pattern.compile("/v1/orders/(\\d+)/wechat");
    private static final Pattern ADDITIONAL = Pattern.compile("/v1/evaluates/(\\d+)/additional");
    private static final Pattern USER_COURSES = Pattern.compile("/v1/users/\\d+/courses");
    private static final Pattern PROJECT = Pattern.compile("/v1/projects/\\d+/(course_types|live_schedules|courses)");
    private static final Pattern ADS = Pattern.compile("/v1/advertisements/(\\d+)");
    private static final Pattern PERSONAL_INFO = Pattern.compile("/v1/users/(\\d+)/personal_info");
    private static final Pattern ENROLMENT = Pattern.compile("/v1/users/\\d+/enrolments/(\\d+)");
    /** The exam-preparation server's calls (POST v1/<resource>/actions/<verb>), which share some of these paths. */
    private static final Pattern EDU_ACTION = Pattern.compile("/v1/[^/]+/actions/[^/]+");

    private final Map<Long, Map<String, Object>> courses = new LinkedHashMap<Long, Map<String, Object>>();
    private final Map<Long, List<Map<String, Object>>> evaluates = new LinkedHashMap<Long, List<Map<String, Object>>>();
    private final Map<Long, List<Map<String, Object>>> couponCourses = new LinkedHashMap<Long, List<Map<String, Object>>>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
    private final List<String> userCourses = new ArrayList<String>();
    private final List<Map<String, Object>> courseTypes = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> liveSchedules = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> projectCourses = new ArrayList<Map<String, Object>>();
    private final Map<Integer, List<Map<String, Object>>> ads = new LinkedHashMap<Integer, List<Map<String, Object>>>();
    private final Map<Long, Map<String, Object>> profiles = new LinkedHashMap<Long, Map<String, Object>>();
    private UcStandIn uc;
    private int balance;
    private long nextId = 1;
    private RestStandInServer server;

    /** With the user centre whose accounts it serves the study profiles of. */
    public static LessonStandIn install(RestStandInServer server, UcStandIn uc) {
        LessonStandIn standIn = install(server);
        standIn.uc = uc;
        return standIn;
    }

    public static LessonStandIn install(RestStandInServer server) {
        LessonStandIn standIn = new LessonStandIn();
        standIn.server = server;
        server.addContext("/v1/courses/", standIn);
        server.addContext("/v1/evaluates/", standIn);
        server.addContext("/v1/orders", standIn);
        server.addContext("/v1/coupons/", standIn);
        server.addContext("/v1/users/", standIn);
        server.addContext("/v1/projects/", standIn);
        server.addContext("/v1/advertisements/", standIn);
        return standIn;
    }

    /** Opens an exam type (course) to the user. */
    public synchronized void addUserCourse(String examType) {
        userCourses.add(examType);
    }

    public synchronized void addCourseType(int typeId, String typeName) {
        Map<String, Object> type = new LinkedHashMap<String, Object>();
        type.put("typeId", typeId);
        type.put("typeName", typeName);
        courseTypes.add(type);
    }

    /** Adds a live schedule (the shape of LiveCourseSchedules), after those added before. */
    public synchronized void addLiveSchedule(Map<String, Object> schedule) {
        liveSchedules.add(schedule);
    }

    /** Adds a course (the shape of CourseRecommended) of a course type, a course (entryType 0) or a book. */
    public synchronized void addProjectCourse(int typeId, int entryType, Map<String, Object> course) {
        Map<String, Object> stored = new LinkedHashMap<String, Object>(course);
        stored.put("courseType", typeId);
        stored.put("entryType", entryType);
        projectCourses.add(stored);
    }

    /** Adds an ad (the shape of Advertisement.AdvertisementItem) to an ad space. */
    public synchronized void addAdvertisement(int space, Map<String, Object> item) {
        if (!ads.containsKey(space)) {
            ads.put(space, new ArrayList<Map<String, Object>>());
        }
        ads.get(space).add(item);
    }

    public synchronized void setBalance(int balance) {
        this.balance = balance;
    }

    /** Gives the user a coupon worth price (in fen). */
    public synchronized void addCoupon(int userCouponId, int price) {
        Map<String, Object> coupon = new LinkedHashMap<String, Object>();
        coupon.put("userCouponId", userCouponId);
        coupon.put("price", price);
        coupons.add(coupon);
    }

    /** Adds a shipping address (the shape of AddressInfo). */
    public synchronized void addAddress(Map<String, Object> address) {
        addresses.add(address);
    }

    /** Stores a course detail (the shape of CourseDetail) under lessonseInfo.courseId. */
    @SuppressWarnings("unchecked")
    public synchronized void addCourse(Map<String, Object> detail) {
        Map<String, Object> info = (Map<String, Object>) detail.get("lessonseInfo");
        courses.put(((Number) info.get("courseId")).longValue(), detail);
    }

    /** Adds an evaluation of a stored course, as its newest. */
    public synchronized void addEvaluate(long courseId, String userName, int score, String content) {
        Map<String, Object> evaluate = new LinkedHashMap<String, Object>();
        evaluate.put("evaluateId", nextId++);
        evaluate.put("userName", userName);
        evaluate.put("score", score);
        evaluate.put("content", content);
        evaluatesOf(courseId).add(0, evaluate);
    }

    /** Adds a course (the shape of CourseRecommended) that a coupon can be used for. */
    public synchronized void addCouponCourse(long couponId, Map<String, Object> course) {
        List<Map<String, Object>> list = couponCourses.get(couponId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            couponCourses.put(couponId, list);
        }
        list.add(course);
    }

    /** A test's own payment of an order: marks it paid and opens its course. */
    public synchronized void markPaid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        order.put("orderStatus", 1);
        open(((Number) order.get("resId")).longValue());
    }

    public synchronized List<Map<String, Object>> getOrders() {
        return new ArrayList<Map<String, Object>>(orders.values());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (EDU_ACTION.matcher(ex.getRequestURI().getPath()).matches()) {
            // the exam-preparation server's call goes on to its actions on the same server
            server.handle(ex);
            return;
        }
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String query = ex.getRequestURI().getQuery();
            Map<String, Object> body = "POST".equals(ex.getRequestMethod())
                    ? MAPPER.readValue(ex.getRequestBody(), Map.class) : null;
            Object data;
            synchronized (this) {
                data = answer(ex.getRequestMethod(), path, query, body);
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            if (data == null) {
                out.put("code", 404);
                out.put("message", path + " not found");
                send(ex, 404, out);
            } else {
                out.put("code", 0);
                out.put("data", data);
                send(ex, 200, out);
            }
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private Object answer(String method, String path, String query, Map<String, Object> body) {
        Matcher m0;
        Map<String, String> q = params(query);
        if ("GET".equals(method) && USER_COURSES.matcher(path).matches()) {
            return new ArrayList<String>(userCourses);
        }
        if ("GET".equals(method) && (m0 = PROJECT.matcher(path)).matches()) {
            if ("course_types".equals(m0.group(1))) {
                return new ArrayList<Map<String, Object>>(courseTypes);
            }
            if ("live_schedules".equals(m0.group(1))) {
                int size = Integer.parseInt(q.get("size"));
                int from = Math.min(liveSchedules.size(), (Integer.parseInt(q.get("page")) - 1) * size);
                return new ArrayList<Map<String, Object>>(liveSchedules.subList(from, Math.min(liveSchedules.size(), from + size)));
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : projectCourses) {
                int type = Integer.parseInt(q.get("type"));
                if ((type == 0 || intOf(c.get("courseType")) == type)
                        && intOf(c.get("entryType")) == Integer.parseInt(q.get("entry_type"))) {
                    out.add(c);
                }
            }
            return out;
        }
        if ("GET".equals(method) && (m0 = ADS.matcher(path)).matches()) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("position", Integer.parseInt(m0.group(1)));
            List<Map<String, Object>> items = ads.get(Integer.parseInt(m0.group(1)));
            out.put("items", items == null ? new ArrayList<Map<String, Object>>() : items);
            return out;
        }
        Matcher m;
        if ("GET".equals(method) && (m = COURSE.matcher(path)).matches()) {
            return courses.get(Long.parseLong(m.group(1)));
        }
        if ((m = EVALUATES.matcher(path)).matches()) {
            long courseId = Long.parseLong(m.group(1));
            if (!courses.containsKey(courseId)) {
                return null;
            }
            List<Map<String, Object>> list = evaluatesOf(courseId);
            if ("POST".equals(method)) {
                Map<String, Object> poster = uc == null ? null : personalInfo(uc.signedInUid());
                addEvaluate(courseId, poster == null ? "" : String.valueOf(poster.get("nickName")),
                        intOf(body.get("score")), (String) body.get("content"));
                return list.get(0);
            }
            Map<String, String> params = params(query);
            int size = Integer.parseInt(params.get("size"));
            int page = Integer.parseInt(params.get("page"));
            List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> e : list) {
                if (!"true".equals(params.get("has_content")) || e.get("content") != null && !"".equals(e.get("content"))) {
                    matching.add(e);
                }
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("count", matching.size());
            int from = Math.min((page - 1) * size, matching.size());
            out.put("items", matching.subList(from, Math.min(from + size, matching.size())));
            return out;
        }
        if ("GET".equals(method) && (m = COUPON_COURSES.matcher(path)).matches()) {
            List<Map<String, Object>> list = couponCourses.get(Long.parseLong(m.group(1)));
            if (list == null) {
                list = Collections.emptyList();
            }
            Map<String, String> params = params(query);
            int size = Integer.parseInt(params.get("size"));
            int from = Math.min((Integer.parseInt(params.get("page")) - 1) * size, list.size());
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("totalCount", list.size());
            out.put("items", list.subList(from, Math.min(from + size, list.size())));
            return out;
        }
        if ("POST".equals(method) && (m = ADDITIONAL.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            for (List<Map<String, Object>> list : evaluates.values()) {
                for (Map<String, Object> e : list) {
                    if (((Number) e.get("evaluateId")).longValue() == id) {
                        e.put("content", e.get("content") + "\n" + body.get("content"));
                        return e;
                    }
                }
            }
            return null;
        }
        if ("POST".equals(method) && "/v1/orders".equals(path)) {
            long courseId = ((Number) body.get("resId")).longValue();
            Map<String, Object> detail = courses.get(courseId);
            if (detail == null) {
                return null;
            }
            Map<String, Object> order = new LinkedHashMap<String, Object>(body);
            int amount = price(detail, (List<Object>) body.get("resSubIds"));
            Map<String, Object> coupon = coupon(intOf(body.get("userCouponId")));
            int couponPrice = coupon == null ? 0 : Math.min(amount, intOf(coupon.get("price")));
            int coin = Math.min(Math.min(intOf(body.get("amountCoin")), balance), amount - couponPrice);
            order.put("orderId", String.valueOf(nextId++));
            order.put("amount", amount);
            order.put("amountCoin", coin);
            order.put("amountCoupon", couponPrice);
            boolean paid = amount == coin + couponPrice;
            order.put("orderStatus", paid ? 1 : 0);
            orders.put((String) order.get("orderId"), order);
            if (paid) {
                balance -= coin;
                coupons.remove(coupon);
                open(courseId);
            }
            return order;
        }
        if ("POST".equals(method) && (m = WECHAT.matcher(path)).matches()) {
            Map<String, Object> order = orders.get(m.group(1));
            if (order == null || intOf(order.get("orderStatus")) != 0) {
                return null;
            }
            Map<String, Object> prepay = new LinkedHashMap<String, Object>();
            prepay.put("appId", "standin-app");
            prepay.put("partnerId", "standin-partner");
            prepay.put("prepayId", "prepay-" + m.group(1));
            prepay.put("nonceStr", "n" + nextId++);
            prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            prepay.put("sign", "unsigned");
            return prepay;
        }
        if ((m = PERSONAL_INFO.matcher(path)).matches()) {
            long uid = Long.parseLong(m.group(1));
            if ("POST".equals(method) && personalInfo(uid) != null) {
                profiles.put(uid, body);
            }
            return personalInfo(uid);
        }
        if ("GET".equals(method) && (m = ENROLMENT.matcher(path)).matches()) {
            for (Map<String, Object> order : orders.values()) {
                if (intOf(order.get("resId")) == Long.parseLong(m.group(1)) && intOf(order.get("orderStatus")) == 1) {
                    Map<String, Object> enrolment = new LinkedHashMap<String, Object>();
                    enrolment.put("courseId", order.get("resId"));
                    enrolment.put("orderId", order.get("orderId"));
                    return enrolment;
                }
            }
            return null;
        }
        if ("GET".equals(method) && "/v1/users/account".equals(path)) {
            int amount = Integer.parseInt(params(query).get("amount"));
            Map<String, Object> best = null;
            for (Map<String, Object> c : coupons) {
                if (intOf(c.get("price")) <= amount && (best == null || intOf(c.get("price")) > intOf(best.get("price")))) {
                    best = c;
                }
            }
            Map<String, Object> account = new LinkedHashMap<String, Object>();
            account.put("balance", balance);
            account.put("couponPrice", best == null ? 0 : best.get("price"));
            account.put("userCouponId", best == null ? 0 : best.get("userCouponId"));
            return account;
        }
        if ("GET".equals(method) && "/v1/users/coupons".equals(path)) {
            return new ArrayList<Map<String, Object>>(coupons);
        }
        if ("GET".equals(method) && "/v1/users/addresses".equals(path)) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("items", new ArrayList<Map<String, Object>>(addresses));
            return out;
        }
        return null;
    }

    /** The account's names with its kept profile over them; null for an unknown user. */
    private Map<String, Object> personalInfo(long uid) {
        Object loginName = uc == null ? null : uc.userField(uid, "login_name");
        if (loginName == null) {
            return null;
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("userName", loginName);
        info.put("nickName", uc.userField(uid, "nick_name"));
        info.put("examType", "");
        if (profiles.containsKey(uid)) {
            info.putAll(profiles.get(uid));
        }
        info.put("uid", uid);
        return info;
    }

    private Map<String, Object> coupon(int userCouponId) {
        for (Map<String, Object> c : coupons) {
            if (intOf(c.get("userCouponId")) == userCouponId) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static int price(Map<String, Object> detail, List<Object> subIds) {
        Map<String, Object> info = (Map<String, Object>) detail.get("lessonseInfo");
        Map<String, Object> strategy = (Map<String, Object>) info.get("priceStrategy");
        if (strategy == null) {
            return 0;
        }
        if (subIds == null || subIds.isEmpty()) {
            return intOf(strategy.get("salePrice"));
        }
        int total = 0;
        Map<String, Object> root = (Map<String, Object>) detail.get("courseChapter");
        List<Object> chapters = root == null ? Collections.emptyList() : (List<Object>) root.get("chapters");
        for (Object c : chapters) {
            Map<String, Object> chapter = (Map<String, Object>) c;
            for (Object id : subIds) {
                if (intOf(chapter.get("catalogId")) == intOf(id)) {
                    total += intOf(chapter.get("price"));
                }
            }
        }
        return total;
    }

    @SuppressWarnings("unchecked")
    private void open(long courseId) {
        ((Map<String, Object>) courses.get(courseId).get("lessonseInfo")).put("open", true);
    }

    private List<Map<String, Object>> evaluatesOf(long courseId) {
        List<Map<String, Object>> list = evaluates.get(courseId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            evaluates.put(courseId, list);
        }
        return list;
    }

    private static int intOf(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                out.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
