// Stands in for the app's content server, which can't be had here: one HTTPS server on 127.0.0.1:443
// answering for the app's fixed hosts (the test JVM's hosts file points them at this machine). Every
// answer is computed from the data files in stubs/server/data and the request; JSON is plain, and any
// .png/.jpg/.mp3 path gets a placeholder. Multi-word JSON keys are snake_case, which fastjson also
// matches to camelCase fields.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each exchange runs on its own thread in handle, which merges the query string and any
 * url-encoded form body into one map, then answers by the first route that fits: mp3 and image
 * extensions on any host, the docs host, the stroke-order page, hosts starting with books, and
 * paths under /app/ through api. A route that yields null answers 404 with an empty body; any
 * exception answers 500 with its text. The data files are parsed afresh on every request, so edits
 * show at once. Once start has bound the port, or found it taken, later calls return at once.
 */
public final class ContentServer {
    static final String DATA = "stubs/server/data/";
    static final String AUDIO = "https://books.app.example/hanzi/audio/";
    static final String BOOKS = "https://books.app.example/hanzi/books/";
    static final String ASSETS = "https://assets.example/hanzi/";
    private static boolean started;

    /** Starts the server once per JVM; a port already bound (an earlier start) is taken as running. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            char[] pass = System.getProperty("standin.pass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", ContentServer::handle);
            // one thread per exchange; started from a daemon thread, the dispatcher and the threads it
            // makes are daemons too, so the server keeps no JVM alive
            server.setExecutor(r -> new Thread(r, "stand-in").start());
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            t.join();
        } catch (BindException e) {
            // already listening
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
        started = true;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            Map<String, String> q = form(uri.getRawQuery());
            byte[] in = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(form(new String(in, UTF_8)));
            }
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            if (ext.equals("mp3")) {
                reply(ex, 200, "audio/mpeg", Files.readAllBytes(Paths.get(DATA + "sound.mp3")));
            } else if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                reply(ex, 200, ext.equals("png") ? "image/png" : "image/jpeg", image(path, ext));
            } else if (host.equals("docs.example")) {
                Path file = Paths.get(DATA + "docs", path.substring(path.lastIndexOf('/') + 1));
                boolean found = Files.isRegularFile(file);
                reply(ex, found ? 200 : 404, "text/plain; charset=utf-8", found ? Files.readAllBytes(file) : new byte[0]);
            } else if ((host.equals("hanzi-app.example") || host.equals("web.example")) && path.equals("/hanzi/index.html")) {
                reply(ex, 200, "text/html; charset=utf-8", strokePage(q).getBytes(UTF_8));
            } else {
                Object o = host.startsWith("books") ? books(path) : path.startsWith("/app/") ? api(path.substring(5), q) : null;
                String body = o == null ? "" : JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
                reply(ex, o == null ? 404 : 200, "application/json; charset=utf-8", body.getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    // ---- main.app.example and pay.app.example, under /app/

    static Object api(String p, Map<String, String> q) throws IOException {
        JSONObject app = data("app");
        JSONObject hz = data("hanzi");
        switch (p) {
            case "app/setting":
                return ok(setting(app.getJSONObject("setting"), q.get("appCookie")));
            case "hanzi/index_android":
                return ok(app.getJSONArray("index"));
            case "hanzi/chapters":
                return ok(wordLists(hz.getJSONArray("chapters")));
            case "hanzi/chapter":
                return ok(chapter(hz, num(q.get("level"), 0)));
            case "hanzi/bushou_list":
                return ok(wordLists(hz.getJSONArray("bushou")));
            case "hanzi/songs":
            case "hanzi/stories":
            case "hanzi/stories_mix":
                return ok(stories(p, q));
            case "hanzi/story":
                return ok(story(num(q.get("story_id"), 0), false));
            case "hanzi/story_game":
                return ok(story(num(q.get("story_id"), 0), true));
            case "hanzi/level_game":
                // the chapter's characters, or the one character asked for
                String hanzi = q.getOrDefault("hanzi", "");
                int level = num(q.get("level"), 0);
                return ok(read(hz, hanzi.isEmpty() ? chapterWords(hz, level) : chars(hanzi), level));
            case "hanzi/zi_game":
                return ok(read(hz, JSON.parseArray(decodeAll(q.getOrDefault("hanzis", "[]")), String.class), 0));
            case "hanzi/read":
                return ok(read(hz, chars(q.getOrDefault("hanzi", "")), num(q.get("level"), 0)));
            case "hanzi/pinyin_index2":
                return ok(pinyinIndex());
            case "hanzi/pinyin_list":
                return ok(pinyinList(q.get("pinyin_id")));
            case "order/wx_products":
                return ok(app.get("products"));
            case "wxpay/":
            case "qr_pay/":
                return pay(app, q.get("app"), q.get("product"));
            case "hanzi/huawei_purchase":
                return ok(obj("success", 0, "message", app.getJSONObject("messages").getString("huawei")));
            case "user/sync_log":
                return ok(obj("count", JSON.parseObject(decodeAll(q.getOrDefault("log", "{}"))).size()));
            case "app/upload":
                return ok(obj("saved", false));
            default:
        }
        if (p.startsWith("app/code/sn/")) {
            // every redeem code is refused
            String code = p.substring("app/code/sn/".length());
            String msg = String.format(app.getJSONObject("messages").getString("code"), code);
            return ok(obj("success", 0, "message", msg, "expire_time", 0));
        }
        if (p.startsWith("order/")) {
            // no order is ever paid
            String no = p.substring("order/".length());
            return obj("paid", false, "out_trade_no", no,
                    "msg", String.format(app.getJSONObject("messages").getString("order"), no), "time", now());
        }
        if (p.startsWith("app/translate/hnm_id/")) {
            return ok(obj("hnm_id", num(p.substring("app/translate/hnm_id/".length()), 0)));
        }
        return null;
    }

    /** The pop and the config, with the overrides of the channel named in appCookie. */
    static JSONObject setting(JSONObject s, String cookie) {
        JSONObject config = obj();
        config.putAll(s.getJSONObject("config"));
        Matcher channel = Pattern.compile("channel_(\\S+)").matcher(String.valueOf(cookie));
        JSONObject over = channel.find() ? s.getJSONObject("channels").getJSONObject(channel.group(1)) : null;
        if (over != null) {
            config.putAll(over);
        }
        return obj("pop", s.get("pop"), "config", config);
    }

