/*
 * State and endpoints of the web service replacement (see WebService): users, sessions,
 * likes, votes, comments and level promotions kept in memory; every answer is computed from them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Answers each named endpoint from state held only in this object. The seed JSON fills the catalog
 * lists, users and sessions. Seeded actions are replayed in time order through the same like, vote
 * and comment paths that live requests use, so their points, level promotions and feed entries are
 * rebuilt. handle parses the body and, for user endpoints, resolves the session key. It returns a
 * result or a code/message error object. Counts, points and leaderboards are recomputed from the
 * action list on every call.
 */
class Store {

    private static final String IMG = "http://127.0.0.1:8089/img/";
    private static final String[] PREFIXED = {"news_single", "event_single", "survey_result"};
    private static final String[] LEVEL_KEYS = {"social_level", "hw_level", "fv_level"};
    private static final String[] LEVEL_NAMES = {"Social", "Health & Wellness", "Franciscan Values"};
    private static final String[] GROUPS = {"locations", "jobs", "service_lines"};

    static class User {
        int id;
        String first, last, email, password, fbId, uuid, ptoken, isCe, isFpn, join;
        List<List<Integer>> lists = new ArrayList<>();
        Integer[] primary = new Integer[3];
        int[] level = new int[3];
    }

    /** One action: a like, a vote, a comment or a promotion. Comment ids are action ids. */
    static class Act {
        int id, user, objId, optionId, locationId;
        String action, objType, title, time, contentType = "", text = "";
    }

