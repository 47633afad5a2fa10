// Stand-in for the app's backend servers (users, comments, collections, reports, news, live/VOD, environment), for development and tests.
// Run: java stubs/server/BbsServer.java <port> stubs/server/data   (port 0 picks a free port; prints "listening on <port>" when ready)
// Listens on 127.0.0.1. News, channels, programs, sites, weather and report columns come from the JSON files in the data folder;
// users, codes, comments, collections, reports, replies and uploaded pictures live in memory only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Each request goes through handle, which gathers query, form and multipart fields into one map,
 * then through route, which checks NEEDS and dispatches by path. All stores are static fields
 * shared by every request and are reset only by restarting the process.
 */
public class BbsServer {
    /**
     * Page length of /gov/getvodprogram: page 2 yields items 20 to 29 of the column's programs.
     */
    static final int PAGE_SIZE = 10;
    /**
     * Stamps comments, reports and replies with the server's local date and time, with no zone in
     * the text.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Only source of the verification codes made in /gov/user/message.
     */
    static final SecureRandom RANDOM = new SecureRandom();

    // data files
    static Map<String, Object> column, app, weather;
    /**
     * Filled once by main before the server starts, then only read; a data file of the wrong JSON
     * shape fails with a ClassCastException in obj or list.
     */
    static List<Object> news, liveChannels, livePrograms, vodChannels, vodPrograms, sites, contributeColumns;

    // in memory
    static final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // by userid
    /**
     * One entry per phone, overwritten by each new message request; register and findpasswrod
     * remove it, so each code sent serves one of them.
     */
    static final Map<String, String> codes = new HashMap<>();                    // phone -> last code sent
    /**
     * Comments, collections, reports and replies are appended, so the newest sits last; the
     * listing routes walk them backwards to show newest first, except report replies, which are
     * listed oldest first.
     */
    static final List<Map<String, Object>> comments = new ArrayList<>();
    static final List<Map<String, Object>> collects = new ArrayList<>();
    static final List<Map<String, Object>> topics = new ArrayList<>();
    static final List<Map<String, Object>> replies = new ArrayList<>();
    /**
     * Keyed by the path the picture is served at, such as /upload/3.jpg; route checks this before
     * NEEDS, so these paths need no parameters.
     */
    static final Map<String, byte[]> uploads = new HashMap<>();                  // path -> bytes
    /**
     * Users start at id 10001 and every other counter at 1; user and collect ids are stored as
     * Strings and matched with equals against request text, while comment, report and reply ids
     * stay Integers.
     */
    static int nextUser = 10001, nextComment = 1, nextCollect = 1, nextTopic = 1, nextReply = 1, nextUpload = 1;

    /**
     * Reads every data file before binding the port, so a missing or unparsable file ends the
     * program with an exception before the ready line is printed.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java BbsServer.java <port> <data dir>");
            System.exit(2);
        }
        Path dir = Paths.get(args[1]);
        column = obj(read(dir, "column.json"));
        news = list(read(dir, "news.json"));
        liveChannels = list(read(dir, "live_channels.json"));
        livePrograms = list(read(dir, "live_programs.json"));
        vodChannels = list(read(dir, "vod_channels.json"));
        vodPrograms = list(read(dir, "vod_programs.json"));
        sites = list(read(dir, "envir_sites.json"));
        weather = obj(read(dir, "weather.json"));
        app = obj(read(dir, "app.json"));
        contributeColumns = list(read(dir, "contribute_columns.json"));

        // Binds to loopback only; a backlog of 0 lets the system pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", BbsServer::handle);
        server.setExecutor(Executors.newSingleThreadExecutor()); // one request at a time: the stores need no locking
        server.start();
        // Prints the port actually bound, which differs from args[0] when 0 was asked for; the
        // flush lets a process reading stdout see the line at once.
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    /**
     * Parses only the first JSON value in the file; any text after it is ignored.
     */
    static Object read(Path dir, String name) throws IOException {
        return new Json(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).value();
    }