    /** A WeChat unified order for the product asked for (flat, as the pay server answers). */
    static JSONObject pay(JSONObject app, String appName, String product) {
        String no = "SI" + appName + product + System.currentTimeMillis();
        JSONObject o = obj("out_trade_no", no, "prepay_id", "wx" + no, "nonce_str", Integer.toHexString(no.hashCode()),
                "timestamp", String.valueOf(now()), "sign", Integer.toHexString((no + product).hashCode()).toUpperCase(),
                "code_url", "weixin://wxpay/bizpayurl?pr=" + no);
        o.putAll(app.getJSONObject("wx"));
        return o;
    }

    // ---- characters, chapters, games

    /** Chapters or radicals, their words (one string in the data) as a list. */
    static JSONArray wordLists(JSONArray items) {
        JSONArray out = new JSONArray();
        for (Object o : items) {
            JSONObject c = obj();
            c.putAll((JSONObject) o);
            c.put("words", chars(c.getString("words")));
            out.add(c);
        }
        return out;
    }

    /** One level entry per character of the chapter, with its pinyin, sound and phrases. */
    static JSONArray chapter(JSONObject hz, int level) {
        Map<String, Integer> lv = levels(hz);
        JSONArray phrases = hz.getJSONArray("phrases");
        JSONArray out = new JSONArray();
        for (String c : chapterWords(hz, level)) {
            JSONArray phases = new JSONArray();
            for (int i = 0; i < phrases.size(); i++) {
                String ph = phrases.getString(i);
                if (ph.contains(c)) {
                    String cl = chars(ph).stream().map(x -> "" + lv.getOrDefault(x, 0)).collect(Collectors.joining(","));
                    phases.add(obj("hanzi_id", i + 1, "hanzi", ph, "url", AUDIO + "ci/" + hexes(ph) + ".mp3", "char_level", cl));
                }
            }
            int id = c.codePointAt(0);
            out.add(obj("hanzi_id", id, "hanzi_type", 1, "hanzi", c, "url", AUDIO + sound(c),
                    "pinyin", hz.getJSONObject("pinyin").getString(c), "img_id", id, "img_ids", String.valueOf(id),
                    "char_level", String.valueOf(level), "pratice_hanzi_ids", "", "phases", phases,
                    "images", arr(obj("img_id", id, "url", ASSETS + "img/" + hexes(c) + ".png"))));
        }
        return out;
    }