    private final JSONArray locations, jobs, services, videos;
    private final List<JSONObject> triggers, contents, news, events;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final List<Act> acts = new ArrayList<>();
    private int nextUser = 1, nextAct = 1;
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    Store(String seedText) throws JSONException {
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject seed = new JSONObject(seedText);
        locations = seed.getJSONArray("locations");
        jobs = seed.getJSONArray("jobs");
        services = seed.getJSONArray("service_lines");
        videos = seed.getJSONArray("videos");
        triggers = objects(seed.getJSONArray("triggers"));
        contents = objects(seed.getJSONArray("contents"));
        news = objects(seed.getJSONArray("news"));
        events = objects(seed.getJSONArray("events"));
        for (JSONObject o : objects(seed.getJSONArray("users"))) {
            User u = newUser(o);
            u.id = o.getInt("id");
            u.join = o.getString("join_date");
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        JSONObject s = seed.getJSONObject("sessions");
        for (java.util.Iterator<String> it = s.keys(); it.hasNext(); ) {
            String key = it.next();
            sessions.put(key, s.getInt(key));
        }
        List<JSONObject> seeded = objects(seed.getJSONArray("actions"));
        seeded.sort(Comparator.comparing(a -> a.optString("time")));
        for (JSONObject a : seeded) {
            User u = users.get(a.getInt("user"));
            String t = a.getString("time");
            switch (a.getString("action")) {
                case "liked": like(u, a.getString("object_type"), a.getInt("object_id"), null, t); break;
                case "voted": vote(u, a.getInt("option_id"), a.getInt("location_id"), t); break;
                default: comment(u, contentById(a.getInt("content_id")), a.getString("comment"), t);
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one request; null for an unknown endpoint. */
    Object handle(String name, String query, String body) {
        String id = null;
        for (String p : PREFIXED) {
            if (name.startsWith(p)) {
                id = name.substring(p.length()).replaceAll("[^0-9]", "");
                if (id.isEmpty() && query != null) {
                    for (String kv : query.split("&")) if (kv.startsWith("id=")) id = kv.substring(3);
                }
                name = p;
            }
        }
        JSONObject req;
        try {
            Object v = body.trim().isEmpty() ? new JSONObject() : new JSONTokener(body).nextValue();
            if (!(v instanceof JSONObject)) return error("bad_request", "The request body is not a JSON object");
            req = (JSONObject) v;
        } catch (JSONException e) {
            return error("bad_request", "Could not read the request: " + e.getMessage());
        }
        try {
            switch (name) {
                case "register": return register(req);
                case "location_list": return new JSONObject().put("list", locations);
                case "job_list": return new JSONObject().put("list", jobs);
                case "service_list": return new JSONObject().put("list", services);
                case "video_url": return new JSONObject().put("list", videos);
                case "events_url": return eventList(req);
                case "news_url": return newsList(req);
                case "news_single": return single(news, id, false);
                case "event_single": return single(events, id, true);
                case "survey_result": return surveyResult(intOf(id));
                case "add_content": contents.add(req); return ok(); // for tests: the service gets a new content
                default:
            }
            if (!List.of("update_location_list", "update_job_list", "trigger_list", "get_user_detail",
                    "update_user", "logout_url", "get_user_list", "get_content_list",
                    "get_content", "is_votable", "vote", "add_comment", "get_comment", "get_participants", "add_like",
                    "remove_like", "get_social_feed", "user_leaderboard", "location_leaderboard").contains(name)) {
                return null;
            }
            User u = users.get(sessions.get(str(req, "session_key")));
            if (u == null) return error("invalid_session", "Your session has ended. Please sign in again.");
            switch (name) {
                case "update_location_list": return updateGroup(u, req, 0);
                case "update_job_list": return updateGroup(u, req, 1);
                case "trigger_list": return triggerList(u, req);
                case "get_user_detail": return userDetail(u, req);
                case "update_user": return updateUser(u, req);
                case "logout_url": sessions.remove(str(req, "session_key")); return ok();
                case "get_user_list": return userList(req);
                case "get_content_list": return contentList(u, req);
                case "get_content": return getContent(u, req);
                case "is_votable": return isVotable(u, req);
                case "vote": return voteRequest(u, req);
                case "add_comment": return addComment(u, req);
                case "get_comment": return getComments(req);
                case "get_participants": return participants(req);
                case "add_like": return addLike(u, req);
                case "remove_like": return removeLike(u, req);
                case "get_social_feed": return socialFeed(u, req);
                case "user_leaderboard": return userLeaderboard(req);
                default: return locationLeaderboard(req);
            }
        } catch (Exception e) {
            return error("error", String.valueOf(e));
        }
    }

    // ---------------------------------------------------------------- users

    private User newUser(JSONObject o) {
        User u = new User();
        u.first = str(o, "first_name").trim();
        u.last = str(o, "last_name").trim();
        u.email = str(o, "email").trim();
        u.password = str(o, "password");
        u.fbId = str(o, "fb_id");
        u.uuid = str(o, "uuid");
        u.ptoken = str(o, "ptoken");
        u.isCe = flag(o.opt("is_ce"));
        u.isFpn = flag(o.opt("is_fpn"));
        for (int g = 0; g < 3; g++) {
            u.lists.add(new ArrayList<>());
            setGroup(u, g, o.optJSONObject(GROUPS[g]));
        }
        return u;
    }

    /** Sets a list and its primary; without a usable primary the old one stays if listed, else the first. */
    private void setGroup(User u, int g, JSONObject group) {
        if (group == null) return;
        List<Integer> list = ids(group.opt("list"));
        Integer p = intOf(group.opt("primary"));
        if (p == null || !list.contains(p)) p = list.contains(u.primary[g]) ? u.primary[g] : list.isEmpty() ? null : list.get(0);
        u.lists.set(g, list);
        u.primary[g] = p;
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String email = str(req, "email").trim();
        String fb = str(req, "fb_id");
        if (email.isEmpty()) return error("invalid", "An email address is needed to sign up.");
        User u = null;
        for (User x : users.values()) {
            if (!fb.isEmpty() && fb.equals(x.fbId)) u = x;
        }
        if (u == null) {
            for (User x : users.values()) {
                if (x.email.equalsIgnoreCase(email)) return error("email_taken", "This email address is already registered.");
            }
            if (fb.isEmpty() && str(req, "password").isEmpty()) return error("invalid", "A password is needed to sign up.");
            u = newUser(req);
            u.id = nextUser++;
            u.join = now();
            users.put(u.id, u);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, u.id);
        return ok().put("session_key", key).put("user", userJson(u));
    }

    private JSONObject userJson(User u) throws JSONException {
        int[] p = points(u);
        JSONObject o = new JSONObject().put("id", u.id).put("first_name", u.first).put("last_name", u.last)
                .put("email", u.email).put("url", avatar(u)).put("image", avatar(u)).put("activated", 1)
                .put("is_ce", Integer.parseInt(u.isCe)).put("is_fpn", Integer.parseInt(u.isFpn)).put("join_date", u.join);
        for (int g = 0; g < 3; g++) {
            o.put(GROUPS[g], new JSONObject().put("list", new JSONArray(u.lists.get(g)))
                    .put("primary", u.primary[g] == null ? (Object) "" : u.primary[g]));
        }
        for (int k = 0; k < 3; k++) o.put(LEVEL_KEYS[k], u.level[k]);
        return o.put("combined_level", u.level[0] + u.level[1] + u.level[2])
                .put("points", p[0] + p[1] + p[2]).put("challenge_count", challengeCount(u));
    }

    private JSONObject updateGroup(User u, JSONObject req, int g) throws JSONException {
        JSONObject group = req.optJSONObject(GROUPS[g]);
        if (group == null) return error("invalid", "No " + GROUPS[g] + " were sent.");
        setGroup(u, g, group);
        return ok();
    }

    private JSONObject updateUser(User u, JSONObject req) throws JSONException {
        if (!str(req, "email").trim().isEmpty()) {
            for (User x : users.values()) {
                if (x != u && x.email.equalsIgnoreCase(str(req, "email").trim())) {
                    return error("email_taken", "This email address is already registered.");
                }
            }
            u.email = str(req, "email").trim();
        }
        if (!str(req, "first_name").trim().isEmpty()) u.first = str(req, "first_name").trim();
        if (!str(req, "last_name").trim().isEmpty()) u.last = str(req, "last_name").trim();
        if (req.has("is_ce")) u.isCe = flag(req.opt("is_ce"));
        if (req.has("is_fpn")) u.isFpn = flag(req.opt("is_fpn"));
        return ok().put("user", userJson(u));
    }

    private JSONObject userDetail(User viewer, JSONObject req) throws JSONException {
        Integer id = intOf(req.opt("user_id"));
        User u = id == null ? viewer : users.get(id);
        if (u == null) return error("not_found", "Unknown user.");
        JSONArray stream = new JSONArray();
        for (Act a : newestFirst(acts)) if (a.user == u.id) stream.put(feedEntry(a, viewer));
        return ok().put("user", userJson(u)).put("stream", stream);
    }

    private JSONObject userList(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        for (User u : users.values()) {
            boolean match = true;
            for (String[] f : new String[][]{{"locations", "0"}, {"jobs", "1"}, {"service_lines", "2"}}) {
                List<Integer> wanted = ids(req.opt(f[0]));
                if (!wanted.isEmpty() && !intersects(wanted, u.lists.get(Integer.parseInt(f[1])))) match = false;
            }
            if (match) {
                list.put(new JSONObject().put("id", u.id).put("first_name", u.first).put("last_name", u.last)
                        .put("email", u.email).put("image", avatar(u)).put("join_date", u.join));
            }
        }
        return ok().put("list", list);
    }

    private JSONObject triggerList(User u, JSONObject req) throws JSONException {
        if (req.has("placement_id")) {
            Integer placement = intOf(req.opt("placement_id"));
            JSONArray found = new JSONArray();
            for (JSONObject t : triggers) if (placement != null && placement == t.optInt("placement_id")) found.put(t);
            return ok().put("triggers", found);
        }
        JSONObject byLocation = new JSONObject();
        for (int loc : u.lists.get(0)) {
            JSONArray found = new JSONArray();
            for (JSONObject t : triggers) if (t.optInt("location_id") == loc) found.put(t);
            byLocation.put(String.valueOf(loc), found);
        }
        return ok().put("list", byLocation);
    }

    // ---------------------------------------------------------------- points and levels

    /** Points per kind: social (1 per like or comment), health & wellness and Franciscan values (2 per vote). */
    private int[] points(User u) {
        int[] p = new int[3];
        for (Act a : acts) {
            if (a.user != u.id) continue;
            if (a.action.equals("liked") || a.action.equals("commented")) p[0]++;
            if (a.action.equals("voted")) p[isValues(contentById(a.objId)) ? 2 : 1] += 2;
        }
        return p;
    }

    private static boolean isValues(JSONObject content) {
        return content.optString("category").replace(" ", "").toLowerCase(Locale.US).equals("franciscanvalues");
    }

    /** Raises the user's levels (one per 2 points, up to 5); each rise is a promotion. Returns user_stats or null. */
    private JSONObject award(User u, String time) throws JSONException {
        int[] p = points(u);
        boolean changed = false;
        for (int k = 0; k < 3; k++) {
            int level = Math.min(5, p[k] / 2);
            while (u.level[k] < level) {
                u.level[k]++;
                changed = true;
                Act a = act(u, "promoted", "badge", u.level[k], LEVEL_NAMES[k] + " Level " + u.level[k] + " badge", time);
                a.locationId = u.primary[0] == null ? 0 : u.primary[0];
            }
        }
        if (!changed) return null;
        JSONObject stats = new JSONObject();
        for (int k = 0; k < 3; k++) stats.put(LEVEL_KEYS[k], String.valueOf(u.level[k]));
        return stats;
    }

    private Act act(User u, String action, String objType, int objId, String title, String time) {
        Act a = new Act();
        a.id = nextAct++;
        a.user = u.id;
        a.action = action;
        a.objType = objType;
        a.objId = objId;
        a.title = title;
        a.time = time;
        acts.add(a);
        return a;
    }

    private int challengeCount(User u) {
        int n = 0;
        for (Act a : acts) if (a.user == u.id && a.action.equals("voted")) n++;
        return n;
    }

    // ---------------------------------------------------------------- likes

    private JSONObject like(User u, String type, int id, String title, String time) throws JSONException {
        JSONObject target = target(type, id);
        if (target == null) return null;
        if (findLike(u.id, type, id) == null) {
            Act a = act(u, "liked", type, id, title == null || title.isEmpty() ? target.optString("title") : title, time);
            a.locationId = u.primary[0] == null ? 0 : u.primary[0];
            if (type.equals("content")) a.contentType = target.optString("type");
            return award(u, time);
        }
        return null;
    }

    private JSONObject addLike(User u, JSONObject req) throws JSONException {
        String type = str(req, "object_type");
        Integer id = intOf(req.opt("object_id"));
        if (id == null || target(type, id) == null) return error("not_found", "Nothing to like.");
        JSONObject stats = like(u, type, id, str(req, "object_title"), now());
        JSONObject answer = ok().put("count", likeCount(type, id));
        return stats == null ? answer : answer.put("user_stats", stats);
    }

    private JSONObject removeLike(User u, JSONObject req) throws JSONException {
        String type = str(req, "object_type");
        Integer id = intOf(req.opt("object_id"));
        if (id == null || target(type, id) == null) return error("not_found", "Nothing to unlike.");
        acts.remove(findLike(u.id, type, id));
        return ok().put("count", likeCount(type, id));
    }

    private JSONObject target(String type, int id) {
        switch (type) {
            case "content": return contentById(id);
            case "news": return byId(news, id);
            case "event": return byId(events, id);
            default: return null;
        }
    }

    private Act findLike(int user, String type, int id) {
        for (Act a : acts) {
            if (a.user == user && a.action.equals("liked") && a.objType.equals(type) && a.objId == id) return a;
        }
        return null;
    }

    private int likeCount(String type, int id) {
        int n = 0;
        for (Act a : acts) if (a.action.equals("liked") && a.objType.equals(type) && a.objId == id) n++;
        return n;
    }

    private JSONArray likers(String type, int id) {
        JSONArray list = new JSONArray();
        for (Act a : acts) if (a.action.equals("liked") && a.objType.equals(type) && a.objId == id) list.put(a.user);
        return list;
    }

    // ---------------------------------------------------------------- contents, votes, comments

    private JSONObject contentById(int id) {
        return byId(contents, id);
    }

    private JSONObject contentJson(JSONObject c, User u) throws JSONException {
        int id = c.getInt("id");
        JSONObject o = new JSONObject(c.toString());
        JSONArray options = new JSONArray();
        JSONArray raw = c.getJSONArray("options");
        for (int i = 0; i < raw.length(); i++) {
            options.put(new JSONObject().put(String.valueOf(raw.getJSONObject(i).getInt("id")), raw.getJSONObject(i).getString("label")));
        }
        Map<Integer, Integer> byLocation = new LinkedHashMap<>();
        for (Act a : votes(id)) byLocation.merge(a.locationId, 1, Integer::sum);
        JSONArray counts = new JSONArray();
        for (Map.Entry<Integer, Integer> e : byLocation.entrySet()) {
            counts.put(new JSONObject().put(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
        }
        return o.put("options", options).put("like_count", likeCount("content", id))
                .put("liked", findLike(u.id, "content", id) == null ? 0 : 1)
                .put("participant_count", votes(id).size()).put("participant_count_by_location", counts);
    }

    private JSONObject contentList(User u, JSONObject req) throws JSONException {
        List<String> types = new ArrayList<>();
        Object t = req.opt("type");
        if (t instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) t).length(); i++) types.add(((JSONArray) t).get(i).toString());
        } else if (t != null && t != JSONObject.NULL) {
            types.add(t.toString());
        }
        Integer active = intOf(req.opt("active"));
        Integer location = intOf(req.opt("location_id"));
        String before = date(req, "before"), after = date(req, "after"), updatedAfter = date(req, "updated_after");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : contents) {
            if (!types.isEmpty() && !types.contains(c.optString("type"))) continue;
            if (active != null && c.optInt("active") != active) continue;
            if (location != null && !ids(c.opt("locations")).contains(location)) continue;
            if (before != null && c.optString("date").compareTo(before) >= 0) continue;
            if (after != null && c.optString("date").compareTo(after) <= 0) continue;
            if (updatedAfter != null && c.optString("updated_at").compareTo(updatedAfter) <= 0) continue;
            found.add(c);
        }
        found.sort(Comparator.comparing(c -> c.optString("date")));
        if (!"asc".equalsIgnoreCase(str(req, "order_direction"))) java.util.Collections.reverse(found);
        JSONArray list = new JSONArray();
        for (JSONObject c : page(found, req)) list.put(contentJson(c, u));
        return ok().put("list", list);
    }

    private JSONObject getContent(User u, JSONObject req) throws JSONException {
        JSONObject c = contentArg(req);
        if (c == null) return error("not_found", "Unknown content.");
        return ok().put("content", contentJson(c, u));
    }

    private JSONObject contentArg(JSONObject req) {
        Integer id = intOf(req.opt("content_id"));
        return id == null ? null : contentById(id);
    }

    private List<Act> votes(int content) {
        List<Act> list = new ArrayList<>();
        for (Act a : acts) if (a.action.equals("voted") && a.objId == content) list.add(a);
        return list;
    }

    private boolean hasVoted(User u, int content) {
        for (Act a : votes(content)) if (a.user == u.id) return true;
        return false;
    }

    private JSONObject isVotable(User u, JSONObject req) throws JSONException {
        JSONObject c = contentArg(req);
        if (c == null) return error("not_found", "Unknown content.");
        return ok().put("votable", hasVoted(u, c.getInt("id")) ? "0" : "1");
    }

    private JSONObject contentByOption(int option) throws JSONException {
        for (JSONObject c : contents) {
            JSONArray options = c.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) if (options.getJSONObject(i).getInt("id") == option) return c;
        }
        return null;
    }

    /** Records a vote; null location means the user's primary location. */
    private JSONObject vote(User u, int option, Integer location, String time) throws JSONException {
        JSONObject c = contentByOption(option);
        Act a = act(u, "voted", "content", c.getInt("id"), c.optString("title"), time);
        a.optionId = option;
        a.contentType = c.optString("type");
        a.locationId = location != null ? location : u.primary[0] == null ? 0 : u.primary[0];
        return award(u, time);
    }

    private JSONObject voteRequest(User u, JSONObject req) throws JSONException {
        Integer option = intOf(req.opt("option_id"));
        JSONObject c = option == null ? null : contentByOption(option);
        if (c == null) return error("invalid_option", "Please choose an option.");
        if (hasVoted(u, c.getInt("id"))) return error("already_voted", "You have already taken part.");
        Integer location = intOf(req.opt("location_id"));
        if (location != null && byId(objects(locations), location) == null) location = null;
        JSONObject stats = vote(u, option, location, now());
        return stats == null ? ok() : ok().put("user_stats", stats);
    }

    private JSONObject surveyResult(Integer id) throws JSONException {
        JSONObject c = id == null ? null : contentById(id);
        if (c == null) return error("not_found", "Unknown survey.");
        List<Act> votes = votes(id);
        JSONArray results = new JSONArray();
        JSONArray options = c.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            int n = 0;
            for (Act a : votes) if (a.optionId == options.getJSONObject(i).getInt("id")) n++;
            results.put(new JSONObject().put("option_title", options.getJSONObject(i).getString("label"))
                    .put("percentage", votes.isEmpty() ? 0 : Math.round(100f * n / votes.size())));
        }
        return ok().put("results", results);
    }