    // ---------------------------------------------------------------- HTTP

    static final class Resp {
        /**
         * An empty body is later sent as no body at all (length -1), not as a chunked one.
         */
        final int code; final String type; final byte[] body;
        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    /**
     * Query fields go into the map first and body fields second, so a name in both takes the
     * body's value: ?phone=1 with body phone=2 gives 2. Any exception while reading or routing
     * becomes a 500 JSON fail reply naming the exception.
     */
    static void handle(HttpExchange ex) {
        Resp resp;
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1");
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, Object[]> files = new LinkedHashMap<>(); // name -> {filename, bytes}
            parseForm(rawQuery, p);
            // The whole body is read into memory before routing.
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // The content type is matched case-insensitively; any other non-empty body is parsed
            // as URL-encoded pairs whatever its declared type.
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ct, p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            resp = route(path, p, files, base);
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, fail("服务器错误: " + e));
        }
        // A failure while sending, such as a closed connection, is only printed; close runs in
        // every case.
        try {
            // Pictures in the data files stand at {base}: this server, as the app reached it.
            if (resp.type.startsWith("application/json"))
                resp = new Resp(resp.code, resp.type, new String(resp.body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            // The type comes from the route: JSON, HTML for the comment page, or an image type for
            // pictures.
            ex.getResponseHeaders().set("Content-Type", resp.type);
            // sendResponseHeaders treats -1 as no body and 0 as a chunked one, hence -1 for an
            // empty body.
            ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /**
     * Turns + into a space; a bad % escape throws IllegalArgumentException, which handle reports
     * as a 500.
     */
    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * Pairs split on &; empty pieces are skipped, a piece without = gets the value "", only the
     * first = splits (k=a=b gives a=b), and a later duplicate key overwrites an earlier one.
     */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /**
     * Boundary text is turned into ISO-8859-1 bytes so each character is one byte. Each part runs
     * from a delimiter line past its headers, which end at a blank line, to the next CRLF plus
     * delimiter; parts with a filename go to files as {filename, bytes}, others to fields as UTF-8
     * text, nameless parts are dropped and a repeated name keeps the last part.
     */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, Object[]> files) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            // Quotes around the boundary value are removed; with no boundary parameter nothing is
            // parsed.
            if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // Any preamble before the first delimiter is skipped by searching for it.
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            // Assumes the delimiter line ends with CRLF.
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // A part with no header end or no following delimiter stops the walk, keeping the
            // parts already read.
            if (headerEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            if (name != null) {
                if (filename != null) files.put(name, new Object[]{filename, content});
                else fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            // Steps past the CRLF so pos points at the next delimiter, which may be the closing
            // one.
            pos = next + 2;
        }
    }

    /**
     * Only Content-Disposition lines are searched, and a parameter must begin with key=, so the
     * key name does not match filename=; quotes are stripped and null means not found.
     */
    static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    /**
     * Plain byte-by-byte search starting at from, with a negative from treated as 0; -1 when the
     * needle is absent or longer than what remains.
     */
    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * Every reply built here gets the {base} rewrite in handle.
     */
    static Resp json(int code, Object o) {
        return new Resp(code, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp json(Object o) {
        return json(200, o);
    }

    /**
     * Arguments alternate key and value; insertion order becomes JSON field order, and an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> fail(String reason) {
        // The state and reason shape the app reads; route sends it with status 200 when a check
        // fails, using 404 or 500 only for unknown paths and errors.
        return map("state", "fail", "reason", reason);
    }

    static Map<String, Object> success(String reason) {
        return map("state", "success", "reason", reason);
    }

    /** The first of the named parameters that is absent or empty, or null when all are there. */
    static String missing(Map<String, String> p, String... names) {
        // Whitespace-only values count as missing, and names are tried in NEEDS order: register
        // with phone and password but appid "  " reports appid.
        for (String n : names) if (p.get(n) == null || p.get(n).trim().isEmpty()) return n;
        return null;
    }

    // ---------------------------------------------------------------- routes

    static Resp route(String path, Map<String, String> p, Map<String, Object[]> files, String base) throws IOException {
        // Order matters: generated pictures first, then uploads, then NEEDS; neither of the first
        // two needs parameters or a user.
        if (path.startsWith("/img/")) return png(path);
        if (uploads.containsKey(path)) return new Resp(200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(path));
        String[] need = NEEDS.get(path);
        // A path absent from NEEDS gets 404 before any parameter is checked.
        if (need == null) return json(404, fail("接口不存在: " + path));
        String m = missing(p, need);
        // A missing parameter gives a fail reply with status 200.
        if (m != null) return json(fail("缺少参数: " + m));
        Map<String, Object> user = null;
        // Only paths whose NEEDS list names userid load a user; the unknown-user check here lets
        // those cases use user without a null test, while the others see null.
        if (Arrays.asList(need).contains("userid")) {
            user = users.get(p.get("userid"));
            if (user == null) return json(fail("用户不存在"));
        }
        switch (path) {
            case "/gov/user/message": {
                // nextInt(3) picks the digit count: 1 gives low 10000 and a code from 10000 to
                // 99999.
                int low = (int) Math.pow(10, 3 + RANDOM.nextInt(3)); // 4 to 6 digits
                String code = String.valueOf(low + RANDOM.nextInt(9 * low));
                codes.put(p.get("phone"), code);
                // The code is handed back in the reply under decode; nothing else in this server
                // sends it.
                return json(map("state", "success", "reason", "验证码已发送", "decode", code));
            }
            case "/gov/user/register": {
                String phone = p.get("phone");
                // The taken-number check comes before the code is used, so a refused registration
                // leaves the code in place.
                if (byPhone(phone) != null) return json(fail("该手机号已注册"));
                if (codes.remove(phone) == null) return json(fail("请先获取验证码"));
                // Ids are decimal Strings, "10001", "10002", and match a userid parameter only
                // exactly, spaces included.
                String id = String.valueOf(nextUser++);
                // The default name ends with the last four digits of the phone (13800001234 gives
                // 1234, a shorter phone all of it); the avatar points at a generated picture under
                // /img/head/.
                users.put(id, map("id", id, "phone", phone, "password", p.get("password"),
                        "name", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "age", "", "sex", "",
                        "adress", "", "work", "", "mail", "", "jpg", base + "/img/head/" + id + ".png"));
                return json(success("注册成功"));
            }
            case "/gov/user/findpasswrod": {
                // An unknown phone is refused before the code is used, so the code survives.
                Map<String, Object> u = byPhone(p.get("phone"));
                if (u == null) return json(fail("该手机号未注册"));
                if (codes.remove(p.get("phone")) == null) return json(fail("请先获取验证码"));
                u.put("password", p.get("password"));
                return json(success("密码已重置"));
            }
            case "/gov/user/editpasswrod": {
                // password must equal the stored one; password1 becomes the new one.
                if (!user.get("password").equals(p.get("password"))) return json(fail("原密码错误"));
                user.put("password", p.get("password1"));
                return json(success("密码修改成功，请重新登录"));
            }
            case "/gov/user/login":
            case "/partner/login": {
                // Both paths share this check; /partner/login must also carry appid but does not
                // use it.
                Map<String, Object> u = byPhone(p.get("phone"));
                if (u == null) return json(fail("该手机号未注册"));
                if (!u.get("password").equals(p.get("password"))) return json(fail("密码错误"));
                return json(map("state", "success", "reason", "登录成功", "userid", u.get("id"), "phone", u.get("phone"),
                        "jpg", u.get("jpg"), "name", u.get("name")));
            }
            case "/gov/user/get":
                // Only the profile text fields; phone and avatar come from login.
                return json(map("name", user.get("name"), "age", user.get("age"), "sex", user.get("sex"),
                        "adress", user.get("adress"), "work", user.get("work"), "mail", user.get("mail")));
            case "/gov/user/supply": {
                // Only non-blank fields are trimmed and stored, others keep their value: name=" Li
                // " with age="" sets name to Li and counts one; with none given the user is
                // unchanged and the reply is a fail.
                int given = 0;
                for (String f : new String[]{"name", "age", "sex", "adress", "work", "mail"}) {
                    if (p.get(f) != null && !p.get(f).trim().isEmpty()) {
                        user.put(f, p.get(f).trim());
                        given++;
                    }
                }
                return json(given == 0 ? fail("请输入相关资料") : success("资料已保存"));
            }
            case "/gov/user/usercomment":
                // Optional pictures and zw default to "", content is trimmed and time is the
                // server's current time.
                comments.add(map("id", nextComment++, "userid", user.get("id"), "url", p.get("url"), "title", p.get("title"),
                        "jpg", str(p.get("jpg")), "jpgsub1", str(p.get("jpgsub1")), "jpgsub2", str(p.get("jpgsub2")),
                        "zw", str(p.get("zw")), "content", p.get("content").trim(), "time", LocalDateTime.now().format(TIME)));
                return json(success("评论成功"));
            case "/gov/user/getcomment":
                // Replies with HTML rather than JSON, so the {base} rewrite does not touch it.
                return commentPage(p.get("title"), p.get("url"));
            case "/gov/user/getcommentnumber": {
                int n = 0;
                // Counts exact url matches across all users.
                for (Map<String, Object> c : comments) if (c.get("url").equals(p.get("url"))) n++;
                return json(map("number", n));
            }
            case "/gov/user/mycomment": {
                List<Object> out = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = comments.get(i);
                    if (c.get("userid").equals(user.get("id")))
                        out.add(map("title", c.get("title"), "url", c.get("url"), "content", c.get("content"), "time", c.get("time")));
                }
                return json(out);
            }
            case "/gov/user/usercollect": {
                // One collect per user and url; a second attempt is refused.
                if (findCollect(user, p.get("url")) != null) return json(fail("已经收藏过了"));
                String id = String.valueOf(nextCollect++);
                collects.add(map("collectid", id, "userid", user.get("id"), "url", p.get("url"), "title", p.get("title"),
                        "jpg", str(p.get("jpg")), "jpgsub1", str(p.get("jpgsub1")), "jpgsub2", str(p.get("jpgsub2"))));
                // The new collectid, a String, is what iscollect and delcollect use.
                return json(map("state", "success", "reason", "收藏成功", "collectid", id));
            }
            case "/gov/user/iscollect": {
                Map<String, Object> c = findCollect(user, p.get("url"));
                // state comes back as the strings "1" or "0", with collectid only when found.
                return json(c != null ? map("state", "1", "collectid", c.get("collectid")) : map("state", "0"));
            }
            case "/gov/user/delcollect": {
                // Returning right after remove keeps the for-each from taking another step over
                // the changed list, which could throw ConcurrentModificationException.
                for (Map<String, Object> c : collects)
                    if (c.get("collectid").equals(p.get("collectid"))) {
                        collects.remove(c);
                        return json(success("已取消收藏"));
                    }
                return json(fail("收藏不存在"));
            }
            case "/gov/user/mycollect": {
                List<Object> out = new ArrayList<>();
                for (int i = collects.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = collects.get(i);
                    if (c.get("userid").equals(user.get("id")))
                        out.add(map("collectid", c.get("collectid"), "title", c.get("title"), "url", c.get("url"), "jpg", c.get("jpg")));
                }
                return json(out);
            }
            case "/gov/uploadcontributejpg": {
                // The picture must come as a file part named jpg; an empty file is refused.
                Object[] f = files.get("jpg");
                if (f == null || ((byte[]) f[1]).length == 0) return json(fail("未收到图片"));
                String name = (String) f[0];
                // The extension is taken from the last dot and lowercased, else .jpg: a.PNG
                // becomes /upload/N.png and is later served as image/png, every other extension as
                // image/jpeg.
                String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
                String at = "/upload/" + (nextUpload++) + ext;
                uploads.put(at, (byte[]) f[1]);
                // Answers with the absolute address built from base.
                return json(map("state", "success", "reason", "上传成功", "jpg", base + at));
            }
            case "/gov/contribute": {
                // columnid is matched with same(), so "3" finds a column whose id is the number 3;
                // the stored columnid is the request text as given.
                if (findById(contributeColumns, p.get("columnid")) == null) return json(fail("栏目不存在"));
                topics.add(map("id", nextTopic++, "userid", user.get("id"), "columnid", p.get("columnid"),
                        "content", p.get("content").trim(), "jpg", str(p.get("jpg")),
                        "updated_at", LocalDateTime.now().format(TIME)));
                return json(success("发布成功"));
            }
            case "/gov/mycontribute":
            case "/gov/getcontribute": {
                // One case for both: mine lists the user's reports, otherwise a column's reports
                // after checking the column exists; both come newest first, each with the author's
                // current name and avatar.
                boolean mine = path.equals("/gov/mycontribute");
                if (!mine && findById(contributeColumns, p.get("columnid")) == null) return json(fail("栏目不存在"));
                List<Object> out = new ArrayList<>();
                for (int i = topics.size() - 1; i >= 0; i--) {
                    Map<String, Object> t = topics.get(i);
                    if (mine ? t.get("userid").equals(user.get("id")) : t.get("columnid").equals(p.get("columnid")))
                        out.add(withAuthor(t, "id", "content", "updated_at", "jpg"));
                }
                return json(out);
            }
            case "/gov/getcontributecolumn":
                return json(contributeColumns);
            case "/gov/getcontributetalk": {
                // findTopic matches the id loosely, while replies are then picked by exact
                // equality with their stored request text.
                if (findTopic(p.get("contributeid")) == null) return json(fail("曝光不存在"));
                List<Object> out = new ArrayList<>();
                // Replies are listed oldest first.
                for (Map<String, Object> r : replies)
                    if (r.get("contributeid").equals(p.get("contributeid"))) out.add(withAuthor(r, "id", "content", "updated_at"));
                return json(map("contributetalk", out));
            }
            case "/gov/contributetalk": {
                if (findTopic(p.get("contributeid")) == null) return json(fail("曝光不存在"));
                // Stores contributeid as the request text, which getcontributetalk compares
                // exactly.
                replies.add(map("id", nextReply++, "userid", user.get("id"), "contributeid", p.get("contributeid"),
                        "content", p.get("content").trim(), "updated_at", LocalDateTime.now().format(TIME)));
                return json(success("回复成功"));
            }
            case "/gov/getindexjpg":
                // Copied from app.json; absent keys come out as null.
                return json(map("indexjpg", app.get("indexjpg"), "versioncode", app.get("versioncode"),
                        "versionname", app.get("versionname"), "downloadurl", app.get("downloadurl")));
            case "/envir/data/envir1.php":
                // Only these four fields of weather.json are sent.
                return json(map("aqi", weather.get("aqi"), "temp", weather.get("temp"), "day", weather.get("day"), "night", weather.get("night")));
            case "/envir/data/envir3.php":
                return json(sites);
            case "/gov/getcolumn":
                // column.json is sent whole.
                return json(column);
            case "/gov/getnews":
                // columnid is compared with same() against each item's column_id.
                return json(filter(news, "column_id", p.get("columnid")));
            case "/gov/getlivechannel": {
                List<Object> out = new ArrayList<>();
                // is_audio "1" or "true" selects channels whose audio_only is 1, anything else
                // those with 0; a channel without a whole-number audio_only matches neither, since
                // num gives Long.MIN_VALUE.
                for (Object o : liveChannels) if (num(obj(o).get("audio_only")) == (isTrue(p.get("is_audio")) ? 1 : 0)) out.add(o);
                return json(out);
            }
            case "/gov/getliveprogram":
                // Built per request with today's times.
                return json(livePrograms(p.get("channel_id")));
            case "/gov/getvodchannel": {
                List<Object> out = new ArrayList<>();
                // VOD channels carry the flag under is_audio, not audio_only.
                for (Object o : vodChannels) if (num(obj(o).get("is_audio")) == (isTrue(p.get("is_audio")) ? 1 : 0)) out.add(o);
                return json(out);
            }
            case "/gov/getvodprogram": {
                int page;
                try {
                    // A blank page means 0; a non-numeric page is refused.
                    page = p.get("page") == null || p.get("page").isEmpty() ? 0 : Integer.parseInt(p.get("page").trim());
                } catch (NumberFormatException e) {
                    return json(fail("参数错误: page"));
                }
                List<Object> all = filter(vodPrograms, "column_id", p.get("column_id"));
                // Negative pages count as 0. With 23 programs, page 2 gives from 20 and items 20
                // to 22; page 3 gives from 30 and an empty list.
                int from = Math.max(0, page) * PAGE_SIZE;
                return json(from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
            }
        }
        // Reached by a path listed in NEEDS that has no case above.
        return json(404, fail("接口不存在: " + path));
    }

    /** Required parameters of each path; a path not listed here is not served. */
    static final Map<String, String[]> NEEDS = new HashMap<>();
    static {
        // Each row is a path followed by its required parameters, in the order missing() checks
        // them.
        String[][] t = {
                {"/gov/user/message", "appid", "phone"}, {"/gov/user/register", "appid", "phone", "password"},
                {"/gov/user/findpasswrod", "phone", "password"}, {"/gov/user/editpasswrod", "userid", "password", "password1"},
                {"/gov/user/login", "phone", "password"}, {"/partner/login", "phone", "password", "appid"},
                {"/gov/user/get", "userid"}, {"/gov/user/supply", "userid"},
                {"/gov/user/usercomment", "userid", "url", "title", "content"}, {"/gov/user/getcomment", "url"},
                {"/gov/user/getcommentnumber", "url"}, {"/gov/user/mycomment", "userid"},
                {"/gov/user/usercollect", "userid", "url", "title"}, {"/gov/user/iscollect", "userid", "url"},
                {"/gov/user/delcollect", "collectid"}, {"/gov/user/mycollect", "userid"},
                {"/gov/uploadcontributejpg"}, {"/gov/contribute", "userid", "content", "columnid"},
                {"/gov/mycontribute", "userid"}, {"/gov/getcontribute", "columnid"}, {"/gov/getcontributecolumn"},
                {"/gov/getcontributetalk", "contributeid"}, {"/gov/contributetalk", "userid", "contributeid", "content"},
                {"/gov/getindexjpg", "appid"}, {"/envir/data/envir1.php"}, {"/envir/data/envir3.php"},
                {"/gov/getcolumn"}, {"/gov/getnews", "columnid"}, {"/gov/getlivechannel", "is_audio"},
                {"/gov/getliveprogram", "channel_id"}, {"/gov/getvodchannel", "is_audio"}, {"/gov/getvodprogram", "column_id"}};
        // A one-element row gives an empty array: the path is served and needs no parameters.
        for (String[] row : t) NEEDS.put(row[0], Arrays.copyOfRange(row, 1, row.length));
    }

    static String str(String s) {
        // Keeps optional fields as "" rather than null in stored items.
        return s == null ? "" : s;
    }

    static boolean isTrue(String s) {
        // Accepts 1 or true in any case, with surrounding spaces; null and everything else are
        // false.
        return s != null && (s.trim().equals("1") || s.trim().equalsIgnoreCase("true"));
    }

    static long num(Object o) {
        // Numbers are cut to long (2.9 gives 2); other values are parsed from their trimmed text,
        // and Long.MIN_VALUE marks anything that is not a whole number, null included.
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    static boolean same(Object a, String b) {
        // Equal if the text of a matches b trimmed, or both read as the same whole number: a=3.0
        // with b="3" fails the text test but num gives 3 for each; a null b never matches.
        return b != null && (String.valueOf(a).equals(b.trim()) || num(a) != Long.MIN_VALUE && num(a) == num(b));
    }

    static List<Object> filter(List<Object> items, String field, String value) {
        List<Object> out = new ArrayList<>();
        // Keeps the items' order; every item must be a JSON object.
        for (Object o : items) if (same(obj(o).get(field), value)) out.add(o);
        return out;
    }

    static Map<String, Object> findById(List<Object> items, String id) {
        List<Object> l = filter(items, "id", id);
        // The first match, or null.
        return l.isEmpty() ? null : obj(l.get(0));
    }

    static Map<String, Object> findTopic(String id) {
        // Topic ids are Integers, so same() is what lets the request text "1" find topic 1.
        for (Map<String, Object> t : topics) if (same(t.get("id"), id)) return t;
        return null;
    }

    static Map<String, Object> byPhone(String phone) {
        // Exact, untrimmed phone text; the first match in registration order.
        for (Map<String, Object> u : users.values()) if (u.get("phone").equals(phone)) return u;
        return null;
    }

    static Map<String, Object> findCollect(Map<String, Object> user, String url) {
        // Compares userid and url exactly.
        for (Map<String, Object> c : collects) if (c.get("userid").equals(user.get("id")) && c.get("url").equals(url)) return c;
        return null;
    }

    /** The named fields of a report or reply, with its author's current name and avatar. */
    static Map<String, Object> withAuthor(Map<String, Object> item, String... fields) {
        // Looks the author up at listing time, so later name or avatar changes show on old items.
        Map<String, Object> u = users.get(item.get("userid"));
        Map<String, Object> out = map("username", u.get("name"), "headjpg", u.get("jpg"));
        for (String f : fields) out.put(f, item.get(f));
        return out;
    }

    /** A channel's programs for today: the channel's name and stream, today's date, and which one plays now. */
    static List<Object> livePrograms(String channelId) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> channel = findById(liveChannels, channelId);
        // An unknown channel gives an empty list.
        if (channel == null) return out;
        LocalDate today = LocalDate.now();
        // Minutes since local midnight, to compare with the programs' times.
        int now = LocalTime.now().toSecondOfDay() / 60;
        for (Object o : filter(livePrograms, "channel_id", channelId)) {
            // Copies each program so the loaded data stays unchanged across requests.
            Map<String, Object> prog = new LinkedHashMap<>(obj(o));
            int start = minutes((String) prog.get("start")), end = minutes((String) prog.get("end"));
            // Midnight is taken in the system default zone. For 08:30 to 09:00, start is 510 and
            // end 540, so starttime is midnight plus 30600 seconds and endtime 1800 seconds later.
            long startEpoch = today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + start * 60L;
            prog.put("channel_name", channel.get("name"));
            prog.put("dates", today.toString());
            prog.put("m3u8", channel.get("m3u8") + "?starttime=" + startEpoch + "&endtime=" + (startEpoch + (end - start) * 60L));
            // 1 when start <= now < end, so at 09:00 the 08:30 to 09:00 program is no longer
            // playing.
            prog.put("now_play", start <= now && now < end ? 1 : 0);
            out.add(prog);
        }
        return out;
    }

    static int minutes(String hhmm) {
        // "08:05" gives 485; a third field such as seconds is ignored, and text without a colon
        // throws, ending as a 500.
        String[] s = hhmm.split(":");
        return Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1]);
    }

    static Resp commentPage(String title, String url) {
        // Newest first, every inserted text escaped; the url must match exactly.
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>评论</title></head><body>");
        sb.append("<h3>").append(esc(title == null ? "" : title)).append("</h3>");
        int n = 0;
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> c = comments.get(i);
            if (!c.get("url").equals(url)) continue;
            n++;
            Map<String, Object> u = users.get(c.get("userid"));
            sb.append("<div class=\"comment\"><b>").append(esc(String.valueOf(u.get("name")))).append("</b> <small>")
                    .append(esc((String) c.get("time"))).append("</small><p>").append(esc((String) c.get("content"))).append("</p></div>");
        }
        // With no matching comment the page holds a single notice paragraph.
        if (n == 0) sb.append("<p>暂无评论</p>");
        sb.append("</body></html>");
        return new Resp(200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        // & goes first, so the entities added after it are not escaped again: < gives &lt;, not
        // &amp;lt;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Any picture under /img/: a small PNG whose colour follows its path. */
    static Resp png(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // ORing 0x808080 keeps each RGB channel between 128 and 255, so colours are light, and one
        // path always gives one colour.
        g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return new Resp(200, "image/png", bos.toByteArray());
    }

    // ---------------------------------------------------------------- JSON

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        // Only the cast to Map is checked here; keys and values are checked when they are used.
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    /** Minimal JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static final class Json {
        final String s;
        /**
         * Cursor into s; each value() call leaves it just past the value it read.
         */
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            // Reading past the end, as with truncated text, throws
            // StringIndexOutOfBoundsException.
            char c = s.charAt(i);
            switch (c) {
                case '{': {
                    Map<String, Object> m = new LinkedHashMap<>();
                    i++;
                    ws();
                    if (s.charAt(i) == '}') { i++; return m; }
                    do {
                        ws();
                        String k = string();
                        ws();
                        expect(':');
                        // A repeated key keeps the last value.
                        m.put(k, value());
                        ws();
                    } while (s.charAt(i) == ',' && ++i > 0);
                    expect('}');
                    return m;
                }
                case '[': {
                    List<Object> l = new ArrayList<>();
                    i++;
                    ws();
                    if (s.charAt(i) == ']') { i++; return l; }
                    do {
                        l.add(value());
                        ws();
                    } while (s.charAt(i) == ',' && ++i > 0);
                    expect(']');
                    return l;
                }
                case '"':
                    return string();
                default:
                    // Literals are matched by prefix only.
                    if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
                    if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
                    if (s.startsWith("null", i)) { i += 4; return null; }
                    int st = i;
                    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
                    String n = s.substring(st, i);
                    if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + st);
                    // A dot or exponent gives a Double, else a Long: 12 gives 12L, 1e3 gives
                    // 1000.0.
                    return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.valueOf(n) : (Object) Long.valueOf(n);
            }
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                // Reaching the end without a closing quote throws StringIndexOutOfBoundsException.
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected '" + c + "' at " + i);
            i++;
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        static void write(Object o, StringBuilder sb) {
            // null, numbers and booleans are written as their text: Long 3 as 3, Double 3.0 as
            // 3.0.
            if (o == null || o instanceof Number || o instanceof Boolean) sb.append(o);
            else if (o instanceof Map) {
                // sep is { before the first entry and a comma after it; if it is still { no entry
                // was written, so {} is printed: an empty map gives {}, one holding a=1 gives
                // {"a":1}.
                String sep = "{";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    sb.append(sep);
                    sep = ",";
                    // Keys always go out as JSON strings.
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append(sep.equals("{") ? "{}" : "}");
            } else if (o instanceof List) {
                String sep = "[";
                for (Object v : (List<?>) o) {
                    sb.append(sep);
                    sep = ",";
                    write(v, sb);
                }
                sb.append(sep.equals("[") ? "[]" : "]");
            } else {
                sb.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            }
        }
    }
}
