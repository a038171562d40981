/*
 * Stands in for the app's server: the action host http://api.example/compass/interface/<action> and the
 * file host of its images and packages (any other host, paths images/... and apk/...). Tests start it with
 * StubServer.start(dataFile); it binds 127.0.0.1 on a free port and sets http.proxyHost/http.proxyPort, so the
 * app's unchanged URLs reach it through the JVM's proxy setting. State lives in memory only.
 */
package com.ixletia.ezine.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer implements HttpHandler {
    /** Prefix of the action URLs' paths. */
    static final String ACTIONS = "/compass/interface/";
    /** Host of every file URL the server hands out; relative paths ("images/red.png") hang below it. */
    static final String FILES = "http://img.example/";
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** One request as received: its action name and decoded jsonParams. */
    public static class Received {
        public final String action;
        public final JSONObject params;

        Received(String action, JSONObject params) {
            this.action = action;
            this.params = params;
        }
    }

    /** By id: {id, imei, imsi, nickName, province, city, mobile, email, sex, sign, infoPublic, career, birthday, age, headImg, background, lat, lng}. */
    public final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    /** Magazine articles by id, read from the data file (remove one to see the app treat it as offline). */
    public final Map<Integer, JSONObject> articles = new LinkedHashMap<Integer, JSONObject>();
    /** Community posts by id: {articleId, authorId, content, images[], city, lat, lng, createTime}. */
    public final Map<Integer, JSONObject> posts = new LinkedHashMap<Integer, JSONObject>();
    /** Oldest first: {commentId, themeType, articleId, parentId, authorId, targetId, comment, commentType, commentTime, hasRead, hiddenForAuthor, hiddenForTarget}. */
    public final List<JSONObject> comments = new ArrayList<JSONObject>();
    /** {themeType, articleId, userId}. */
    public final List<JSONObject> praises = new ArrayList<JSONObject>();
    /** Uploaded files by relative path ("images/upload-1.jpg"). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    /** outLink and the statistics actions: their params plus "action". */
    public final List<JSONObject> statistics = new ArrayList<JSONObject>();
    /** {userId, contact, content, imei, time}. */
    public final List<JSONObject> feedback = new ArrayList<JSONObject>();
    public final List<Received> requests = new ArrayList<Received>();
    public int port;

    final JSONObject data;
    final File imageDir;
    HttpServer http;
    ExecutorService pool;
    int nextId = 1;

    StubServer(File dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8));
        imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        for (JSONObject a : list("articles")) {
            articles.put(a.getIntValue("id"), a);
        }
    }

    public static StubServer start(String dataFile) throws IOException {
        StubServer s = new StubServer(new File(dataFile));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        s.port = s.http.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port));
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = readAll(ex.getRequestBody());
        byte[] out;
        String type;
        if (path.startsWith(ACTIONS)) {
            String action = path.substring(ACTIONS.length());
            JSONObject p = params(ex.getRequestHeaders().getFirst("jsonParams"));
            JSONObject reply;
            synchronized (this) {
                requests.add(new Received(action, p));
                reply = act(action, p, in, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            out = JSON.toJSONString(reply).getBytes(UTF8);
            type = "application/json; charset=UTF-8";
        } else {
            String rel = path.substring(1);
            synchronized (this) {
                out = file(rel);
            }
            type = ext(out) != null ? "image/" + ext(out).substring(1) : "application/octet-stream";
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /**
     * The app packs the UTF-8 bytes of its JSON one byte per char; the JVM client writes those chars as
     * UTF-8 and the server reads header bytes as ISO-8859-1. Both layers are undone here; a client that
     * wrote the chars as single bytes leaves only the second, and then the first step already gives the JSON.
     */
    static JSONObject params(String header) {
        if (header == null) {
            return new JSONObject();
        }
        String s = new String(header.getBytes(LATIN1), UTF8);
        if (s.chars().allMatch(c -> c < 256)) {
            s = new String(s.getBytes(LATIN1), UTF8);
        }
        return JSON.parseObject(s);
    }

    JSONObject act(String action, JSONObject p, byte[] body, String contentType) {
        int userId = p.getIntValue("userId");
        JSONObject user = users.get(userId);
        int articleId = p.getIntValue("articleId");
        int themeType = p.getIntValue("themeType");
        // functionSwitch's type is a code name; every other type is a number
        int type = action.equals("functionSwitch.action") ? 0 : p.getIntValue("type");
        switch (action) {
        case "client!login.action": {
            for (JSONObject u : users.values()) {
                if (String.valueOf(u.getString("imei")).equals(String.valueOf(p.getString("imei")))) {
                    user = u;
                }
            }
            if (user == null) {
                user = new JSONObject();
                int id = users.size() + 1;
                user.put("id", id);
                user.put("imei", p.getString("imei"));
                user.put("nickName", "用户" + id);
                user.put("province", p.getString("province"));
                user.put("city", p.getString("city"));
                users.put(id, user);
            }
            user.put("imsi", p.getString("imsi"));
            JSONObject b = new JSONObject();
            b.put("id", user.get("id"));
            b.put("nickName", user.get("nickName"));
            b.put("headImgUrl", abs(user.getString("headImg")));
            b.put("sisterBackgroudUrl", abs(user.getString("background")));
            b.put("province", user.get("province"));
            b.put("city", user.get("city"));
            return ok(b);
        }
        case "client!getLatestVersion.action": {
            JSONObject latest = null;
            int force = 0;
            for (JSONObject v : list("versions")) {
                if (latest == null || v.getIntValue("versionCode") > latest.getIntValue("versionCode")) {
                    latest = v;
                }
                if (v.getIntValue("versionCode") > p.getIntValue("versionCode") && v.getIntValue("isForce") == 1) {
                    force = 1;
                }
            }
            if (latest == null) {
                return error(1002, "已是最新版本");
            }
            JSONObject b = pick(latest, "id", "versionCode", "versionName", "versionDate", "frequency", "mark");
            // The size of the short text below, so an update offered here is a few dozen bytes
            // long.
            b.put("apkSize", apk(latest).length);
            b.put("appUrl", abs(latest.getString("appUrl")));
            b.put("isForce", force);
            return ok(b);
        }
        case "client!getArticleList.action": {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject a : articles.values()) {
                if (type == 0 || a.getIntValue("type") == type) {
                    l.add(a);
                }
            }
            l.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
            if (type == 0) {
                l.sort((x, y) -> hot(y) - hot(x));
            }
            JSONArray r = new JSONArray();
            for (JSONObject a : page(l, p.getIntValue("firstResult"), p.getIntValue("maxResult"))) {
                List<String> images = images(a);
                JSONObject b = pick(a, "title", "type");
                b.put("article_id", a.get("id"));
                b.put("readCnt", a.getIntValue("readCnt"));
                b.put("praiseCnt", praiseCount(0, a.getIntValue("id")));
                b.put("commentCnt", commentCount(0, a.getIntValue("id")));
                b.put("partContent", a.get("summary"));
                b.put("imagesThumbnailUrl", type == 0 ? String.join(";", images.subList(0, Math.min(3, images.size()))) : images.get(0));
                b.put("imagesUrl", String.join(";", images));
                b.put("readSeq", a.get("id"));
                r.add(b);
            }
            return ok(r);
        }
        case "client!getArticleDetail.action": {
            JSONObject a = articles.get(articleId);
            if (a == null) {
                return error(200, "该文章已下线");
            }
            JSONObject b = pick(a, "title", "nickName", "createTime", "linkText", "linkUrl");
            b.put("readCnt", a.getIntValue("readCnt"));
            a.put("readCnt", a.getIntValue("readCnt") + 1);
            b.put("articleId", articleId);
            b.put("praiseCnt", praiseCount(0, articleId));
            b.put("commentCnt", commentCount(0, articleId));
            b.put("coverImage", abs(a.getString("cover")));
            JSONArray contents = new JSONArray();
            for (Object o : a.getJSONArray("blocks")) {
                JSONObject block = (JSONObject) o;
                JSONObject c = new JSONObject();
                c.put("content", block.get("text"));
                c.put("images", abs(block.getString("image")));
                contents.add(c);
            }
            b.put("contents", contents);
            b.put("hasPraise", praised(0, articleId, userId) ? 1 : 0);
            b.put("shareUrl", "http://api.example/compass/share/" + articleId);
            return ok(b);
        }
        case "client!getArticleComments.action": {
            List<JSONObject> l = newest(c -> c.getIntValue("themeType") == themeType && c.getIntValue("articleId") == articleId);
            return ok(commentBeans(pageOf(l, p)));
        }
        case "client!getMyComments.action":
            return ok(commentBeans(pageOf(type == 0 ? mine(userId, themeType) : toMe(userId, themeType), p)));
        case "client!clearComments.action":
            for (JSONObject c : type == 0 ? mine(userId, themeType) : toMe(userId, themeType)) {
                c.put(type == 0 ? "hiddenForAuthor" : "hiddenForTarget", true);
                if (type == 1) {
                    c.put("hasRead", 1);
                }
            }
            return ok(null);
        case "client!getCommentStatus.action": {
            JSONObject b = new JSONObject();
            b.put("myCommentCnt", mine(userId, themeType).size());
            b.put("replyMyCommentCnt", toMe(userId, themeType).stream().filter(c -> c.getIntValue("hasRead") == 0).count());
            return ok(b);
        }
        case "client!commentArticle.action": {
            String text = p.getString("comment");
            int parentId = p.getIntValue("parentId");
            JSONObject parent = comment(parentId);
            if (user == null) {
                return error(1, "用户不存在");
            }
            if (text == null || text.trim().isEmpty()) {
                return error(201, "评论内容为空");
            }
            if (!alive(themeType, articleId)) {
                return error(200, "文章已被删除");
            }
            if (parentId > 0 && (parent == null || parent.getIntValue("themeType") != themeType
                    || parent.getIntValue("articleId") != articleId)) {
                return error(1, "回复的评论不存在");
            }
            int target = parent != null ? parent.getIntValue("authorId") : themeType == 1 ? posts.get(articleId).getIntValue("authorId") : 0;
            addComment(themeType, articleId, parent != null ? parentId : -1, userId, target, text, 0);
            return ok(null);
        }
        case "client!deleteComment.action": {
            JSONObject c = comment(p.getIntValue("commentId"));
            JSONObject post = c == null || c.getIntValue("themeType") != 1 ? null : posts.get(c.getIntValue("articleId"));
            if (c == null || c.getIntValue("authorId") != userId && (post == null || post.getIntValue("authorId") != userId)) {
                return error(1, "删除失败");
            }
            comments.remove(c);
            return ok(null);
        }
        case "client!praiseArticle.action": {
            if (user == null) {
                return error(1, "用户不存在");
            }
            if (!alive(themeType, articleId)) {
                return error(200, "文章已被删除");
            }
            if (praised(themeType, articleId, userId)) {
                return error(1, "已经赞过");
            }
            praises.add(pick(p, "themeType", "articleId", "userId"));
            addComment(themeType, articleId, -1, userId, themeType == 1 ? posts.get(articleId).getIntValue("authorId") : 0, "", 1);
            return ok(null);
        }
        case "client!outLink.action":
            record(action, p);
            return articles.containsKey(articleId) ? ok(null) : error(200, "该文章已下线");
        case "functionSwitch.action":
        case "shareAndCollection.action":
        case "directLeave.action":
        case "client!freshList.action":
            record(action, p);
            return user != null ? ok(null) : error(1, "用户不存在");
        case "client!getSlidePicture.action": {
            JSONArray r = new JSONArray();
            List<JSONObject> slides = list("slides");
            for (int i = 0; i < slides.size(); i++) {
                JSONObject s = slides.get(i);
                if (s.getIntValue("type") == type && articles.containsKey(s.getIntValue("articleId"))) {
                    JSONObject b = pick(s, "title");
                    b.put("id", String.valueOf(i + 1));
                    b.put("articleId", s.getString("articleId"));
                    b.put("imagesThumbnailUrl", s.getJSONArray("images").stream().map(o -> abs((String) o)).collect(Collectors.joining(";")));
                    r.add(b);
                }
            }
            return ok(r);
        }
        case "client!getNaming.action": {
            JSONArray r = new JSONArray();
            for (JSONObject n : list("namings")) {
                if (n.getIntValue("type") == type && n.getIntValue("location") == p.getIntValue("location")) {
                    JSONObject b = new JSONObject();
                    b.put("imageUrl", abs(n.getString("image")));
                    r.add(b);
                }
            }
            return ok(r);
        }
        case "client!getSisterArticleList.action": {
            int authorId = p.getIntValue("authorId");
            String city = p.getString("city");
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject post : posts.values()) {
                if (authorId > 0 ? post.getIntValue("authorId") == authorId
                        : city == null || city.isEmpty() || city.equals(post.getString("city"))) {
                    l.add(0, post);
                }
            }
            JSONArray r = new JSONArray();
            for (JSONObject post : pageOf(l, p)) {
                r.add(postBean(post, user));
            }
            return ok(r);
        }
        case "client!getSisterArticleDetail.action": {
            JSONObject post = posts.get(articleId);
            if (post == null) {
                return error(200, "文章已被删除");
            }
            JSONObject c = comment(p.getIntValue("commentId"));
            if (c != null && c.getIntValue("targetId") == userId) {
                c.put("hasRead", 1);
            }
            JSONArray r = new JSONArray();
            r.add(postBean(post, user));
            return ok(r);
        }
        case "client!delSisterCommunityArticle.action": {
            JSONObject post = posts.get(articleId);
            if (post == null || post.getIntValue("authorId") != userId) {
                return error(1, "删除失败");
            }
            posts.remove(articleId);
            comments.removeIf(c -> c.getIntValue("themeType") == 1 && c.getIntValue("articleId") == articleId);
            praises.removeIf(c -> c.getIntValue("themeType") == 1 && c.getIntValue("articleId") == articleId);
            return ok(null);
        }
        case "client!writeArticle.action": {
            String content = p.getString("content");
            JSONArray images = new JSONArray();
            for (String i : p.getString("images") == null ? new String[0] : p.getString("images").split(";")) {
                if (!i.isEmpty()) {
                    images.add(rel(i));
                }
            }
            if (user == null || (content == null || content.trim().isEmpty()) && images.isEmpty()) {
                return error(1, "发表失败");
            }
            if (!uploads.keySet().containsAll(images)) {
                return error(1, "图片不存在");
            }
            JSONObject post = new JSONObject();
            post.put("articleId", nextId++);
            post.put("authorId", userId);
            post.put("content", content);
            post.put("images", images);
            post.put("city", p.getString("city"));
            post.put("lat", user.get("lat"));
            post.put("lng", user.get("lng"));
            post.put("createTime", now());
            posts.put(post.getIntValue("articleId"), post);
            return ok(null);
        }
        case "client!uploadImage.action": {
            byte[] file = part(body, contentType);
            if (file == null || ext(file) == null) {
                return error(1, "不是图片");
            }
            String rel = "images/upload-" + (uploads.size() + 1) + ext(file);
            uploads.put(rel, file);
            JSONObject r = ok(rel);
            r.put("absoluteUrl", abs(rel));
            return r;
        }
        case "client!location.action": {
            String[] ll = String.valueOf(p.getString("location")).split(",");
            if (user == null || ll.length != 2) {
                return error(1, "位置无效");
            }
            try {
                user.put("lat", Double.parseDouble(ll[0]));
                user.put("lng", Double.parseDouble(ll[1]));
            } catch (NumberFormatException e) {
                return error(1, "位置无效");
            }
            return ok(null);
        }
        case "client!getUserInfo.action": {
            JSONObject u = users.get(p.getIntValue("id"));
            if (u == null) {
                return error(1, "用户不存在");
            }
            JSONObject b = pick(u, "nickName", "mobile", "email", "province", "city", "sign", "career", "birthday", "age");
            b.put("headImgUrl", u.getString("headImg"));
            b.put("absoluteHeadImgUrl", abs(u.getString("headImg")));
            b.put("sex", u.containsKey("sex") ? u.get("sex") : "0");
            b.put("infoPublic", u.containsKey("infoPublic") ? u.get("infoPublic") : "0");
            return ok(b);
        }
        case "client!setPersonalInfo.action": {
            String head = p.getString("headImgUrl");
            if (user == null) {
                return error(1, "用户不存在");
            }
            if (head != null && !head.isEmpty() && !uploads.containsKey(rel(head))) {
                return error(1, "头像不存在");
            }
            for (String k : new String[] {"nickName", "birthday", "sex", "sign", "mobile", "email", "career", "city", "province", "infoPublic"}) {
                if (p.getString(k) != null) {
                    user.put(k, p.getString(k));
                }
            }
            if (p.getString("age") != null && p.getString("age").matches("\\d+")) {
                user.put("age", p.getIntValue("age"));
            }
            if (head != null && !head.isEmpty()) {
                user.put("headImg", rel(head));
            }
            return ok(null);
        }
        case "client!getAdviceBackground.action": {
            JSONArray r = new JSONArray();
            for (JSONObject a : pageOf(list("adviceBackgrounds"), p)) {
                JSONObject b = new JSONObject();
                b.put("thumbnail", abs(a.getString("thumbnail")));
                b.put("path", abs(a.getString("path")));
                r.add(b);
            }
            return ok(r);
        }
        case "client!setBackground.action": {
            String path = rel(String.valueOf(p.getString("path")));
            boolean known = type == 1 ? uploads.containsKey(path)
                    : list("adviceBackgrounds").stream().anyMatch(a -> path.equals(a.getString("path")));
            if (user == null || !known) {
                return error(1, "设置背景失败");
            }
            user.put("background", path);
            JSONObject b = new JSONObject();
            b.put("backgroundPath", abs(path));
            return ok(b);
        }
        case "client!feedback.action": {
            if (p.getString("content") == null || p.getString("content").trim().isEmpty()) {
                return error(1, "反馈内容为空");
            }
            JSONObject f = pick(p, "userId", "contact", "content", "imei");
            f.put("time", now());
            feedback.add(f);
            return ok(null);
        }
        default:
            return error(1, "unknown action " + action);
        }
    }

    /** Served bytes for a file URL's path: an upload, a picture from the data's images directory, or a version's package. */
    byte[] file(String rel) throws IOException {
        if (uploads.containsKey(rel)) {
            return uploads.get(rel);
        }
        File f = new File(imageDir, rel.substring(rel.indexOf('/') + 1));
        if (rel.startsWith("images/") && f.isFile()) {
            return Files.readAllBytes(f.toPath());
        }
        for (JSONObject v : list("versions")) {
            if (rel.equals(rel(v.getString("appUrl")))) {
                return apk(v);
            }
        }
        return null;
    }

    /** The package of a version: a few bytes naming it. */
    static byte[] apk(JSONObject version) {
        // Plain UTF-8 text, so an Android installer handed this download cannot parse it, unlike a
        // real package, which is a ZIP archive.
        return ("stand-in package " + version.getString("versionName") + " (" + version.get("versionCode") + ")").getBytes(UTF8);
    }

    JSONObject postBean(JSONObject post, JSONObject viewer) {
        int id = post.getIntValue("articleId");
        JSONObject author = users.get(post.getIntValue("authorId"));
        JSONObject b = pick(post, "articleId", "authorId", "content", "createTime");
        b.put("author", author.get("nickName"));
        b.put("headImgUrl", abs(author.getString("headImg")));
        b.put("sisterBackgroudUrl", abs(author.getString("background")));
        String images = post.getJSONArray("images").stream().map(o -> abs((String) o)).collect(Collectors.joining(";"));
        b.put("images", images);
        b.put("imagesThumbnailUrl", images);
        b.put("distance", distance(viewer, post));
        List<JSONObject> l = newest(c -> c.getIntValue("themeType") == 1 && c.getIntValue("articleId") == id);
        b.put("comments", commentBeans(page(l, 0, 10)));
        b.put("hasPraise", viewer != null && praised(1, id, viewer.getIntValue("id")) ? 1 : 0);
        return b;
    }

    JSONArray commentBeans(List<JSONObject> l) {
        JSONArray r = new JSONArray();
        for (JSONObject c : l) {
            JSONObject author = users.get(c.getIntValue("authorId"));
            JSONObject b = pick(c, "commentId", "articleId", "comment", "commentTime", "commentType", "authorId", "hasRead");
            b.put("author", author.get("nickName"));
            b.put("headImgUrl", abs(author.getString("headImg")));
            if (c.getIntValue("parentId") > 0) {
                b.put("replyAuthor", users.get(c.getIntValue("targetId")).get("nickName"));
            }
            JSONObject a = articles.get(c.getIntValue("articleId"));
            b.put("type", c.getIntValue("themeType") == 0 && a != null ? a.getIntValue("type") : 0);
            r.add(b);
        }
        return r;
    }

    void addComment(int themeType, int articleId, int parentId, int authorId, int targetId, String text, int commentType) {
        JSONObject c = new JSONObject();
        c.put("commentId", nextId++);
        c.put("themeType", themeType);
        c.put("articleId", articleId);
        c.put("parentId", parentId);
        c.put("authorId", authorId);
        c.put("targetId", targetId);
        c.put("comment", text);
        c.put("commentType", commentType);
        c.put("commentTime", now());
        c.put("hasRead", 0);
        comments.add(c);
    }

    JSONObject comment(int id) {
        for (JSONObject c : comments) {
            if (c.getIntValue("commentId") == id) {
                return c;
            }
        }
        return null;
    }

    /** Entries written by the user, newest first. */
    List<JSONObject> mine(int userId, int themeType) {
        return newest(c -> c.getIntValue("authorId") == userId && c.getIntValue("themeType") == themeType
                && !c.getBooleanValue("hiddenForAuthor"));
    }

    /** Entries by others addressed to the user (on their post, or replying to their comment), newest first. */
    List<JSONObject> toMe(int userId, int themeType) {
        return newest(c -> c.getIntValue("targetId") == userId && c.getIntValue("authorId") != userId
                && c.getIntValue("themeType") == themeType && !c.getBooleanValue("hiddenForTarget"));
    }

    List<JSONObject> newest(Predicate<JSONObject> keep) {
        List<JSONObject> l = comments.stream().filter(keep).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    boolean alive(int themeType, int articleId) {
        return themeType == 1 ? posts.containsKey(articleId) : articles.containsKey(articleId);
    }

    boolean praised(int themeType, int articleId, int userId) {
        return praises.stream().anyMatch(x -> x.getIntValue("themeType") == themeType
                && x.getIntValue("articleId") == articleId && x.getIntValue("userId") == userId);
    }

    long praiseCount(int themeType, int articleId) {
        return praises.stream().filter(x -> x.getIntValue("themeType") == themeType && x.getIntValue("articleId") == articleId).count();
    }

    long commentCount(int themeType, int articleId) {
        return comments.stream().filter(c -> c.getIntValue("themeType") == themeType && c.getIntValue("articleId") == articleId
                && c.getIntValue("commentType") == 0).count();
    }

    /** Hot-list score of an article. */
    int hot(JSONObject a) {
        int id = a.getIntValue("id");
        return (int) (a.getIntValue("readCnt") + 5 * praiseCount(0, id) + 10 * commentCount(0, id));
    }

    /** Absolute URLs of an article's cover and block images, each once. */
    static List<String> images(JSONObject a) {
        Set<String> l = new LinkedHashSet<String>();
        l.add(abs(a.getString("cover")));
        for (Object o : a.getJSONArray("blocks")) {
            String i = abs(((JSONObject) o).getString("image"));
            if (i != null) {
                l.add(i);
            }
        }
        return new ArrayList<String>(l);
    }

    static String distance(JSONObject viewer, JSONObject post) {
        if (viewer == null || viewer.get("lat") == null || post.get("lat") == null) {
            return "";
        }
        double la1 = Math.toRadians(viewer.getDoubleValue("lat")), la2 = Math.toRadians(post.getDoubleValue("lat"));
        double dLng = Math.toRadians(post.getDoubleValue("lng") - viewer.getDoubleValue("lng"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        double m = 2 * 6371000 * Math.asin(Math.sqrt(h));
        return m < 1000 ? Math.round(m) + "m" : Math.round(m / 100) / 10.0 + "km";
    }

    List<JSONObject> list(String key) {
        JSONArray a = data.getJSONArray(key);
        return a == null ? new ArrayList<JSONObject>() : a.toJavaList(JSONObject.class);
    }

    void record(String action, JSONObject p) {
        JSONObject s = new JSONObject(new LinkedHashMap<String, Object>(p));
        s.put("action", action);
        statistics.add(s);
    }

    static <T> List<T> page(List<T> l, int from, int count) {
        from = Math.max(0, Math.min(from, l.size()));
        return l.subList(from, Math.max(from, Math.min(l.size(), from + count)));
    }

    /** One page by the request's 1-based pageIndex and pageSize. */
    static <T> List<T> pageOf(List<T> l, JSONObject p) {
        return page(l, (p.getIntValue("pageIndex") - 1) * p.getIntValue("pageSize"), p.getIntValue("pageSize"));
    }

    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject b = new JSONObject();
        for (String k : keys) {
            if (from.get(k) != null) {
                b.put(k, from.get(k));
            }
        }
        return b;
    }

    static JSONObject ok(Object result) {
        JSONObject r = error(0, "");
        r.put("result", result);
        return r;
    }

    static JSONObject error(int code, String message) {
        JSONObject r = new JSONObject();
        r.put("errorCode", code);
        r.put("errorMessage", message);
        return r;
    }

    static String abs(String rel) {
        return rel == null || rel.isEmpty() ? null : rel.startsWith("http") ? rel : FILES + rel;
    }

    static String rel(String url) {
        return url.startsWith(FILES) ? url.substring(FILES.length()) : url;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** File extension by the content's magic bytes; null when it is no PNG, JPEG or GIF. */
    static String ext(byte[] b) {
        if (b != null && b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return ".png";
        }
        if (b != null && b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) {
            return ".jpeg";
        }
        return b != null && b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? ".gif" : null;
    }

    /** The content of the multipart/form-data part named "image". */
    static byte[] part(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] next = ("\r\n--" + boundary).getBytes(LATIN1);
        int start = indexOf(body, ("--" + boundary).getBytes(LATIN1), 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                return null;
            }
            if (new String(body, start, headEnd - start, LATIN1).contains("name=\"image\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, end);
            }
            start = end + 2;
        }
        return null;
    }

    static int indexOf(byte[] in, byte[] what, int from) {
        for (int i = from; i <= in.length - what.length; i++) {
            int j = 0;
            while (j < what.length && in[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