    /** RenziRead for the characters asked for: l0 a page of phrases per character, l1 of idioms. */
    static JSONObject read(JSONObject hz, List<String> focus, int level) {
        Map<String, Integer> lv = levels(hz);
        JSONObject l0 = detail(hz.getJSONArray("phrases"), focus, lv, "ci");
        // words: the characters asked for, then the others on the pages (the game's distractors)
        List<String> words = new ArrayList<>(focus);
        for (Object page : l0.getJSONArray("pages")) {
            addHan(words, ((JSONObject) page).getString("page_text"));
        }
        return obj("level", level, "l0", l0, "l1", detail(hz.getJSONArray("idioms"), focus, lv, "cy"), "words", bases(words));
    }

    static JSONObject detail(JSONArray texts, List<String> focus, Map<String, Integer> lv, String kind) {
        JSONArray pages = new JSONArray();
        for (String c : focus) {
            List<String> lines = texts.stream().map(String::valueOf).filter(t -> t.contains(c)).collect(Collectors.toList());
            if (lines.isEmpty()) {
                continue;
            }
            String text = String.join("\n", lines);
            // only the characters asked for are levelled (tested), at level 1 or above
            Map<String, Integer> ld = new LinkedHashMap<>();
            for (String f : focus) {
                if (text.contains(f)) {
                    ld.put(f, Math.max(1, lv.getOrDefault(f, 0)));
                }
            }
            pages.add(page(text, kind + "_" + hexes(c) + ".mp3", ld, null, false));
        }
        return obj("prefix", AUDIO + "page/", "pages", pages);
    }

    static JSONObject page(String text, String sound, Map<String, Integer> levelData, String title, boolean center) {
        JSONObject sd = obj();
        chars(text).stream().filter(ContentServer::han).forEach(c -> sd.put(c, sound(c)));
        return obj("page_layout", 0, "page_img", "", "page_sound", sound, "page_text", text, "level_data", levelData,
                "sound_data", sd, "iphone_len", 12, "ipad_len", 16, "top_title", title, "keep_center", center);
    }

    // ---- stories and songs

    static JSONArray stories(String p, Map<String, String> q) throws IOException {
        int type = num(q.get("story_type"), 0);
        int level = num(q.get("level"), 0);
        JSONArray out = new JSONArray();
        for (Object o : data("stories").getJSONArray("stories")) {
            JSONObject s = (JSONObject) o;
            boolean song = s.getIntValue("story_type") == 1;
            if (p.equals("hanzi/songs") && song) {
                out.add(obj("song_id", s.get("story_id"), "song", s.get("story_title"), "need_pro", s.get("need_pro")));
            } else if (p.equals("hanzi/stories") ? s.getIntValue("story_type") == type
                    : p.equals("hanzi/stories_mix") && s.getIntValue("level") <= level) {
                out.add(obj("story_id", s.get("story_id"), "story_title", s.get("story_title"),
                        "need_pro", s.get("need_pro"), "level", s.get("level")));
            }
        }
        return out;
    }

