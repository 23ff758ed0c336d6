package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the download-sort service. Answers GET apps/downloadSort?country=..&appPkgName=..
 * with the keyboards the data file lists for that app, most downloads in that country first, as
 * {errorCode, errorMsg, data:{keyboards:[{appPkgName, priority}]}} where priority is the download
 * count. Data file lines: app package, keyboard package, then COUNTRY=downloads pairs ('#' starts
 * a comment). Listens on 127.0.0.1 on a free port; point ApiFactory's "downloadsort.url" at baseUrl().
 */
public class DownloadSortServer {

    public static final String DATA_FILE = "stubs/server/data/download_counts.txt";

    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;

    private DownloadSortServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\s+"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/downloadSort", this::handle);
    }

    public static DownloadSortServer start(String dataFile) throws IOException {
        DownloadSortServer s = new DownloadSortServer(dataFile);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StatsServer.query(exchange);
        String country = query.getOrDefault("country", "");
        List<Map<String, Object>> keyboards = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(query.get("appPkgName"))) {
                Map<String, Object> keyboard = new LinkedHashMap<>();
                keyboard.put("appPkgName", row[1]);
                keyboard.put("priority", downloads(row, country));
                keyboards.add(keyboard);
            }
        }
        keyboards.sort((a, b) -> (Integer) b.get("priority") - (Integer) a.get("priority"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errorCode", keyboards.isEmpty() ? 1 : 0);
        result.put("errorMsg", keyboards.isEmpty() ? "unknown appPkgName" : "ok");
        if (!keyboards.isEmpty()) {
            result.put("data", Map.of("keyboards", keyboards));
        }
        byte[] body = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int downloads(String[] row, String country) {
        for (int i = 2; i < row.length; i++) {
            String[] pair = row[i].split("=");
            if (pair[0].equalsIgnoreCase(country)) {
                return Integer.parseInt(pair[1]);
            }
        }
        return 0;
    }
}
