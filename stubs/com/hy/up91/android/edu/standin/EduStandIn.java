/*
 * Stand-in for the exam-preparation server (the edu component's base_url), added to the in-memory
 * RestStandInServer: each call is a POST action under v1/ that answers the server's entry
 * {"code":0,"message":"","data":...}; code 1 with a message is a refusal. It keeps the course
 * packages, the practice history and the wrong-question tree in memory; they are added with
 * the add* calls, as the server's own data. The key and signature checks are licence checks and
 * always refuse. Installed with the UC stand-in, it registers a device account (POST v1/devices)
 * as a UC account named by the device id.
 */
package com.hy.up91.android.edu.standin;

import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class EduStandIn {

    private final List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> specials = new ArrayList<Map<String, Object>>();
    private Object selectedPackageId;
    private final List<Map<String, Object>> papers = new ArrayList<Map<String, Object>>();
    private final Map<Integer, Map<String, Object>> paperStates = new LinkedHashMap<Integer, Map<String, Object>>();
    private final List<Map<String, Object>> simulates = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> wrongCatalogs = new ArrayList<Map<String, Object>>();
    private final Map<Integer, Map<String, Object>> shareConfigs = new LinkedHashMap<Integer, Map<String, Object>>();

    /** With the user centre it registers device accounts in. */
    public static EduStandIn install(RestStandInServer server, final UcStandIn uc) {
        EduStandIn standIn = install(server);
        server.addAction("(?:.*/)?v1/devices", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                uc.addAccount(String.valueOf(body.get("device_id")), String.valueOf(body.get("password")));
                return entry(true);
            }
        });
        return standIn;
    }

    public static EduStandIn install(RestStandInServer server) {
        final EduStandIn standIn = new EduStandIn();
        server.addAction("(?:.*/)?v1/keys/actions/verify", answer(false));
        server.addAction("(?:.*/)?v1/signs/actions/verify", answer(false));
        server.addAction("(?:.*/)?v1/status/actions/query", answer(true));
        server.addAction("(?:.*/)?v1/history_records/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    Map<String, Object> page = new LinkedHashMap<String, Object>();
                    page.put("totalCount", standIn.history.size());
                    page.put("items", standIn.page(standIn.history, intOf(body, "offset", 0), intOf(body, "limit", 20)));
                    return entry(page);
                }
            }
        });
        server.addAction("(?:.*/)?v1/specials/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    int size = intOf(body, "size", 20);
                    Map<String, Object> page = new LinkedHashMap<String, Object>();
                    page.put("specials", standIn.page(standIn.specials, intOf(body, "page", 0) * size, size));
                    return entry(page);
                }
            }
        });
        server.addAction("(?:.*/)?v1/specials/actions/select", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    int packageId = intOf(body, "package_id", -1);
                    for (Map<String, Object> special : standIn.specials) {
                        if (intOf(special, "packageId", -2) == packageId) {
                            standIn.selectedPackageId = packageId;
                            return entry(null);
                        }
                    }
                    return refusal("no course package " + packageId);
                }
            }
        });
        server.addAction("(?:.*/)?v1/papers/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    return entry(standIn.papers(body));
                }
            }
        });
        server.addAction("(?:.*/)?v1/simulates/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    return entry(new ArrayList<Map<String, Object>>(standIn.simulates));
                }
            }
        });
        server.addAction("(?:.*/)?v1/wrong_questions/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    int catalogId = intOf(body, "catalog_id", 0);
                    Map<String, Object> root = new LinkedHashMap<String, Object>();
                    root.put("catalogId", 0);
                    root.put("children", standIn.wrongCatalogs);
                    Map<String, Object> node = catalogId == 0 ? root : find(standIn.wrongCatalogs, catalogId);
                    if (node == null) {
                        return refusal("no catalog " + catalogId);
                    }
                    return entry(knowledge(node, intOf(body, "depth", 1)));
                }
            }
        });
        server.addAction("(?:.*/)?v1/share_configs/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    Map<String, Object> config = standIn.shareConfigs.get(intOf(body, "course_id", 0));
                    return config == null ? refusal("no share config for the course") : entry(config);
                }
            }
        });
        return standIn;
    }

    /** What sharing a course shows: {"shareTitle","shareUrl","qrImgSrc"}. */
    public synchronized void setShareConfig(int courseId, Map<String, Object> config) {
        shareConfigs.put(courseId, config);
    }

    /**
     * A top knowledge point of the user's wrong questions: {"catalogId","title","spread":[easy,
     * medium,hard],"children":[points of the same form]}; a point's total is the sum of its spread.
     */
    public synchronized void addWrongCatalog(Map<String, Object> catalog) {
        wrongCatalogs.add(catalog);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Map<String, Object>> catalogs, int catalogId) {
        for (Map<String, Object> catalog : catalogs) {
            if (intOf(catalog, "catalogId", -1) == catalogId) {
                return catalog;
            }
            Object children = catalog.get("children");
            Map<String, Object> found = children instanceof List ? find((List<Map<String, Object>>) children, catalogId) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The point with its counts summed over its subtree, and its children depth levels deep. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> knowledge(Map<String, Object> node, int depth) {
        int[] spread = spreadOf(node);
        List<Map<String, Object>> spreadOut = new ArrayList<Map<String, Object>>();
        for (int count : spread) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("count", count);
            spreadOut.add(item);
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("catalogId", intOf(node, "catalogId", 0));
        out.put("title", node.get("title"));
        out.put("totalCount", spread[0] + spread[1] + spread[2]);
        out.put("spread", spreadOut);
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        if (depth > 0 && node.get("children") instanceof List) {
            for (Map<String, Object> child : (List<Map<String, Object>>) node.get("children")) {
                children.add(knowledge(child, depth - 1));
            }
        }
        out.put("children", children);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static int[] spreadOf(Map<String, Object> node) {
        int[] sum = new int[3];
        if (node.get("children") instanceof List && !((List<?>) node.get("children")).isEmpty()) {
            for (Map<String, Object> child : (List<Map<String, Object>>) node.get("children")) {
                int[] part = spreadOf(child);
                for (int i = 0; i < 3; i++) {
                    sum[i] += part[i];
                }
            }
        } else if (node.get("spread") instanceof List) {
            List<?> own = (List<?>) node.get("spread");
            for (int i = 0; i < 3 && i < own.size(); i++) {
                sum[i] = ((Number) own.get(i)).intValue();
            }
        }
        return sum;
    }

    /**
     * An exam paper: {"paperId","title","bankId","areaId","year","quizCount","totalScore",
     * "completionSeconds","joinCount"}.
     */
    public synchronized void addPaper(Map<String, Object> paper) {
        papers.add(paper);
    }

    /** The user's state of a paper: status 0 not started, 1 started, 2 handed in with the score. */
    public synchronized void setPaperState(int paperId, int status, double score) {
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        state.put("paperId", paperId);
        state.put("status", status);
        state.put("score", score);
        paperStates.put(paperId, state);
    }

    /** What the papers of a course can be filtered by: {"banks","filterYears","filterAreas"}. */
    public synchronized void addSimulate(Map<String, Object> simulate) {
        simulates.add(simulate);
    }

    private Map<String, Object> papers(Map<String, Object> body) {
        int areaId = intOf(body, "area_id", 0);
        int year = intOf(body, "year", 0);
        int bankId = intOf(body, "paper_type", 0);
        int status = intOf(body, "status", -1);
        List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> paper : papers) {
            if ((areaId == 0 || intOf(paper, "areaId", 0) == areaId)
                    && (year == 0 || intOf(paper, "year", 0) == year)
                    && (bankId == 0 || intOf(paper, "bankId", 0) == bankId)
                    && (status == -1 || intOf(stateOf(paper), "status", 0) == status)) {
                matching.add(paper);
            }
        }
        int size = intOf(body, "size", 20);
        List<Map<String, Object>> items = page(matching, intOf(body, "page", 0) * size, size);
        List<Map<String, Object>> userStatus = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> userScores = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> paper : items) {
            Map<String, Object> state = stateOf(paper);
            userStatus.add(state);
            if (intOf(state, "status", 0) == 2) {
                userScores.add(state);
            }
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("totalCount", matching.size());
        page.put("items", items);
        page.put("userStatus", userStatus);
        page.put("userScores", userScores);
        return page;
    }

    private Map<String, Object> stateOf(Map<String, Object> paper) {
        int paperId = intOf(paper, "paperId", 0);
        Map<String, Object> state = paperStates.get(paperId);
        if (state == null) {
            state = new LinkedHashMap<String, Object>();
            state.put("paperId", paperId);
            state.put("status", 0);
        }
        return state;
    }

    /** A course package the user can choose: {"packageId":n,"name":"..."}. */
    public synchronized void addSpecial(Map<String, Object> special) {
        specials.add(special);
    }

    /** The package the user chose last, or null. */
    public synchronized Object getSelectedPackageId() {
        return selectedPackageId;
    }

    /** A practice record the server keeps for the user, newest last. */
    public synchronized void addHistoryRecord(Map<String, Object> record) {
        history.add(record);
    }

    private List<Map<String, Object>> page(List<Map<String, Object>> all, int offset, int limit) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = Math.max(offset, 0); i < all.size() && out.size() < limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static int intOf(Map<String, Object> body, String name, int otherwise) {
        Object value = body == null ? null : body.get(name);
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }

    static Map<String, Object> entry(Object data) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("code", 0);
        entry.put("message", "");
        entry.put("data", data);
        return entry;
    }

    static Map<String, Object> refusal(String message) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("code", 1);
        entry.put("message", message);
        return entry;
    }

    private static RestStandInServer.Action answer(final boolean value) {
        return new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                return entry(value);
            }
        };
    }
}