    /** A story or song by id: its detail for the reader, or a RenziRead of its pages for the game. */
    static JSONObject story(int id, boolean game) throws IOException {
        Map<String, Integer> lv = levels(data("hanzi"));
        for (Object o : data("stories").getJSONArray("stories")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("story_id") != id) {
                continue;
            }
            boolean song = s.getIntValue("story_type") == 1;
            JSONArray pages = new JSONArray();
            List<String> words = new ArrayList<>();
            for (Object t : s.getJSONArray("pages")) {
                String text = (String) t;
                Map<String, Integer> ld = new LinkedHashMap<>();
                chars(text).stream().filter(ContentServer::han).forEach(c -> ld.put(c, lv.getOrDefault(c, 0)));
                addHan(words, text);
                pages.add(page(text, "s" + id + "_" + (pages.size() + 1) + ".mp3", ld,
                        song && pages.isEmpty() ? s.getString("story_title") : null, s.getBooleanValue("keep_center")));
            }
            if (game) {
                return obj("level", s.get("level"), "l0", obj("prefix", AUDIO + "story/", "pages", pages), "words", bases(words));
            }
            JSONObject d = obj("story_id", id, "story_title", s.get("story_title"), "need_pro", s.get("need_pro"));
            if (song) {
                d.put("song_id", id);
                d.put("song", s.get("story_title"));
            }
            d.put("pages", pages);
            d.put("base_url", "https://books.app.example/hanzi/story/" + id + "/");
            d.put("story_prefix", AUDIO + "story/");
            return d;
        }
        return null;
    }

    // ---- pinyin

    static JSONArray pinyinIndex() throws IOException {
        JSONArray out = new JSONArray();
        for (Object o : data("pinyin").getJSONArray("index")) {
            JSONObject sec = (JSONObject) o;
            JSONArray rows = new JSONArray();
            for (Object r : sec.getJSONArray("list")) {
                JSONObject row = obj("type", 0);
                row.putAll((JSONObject) r);
                row.putIfAbsent("text", row.getString("pinyin"));
                rows.add(row);
            }
            out.add(obj("title", sec.get("title"), "list", rows));
        }
        return out;
    }

    /** One entry per tone of the pinyin asked for, each with its syllables, words and their sounds. */
    static JSONArray pinyinList(String pinyinId) throws IOException {
        JSONArray out = new JSONArray();
        JSONObject tones = pinyinId == null ? null : data("pinyin").getJSONObject("detail").getJSONObject(pinyinId);
        if (tones == null) {
            return out;
        }
        int id = num(pinyinId, 0);
        for (Map.Entry<String, Object> tone : tones.entrySet()) {
            JSONArray rows = new JSONArray();
            for (Object r : (JSONArray) tone.getValue()) {
                String[] pw = ((String) r).split(" ");
                String name = out.size() + "_" + rows.size();
                rows.add(obj("pinyin_id", id, "pinyin", pw[0], "word", pw[1],
                        "sound_pinyin", name + "_py.mp3", "sound_word", name + "_zi.mp3"));
            }
            out.add(obj("pinyin_id", id, "pinyin", tone.getKey(),
                    "base_url", "https://books.app.example/hanzi/pinyin/" + id + "/", "list", rows));
        }
        return out;
    }

    // ---- books.app.example and books.example: lists, RAZ levels, page files, quizzes

    static Object books(String path) throws IOException {
        String[] s = path.split("/");
        if (!path.startsWith("/hanzi/books/") || s.length != 5) {
            return null;
        }
        JSONObject data = data("books");
        JSONArray out = new JSONArray();
        if (s[3].equals("list")) {
            JSONArray items = data.getJSONObject("lists").getJSONArray(s[4]);
            if (items == null) {
                return null;
            }
            for (Object o : items) {
                JSONObject it = (JSONObject) o;
                if (it.containsKey("list")) {
                    out.add(obj("type", "list", "title", obj("en", BOOKS + "list/" + it.get("list")),
                            "title2", it.get("title2"), "sub_title", it.get("sub_title"),
                            "cover", ASSETS + "books/list_" + it.get("list") + ".png", "show_index", true));
                } else if (it.containsKey("raz")) {
                    out.add(obj("type", "raz_level_book", "title", obj("en", "RAZ " + it.get("raz")),
                            "title2", it.get("title2"), "sub_title", it.get("sub_title"), "level", it.get("raz"),
                            "json", BOOKS + "raz/" + it.get("raz"), "cover", ASSETS + "books/raz_" + it.get("raz") + ".png",
                            "cover_url", ASSETS + "books/raz/", "show_index", true));
                } else {
                    out.add(bookEntry(book(data, it.getString("book"))));
                }
            }
            return ok(out);
        }
        if (s[3].equals("raz")) {
            for (Object o : data.getJSONArray("books")) {
                if (s[4].equalsIgnoreCase(((JSONObject) o).getString("level"))) {
                    out.add(bookEntry((JSONObject) o));
                }
            }
            return ok(out);
        }
        JSONObject book = book(data, s[3]);
        if (book == null) {
            return null;
        }
        String base = BOOKS + book.get("id") + "/";
        JSONObject title = obj("en", book.get("title"));
        if (s[4].equals("book.json")) {
            JSONArray btns = arr(obj("image", "@hnm_icon_card.png", "rect", "20,20,100,100", "url", "open_card"),
                    obj("image", "@hnm_icon_quiz.png", "rect", "140,20,100,100", "url", "open_card_quiz"));
            JSONArray pages = new JSONArray();
            for (Object t : book.getJSONArray("pages")) {
                int n = pages.size() + 1;
                JSONObject text = obj("text", t, "rect", "60,600,904,120", "font", "Arial,40", "align", "center",
                        "color", "333333", "words", words((String) t));
                pages.add(obj("image", "p" + n + ".jpg", "auto_sounds", arr(obj("file", "p" + n + ".mp3"), obj("file", "p" + n + "b.mp3")),
                        "btns", btns, "texts", arr(text)));
            }
            JSONObject quiz = obj("remote", true, "server", true, "title", title, "base_url", base,
                    "quick_id", book.get("id"), "need_pro", book.get("need_pro"), "json", base + "quiz.json", "sound_url", base);
            return obj("hnm_id", book.get("id"), "bg_color", "ffffff", "fill", true, "music", obj("file", "music.mp3"),
                    "size", obj("w", 1024, "h", 768), "pages", pages, "quiz", quiz, "tasks", arr(), "title", title);
        }
        if (s[4].equals("quiz.json")) {
            for (Object w : book.getJSONArray("quiz")) {
                out.add(obj("title", obj("en", w), "voice", obj("en", w + ".mp3"), "style", "",
                        "word_id", out.size() + 1, "image", w + ".jpg", "auto_fit", false));
            }
            return ok(out);
        }
        return null;
    }

    static JSONObject book(JSONObject data, String id) {
        for (Object o : data.getJSONArray("books")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject bookEntry(JSONObject b) {
        return obj("type", "book", "title", obj("en", b.get("title")), "title2", b.get("title2"), "level", b.get("level"),
                "need_pro", b.get("need_pro"), "cover", "cover_" + b.get("id") + ".jpg", "base_url", BOOKS + b.get("id") + "/",
                "json", "book.json", "book_index", b.get("id"), "remote", false);
    }

    /** The text cut into words (each with its sound) and the gaps between them ("0": no sound). */
    static JSONArray words(String text) {
        JSONArray out = new JSONArray();
        Matcher m = Pattern.compile("[A-Za-z']+|[^A-Za-z']+").matcher(text);
        while (m.find()) {
            String w = m.group();
            out.add(obj(w, Character.isLetter(w.charAt(0)) ? w.toLowerCase() + ".mp3" : "0"));
        }
        return out;
    }

    // ---- hanzi-app.example and web.example: the stroke-order page with its calls to the app's bridge

    static String strokePage(Map<String, String> q) throws IOException {
        String word = q.getOrDefault("word", "");
        String list = q.getOrDefault("list", word);
        String pinyin = data("hanzi").getJSONObject("pinyin").getString(word);
        StringBuilder links = new StringBuilder();
        for (String w : list.split(",")) {
            links.append("<a href=\"index.html?version=1&word=").append(URLEncoder.encode(w, UTF_8))
                    .append("&list=").append(URLEncoder.encode(list, UTF_8)).append("\">").append(w).append("</a> ");
        }
        String js = "window.webkit.%s('" + word + "')";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>笔顺 " + word + "</title></head><body>"
                + "<h1 id=\"word\">" + word + "</h1><p>" + (pinyin == null ? "" : pinyin) + "</p><p>" + links + "</p>"
                + "<button onclick=\"" + String.format(js, "hanziMistake") + "\">写错了</button>"
                + "<button onclick=\"" + String.format(js, "hanziCorrect") + "\">写对了</button>"
                + "<button onclick=\"" + String.format(js, "hanziDone") + "\">写完了</button>"
                + "<button onclick=\"window.webkit.playUrl('" + AUDIO + sound(word) + "')\">读音</button>"
                + "</body></html>";
    }

    // ---- helpers

    static JSONObject data(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA + name + ".json")), UTF_8), Feature.OrderedField);
    }

    static Map<String, Integer> levels(JSONObject hz) {
        Map<String, Integer> lv = new HashMap<>();
        for (Object o : hz.getJSONArray("chapters")) {
            for (String c : chars(((JSONObject) o).getString("words"))) {
                lv.put(c, ((JSONObject) o).getIntValue("level"));
            }
        }
        return lv;
    }

    static List<String> chapterWords(JSONObject hz, int level) {
        for (Object o : hz.getJSONArray("chapters")) {
            if (((JSONObject) o).getIntValue("level") == level) {
                return chars(((JSONObject) o).getString("words"));
            }
        }
        return new ArrayList<>();
    }

    static List<String> chars(String s) {
        List<String> out = new ArrayList<>();
        s.codePoints().forEach(c -> out.add(new String(Character.toChars(c))));
        return out;
    }

    static void addHan(List<String> into, String text) {
        for (String c : chars(text)) {
            if (han(c) && !into.contains(c)) {
                into.add(c);
            }
        }
    }

    /** RenziBase entries: id, character and sound. */
    static JSONArray bases(List<String> chars) {
        JSONArray out = new JSONArray();
        for (String c : chars) {
            out.add(obj("hanzi_id", c.codePointAt(0), "hanzi", c, "url", AUDIO + sound(c)));
        }
        return out;
    }

    static boolean han(String c) {
        return c.charAt(0) >= '\u4e00' && c.charAt(0) <= '\u9fa5';
    }

    /** A character's sound file, named by its code point (under https://books*.example/hanzi/audio/). */
    static String sound(String c) {
        return "zi_" + hexes(c) + ".mp3";
    }

    static String hexes(String s) {
        StringBuilder b = new StringBuilder();
        s.codePoints().forEach(c -> b.append(b.length() > 0 ? "_" : "").append(Integer.toHexString(c)));
        return b.toString();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    /** Some callers percent-encode a form value themselves, so it may arrive encoded twice. */
    static String decodeAll(String v) {
        while (!v.startsWith("[") && !v.startsWith("{") && v.contains("%")) {
            v = URLDecoder.decode(v, UTF_8);
        }
        return v;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JSONObject ok(Object data) {
        return obj("data", data, "code", 0, "msg", "ok", "time", now());
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONArray arr(Object... items) {
        return new JSONArray(new ArrayList<>(Arrays.asList(items)));
    }

    /** A small solid image; radical images (…/red/…) are red, others get a colour from their path. */
    static byte[] image(String path, String ext) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(path.contains("/red/") ? 0xff0000 : 0x404040 | (path.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, 16, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
