// Stand-in for the fuel station's web server (/jiayz/web/..., /jiayz/upload/...), which can't be had here:
// the HTTP side. It parses form and multipart POSTs, hands them to StationApi, keeps uploads in a folder
// and serves them, and draws the station's QR code picture from its recognition code with ZXing.
package stationserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * start reads the data file as JSON, binds to the loopback address and writes the QR picture to
 * the upload folder under group/ plus qrPath, the path the API hands out at login. It then
 * registers the web and upload contexts. web takes fields from the query string first and then
 * from the body, either a form or a multipart body, so a body field overrides a query field with
 * the same name. It calls the API while holding a lock on it, so calls run one at a time, and it
 * answers 404 when the API returns null. Files that store writes under random names are served
 * back by upload from the same folder.
 */
public class StationServer {
    private final HttpServer http;
    private final StationApi api;
    private final File uploadDir;

    private StationServer(HttpServer http, JSONObject data, File uploadDir) {
        this.http = http;
        this.uploadDir = uploadDir;
        this.api = new StationApi(data, this);
    }

    public static StationServer start(int port, File dataFile, File uploadDir) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StationServer s = new StationServer(http, data, uploadDir);
        s.writeQrCode(data.getJSONObject("station").getString("recode"));
        http.createContext("/jiayz/web/", s::web);
        http.createContext("/jiayz/upload/", s::upload);
        http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/station-data.json"),
                new File(args.length > 2 ? args[2] : "target/upload"));
        System.out.println("station server at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The live data, for tests to read. */
    public JSONObject data() {
        return api.data;
    }

    /** The path under upload/ of the station's QR picture (served at upload/group/ as the app asks). */
    static String qrPath(String recode) {
        return "qrcode/" + recode + ".png";
    }

    private void writeQrCode(String recode) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(recode, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            File f = new File(uploadDir, "group/" + qrPath(recode));
            f.getParentFile().mkdirs();
            ImageIO.write(img, "png", f);
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    /** Stores an upload under upload/folder/ and hands back its path under upload/. */
    String store(String folder, String fileName, byte[] bytes) throws IOException {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String path = folder + "/" + UUID.randomUUID() + (dot < 0 ? ".jpg" : fileName.substring(dot));
        File f = new File(uploadDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return path;
    }

    private void upload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/jiayz/upload/".length());
        File f = new File(uploadDir, path);
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(f.toPath());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private void web(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/jiayz/web/".length());
        Map<String, String> fields = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        JSONObject answer;
        synchronized (api) {
            answer = api.call(name, fields, files);
        }
        if (answer == null) {
            send(ex, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parseForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = param(head, "name");
            String fileName = param(head, "filename");
            if (name != null && fileName != null) {
                files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String param(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
            if (i < 0) {
                return null;
            }
            i--;
        }
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A file part of a multipart POST. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }
}
