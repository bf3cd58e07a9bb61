/*
 * CmsStub: a small stand-in for the app's Strapi CMS, which can't be had on this machine. It serves
 * a content file (stubs/cms/content.json) over the JDK's HTTP server (com.sun.net.httpserver) on
 * 127.0.0.1. It was written from the app's callers only (AppConstant, DataUpdate, the models'
 * JSONObject constructors, WSService/IRetrofitService, FragmentFichePage, the media fragments):
 *   - each model path (the ws_*_strapi values)   -> {"<elements>": [{"<element>": row}, ...]}
 *   - /api/update/last-update                    -> {"last_update": N}
 *   - /api/pages/{slug}/pdf                      -> makes that page's PDF, kept under /pdf/{slug}.pdf
 *   - /pdf/{slug}.pdf                            -> a PDF made above (404 before)
 *   - the URLs that picture_url, chapter_icon.src, file_url and video_url name -> PNG, PDF, HTML
 *   - /content-api/{slug}                        -> the page as HTML (the online fiche URL)
 * "{base}" in the content is replaced by this stub's own URL, http://127.0.0.1:PORT.
 */
package com.misavo.mpo.stubs.cms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class CmsStub {
    /** Path -> {content key (DataUpdate's model name), elements key, element key}, from the models. */
    private static final String[][] MODELS = {
        {"/api/rubrique/view-rubriques", "Chapters", "chapters", "chapter"},
        {"/api/media/view-files", "Files", "files", "file"},
        {"/api/autre-page/view-other-pages", "Other_pages", "nodes", "node"},
        {"/api/pathologie/view-pathologies", "Pathologies", "pathologies", "pathologie"},
        {"/api/media/view-pictures", "Pictures", "pictures", "picture"},
        {"/api/media/view-videos", "Videos", "videos", "video"},
        {"/api/page/view-pages", "Pages", "pages", "page"},
        {"/api/page-pathologie/view-pages-pathologies", "PagesPathologies", "pagesPathologies", "page"},
        {"/api/annexe/view-annexes", "Annexes", "pages", "page"},
        {"/api/chapitre/view-chapters", "Sections", "sections", "section"},
    };
    private static final Pattern GENERATE = Pattern.compile("/api/pages/([^/]+)/pdf/?");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final JsonObject content;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Map<String, String[]> pagesBySlug = new LinkedHashMap<>(); // slug -> {title, html}
    private final Map<String, String[]> media = new HashMap<>();             // path -> {kind, name}
    private final Map<String, byte[]> pdfs = new ConcurrentHashMap<>();      // "/pdf/x.pdf" -> PDF
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int lastUpdate;
    private volatile boolean failing;
    private volatile boolean unreachable;
    private volatile boolean unwrapped;

    private CmsStub(int port, Path contentFile) throws IOException {
        content = JsonParser.parseString(Files.readString(contentFile, StandardCharsets.UTF_8)).getAsJsonObject();
        lastUpdate = content.get("last_update").getAsInt();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String model : new String[]{"Pages", "PagesPathologies", "Annexes"})
            for (JsonObject r : rows(model)) pagesBySlug.put(slug(str(r, "page_slug")), new String[]{str(r, "page_name"), str(r, "page_content")});
        for (JsonObject r : rows("Other_pages"))
            pagesBySlug.put(slug(str(r, "page_slug")), new String[]{str(r, "other_page_name"), str(r, "other_page_content")});
        for (JsonObject r : rows("Pictures")) addMedia(str(r, "picture_url"), "png", str(r, "picture_name"));
        for (JsonObject r : rows("Chapters"))
            if (r.has("chapter_icon") && r.get("chapter_icon").isJsonObject())
                addMedia(str(r.getAsJsonObject("chapter_icon"), "src"), "png", str(r, "chapter_name"));
        for (JsonObject r : rows("Files")) addMedia(str(r, "file_url"), "pdf", str(r, "file_name"));
        for (JsonObject r : rows("Videos")) addMedia(str(r, "video_url"), "video", str(r, "video_name"));
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "cms-stub"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the stub on 127.0.0.1; port 0 picks a free port. */
    public static CmsStub start(int port, Path contentFile) throws IOException {
        CmsStub stub = new CmsStub(port, contentFile);
        stub.server.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }
    /** http://127.0.0.1:PORT, no trailing slash (what WS_URL should be set to). */
    public String url() { return base; }
    public void stop() { server.stop(0); executor.shutdownNow(); }
    public int lastUpdate() { return lastUpdate; }
    public void setLastUpdate(int value) { lastUpdate = value; }
    /** When true, every request gets a 500 (to test the app's "CMS fails" path). */
    public void setFailing(boolean value) { failing = value; }
    /** When true, every connection is closed without an answer (the CMS unreachable). */
    public void setUnreachable(boolean value) { unreachable = value; }
    /** When true, the model answers list their rows without the element key around each. */
    public void setUnwrapped(boolean value) { unwrapped = value; }
    /** Paths requested so far, in order (query strings dropped). */
    public List<String> requests() { return new ArrayList<>(requests); }
    /** Whether /api/pages/{slug}/pdf has made that PDF. */
    public boolean hasPdf(String slug) { return pdfs.containsKey("/pdf/" + slug + ".pdf"); }

    /** Usage: CmsStub PORT [CONTENT_FILE]; the content file defaults to stubs/cms/content.json. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/cms/content.json");
        CmsStub stub = start(port, file);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("CMS stub serving " + file + " on " + stub.url());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            if (unreachable) return;
            if (failing) { sendJson(ex, 500, json("error", "CMS indisponible")); return; }
            if (!"GET".equals(ex.getRequestMethod())) { sendJson(ex, 405, json("error", "GET only")); return; }
            for (String[] m : MODELS) {
                if (m[0].equals(path)) {
                    JsonArray items = new JsonArray();
                    for (JsonObject row : rows(m[1])) { JsonObject item = new JsonObject(); item.add(m[3], row); items.add(unwrapped ? row : item); }
                    JsonObject body = new JsonObject();
                    body.add(m[2], items);
                    sendJson(ex, 200, body);
                    return;
                }
            }
            if (path.equals("/api/update/last-update")) {
                JsonObject body = new JsonObject();
                body.addProperty("last_update", lastUpdate);
                sendJson(ex, 200, body);
                return;
            }
            Matcher g = GENERATE.matcher(path);
            if (g.matches()) {
                String slug = slug(g.group(1));
                String[] page = pagesBySlug.get(slug);
                if (page == null) { sendJson(ex, 404, json("error", "page inconnue : " + slug)); return; }
                String pdfPath = "/pdf/" + slug + ".pdf";
                pdfs.put(pdfPath, pdf(page[0], page[1]));
                JsonObject body = json("status", "ok");
                body.addProperty("slug", slug);
                body.addProperty("url", base + pdfPath);
                sendJson(ex, 200, body);
                return;
            }
            if (pdfs.containsKey(path)) { send(ex, 200, "application/pdf", pdfs.get(path)); return; }
            if (path.startsWith("/content-api/") && pagesBySlug.containsKey(slug(path.substring(13)))) {
                String[] page = pagesBySlug.get(slug(path.substring(13)));
                send(ex, 200, "text/html; charset=utf-8", html(page[0], page[1]));
                return;
            }
            String[] m = media.get(path);
            if (m != null) {
                switch (m[0]) {
                    case "png": send(ex, 200, "image/png", png(m[1])); return;
                    case "pdf": send(ex, 200, "application/pdf", pdf(m[1], "Document : " + m[1])); return;
                    default: send(ex, 200, "text/html; charset=utf-8", html(m[1], "<p>Vidéo de démonstration.</p>")); return;
                }
            }
            sendJson(ex, 404, json("error", "introuvable : " + path));
        } catch (RuntimeException e) {
            sendJson(ex, 500, json("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private List<JsonObject> rows(String model) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = content.get(model);
        if (e != null) for (JsonElement r : e.getAsJsonArray()) out.add(r.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The app strips "/content/" from page_slug before using it; do the same. */
    private static String slug(String s) { return s.replace("/content/", "").replaceAll("^/+|/+$", ""); }

    private void addMedia(String url, String kind, String name) {
        if (url.startsWith("{base}/")) media.put(url.substring("{base}".length()), new String[]{kind, name});
    }

    private static JsonObject json(String key, String value) { JsonObject o = new JsonObject(); o.addProperty(key, value); return o; }

    private void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private byte[] html(String title, String body) {
        String page = "<!DOCTYPE html><html lang=\"fr\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return page.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    /** A solid-colour 64x64 PNG, the colour taken from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF 1.4 (Helvetica, WinAnsiEncoding): the title, then the text with tags stripped. */
    static byte[] pdf(String title, String html) {
        String text = html.replaceAll("(?i)<br\\s*/?>|</(p|li|h\\d|div|tr)>", "\n").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : para.trim().split("\\s+")) {
                if (line.length() > 0 && line.length() + word.length() > 85) { lines.add(line.toString()); line.setLength(0); }
                if (!word.isEmpty()) line.append(line.length() > 0 ? " " : "").append(word);
            }
            if (line.length() > 0) lines.add(line.toString());
        }
        StringBuilder s = new StringBuilder("BT\n/F1 16 Tf\n50 790 Td\n(").append(esc(title)).append(") Tj\n/F1 11 Tf\n15 TL\n0 -10 Td\n");
        for (String l : lines.subList(0, Math.min(lines.size(), 45))) s.append("T* (").append(esc(l)).append(") Tj\n");
        s.append("ET\n");
        byte[] stream = s.toString().getBytes(Charset.forName("windows-1252"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
        };
        for (int i = 0; i < objects.length; i++) { offsets.add(out.size()); write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n"); }
        offsets.add(out.size());
        write(out, "5 0 obj\n<< /Length " + stream.length + " >>\nstream\n");
        out.write(stream, 0, stream.length);
        write(out, "\nendstream\nendobj\n");
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static String esc(String s) { return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"); }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
