// Stand-in backend server: answers the app's Api/index and CommandServlet calls, pictures and pages on loopback.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

public class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastAnswer;

    public static boolean quietFor(long millis) {
        return busy.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    public static synchronized int start() {
        try {
            if (server == null) {
                System.setProperty("java.awt.headless", "true");
                Store.get();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in server on 127.0.0.1:" + start());
        Thread.currentThread().join();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Object out;
            synchronized (Store.get()) {
                if (path.startsWith("/Api/index/")) {
                    Map<String, String> params = new HashMap<>();
                    Map<String, byte[]> files = new LinkedHashMap<>();
                    form(ex.getRequestURI().getRawQuery(), params);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.contains("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
                    else form(new String(body, StandardCharsets.UTF_8), params);
                    String[] parts = path.substring(11).split("/");
                    out = ApiIndex.handle(parts, params, files);
                } else if (path.startsWith("/thbDaemon/CommandServlet")) {
                    out = CommandServlet.handle(new String(body, StandardCharsets.UTF_8));
                } else if (path.endsWith(".html")) {
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    out = page(PAGES.getOrDefault(name, name), PAGES.getOrDefault(name, name));
                } else {
                    out = image(path);
                }
            }
            if (out == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else if (out instanceof byte[]) send(ex, 200, "image/png", (byte[]) out);
            else if (out instanceof String) send(ex, 200, "text/html; charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary.replace("\"", "").split(";")[0];
        int at = s.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length(), end = s.indexOf(sep, start);
            if (end < 0) break;
            int h = s.indexOf("\r\n\r\n", start);
            if (h > 0 && h < end) {
                String head = s.substring(start, h);
                int from = h + 4, to = s.startsWith("\r\n", end - 2) ? end - 2 : end;
                String name = attr(head, "name"), file = attr(head, "filename");
                byte[] data = Arrays.copyOfRange(body, from, to);
                if (file != null) files.put(name.isEmpty() ? file : name, data);
                else if (name != null) params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = end;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return new String(head.substring(from, head.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static String page(String name, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                + "</h3><p>" + text + "</p></body></html>";
    }

    static byte[] image(String path) {
        byte[] up = Store.get().uploads.get(path);
        if (up != null) return up;
        if (!path.startsWith("/Uploads/") && !path.startsWith("/qr/")) return null;
        if (path.startsWith("/qr/")) return qr(QR.get(path));
        int c = path.hashCode();
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(80 + (c & 0x7f), 80 + (c >> 8 & 0x7f), 80 + (c >> 16 & 0x7f)));
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        return png(img);
    }

    static final Map<String, String> QR = new HashMap<>(), PAGES = Map.of("dprlsm.html", "店铺认领说明", "yhxy.html", "用户协议",
            "bbsm.html", "帮币说明", "sysm.html", "使用说明");

    static String qrPath(String text) {
        String p = "/qr/" + Integer.toHexString(text.hashCode()) + ".png";
        QR.put(p, text);
        return p;
    }

    static byte[] qr(String text) {
        if (text == null) return null;
        try {
            BitMatrix mx = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(mx.getWidth(), mx.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < mx.getWidth(); x++)
                for (int y = 0; y < mx.getHeight(); y++) img.setRGB(x, y, mx.get(x, y) ? 0 : 0xffffff);
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            return o.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
