/*
 * Replacement for the lesson and test server that the app calls, which can't be had here: a small
 * HTTP server on 127.0.0.1 port 80 that computes every reply from its own data (data.json beside
 * this folder) and from what it was sent. The JVM maps the app's host names to it by a setting
 * (stubs/hosts, given as -Djdk.net.hosts.file). Reports are kept in target/server-reports.txt.
 */
package grammarserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class GrammarServer {
    public static final String REPORTS = "target/server-reports.txt";
    private static final String DATA = "stubs/server/data.json";
    private static final String API = "/apiv1/api/grammar/";
    /** The scheme and key the app's MCrypt decrypts with. */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    private static HttpServer server;

    private final JSONObject data;
    private final List<JSONObject> lessons = new ArrayList<>();
    private final List<JSONObject> questions = new ArrayList<>();
    private final Map<Long, Integer> votes = new HashMap<>();
    /** "device/lesson id" of each like, and of each lesson a device has read. */
    private final Set<String> likes = new HashSet<>();
    private final Set<String> read = new HashSet<>();

    private GrammarServer(JSONObject data) throws JSONException {
        this.data = data;
        for (int i = 0; i < data.getJSONArray("lessons").length(); i++) {
            JSONObject lesson = data.getJSONArray("lessons").getJSONObject(i);
            lessons.add(lesson);
            votes.put(lesson.getLong("id"), lesson.getInt("vote"));
        }
        for (int i = 0; i < data.getJSONArray("questions").length(); i++) {
            questions.add(data.getJSONArray("questions").getJSONObject(i));
        }
    }

    /** Starts the server once for this JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        GrammarServer grammar = new GrammarServer(
                new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", grammar::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith(API + "numb-cat-questions/")) {
                send(exchange, 200, "text/plain", topicQuestions(path).size());
            } else if (path.startsWith(API + "lessons/")) {
                send(exchange, 200, "application/json", lessonList(path));
            } else if (path.equals(API + "test")) {
                List<JSONObject> chosen = new ArrayList<>();
                for (JSONObject question : questions) {
                    if (matches(question, "category", params.get("category"))
                            && matches(question, "level", params.get("level"))) {
                        chosen.add(question);
                    }
                }
                send(exchange, 200, "text/xml", feed(page(chosen, 0, Integer.parseInt(params.get("number")))));
            } else if (path.startsWith(API + "cat-questions/")) {
                int number = Integer.parseInt(params.get("number"));
                send(exchange, 200, "text/xml",
                        feed(page(topicQuestions(path), Integer.parseInt(params.get("page")) * number, number)));
            } else if (path.equals("/english_grammar/android.php")) {
                androidPhp(exchange, params);
            } else if (path.equals("/promote/v1")) {
                JSONArray reply = new JSONArray();
                JSONArray apps = data.getJSONArray("apps");
                for (int i = 0; i < apps.length() && reply.length() < 2; i++) {
                    if (!apps.getJSONObject(i).getString("package").equals(params.get("package"))) {
                        reply.put(apps.getJSONObject(i));
                    }
                }
                send(exchange, 200, "application/json", reply.put(data.getJSONObject("config")));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", e.toString());
        }
    }

    private void androidPhp(HttpExchange exchange, Map<String, String> params) throws Exception {
        String device = params.get("device");
        switch (params.get("type")) {
            case "listtruyen": {
                List<JSONObject> topic = new ArrayList<>();
                for (JSONObject lesson : lessons) {
                    if (inTopic(lesson, params.get("theloai_id"))
                            && !("1".equals(params.get("hide_read_story")) && read.contains(device + "/" + lesson.getLong("id")))) {
                        topic.add(lesson);
                    }
                }
                topic.sort(order(params.get("order")));
                JSONArray stories = new JSONArray();
                for (JSONObject lesson : page(topic, Integer.parseInt(params.get("limit")), Integer.parseInt(params.get("count")))) {
                    stories.put(story(lesson, device, "id", "title", "content", "intro_img"));
                }
                send(exchange, 200, "application/json",
                        new JSONObject().put("stories", stories).put("max_stories", topic.size()));
                break;
            }
            case "gettruyen": {
                JSONObject lesson = lesson(params.get("truyenid"));
                read.add(device + "/" + lesson.getLong("id"));
                send(exchange, 200, "application/json",
                        story(lesson, device, "intro_img", "content", "title", "types"));
                break;
            }
            case "vote": {
                JSONObject lesson = lesson(params.get("truyenid"));
                long id = lesson.getLong("id");
                int change = likes.remove(device + "/" + id) ? -1 : likes.add(device + "/" + id) ? 1 : 0;
                votes.put(id, votes.get(id) + change);
                send(exchange, 200, "text/plain", votes.get(id));
                break;
            }
            case "report":
                Files.write(Paths.get(REPORTS), (params.get("q_id") + "\t" + device + "\t" + params.get("report") + "\n")
                                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(exchange, 200, "text/plain", "1");
                break;
            default:
                send(exchange, 400, "text/plain", "unknown type");
        }
    }

    /** The lesson's fields as the app reads them, with its likes as this device sees them. */
    private JSONObject story(JSONObject lesson, String device, String... fields) throws JSONException {
        JSONObject story = new JSONObject();
        for (String field : fields) {
            story.put(field, lesson.get(field));
        }
        long id = lesson.getLong("id");
        return story.put("vote", votes.get(id)).put("is_voted", likes.contains(device + "/" + id) ? 1 : 0);
    }

    private JSONArray lessonList(String path) throws JSONException {
        JSONArray reply = new JSONArray();
        for (JSONObject lesson : lessons) {
            if (inTopic(lesson, lastSegment(path))) {
                JSONObject item = new JSONObject();
                for (String field : new String[]{"id", "title", "content", "intro_img", "published"}) {
                    item.put(field, lesson.get(field));
                }
                reply.put(item.put("vote", votes.get(lesson.getLong("id"))));
            }
        }
        return reply;
    }

    private JSONObject lesson(String id) throws JSONException {
        for (JSONObject lesson : lessons) {
            if (Long.toString(lesson.getLong("id")).equals(id)) {
                return lesson;
            }
        }
        throw new IllegalArgumentException("no lesson " + id);
    }

    private Comparator<JSONObject> order(String order) {
        Comparator<JSONObject> byId = Comparator.comparingLong(lesson -> lesson.optLong("id"));
        Comparator<JSONObject> byTitle = Comparator.comparing(lesson -> lesson.optString("title"), String.CASE_INSENSITIVE_ORDER);
        Comparator<JSONObject> byVote = Comparator.comparingInt(lesson -> votes.get(lesson.optLong("id")));
        if (order == null) {
            return byId;
        }
        switch (order) {
            case "title_a_z":
                return byTitle;
            case "title_z_a":
                return byTitle.reversed();
            case "vote_a_z":
                return byVote.thenComparing(byId);
            case "vote_z_a":
                return byVote.reversed().thenComparing(byId);
            default:
                return byId;
        }
    }

    private static boolean inTopic(JSONObject lesson, String topic) throws JSONException {
        JSONArray types = lesson.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            if (types.getString(i).equals(topic)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> topicQuestions(String path) {
        List<JSONObject> topic = new ArrayList<>();
        for (JSONObject question : questions) {
            if (question.optInt("topic") == Integer.parseInt(lastSegment(path))) {
                topic.add(question);
            }
        }
        return topic;
    }

    /** 0 or no value takes every question. */
    private static boolean matches(JSONObject question, String field, String wanted) {
        return wanted == null || wanted.equals("0") || question.optString(field).equals(wanted);
    }

    /** The questions as the XML that TestActivity.parserFromXML reads. */
    private String feed(List<JSONObject> chosen) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<questions>\n");
        for (JSONObject question : chosen) {
            JSONArray answers = question.getJSONArray("answers");
            xml.append("<item><id>").append(question.getInt("id")).append("</id><question>")
                    .append(escape(question.getString("question"))).append("</question>");
            for (int i = 0; i < answers.length(); i++) {
                xml.append("<answer>").append(escape(answers.getString(i))).append("</answer>");
            }
            xml.append("<correct>").append(encrypt(answers.getString(question.getInt("correct"))))
                    .append("</correct><explanation>")
                    .append(question.has("explanation") ? encrypt(question.getString("explanation")) : "")
                    .append("</explanation>");
            JSONArray articles = question.optJSONArray("articles");
            for (int i = 0; articles != null && i < articles.length(); i++) {
                JSONObject lesson = lesson(articles.getString(i));
                xml.append("<article id=\"").append(lesson.getLong("id")).append("\">")
                        .append(escape(lesson.getString("title"))).append("</article>");
            }
            xml.append("</item>\n");
        }
        return xml.append("</questions>\n").toString();
    }

    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(IV.getBytes()));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small square in a colour of the image's name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** count items from the from-th on, as far as the list goes. */
    private static <T> List<T> page(List<T> list, int from, int count) {
        int start = Math.min(list.size(), from);
        return list.subList(start, Math.min(list.size(), start + count));
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
