package com.nd.smartcan.core.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * Plain stand-in for the user centre (UC v0.93, ${UCBaseUrl}), a sign-in service: accounts,
 * sessions with their captcha, SMS codes and tokens are kept in memory. Mount it with
 * {@code new RestStandInServer().addContext("/uc/", new UcStandIn())} and point UCBaseUrl at
 * the returned base + "v0.93/" (or mount it at "/v0.93/" when the property app.service.standin
 * points every service URL at the server's root, as the start does). Passwords are compared as
 * the client sends them (its own salted hash); with a session, login_name, password, user_id and
 * mac_key travel DES-encrypted with the session key. After three wrong passwords in one session
 * a captcha (identify_code) is needed; {@link #identifyCode} and {@link #smsCode} read what the
 * image and the SMS would show. A signed-in user changes its own password, profile and mobile,
 * switches to another account and binds third-party accounts (users/{uid}/...); email accounts
 * register and reset in a session; a guest (Orgname header, no token) is refused the directory.
 * Virtual organizations ({@link #addVOrg}) are looked up by name and serve the same accounts
 * under virtual_organizations/{id}/. An org's nodes and members (organizations/{org}/orgnodes,
 * .../users) are listed incrementally: only what {@link #joinNode} changed after update_time. A
 * node's members and their count, the org's nodes (flat under root node 0, with member counts) and
 * their count come from the same node entries; a user's email and roles (none unless stored) and
 * the mobile given at registration are kept with the account.
 */
public final class UcStandIn implements HttpHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final long TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Long, Map<String, Object>> mUsers = new LinkedHashMap<Long, Map<String, Object>>();
    private final Map<String, Long> mLogins = new LinkedHashMap<String, Long>();
    private final Map<String, String[]> mSessions = new LinkedHashMap<String, String[]>(); // key, failures, code
    private final Map<String, String> mSmsCodes = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, Object>> mTokens = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Long> mVOrgs = new LinkedHashMap<String, Long>();
    private final Map<Long, Long> mChanged = new LinkedHashMap<Long, Long>(); // uid -> tick of its last org change
    private long mTick;
    private long mNextUid = 10001;

    /** Creates a virtual organization (${UCVORGBaseUrl}virtual_organizations/{id}/...) over the same accounts. */
    public synchronized long addVOrg(String name) {
        long id = 900 + mVOrgs.size();
        mVOrgs.put(name, id);
        return id;
    }

    /** Creates an account; password as the client sends it. Returns the uid. */
    public synchronized long addAccount(String loginName, String password) {
        long uid = mNextUid++;
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("user_id", uid);
        user.put("login_name", loginName);
        user.put("nick_name", loginName);
        mUsers.put(uid, user);
        mLogins.put(loginName, uid);
        user.put("password", password);
        return uid;
    }

    public synchronized String identifyCode(String sessionId) {
        String[] s = mSessions.get(sessionId);
        return s == null ? null : s[2];
    }

    public synchronized String smsCode(String mobile) {
        return mSmsCodes.get(mobile);
    }

    /** A stored field of an account (password, nick_name, mobile, third_users, ...). */
    public synchronized Object userField(long uid, String key) {
        Map<String, Object> u = mUsers.get(uid);
        return u == null ? null : u.get(key);
    }

    /** The account of the token issued last (the one signed in), or -1 when none is. */
    public synchronized long signedInUid() {
        long uid = -1;
        for (Map<String, Object> t : mTokens.values()) {
            uid = ((Number) t.get("user_id")).longValue();
        }
        return uid;
    }

    /** The account whose token signed a request (its Authorization header), or -1 when none did. */
    public synchronized long uidOfAuthorization(String auth) {
        Map<String, Object> t = mTokens.get(accessToken(auth));
        return t == null ? -1 : ((Number) t.get("user_id")).longValue();
    }

    /** The access token of an Authorization: MAC id="<access token>",... header, or null. */
    private static String accessToken(String auth) {
        return auth == null ? null : auth.replaceAll("(?s).*MAC id=\"([^\"]*)\".*", "$1");
    }

    /** Puts an account in a node of an org: org_exinfo.org_id and one more org_exinfo.node_items entry. */
    @SuppressWarnings("unchecked")
    public synchronized void joinNode(long uid, long orgId, long nodeId, String nodeName) {
        Map<String, Object> org = (Map<String, Object>) mUsers.get(uid).computeIfAbsent("org_exinfo",
                k -> new LinkedHashMap<String, Object>());
        org.put("org_id", orgId);
        ((List<Object>) org.computeIfAbsent("node_items", k -> new ArrayList<Object>()))
                .add(map("node_id", String.valueOf(nodeId), "node_name", nodeName, "node_full_name", nodeName));
        mChanged.put(uid, ++mTick);
    }

    public synchronized boolean hasToken(String accessToken) {
        return mTokens.containsKey(accessToken);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^(/uc)?/v[0-9.]+/+|/+$", "");
            String[] p = path.split("/");
            String method = ex.getRequestMethod();
            synchronized (this) {
                route(ex, method, p);
            }
        } catch (UcError e) {
            send(ex, e.status, error(e.code, e.getMessage()));
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void route(HttpExchange ex, String m, String[] p) throws IOException {
        String path = String.join("/", p);
        if (p.length >= 2 && "virtual_organizations".equals(p[0])) {
            if ("actions/query".equals(path.substring("virtual_organizations/".length()))) {
                Long id = mVOrgs.get(query(ex, "v_org_name"));
                if (id == null) {
                    throw new UcError(404, "UC/VORG_NOT_EXIST", "no virtual organization " + query(ex, "v_org_name"));
                }
                send(ex, 200, map("v_org_id", id, "v_org_name", query(ex, "v_org_name")));
            } else if (mVOrgs.containsValue(parseUid(p[1]))) {
                route(ex, m, java.util.Arrays.copyOfRange(p, 2, p.length));
            } else {
                throw new UcError(404, "UC/VORG_NOT_EXIST", "no virtual organization " + p[1]);
            }
        } else if ("POST".equals(m) && "session".equals(path)) {
            String id = UUID.randomUUID().toString();
            String[] s = {randomText(8), "0", null};
            mSessions.put(id, s);
            send(ex, 201, map("session_id", id, "session_key", s[0], "op_count", 0));
        } else if ("GET".equals(m) && p.length == 3 && "sessions".equals(p[0]) && "identify_code".equals(p[2])) {
            String[] s = session(p[1]);
            s[2] = randomDigits(4);
            sendImage(ex, s[2]);
        } else if ("POST".equals(m) && "tokens".equals(path)) {
            send(ex, 201, login(readBody(ex)));
        } else if ("DELETE".equals(m) && p.length == 2 && "tokens".equals(p[0])) {
            if (mTokens.remove(p[1]) == null) {
                throw new UcError(404, "UC/AUTH_TOKEN_NOT_EXIST", "token not found");
            }
            send(ex, 200, map());
        } else if ("POST".equals(m) && p.length == 4 && "tokens".equals(p[0]) && "refresh".equals(p[3])) {
            send(ex, 201, refresh(p[1]));
        } else if ("DELETE".equals(m) && p.length == 2 && "refresh_tokens".equals(p[0])) {
            mTokens.values().removeIf(t -> p[1].equals(t.get("refresh_token")));
            send(ex, 200, map());
        } else if ("GET".equals(m) && "server/time".equals(path)) {
            send(ex, 200, map("server_time", format(new Date())));
        } else if ("POST".equals(m) && "smses".equals(path)) {
            Map<String, Object> body = readBody(ex);
            String mobile = str(body, "mobile");
            boolean registered = mLogins.containsKey(mobile);
            if ("0".equals(str(body, "op_type")) && registered) {
                throw new UcError(400, "UC/PHONE_HAS_REGISTER", "mobile already registered");
            }
            if ("1".equals(str(body, "op_type")) && !registered) {
                throw new UcError(404, "UC/ACCOUNT_NOT_EXIST", "mobile not registered");
            }
            mSmsCodes.put(mobile, randomDigits(6));
            send(ex, 201, map());
        } else if ("POST".equals(m) && "users".equals(path)) {
            send(ex, 201, register(readBody(ex), "true".equals(query(ex, "auto_login"))));
        } else if ("PUT".equals(m) && "users/password/actions/reset".equals(path)) {
            Map<String, Object> body = readBody(ex);
            Long uid = mLogins.get(str(body, "mobile"));
            checkSms(body);
            if (uid == null) {
                throw new UcError(404, "UC/ACCOUNT_NOT_EXIST", "mobile not registered");
            }
            mUsers.get(uid).put("password", str(body, "new_password"));
            send(ex, 200, map());
        } else if ("POST".equals(m) && "third_tokens".equals(path)) {
            Map<String, Object> body = readBody(ex);
            String login = str(body, "source_plat") + ":" + str(body, "open_id");
            Long uid = mLogins.get(login);
            if (uid == null) {
                uid = addAccount(login, null);
            }
            send(ex, 201, token(uid, null));
        } else if ("GET".equals(m) && "users".equals(path)) {
            checkToken(ex);
            String key = query(ex, "$key");
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> u : mUsers.values()) {
                if (key == null || String.valueOf(u.get("login_name")).contains(key)
                        || String.valueOf(u.get("user_id")).equals(key)) {
                    items.add(publicUser(u));
                }
            }
            int count = items.size();
            int from = Math.min(count, query(ex, "$offset") == null ? 0 : Integer.parseInt(query(ex, "$offset")));
            int to = query(ex, "$limit") == null ? count : (int) Math.min(count, from + Long.parseLong(query(ex, "$limit")));
            send(ex, 200, map("items", items.subList(from, to), "count", count));
        } else if ("GET".equals(m) && p.length == 2 && "users".equals(p[0])) {
            checkToken(ex);
            Map<String, Object> u = mUsers.get(parseUid(p[1]));
            if (u == null) {
                throw new UcError(404, "UC/USER_NOT_EXIST", "user not found");
            }
            send(ex, 200, publicUser(u));
        } else if (p.length >= 2 && "users".equals(p[0]) && mUsers.containsKey(parseUid(p[1]))) {
            userAction(ex, m, parseUid(p[1]), path.substring(path.indexOf('/', 6) < 0 ? path.length() : path.indexOf('/', 6)));
        } else if ("GET".equals(m) && p.length == 3 && "organizations".equals(p[0]) && "orgnodes".equals(p[2])) {
            checkToken(ex);
            // the org's nodes that accounts were put in after update_time
            long since = query(ex, "update_time") == null ? 0 : Long.parseLong(query(ex, "update_time"));
            Map<Object, Object> nodes = new LinkedHashMap<Object, Object>();
            for (Map<String, Object> u : mUsers.values()) {
                Map<?, ?> org = (Map<?, ?>) u.get("org_exinfo");
                Long changed = mChanged.get((Long) u.get("user_id"));
                if (org != null && p[1].equals(String.valueOf(org.get("org_id"))) && changed != null && changed > since) {
                    for (Object item : (List<?>) org.get("node_items")) {
                        Map<?, ?> node = (Map<?, ?>) item;
                        nodes.put(node.get("node_id"), map("org_id", org.get("org_id"),
                                "node_id", Long.parseLong(String.valueOf(node.get("node_id"))), "node_name", node.get("node_name")));
                    }
                }
            }
            List<Object> items = new ArrayList<Object>(nodes.values());
            int from = Math.min(items.size(), query(ex, "$offset") == null ? 0 : Integer.parseInt(query(ex, "$offset")));
            int to = query(ex, "$limit") == null ? items.size() : (int) Math.min(items.size(), from + Long.parseLong(query(ex, "$limit")));
            send(ex, 200, map("items", items.subList(from, to), "update_time", mTick, "delete_items", ""));
        } else if ("GET".equals(m) && p.length == 3 && "organizations".equals(p[0]) && "users".equals(p[2])) {
            checkToken(ex);
            // the org's members changed after update_time, as flat rows ("org.org_id", "org.node_id")
            long since = query(ex, "update_time") == null ? 0 : Long.parseLong(query(ex, "update_time"));
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> u : mUsers.values()) {
                Map<?, ?> org = (Map<?, ?>) u.get("org_exinfo");
                Long changed = mChanged.get((Long) u.get("user_id"));
                if (org != null && p[1].equals(String.valueOf(org.get("org_id"))) && changed != null && changed > since) {
                    Object node = org.get("node_id") != null ? org.get("node_id")
                            : ((Map<?, ?>) ((List<?>) org.get("node_items")).get(0)).get("node_id");
                    items.add(map("user_id", u.get("user_id"), "nick_name", u.get("nick_name"),
                            "org.org_id", org.get("org_id"), "org.node_id", Long.parseLong(String.valueOf(node))));
                }
            }
            int from = Math.min(items.size(), query(ex, "$offset") == null ? 0 : Integer.parseInt(query(ex, "$offset")));
            int to = query(ex, "$limit") == null ? items.size() : (int) Math.min(items.size(), from + Long.parseLong(query(ex, "$limit")));
            send(ex, 200, map("items", items.subList(from, to), "update_time", mTick, "delete_items", ""));
        } else if ("GET".equals(m) && p.length >= 5 && "organizations".equals(p[0]) && "orgnodes".equals(p[2])
                && "users".equals(p[4])) {
            checkToken(ex);
            // the accounts put in node p[3]: their rows, or (users/actions/count) their number
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> u : mUsers.values()) {
                if (nodesOf(u, p[1]).containsKey(p[3])) {
                    items.add(publicUser(u));
                }
            }
            if (p.length == 7 && "actions".equals(p[5]) && "count".equals(p[6])) {
                send(ex, 200, map("user_amount", items.size()));
            } else if (p.length != 5) {
                throw new UcError(404, "UC/NOT_FOUND", m + " " + path);
            } else {
                int from = Math.min(items.size(), query(ex, "$offset") == null ? 0 : Integer.parseInt(query(ex, "$offset")));
                int to = query(ex, "$limit") == null ? items.size() : (int) Math.min(items.size(), from + Long.parseLong(query(ex, "$limit")));
                send(ex, 200, map("items", items.subList(from, to), "count", items.size()));
            }
        } else if ("GET".equals(m) && p.length == 5 && "organizations".equals(p[0]) && "childnodeamounts".equals(p[4])) {
            checkToken(ex);
            // the org's nodes lie flat under its root node 0, each with its member count
            Map<String, Map<String, Object>> nodes = new LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> u : "0".equals(p[3]) ? mUsers.values() : new ArrayList<Map<String, Object>>()) {
                for (Map.Entry<String, Object> n : nodesOf(u, p[1]).entrySet()) {
                    Map<String, Object> node = nodes.computeIfAbsent(n.getKey(), k -> map("org_id", Long.parseLong(p[1]),
                            "node_id", Long.parseLong(k), "node_name", n.getValue(), "parent_id", 0L,
                            "user_amount", 0, "node_amount", 0));
                    node.put("user_amount", (Integer) node.get("user_amount") + 1);
                }
            }
            List<Object> items = new ArrayList<Object>(nodes.values());
            int from = Math.min(items.size(), query(ex, "$offset") == null ? 0 : Integer.parseInt(query(ex, "$offset")));
            int to = query(ex, "$limit") == null ? items.size() : (int) Math.min(items.size(), from + Long.parseLong(query(ex, "$limit")));
            send(ex, 200, map("items", items.subList(from, to), "count", items.size()));
        } else if ("GET".equals(m) && p.length == 5 && "organizations".equals(p[0]) && "nodes".equals(p[2])
                && "count".equals(p[4])) {
            checkToken(ex);
            java.util.Set<String> nodes = new java.util.HashSet<String>();
            for (Map<String, Object> u : mUsers.values()) {
                nodes.addAll(nodesOf(u, p[1]).keySet());
            }
            send(ex, 200, map("node_amount", nodes.size()));
        } else if ("GET".equals(m) && p.length == 6 && "organizations".equals(p[0]) && "search".equals(p[5])) {
            checkToken(ex);
            // the nodes of the org that the accounts were put in, by name
            String name = query(ex, "name");
            Map<Object, Object> nodes = new LinkedHashMap<Object, Object>();
            for (Map<String, Object> u : mUsers.values()) {
                Map<?, ?> org = (Map<?, ?>) u.get("org_exinfo");
                if (org != null && p[1].equals(String.valueOf(org.get("org_id")))) {
                    for (Object item : (List<?>) org.get("node_items")) {
                        Map<?, ?> node = (Map<?, ?>) item;
                        if (name == null || String.valueOf(node.get("node_name")).contains(name)) {
                            nodes.put(node.get("node_id"), map("org_id", org.get("org_id"), "node_id", node.get("node_id"),
                                    "node_name", node.get("node_name"), "node_full_name", node.get("node_full_name")));
                        }
                    }
                }
            }
            List<Object> items = new ArrayList<Object>(nodes.values());
            int from = Math.min(items.size(), query(ex, "$offset") == null ? 0 : Integer.parseInt(query(ex, "$offset")));
            int to = query(ex, "$limit") == null ? items.size() : (int) Math.min(items.size(), from + Long.parseLong(query(ex, "$limit")));
            send(ex, 200, map("items", items.subList(from, to), "count", items.size()));
        } else if ("PATCH".equals(m) && p.length == 5 && "organizations".equals(p[0]) && "current_node".equals(p[4])) {
            checkToken(ex);
            Map<String, Object> user = mUsers.get(parseUid(p[3]));
            Map<?, ?> org = user == null ? null : (Map<?, ?>) user.get("org_exinfo");
            String node = query(ex, "node_id");
            boolean member = false;
            for (Object item : org == null ? new ArrayList<Object>() : (List<?>) org.get("node_items")) {
                member |= ((Map<?, ?>) item).get("node_id").equals(node);
            }
            if (!member) {
                throw new UcError(404, "UC/NODE_NOT_EXIST", "user is not in node " + node);
            }
            ((Map<String, Object>) org).put("node_id", Long.parseLong(node));
            send(ex, 200, publicUser(user));
        } else if ("POST".equals(m) && "emails/actions/register".equals(path)) {
            Map<String, Object> body = readBody(ex);
            String key = session(str(body, "session_id"))[0];
            String email = des(Cipher.DECRYPT_MODE, key, str(body, "email"));
            if (mLogins.containsKey(email)) {
                throw new UcError(400, "UC/EMAIL_HAS_REGISTER", "email already registered");
            }
            long uid = addAccount(email, des(Cipher.DECRYPT_MODE, key, str(body, "password")));
            Map<String, Object> out = publicUser(mUsers.get(uid));
            if ("true".equals(query(ex, "auto_login"))) {
                out.putAll(token(uid, key));
            }
            send(ex, 201, out);
        } else if ("PUT".equals(m) && "emails/password/actions/reset".equals(path)) {
            Map<String, Object> body = readBody(ex);
            String key = session(str(body, "session_id"))[0];
            if (!mLogins.containsKey(des(Cipher.DECRYPT_MODE, key, str(body, "email")))) {
                throw new UcError(404, "UC/ACCOUNT_NOT_EXIST", "email not registered");
            }
            send(ex, 200, map());
        } else {
            throw new UcError(404, "UC/NOT_FOUND", m + " " + path);
        }
    }

    /** What a signed-in user does to its own account: users/{uid}/... */
    @SuppressWarnings("unchecked")
    private void userAction(HttpExchange ex, String m, long uid, String rest) throws IOException {
        checkToken(ex);
        Map<String, Object> user = mUsers.get(uid);
        List<Map<String, Object>> thirds = (List<Map<String, Object>>) user.get("third_users");
        if (thirds == null) {
            thirds = new ArrayList<Map<String, Object>>();
            user.put("third_users", thirds);
        }
        if ("PUT".equals(m) && "/password/actions/modify".equals(rest)) {
            Map<String, Object> body = readBody(ex);
            if (!String.valueOf(body.get("old_password")).equals(user.get("password"))) {
                throw new UcError(400, "UC/PASSWORD_NOT_CORRECT", "old password not correct");
            }
            user.put("password", str(body, "new_password"));
            send(ex, 200, token(uid, null));
        } else if ("PATCH".equals(m) && rest.isEmpty()) {
            for (Map.Entry<String, Object> e : readBody(ex).entrySet()) {
                if (!"password".equals(e.getKey()) && !"user_id".equals(e.getKey())) {
                    user.put(e.getKey(), e.getValue());
                }
            }
            send(ex, 200, publicUser(user));
        } else if ("PUT".equals(m) && "/mobile".equals(rest)) {
            Map<String, Object> body = readBody(ex);
            String mobile = str(body, "new_mobile");
            body.put("mobile", mobile);
            checkSms(body);
            user.put("mobile", mobile);
            send(ex, 200, map());
        } else if ("GET".equals(m) && "/roles".equals(rest)) {
            // roles stored with the account (none unless set)
            Object roles = user.get("roles");
            send(ex, 200, map("items", roles == null ? new ArrayList<Object>() : roles));
        } else if ("PUT".equals(m) && "/email".equals(rest)) {
            user.put("email", str(readBody(ex), "email"));
            user.put("isbind_email", 1);
            send(ex, 200, map());
        } else if ("DELETE".equals(m) && "/email".equals(rest)) {
            user.remove("email");
            user.put("isbind_email", 0);
            send(ex, 200, map());
        } else if ("GET".equals(m) && "/mobile".equals(rest)) {
            send(ex, 200, map("mobile", user.get("mobile")));
        } else if ("POST".equals(m) && "/tokens".equals(rest)) {
            send(ex, 201, token(uid, null));
        } else if ("GET".equals(m) && "/third_users".equals(rest)) {
            send(ex, 200, map("items", thirds));
        } else if ("POST".equals(m) && "/third_users".equals(rest)) {
            Map<String, Object> body = readBody(ex);
            thirds.add(map("source_plat", str(body, "source_plat"), "open_id", str(body, "open_id")));
            send(ex, 201, map());
        } else if ("DELETE".equals(m) && rest.startsWith("/source_plats/")) {
            String plat = rest.substring("/source_plats/".length());
            thirds.removeIf(t -> plat.equalsIgnoreCase(String.valueOf(t.get("source_plat"))));
            send(ex, 200, map());
        } else {
            throw new UcError(404, "UC/NOT_FOUND", m + " users/" + uid + rest);
        }
    }

    /** The directory answers signed requests only: Authorization: MAC id="<access token>",... */
    private void checkToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null && ex.getRequestHeaders().getFirst("Orgname") != null) {
            throw new UcError(403, "WAF/GUEST_ACCESS_DENIED", "guests of an org may not read this");
        }
        String id = accessToken(auth);
        if (id == null || !mTokens.containsKey(id)) {
            throw new UcError(401, "UC/AUTH_INVALID_TOKEN", "request not signed with a valid token");
        }
    }

    private Map<String, Object> login(Map<String, Object> body) {
        String name = str(body, "login_name");
        String password = str(body, "password");
        String sessionId = str(body, "session_id");
        String[] s = null;
        if (sessionId != null) {
            s = session(sessionId);
            if (Integer.parseInt(s[1]) >= 3) {
                String code = str(body, "identify_code");
                if (code == null) {
                    throw new UcError(400, "UC/IDENTIFY_CODE_REQUIRED", "identify code required");
                }
                if (!code.equals(s[2])) {
                    s[2] = null;
                    throw new UcError(400, "UC/IDENTIFY_CODE_INVALID", "identify code invalid");
                }
            }
            name = des(Cipher.DECRYPT_MODE, s[0], name);
            password = des(Cipher.DECRYPT_MODE, s[0], password);
        }
        Long uid = mLogins.get(name);
        if (uid == null) {
            throw new UcError(404, "UC/ACCOUNT_NOT_EXIST", "account not found");
        }
        if (password == null || !password.equals(mUsers.get(uid).get("password"))) {
            if (s != null) {
                s[1] = String.valueOf(Integer.parseInt(s[1]) + 1);
            }
            throw new UcError(400, "UC/PASSWORD_NOT_CORRECT", "password not correct");
        }
        return token(uid, s == null ? null : s[0]);
    }

    private Map<String, Object> register(Map<String, Object> body, boolean autoLogin) {
        String mobile = str(body, "mobile");
        checkSms(body);
        if (mLogins.containsKey(mobile)) {
            throw new UcError(400, "UC/PHONE_HAS_REGISTER", "mobile already registered");
        }
        long uid = addAccount(mobile, str(body, "password"));
        mUsers.get(uid).put("mobile", mobile);
        Map<String, Object> out = publicUser(mUsers.get(uid));
        if (autoLogin) {
            out.putAll(token(uid, null));
        }
        return out;
    }

    private void checkSms(Map<String, Object> body) {
        String code = mSmsCodes.get(str(body, "mobile"));
        if (code == null || !code.equals(str(body, "mobile_code"))) {
            throw new UcError(400, "UC/SMS_INVALID", "sms code invalid");
        }
        mSmsCodes.remove(str(body, "mobile"));
    }

    private Map<String, Object> refresh(String refreshToken) {
        for (Map.Entry<String, Map<String, Object>> e : mTokens.entrySet()) {
            if (refreshToken.equals(e.getValue().get("refresh_token"))) {
                long uid = ((Number) e.getValue().get("user_id")).longValue();
                mTokens.remove(e.getKey());
                return token(uid, null);
            }
        }
        throw new UcError(401, "UC/REFRESH_TOKEN_EXPIRED", "refresh token not found");
    }

    private Map<String, Object> token(long uid, String sessionKey) {
        String accessToken = randomText(32);
        String macKey = randomText(10);
        Map<String, Object> t = map("user_id", uid, "access_token", accessToken,
                "refresh_token", randomText(32), "mac_key", macKey, "mac_algorithm", "hmac-sha-256",
                "expires_at", format(new Date(System.currentTimeMillis() + TOKEN_LIFE_MS)),
                "server_time", format(new Date()));
        mTokens.put(accessToken, new LinkedHashMap<String, Object>(t));
        if (sessionKey != null) {
            t.put("user_id", des(Cipher.ENCRYPT_MODE, sessionKey, String.valueOf(uid)));
            t.put("mac_key", des(Cipher.ENCRYPT_MODE, sessionKey, macKey));
        }
        return t;
    }

    private String[] session(String id) {
        String[] s = mSessions.get(id);
        if (s == null) {
            throw new UcError(400, "UC/SESSION_EXPIRED", "session not found");
        }
        return s;
    }

    /** The nodes of org orgId that an account was put in: node_id -> node_name. */
    private static Map<String, Object> nodesOf(Map<String, Object> u, String orgId) {
        Map<String, Object> nodes = new LinkedHashMap<String, Object>();
        Map<?, ?> org = (Map<?, ?>) u.get("org_exinfo");
        if (org != null && orgId.equals(String.valueOf(org.get("org_id")))) {
            for (Object item : (List<?>) org.get("node_items")) {
                nodes.put(String.valueOf(((Map<?, ?>) item).get("node_id")), ((Map<?, ?>) item).get("node_name"));
            }
        }
        return nodes;
    }

    private static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(u);
        out.remove("password");
        out.remove("third_users");
        return out;
    }

    private static long parseUid(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String des(int mode, String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes()));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)));
        } catch (Exception e) {
            throw new UcError(400, "UC/DECRYPT_FAILED", "cannot decrypt with the session key");
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(date);
    }

    private static String randomText(int n) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    private static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) {
                    return kv.length > 1 ? kv[1] : "";
                }
            }
        }
        return null;
    }

    private static String str(Map<String, Object> body, String key) {
        Object v = body.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> error(String code, String message) {
        return map("code", code, "message", message);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        try {
            Object o = MAPPER.readValue(bytes.toByteArray(), Object.class);
            if (o instanceof Map) {
                return (Map<String, Object>) o;
            }
        } catch (IOException e) {
            // answered below
        }
        throw new UcError(400, "UC/INVALID_ARGUMENT", "body is not a JSON object");
    }

    private static void sendImage(HttpExchange ex, String code) throws IOException {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.drawString(code, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        OutputStream out = ex.getResponseBody();
        png.writeTo(out);
        out.close();
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static final class UcError extends RuntimeException {
        final int status;
        final String code;

        UcError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