    private JSONObject comment(User u, JSONObject c, String text, String time) throws JSONException {
        Act a = act(u, "commented", "content", c.getInt("id"), c.optString("title"), time);
        a.text = text;
        a.contentType = c.optString("type");
        a.locationId = u.primary[0] == null ? 0 : u.primary[0];
        return award(u, time);
    }

    private JSONObject addComment(User u, JSONObject req) throws JSONException {
        JSONObject c = contentArg(req);
        if (c == null) return error("not_found", "Unknown content.");
        String text = str(req, "comment").trim();
        if (text.isEmpty()) return error("invalid", "Please write a comment.");
        JSONObject stats = comment(u, c, text, now());
        JSONObject answer = ok().put("comments", comments(c.getInt("id"), new JSONObject()));
        return stats == null ? answer : answer.put("user_stats", stats);
    }

    private JSONObject getComments(JSONObject req) throws JSONException {
        JSONObject c = contentArg(req);
        if (c == null) return error("not_found", "Unknown content.");
        return ok().put("comments", comments(c.getInt("id"), req));
    }

    /** Comments on a content, newest first. */
    private JSONArray comments(int content, JSONObject req) throws JSONException {
        List<Act> found = new ArrayList<>();
        for (Act a : newestFirst(acts)) if (a.action.equals("commented") && a.objId == content) found.add(a);
        JSONArray list = new JSONArray();
        for (Act a : page(found, req)) {
            User u = users.get(a.user);
            list.put(new JSONObject().put("id", a.id).put("user_id", u.id).put("comment", a.text)
                    .put("user_name", name(u)).put("user_avatar", avatar(u)).put("time", a.time).put("liked", 0));
        }
        return list;
    }

