/*
 * Stand-in for the exam-preparation server (the edu component's base_url), added to the in-memory
 * RestStandInServer: each call is a POST action under v1/ that answers the server's entry
 * {"code":0,"message":"","data":...}; code 1 with a message is a refusal. It keeps the course
 * packages and their courses, today's races, the practice history, the wrong-question tree, the question counts and the practice
 * home's question banks (with the user's counts, from which its rates and the ability atlas are
 * worked out), the questions' notes (with each user's diggs) and the smart-exercise results in
 * memory; they are added with
 * the add* calls, as the server's own data. The key and signature checks are licence checks and
 * always refuse. Installed with the UC stand-in, it registers a device account (POST v1/devices)
 * as a UC account named by the device id.
 */
package com.hy.up91.android.edu.standin;

import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class EduStandIn {

    /**
     * Practice records in the order added. The history query pages through them by offset and
     * limit.
     */
    private final List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
    /**
     * Course packages. The select action accepts a package_id only if one of these carries the
     * same packageId.
     */
    private final List<Map<String, Object>> specials = new ArrayList<Map<String, Object>>();
    /**
     * Null until a package select call matches. After that it holds the boxed Integer taken from
     * the request.
     */
    private Object selectedPackageId;
    private final List<Map<String, Object>> papers = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> races = new ArrayList<Map<String, Object>>();
    /**
     * Per-paper user state keyed by paperId. A paper without an entry here reads as status 0
     * through stateOf, which does not store that default.
     */
    private final Map<Integer, Map<String, Object>> paperStates = new LinkedHashMap<Integer, Map<String, Object>>();
    private final List<Map<String, Object>> simulates = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> wrongCatalogs = new ArrayList<Map<String, Object>>();
    /**
     * Notes per question id. Lists are created lazily by notesOf, so even a query for an unknown
     * question adds a key, and that changes later noteIds in addNote.
     */
    private final Map<Integer, List<Map<String, Object>>> notes = new LinkedHashMap<Integer, List<Map<String, Object>>>();
    /**
     * Smart-exercise results keyed by serial string. Lookups use String.valueOf, so a request
     * without a serial looks up the key "null".
     */
    private final Map<String, Map<String, Object>> smartStatistics = new LinkedHashMap<String, Map<String, Object>>();
    /**
     * One element per ad report: the raw nids value from the body, which may be null.
     */
    private final List<Object> reportedAds = new ArrayList<Object>();
    private final Map<Integer, Map<String, Object>> shareConfigs = new LinkedHashMap<Integer, Map<String, Object>>();
    /**
     * Banks per course in the order added. The first bank of a course is the default when a
     * request's bank_id is 0 or missing.
     */
    private final Map<Integer, List<Map<String, Object>>> refreshBanks = new LinkedHashMap<Integer, List<Map<String, Object>>>();
    private final Map<Integer, Map<String, Object>> refreshProcesses = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, Map<String, Object>> questionCounts = new LinkedHashMap<Integer, Map<String, Object>>();
    private final List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
    /**
     * Null until a course select call matches a stored course.
     */
    private Object selectedCourseId;

    /** With the user centre it registers device accounts in. */
    public static EduStandIn install(RestStandInServer server, final UcStandIn uc) {
        // Registers every plain action first, then adds the device route on the same server.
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
        // A fresh instance per install. Each anonymous action below closes over it and
        // synchronizes on it, so state is never shared between two installs.
        final EduStandIn standIn = new EduStandIn();
        // The exercise actions (notes, smart statistics, ad reports) go on the server before the
        // course and paper actions.
        standIn.installExercise(server);
        // Key and signature verification always answer data false, and the status query always
        // answers data true. All three ignore the body.
        server.addAction("(?:.*/)?v1/keys/actions/verify", answer(false));
        server.addAction("(?:.*/)?v1/signs/actions/verify", answer(false));
        server.addAction("(?:.*/)?v1/status/actions/query", answer(true));
        // offset defaults to 0 and limit to 20. totalCount is the size of the whole history, not
        // of the page: with 25 records, offset 20 and limit 20 give 5 items and totalCount 25.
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
        // The page index is turned into an offset by multiplying by size. For example, page 1 with
        // size 20 returns specials 20 to 39.
        server.addAction("(?:.*/)?v1/specials/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    int size = intOf(body, "size", 20);
                    Map<String, Object> page = new LinkedHashMap<String, Object>();
                    page.put("specials", standIn.page(standIn.specials, intOf(body, "page", 0) * size, size));
                    page.put("totalCount", standIn.specials.size());
                    return entry(page);
                }
            }
        });
        // A missing package_id becomes -1, while a special without packageId compares as -2, so a
        // missing value on both sides never counts as a match. On no match, selectedPackageId
        // keeps its earlier value.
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
                    // Filtering and paging are done by papers(); this action only wraps the
                    // result.
                    return entry(standIn.papers(body));
                }
            }
        });
        // Races match only by course id. There is no date check, so every added race of the course
        // is returned. A missing course_id reads as 0, and a race without courseId reads as -1, so
        // only races stored with courseId 0 match a body that has no course_id.
        server.addAction("(?:.*/)?v1/races/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    List<Map<String, Object>> today = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> race : standIn.races) {
                        if (intOf(race, "courseId", -1) == intOf(body, "course_id", 0)) {
                            today.add(race);
                        }
                    }
                    return entry(today);
                }
            }
        });
        server.addAction("(?:.*/)?v1/simulates/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // Returns a copy of the list, so the caller cannot change stored simulates.
                    // The body is ignored.
                    return entry(new ArrayList<Map<String, Object>>(standIn.simulates));
                }
            }
        });
        server.addAction("(?:.*/)?v1/wrong_questions/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // A catalog_id of 0 or a missing one selects a synthetic root whose children
                    // are all top points. Any other id is searched depth-first through the stored
                    // tree.
                    int catalogId = intOf(body, "catalog_id", 0);
                    Map<String, Object> root = new LinkedHashMap<String, Object>();
                    root.put("catalogId", 0);
                    // The root shares the live list rather than a copy; knowledge only reads it.
                    root.put("children", standIn.wrongCatalogs);
                    Map<String, Object> node = catalogId == 0 ? root : find(standIn.wrongCatalogs, catalogId);
                    if (node == null) {
                        return refusal("no catalog " + catalogId);
                    }
                    // depth defaults to 1. At the root, the top points are listed with their
                    // summed spreads, but each of them has an empty children list.
                    return entry(knowledge(node, intOf(body, "depth", 1)));
                }
            }
        });
        server.addAction("(?:.*/)?v1/share_configs/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // Looked up by course_id, with 0 when missing. A course without a stored
                    // config is refused rather than answered with null data.
                    Map<String, Object> config = standIn.shareConfigs.get(intOf(body, "course_id", 0));
                    return config == null ? refusal("no share config for the course") : entry(config);
                }
            }
        });
        server.addAction("(?:.*/)?v1/courses/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> course : standIn.courses) {
                        // A missing package_id gives -2 and a course without packageId gives -1,
                        // so neither side's absence matches the other.
                        if (intOf(course, "packageId", -1) == intOf(body, "package_id", -2)) {
                            found.add(course);
                        }
                    }
                    return entry(found);
                }
            }
        });
        server.addAction("(?:.*/)?v1/courses/actions/select", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // Like the package select: an unknown course is refused and the earlier
                    // selection stays as it was.
                    int courseId = intOf(body, "course_id", -1);
                    for (Map<String, Object> course : standIn.courses) {
                        if (intOf(course, "courseId", -2) == courseId) {
                            standIn.selectedCourseId = courseId;
                            return entry(null);
                        }
                    }
                    return refusal("no course " + courseId);
                }
            }
        });
        server.addAction("(?:.*/)?v1/question_counts/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // A course without stored counts answers an empty map. A stored map is
                    // returned as the same object, not a copy.
                    Map<String, Object> counts = standIn.questionCounts.get(intOf(body, "course_id", 0));
                    return entry(counts == null ? new LinkedHashMap<String, Object>() : counts);
                }
            }
        });
        server.addAction("(?:.*/)?v1/refresh_questions/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // refreshQuestion builds its own entry or refusal, so the result is returned
                    // unwrapped.
                    return standIn.refreshQuestion(intOf(body, "course_id", 0), intOf(body, "bank_id", 0),
                            intOf(body, "catalog_id", 0));
                }
            }
        });
        server.addAction("(?:.*/)?v1/refresh_processes/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // With no process set for the course, this answers code 0 with null data
                    // rather than a refusal.
                    return entry(standIn.refreshProcesses.get(intOf(body, "course_id", 0)));
                }
            }
        });
        server.addAction("(?:.*/)?v1/ability_atlases/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // The bank is searched across every course, and the first match in insertion
                    // order wins.
                    Map<String, Object> bank = standIn.bank(intOf(body, "bank_id", 0));
                    if (bank == null) {
                        return refusal("no question bank " + intOf(body, "bank_id", 0));
                    }
                    List<Map<String, Object>> spreads = new ArrayList<Map<String, Object>>();
                    // One spread node per top catalog of the bank. Counts are summed over each
                    // subtree, but children are left out (withChildren false).
                    for (Map<String, Object> catalog : catalogsOf(bank)) {
                        spreads.add(spreadNode(catalog, false));
                    }
                    return entry(spreads);
                }
            }
        });
        return standIn;
    }

    /**
     * A question bank of a course's practice home: {"id","title","catalogs":[catalog]} (with
     * "predictScore" and "predictTotalScore" once the server predicts the user's score), a catalog
     * {"catalogId","title","trialFlag","totalCount","answerCount","answerRightCount","children":
     * [catalogs]}; a catalog with children counts the sum of theirs.
     */
    public synchronized void addRefreshBank(int courseId, Map<String, Object> bank) {
        // The list is created on the first bank of a course; later banks are appended after it.
        List<Map<String, Object>> banks = refreshBanks.get(courseId);
        if (banks == null) {
            banks = new ArrayList<Map<String, Object>>();
            refreshBanks.put(courseId, banks);
        }
        banks.add(bank);
    }

    /** Where the user's last practice in a course stopped: {"title","oprType"} (0 bank, 1 race, 2 paper). */
    public synchronized void setRefreshProcess(int courseId, Map<String, Object> process) {
        refreshProcesses.put(courseId, process);
    }

    private Map<String, Object> bank(int bankId) {
        // Walks courses in the order they were added. If two courses hold a bank with the same id,
        // the first one found is returned.
        for (List<Map<String, Object>> banks : refreshBanks.values()) {
            for (Map<String, Object> bank : banks) {
                // A bank without an id compares as -1.
                if (intOf(bank, "id", -1) == bankId) {
                    return bank;
                }
            }
        }
        return null;
    }

    /** The node (0: the bank's root) with its counts and its children, and the course's banks. */
    private Object refreshQuestion(int courseId, int bankId, int catalogId) {
        List<Map<String, Object>> banks = refreshBanks.get(courseId);
        if (banks == null || banks.isEmpty()) {
            return refusal("no question bank for course " + courseId);
        }
        // bankId 0 takes the course's first bank; any other id is searched globally. The
        // containment check that follows refuses a bank that belongs to a different course.
        Map<String, Object> bank = bankId == 0 ? banks.get(0) : bank(bankId);
        if (bank == null || !banks.contains(bank)) {
            return refusal("no question bank " + bankId + " in course " + courseId);
        }
        Map<String, Object> node;
        // Catalog 0 is a synthetic root titled after the bank. catalogsOf reads its children from
        // the bank's "catalogs" list, because a bank has no "children" key.
        if (catalogId == 0) {
            node = new LinkedHashMap<String, Object>();
            node.put("catalogId", 0);
            node.put("title", bank.get("title"));
            node.put("children", catalogsOf(bank));
        } else {
            // find descends only through "children", so it reaches catalogs nested under the
            // bank's top catalogs.
            node = find(catalogsOf(bank), catalogId);
            if (node == null) {
                return refusal("no catalog " + catalogId);
            }
        }
        // The spread tree carries the summed counts of the chosen node and, recursively, of every
        // child.
        Map<String, Object> spread = spreadNode(node, true);
        int answered = intOf(spread, "answerCount", 0);
        int right = intOf(spread, "answerRightCount", 0);
        int total = intOf(spread, "totalCount", 0);
        // The bank list always names every bank of the course by id and title, whichever bank was
        // asked for.
        List<Map<String, Object>> bankList = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> each : banks) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", each.get("id"));
            item.put("title", each.get("title"));
            bankList.add(item);
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("answerSpreadData", spread);
        out.put("bankList", bankList);
        // Integer percentage, truncated: 7 right out of 9 answered gives 77. Zero answered gives 0
        // instead of dividing by zero.
        out.put("correctRate", answered == 0 ? 0 : right * 100 / answered);
        // Right answers against all questions of the node: 7 right out of 20 gives 35.
        out.put("masterRate", total == 0 ? 0 : right * 100 / total);
        // showPredict is true only once the bank has a predictScore. predictScore and
        // predictTotalScore are then passed through as stored.
        out.put("showPredict", bank.get("predictScore") != null);
        out.put("predictScore", bank.get("predictScore"));
        out.put("predictTotalScore", bank.get("predictTotalScore"));
        return entry(out);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> catalogsOf(Map<String, Object> node) {
        // "children" is preferred over "catalogs": banks keep their catalogs under "catalogs", and
        // catalogs keep theirs under "children". A value that is not a List gives a new empty
        // list, so additions to it are not stored.
        Object children = node.get("children") != null ? node.get("children") : node.get("catalogs");
        return children instanceof List ? (List<Map<String, Object>>) children : new ArrayList<Map<String, Object>>();
    }

    /** The node's counts (summed over its subtree), with its subtree of the same form when asked. */
    private static Map<String, Object> spreadNode(Map<String, Object> node, boolean withChildren) {
        // Builds a fresh map, so stored catalogs are never changed. Missing catalogId and
        // trialFlag read as 0.
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("catalogId", intOf(node, "catalogId", 0));
        out.put("title", node.get("title"));
        out.put("trialFlag", intOf(node, "trialFlag", 0));
        List<Map<String, Object>> children = catalogsOf(node);
        String[] counts = {"totalCount", "answerCount", "answerRightCount"};
        for (String count : counts) {
            // A leaf uses its own counts. A node with children ignores its own counts and sums its
            // children's: a parent stored with totalCount 99 over children with 10 and 5 reports
            // 15.
            int sum = children.isEmpty() ? intOf(node, count, 0) : 0;
            for (Map<String, Object> child : children) {
                // The child's whole subtree is recomputed once for each of the three counts,
                // summing without building child lists.
                sum += intOf(spreadNode(child, false), count, 0);
            }
            out.put(count, sum);
        }
        // Only when asked for; the ability atlas passes false and gets flat top-level catalogs.
        if (withChildren) {
            List<Map<String, Object>> outChildren = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> child : children) {
                outChildren.add(spreadNode(child, true));
            }
            out.put("children", outChildren);
        }
        return out;
    }

    /** A course of a package: {"courseId","packageId","title","statu"}. */
    public synchronized void addCourse(Map<String, Object> course) {
        courses.add(course);
    }

    /** The course the user last chose to study, or null. */
    public synchronized Object getSelectedCourseId() {
        // Boxed Integer set by the course select action.
        return selectedCourseId;
    }

    /**
     * The user's question counts in a course: {"errorQuestionCount","collectQuestionCount",
     * "noteQuestionCount"}; a course without them counts none.
     */
    public synchronized void setQuestionCounts(int courseId, Map<String, Object> counts) {
        // Replaces any earlier counts of the course. The query returns this exact map.
        questionCounts.put(courseId, counts);
    }

    /** What sharing a course shows: {"shareTitle","shareUrl","qrImgSrc"}. */
    public synchronized void setShareConfig(int courseId, Map<String, Object> config) {
        // Replaces any earlier config of the course.
        shareConfigs.put(courseId, config);
    }

    /**
     * A top knowledge point of the user's wrong questions: {"catalogId","title","spread":[easy,
     * medium,hard],"children":[points of the same form]}; a point's total is the sum of its spread.
     */
    public synchronized void addWrongCatalog(Map<String, Object> catalog) {
        // Stored as given; children nest under "children" and are found by find and knowledge.
        wrongCatalogs.add(catalog);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Map<String, Object>> catalogs, int catalogId) {
        // Pre-order depth-first search: a node is checked before its children, and the first match
        // wins. A catalog without catalogId compares as -1.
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
        // Three counts (easy, medium, hard), each wrapped as {"count":n} in that order.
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
        // totalCount is the sum of the three spread counts, not a stored field.
        out.put("totalCount", spread[0] + spread[1] + spread[2]);
        out.put("spread", spreadOut);
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        // Each level passes depth minus one. With depth 2 from the root, top points and their
        // children appear, and the grandchildren lists are empty. Depth 0 lists no children at
        // all.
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
        // A non-empty children list wins: the node's own spread is ignored and its children's
        // spreads are added up, so stored parent spreads never count.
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
            // At most three entries are read, and missing ones stay 0: a stored spread of [2,3]
            // becomes [2,3,0]. Every element read must be a Number, or the cast fails.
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

    /** A race of today in a course: {"raceId","title","courseId"}. */
    public synchronized void addRace(Map<String, Object> race) {
        races.add(race);
    }

    /** The user's state of a paper: status 0 not started, 1 started, 2 handed in with the score. */
    public synchronized void setPaperState(int paperId, int status, double score) {
        // Replaces any earlier state of the paper. The score is stored as a Double even for status
        // 0 or 1.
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
        // Area, year and paper_type filters treat 0 as "any", and a status of -1 or a missing
        // status means any. paper_type is compared against each paper's bankId.
        int areaId = intOf(body, "area_id", 0);
        int year = intOf(body, "year", 0);
        int bankId = intOf(body, "paper_type", 0);
        int status = intOf(body, "status", -1);
        List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> paper : papers) {
            // Status is read through stateOf, so a paper with no stored state matches a status
            // filter of 0. For example, with status 2 asked, only papers whose state was set to 2
            // remain.
            if ((areaId == 0 || intOf(paper, "areaId", 0) == areaId)
                    && (year == 0 || intOf(paper, "year", 0) == year)
                    && (bankId == 0 || intOf(paper, "bankId", 0) == bankId)
                    && (status == -1 || intOf(stateOf(paper), "status", 0) == status)) {
                matching.add(paper);
            }
        }
        // Paging happens after filtering. totalCount counts all matches, not just the returned
        // page.
        int size = intOf(body, "size", 20);
        List<Map<String, Object>> items = page(matching, intOf(body, "page", 0) * size, size);
        List<Map<String, Object>> userStatus = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> userScores = new ArrayList<Map<String, Object>>();
        // userStatus has one state per returned paper, in page order. userScores holds only those
        // with status 2, so it can be shorter than items.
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
        // A paper without paperId reads as 0 and shares state with paper 0.
        int paperId = intOf(paper, "paperId", 0);
        Map<String, Object> state = paperStates.get(paperId);
        if (state == null) {
            // The default is built fresh on each call and not put into paperStates, so a later
            // setPaperState alone decides the stored state.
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
        // A negative offset is clamped to 0. An offset past the end, or a limit of 0 or less,
        // gives an empty page.
        for (int i = Math.max(offset, 0); i < all.size() && out.size() < limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static int intOf(Map<String, Object> body, String name, int otherwise) {
        // Only Number values count, truncated by intValue. A numeric string such as "5", a missing
        // key or a null body all give the default.
        Object value = body == null ? null : body.get(name);
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }

    static Map<String, Object> entry(Object data) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        // Code 0 means success, even when data is null.
        entry.put("code", 0);
        entry.put("message", "");
        entry.put("data", data);
        return entry;
    }

    /**
     * No data key is set, unlike entry.
     */
    static Map<String, Object> refusal(String message) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("code", 1);
        entry.put("message", message);
        return entry;
    }

    /**
     * A fixed answer whose run ignores the path and body.
     */
    private static RestStandInServer.Action answer(final boolean value) {
        return new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                return entry(value);
            }
        };
    }

    /**
     * The exercise module's calls: a question's notes (each user's own note, other users' notes
     * paged, diggs per user) and the result statistics of a handed-in smart exercise.
     */
    private void installExercise(RestStandInServer server) {
        // The anonymous actions lock on this same instance that the public methods synchronize on.
        final EduStandIn standIn = this;
        server.addAction("(?:.*/)?v1/notes/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // A missing user_id becomes -1, which would match notes stored with userId -1.
                    long user = longOf(body, "user_id");
                    List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                    List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
                    // notesOf creates an empty entry for an unknown question as a side effect.
                    for (Map<String, Object> note : standIn.notesOf(intOf(body, "question_id", 0))) {
                        (longOf(note, "userId") == user ? mine : others).add(standIn.noteFor(note, user));
                    }
                    int size = intOf(body, "size", 20);
                    int pageIndex = intOf(body, "page", 0);
                    // On page 0 the viewer's own notes come first, followed by the first page of
                    // other users' notes. Later pages hold only other users' notes. With 1 own
                    // note, 25 others, size 20 and page 1, the list has 5 notes.
                    List<Map<String, Object>> list = pageIndex == 0 ? mine : new ArrayList<Map<String, Object>>();
                    list.addAll(standIn.page(others, pageIndex * size, size));
                    Map<String, Object> result = new LinkedHashMap<String, Object>();
                    // totalCount counts only other users' notes, so the viewer's own note is not
                    // included in it.
                    result.put("totalCount", others.size());
                    result.put("noteList", list);
                    return entry(result);
                }
            }
        });
        server.addAction("(?:.*/)?v1/notes/actions/mine", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    long user = longOf(body, "user_id");
                    List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> note : standIn.notesOf(intOf(body, "question_id", 0))) {
                        // Uses the same user comparison as the query, without paging.
                        if (longOf(note, "userId") == user) {
                            mine.add(standIn.noteFor(note, user));
                        }
                    }
                    return entry(mine);
                }
            }
        });
        server.addAction("(?:.*/)?v1/notes/actions/save", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    long user = longOf(body, "user_id");
                    List<Map<String, Object>> list = standIn.notesOf(intOf(body, "question_id", 0));
                    // A user holds at most one note per question: an existing one has its content
                    // replaced by the raw body value.
                    for (Map<String, Object> note : list) {
                        if (longOf(note, "userId") == user) {
                            note.put("content", body.get("content"));
                            return entry(Collections.singletonMap("result", 1));
                        }
                    }
                    // Otherwise a new note is added through addNote, with user_name and content
                    // passed through String.valueOf, so missing fields become "null". Re-entering
                    // the instance lock is allowed because Java monitors are reentrant.
                    standIn.addNote(intOf(body, "question_id", 0), user, String.valueOf(body.get("user_name")),
                            String.valueOf(body.get("content")));
                    return entry(Collections.singletonMap("result", 1));
                }
            }
        });
        server.addAction("(?:.*/)?v1/notes/actions/digg", new RestStandInServer.Action() {
            @Override
            @SuppressWarnings("unchecked")
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    for (Map<String, Object> note : standIn.notesOf(intOf(body, "question_id", 0))) {
                        // The note is picked by its author (note_user_id), not by noteId. The
                        // first author match in the question's list wins.
                        if (longOf(note, "userId") == longOf(body, "note_user_id")) {
                            List<Long> diggers = (List<Long>) note.get("diggers");
                            // Boxed as Long so that remove takes the List.remove(Object) overload
                            // and matches the Long values stored in diggers.
                            Long user = longOf(body, "user_id");
                            // Toggles the digg: remove returns true and drops an existing digg,
                            // otherwise the user is added. Diggs from the same user therefore
                            // alternate on and off.
                            if (!diggers.remove(user)) {
                                diggers.add(user);
                            }
                            // The answer is the same whether the digg was added or withdrawn.
                            return entry(Collections.singletonMap("result", 3));
                        }
                    }
                    return refusal("no such note");
                }
            }
        });
        server.addAction("(?:.*/)?v1/smart_exercises/actions/statistics", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // The serial is looked up as text, so a numeric serial in the body matches a
                    // key added as its decimal string.
                    Map<String, Object> statistics = standIn.smartStatistics.get(String.valueOf(body.get("serial")));
                    return statistics == null ? refusal("no such exercise") : entry(statistics);
                }
            }
        });
        server.addAction("(?:.*/)?v1/third_ads/actions/report", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body) {
                synchronized (standIn) {
                    // Nothing is validated. Each report is recorded once, even when nids is
                    // missing.
                    standIn.reportedAds.add(body.get("nids"));
                    return entry(null);
                }
            }
        });
    }

    /** A user's note on a question, as the server's own data. */
    public synchronized void addNote(int questionId, long userId, String userName, String content) {
        Map<String, Object> note = new LinkedHashMap<String, Object>();
        // notes.size() is read before notesOf may add the question's key. Example: with 2 question
        // keys and a new question, the id is 2*1000+0+1 = 2001, after which there are 3 keys. A
        // second note on that question then gets 3*1000+1+1 = 3002.
        note.put("noteId", notes.size() * 1000 + notesOf(questionId).size() + 1);
        note.put("userId", userId);
        note.put("userName", userName);
        note.put("content", content);
        // A mutable empty list. The digg action casts it to List<Long> and changes it in place.
        note.put("diggers", new ArrayList<Long>());
        notesOf(questionId).add(note);
    }

    /**
     * The statistics of a handed-in smart exercise:
     * {"totalCount","correctCount","correctRate","costSeconds"}.
     */
    public synchronized void addSmartStatistics(String serial, Map<String, Object> statistics) {
        smartStatistics.put(serial, statistics);
    }

    /** The ad ids the app reported, one list per report. */
    public synchronized List<Object> getReportedAds() {
        // A copy, so later reports do not change a list already returned.
        return new ArrayList<Object>(reportedAds);
    }

    private List<Map<String, Object>> notesOf(int questionId) {
        // The created list is stored, so adding to the returned list changes the stored notes.
        List<Map<String, Object>> list = notes.get(questionId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            notes.put(questionId, list);
        }
        return list;
    }

    /** The note as the user sees it: whose it is, its digg count and whether the user digged it. */
    private Map<String, Object> noteFor(Map<String, Object> note, long user) {
        // Assumes every note has a diggers list, as addNote creates.
        List<?> diggers = (List<?>) note.get("diggers");
        // A shallow copy without diggers, so changing the output never touches the stored note.
        Map<String, Object> out = new LinkedHashMap<String, Object>(note);
        out.remove("diggers");
        // "MY_NOTE_TYPE" only when the note's author equals the viewer. A viewer with id -1 owns
        // notes stored without a userId.
        out.put("noteType", longOf(note, "userId") == user ? "MY_NOTE_TYPE" : "OTHER_NOTE_TYPE");
        out.put("digCount", diggers.size());
        // user is boxed to Long, so this matches the Long values the digg action added. If user 5
        // digged a note, the user 5 view shows digCount 1 and hasUserDigg true.
        out.put("hasUserDigg", diggers.contains(user));
        return out;
    }

    static long longOf(Map<String, Object> body, String name) {
        Object value = body == null ? null : body.get(name);
        // Non-numeric or missing values give -1 rather than 0, unlike intOf, which returns the
        // caller's default.
        return value instanceof Number ? ((Number) value).longValue() : -1;
    }
}
