package com.jaltanix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltanix.util.MD5;
import com.jaltanix.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stationserver.StationServer;

/** Test helper: the station server stand-in on a free port, with jaltanix.server pointing at it until close. */
public class TestServer implements AutoCloseable {
    public static final File DEFAULT_DATA = new File("stubs/server/station-data.json");
    public final StationServer server;
    public final File dir;
    private final String before = System.getProperty("jaltanix.server");

    /** The default data file, copied to a temp dir. */
    public TestServer() throws IOException {
        this(defaultData());
    }

    /** The given data, written to a temp data file. */
    public TestServer(JSONObject data) throws IOException {
        dir = Files.createTempDirectory("station").toFile();
        File file = new File(dir, "data.json");
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        server = StationServer.start(0, file, new File(dir, "upload"));
        System.setProperty("jaltanix.server", server.url());
    }

    /** The default data, for a test to change before it starts a server with it. */
    public static JSONObject defaultData() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(DEFAULT_DATA.toPath()), StandardCharsets.UTF_8));
    }

    /** The server's live data. */
    public JSONObject data() {
        return server.data();
    }

    /** Logs in through the server and stores its answer in SPUtils under LoginActivity's keys. */
    public JSONObject login(String waiterNo, String password) throws IOException {
        JSONObject j = post("waiterlogin", "waiterNo", waiterNo, "pwd", MD5.hex_md5(password),
                "reCode", data().getJSONObject("station").getString("recode"));
        String[][] keys = {{"token", "tokenWaiter"}, {"waiterNo", "waiterNo"}, {"waiterNm", "waiterNm"},
                {"stationId", "stationId"}, {"groupId", "groupId"}, {"tel", "tel"}, {"headPic", "headPic"},
                {"stationAddress", "stationAddress"}, {"qrcodepic", "qrcodepic"}, {"recode", "recode"},
                {"stationName", "station_name"}, {"user", "waiterNo"}, {"ma", "recode"}};
        for (String[] k : keys) {
            SPUtils.setValues(k[0], j.getString(k[1]));
        }
        return j;
    }

    /** Posts form fields (name, value, ...) to /jiayz/web/name and hands back the answer. */
    public JSONObject post(String name, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "jiayz/web/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread), at most 10 s. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void close() {
        System.setProperty("jaltanix.server", before);
        server.stop();
    }
}