    private JSONObject participants(JSONObject req) throws JSONException {
        JSONObject c = contentArg(req);
        if (c == null) return error("not_found", "Unknown content.");
        Integer location = intOf(req.opt("location_id"));
        List<Act> found = new ArrayList<>();
        for (Act a : newestFirst(votes(c.getInt("id")))) if (location == null || a.locationId == location) found.add(a);
        JSONArray list = new JSONArray();
        for (Act a : page(found, req)) {
            User u = users.get(a.user);
            String said = "";
            for (Act x : acts) if (x.action.equals("commented") && x.user == u.id && x.objId == a.objId) said = x.text;
            list.put(new JSONObject().put("id", a.id).put("user_id", u.id).put("user_name", name(u))
                    .put("user_avatar", avatar(u)).put("comment", said).put("user_location", locationName(a.locationId)));
        }
        return ok().put("participants", list);
    }

    // ---------------------------------------------------------------- news and events

    private JSONObject withLikes(JSONObject item, String type) throws JSONException {
        JSONObject o = new JSONObject(item.toString());
        if (type.equals("event")) o.put("zipcode", item.optString("zip_code"));
        return o.put("total_likes", likeCount(type, item.getInt("id"))).put("likes", likers(type, item.getInt("id")));
    }

    private JSONArray keyed(List<JSONObject> items, String type, int limit) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            if (list.length() >= limit) break;
            list.put(new JSONObject().put(String.valueOf(item.getInt("id")), withLikes(item, type)));
        }
        return list;
    }

    private JSONArray eventList(JSONObject req) throws JSONException {
        List<JSONObject> sorted = new ArrayList<>(events);
        sorted.sort(Comparator.comparing(e -> {
            JSONArray s = e.optJSONArray("sessions");
            return s == null || s.length() == 0 ? "9999" : s.optJSONObject(0).optString("starts_on");
        }));
        return keyed(sorted, "event", limit(req));
    }

    private JSONArray newsList(JSONObject req) throws JSONException {
        List<JSONObject> sorted = new ArrayList<>(news);
        sorted.sort(Comparator.comparing((JSONObject n) -> n.optString("pub_date")).reversed());
        return keyed(sorted, "news", limit(req));
    }

    private JSONArray single(List<JSONObject> items, String id, boolean event) throws JSONException {
        Integer n = intOf(id);
        JSONObject item = n == null ? null : byId(items, n);
        List<JSONObject> one = new ArrayList<>();
        if (item != null) one.add(item);
        return keyed(one, event ? "event" : "news", 1);
    }

    private int limit(JSONObject req) {
        Integer limit = intOf(req.opt("limit"));
        return limit == null ? Integer.MAX_VALUE : limit;
    }

    // ---------------------------------------------------------------- feed and leaderboards

    private JSONObject feedEntry(Act a, User viewer) throws JSONException {
        User u = users.get(a.user);
        boolean object = !a.action.equals("promoted");
        return new JSONObject().put("id", a.id).put("user_id", u.id).put("user_name", name(u))
                .put("user_avatar", avatar(u)).put("user_location_id", a.locationId)
                .put("user_location", locationName(a.locationId)).put("action", a.action)
                .put("comment_id", a.action.equals("commented") ? String.valueOf(a.id) : "")
                .put("object_type", a.objType).put("object_id", a.objId).put("object_title", a.title)
                .put("voter_id", u.id).put("voter_name", name(u))
                .put("likes", object ? likeCount(a.objType, a.objId) : 0)
                .put("liked", object && findLike(viewer.id, a.objType, a.objId) != null ? 1 : 0)
                .put("time", a.time).put("content_type", a.contentType);
    }

    private JSONObject socialFeed(User viewer, JSONObject req) throws JSONException {
        String before = date(req, "before"), after = date(req, "after");
        List<Act> found = new ArrayList<>();
        for (Act a : newestFirst(acts)) {
            if (before != null && a.time.compareTo(before) > 0) continue;
            if (after != null && a.time.compareTo(after) <= 0) continue;
            found.add(a);
        }
        JSONArray feed = new JSONArray();
        for (Act a : page(found, req)) feed.put(feedEntry(a, viewer));
        return ok().put("feed", feed);
    }

    private int total(User u) {
        int[] p = points(u);
        return p[0] + p[1] + p[2];
    }

    private JSONObject userLeaderboard(JSONObject req) throws JSONException {
        List<User> ranked = new ArrayList<>(users.values());
        ranked.sort(Comparator.comparingInt((User u) -> -total(u)).thenComparingInt(u -> u.id));
        JSONArray list = new JSONArray();
        for (User u : page(ranked, req)) {
            list.put(new JSONObject().put("user_id", u.id).put("user_name", name(u)).put("user_avatar", avatar(u))
                    .put("challenge_count", challengeCount(u)).put("combined_level", u.level[0] + u.level[1] + u.level[2])
                    .put("points", total(u)));
        }
        return ok().put("leaderboard", list);
    }

    /** Locations ranked by the points of their users, then by participation (share of users who took part). */
    private JSONObject locationLeaderboard(JSONObject req) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : objects(locations)) {
            int id = l.getInt("id"), members = 0, active = 0, points = 0, count = 0;
            for (User u : users.values()) {
                if (!u.lists.get(0).contains(id)) continue;
                members++;
                points += total(u);
                if (challengeCount(u) > 0) active++;
            }
            for (Act a : acts) if (a.action.equals("voted") && a.locationId == id) count++;
            rows.add(new JSONObject().put("id", id).put("name", l.optString("name")).put("image", l.optString("image"))
                    .put("challenge_count", count).put("participation", members == 0 ? 0.0 : (double) active / members)
                    .put("points", points));
        }
        rows.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("points"))
                .thenComparingDouble(r -> -r.optDouble("participation")).thenComparingInt(r -> r.optInt("id")));
        return ok().put("leaderboard", new JSONArray(page(rows, req)));
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", "ok");
    }

    private String now() {
        return fmt.format(new Date());
    }

    private static String avatar(User u) {
        return IMG + "user-" + u.id + ".png";
    }

    private static String name(User u) {
        return u.first + " " + u.last;
    }

    private String locationName(int id) {
        JSONObject l = byId(objects(locations), id);
        return l == null ? "" : l.optString("name");
    }

    /** Text of a key; "" when missing or JSON null. */
    private static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    /** A date filter value; null when missing, null, "null" or empty. */
    private static String date(JSONObject o, String key) {
        String s = str(o, key).trim();
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    private static String flag(Object v) {
        String s = v == null ? "" : v.toString().trim();
        return s.equals("1") || s.equalsIgnoreCase("true") ? "1" : "0";
    }

    /** A number or numeric text as an int; null otherwise (null, "all", "null", ...). */
    static Integer intOf(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v == null) return null;
        try {
            return Integer.parseInt(v.toString().trim().replace("\"", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An id list sent as a JSON array, or as text like "[12, 40]"; empty for null. */
    private static List<Integer> ids(Object v) {
        List<Integer> list = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                Integer n = intOf(((JSONArray) v).opt(i));
                if (n != null && !list.contains(n)) list.add(n);
            }
        } else if (v instanceof String) {
            for (String s : ((String) v).replaceAll("[\\[\\]]", "").split(",")) {
                Integer n = intOf(s);
                if (n != null && !list.contains(n)) list.add(n);
            }
        }
        return list;
    }

    private static boolean intersects(Collection<Integer> a, Collection<Integer> b) {
        for (Integer x : a) if (b.contains(x)) return true;
        return false;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    private static JSONObject byId(List<JSONObject> items, int id) {
        for (JSONObject o : items) if (o.optInt("id") == id) return o;
        return null;
    }

    private static List<Act> newestFirst(List<Act> list) {
        List<Act> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparing((Act a) -> a.time).thenComparingInt(a -> a.id).reversed());
        return sorted;
    }

    /** The page_no (from 1) of page_size items; everything when page_size is absent. */
    private static <T> List<T> page(List<T> list, JSONObject req) {
        Integer size = intOf(req.opt("page_size"));
        Integer no = intOf(req.opt("page_no"));
        if (size == null || size <= 0) return list;
        int from = Math.min(list.size(), (no == null || no < 1 ? 0 : no - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
