package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the stats server, on 127.0.0.1 at a free port; start() points the app at it
 * through the system property stats.server (read by AgentConfig).
 * <ul>
 * <li>GET /api/getStatisticStrategy: checks vs (MD5 of the other parameters' values in name order
 * followed by the secret) and answers the config it holds; a wrong vs gets 403.</li>
 * <li>POST /api.php?type=..: a data file as the app saves it: 2-byte length + RSA-encrypted
 * Blowfish key, 2-byte length + header JSON, then frames of 2-byte length + Blowfish data.
 * Frames of "word" files are deflated key/value records (2-byte key length, key, 4-byte value
 * length, value), other frames are text lines. Decodes them, keeps the header and each record,
 * answers "ok" (400 when the file does not decode).</li>
 * </ul>
 */
public class StatsServer {

    public static final String PROPERTY = "stats.server";

    /** Pairs with RsaEncryptor's public key (PKCS#8, Base64). */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANSbld3v0AUH8HKnYRnidOTCKs5eTeh+s6WfD6dRo1Y1eHO6YElMYVmgEf489qYTQ78aubP5K2AgXbX+OepZYvtTLpWqOe/xpXoBXCgnI+TkuNVAAvK6mpeaGJB11+o0sohSa8rx23dERy0xxK6RhuvDIlSizU55Z9prh/h9JP2BAgMBAAECgYAepMY3FOegsgJAJEvklTVP+4R79i+4gPqXtpNlBGlMdayE0aorJm0po960DEloqoIrO0jk3dcYpdGb96aVVojjeU7GrEY14vPk8Ay9Bq337GSmjCa3IJxOXX0ENStCvgLe+P/xVsCsXLaWEBfzifJP+MaQnymIJR536DUHh59GeQJBAPJVHYmLRCfn8MkPupHL7fhUOxI8Ogf7yM0Vmxr4nb5XslcJFdE/N6gQA8T/PbhL4+sszEVRcWBHnrZdHcigd1sCQQDgmUsqQJSqhoXqQVduIMUMCCkyyGvbO86W7xL/t63GsaRjz0RCG3yNA1KnopktoOFGoHNXhHJNCR1xtrRrl9FTAkEAhGx4wKHm87uue+DpfiSnfQ1iXlulBpnTqCaHZNy5LruzjBY94uOd4Wwm8y7bpmtqOCh50+Nmhkt88oC99tWhgwJBAK8ypNF2wwEqIngTNFIxucOi8hAtCwVe584Q++8Bpsqhc6xv170Bl+yftPATBA31uwTO0GpqZIb3H0K+1IpBSQUCQHehZHr+Visk01DxEBtrSesB5k+cHvFSt3DbOgiORiCmeB0sZmf73NDkcFpXvyY1ZUWmu/MKhMxMqAC7Y0pehq4=";

    /** Answered by the strategy endpoint ("" answers an empty body). */
    public volatile String config = "{\"data\":{\"switch\":1,\"conf_id\":1},"
            + "\"ad\":{\"switch\":1,\"listen_apps\":1,\"env\":{\"net\":0}},"
            + "\"error\":{\"switch\":1,\"env\":{\"net\":0}},"
            + "\"meta\":{\"switch\":1,\"interval\":43200,\"env\":{\"net\":0}},"
            + "\"event\":{\"switch\":1,\"interval\":21600,\"lines\":200,\"env\":{\"net\":1},\"size_threshold\":204800},"
            + "\"word\":{\"switch\":1,\"interval\":21600,\"lines\":10,\"mem_lines\":100,\"env\":{\"net\":1},"
            + "\"size_threshold\":204800,\"content\":[\"word\"]},"
            + "\"ab\":{\"switch\":0},\"core\":{\"switch\":1,\"interval\":43200,\"env\":{\"net\":0}}}";
    /** Appended to the values when checking vs (AppInfo.secretKey). */
    public volatile String secret = "";
    public final AtomicInteger strategyRequests = new AtomicInteger();
    /** Header JSON of each accepted file. */
    public final List<String> headers = Collections.synchronizedList(new ArrayList<>());
    /** Each decoded record as "type text"; word records as "word key=value". */
    public final List<String> records = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;

    private StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/getStatisticStrategy", this::strategy);
        server.createContext("/api.php", this::upload);
    }

    public static StatsServer start() throws IOException {
        StatsServer s = new StatsServer();
        s.server.start();
        System.setProperty(PROPERTY, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        server.stop(0);
    }

    private void strategy(HttpExchange exchange) throws IOException {
        strategyRequests.incrementAndGet();
        Map<String, String> query = query(exchange);
        String vs = query.remove("vs");
        StringBuilder signed = new StringBuilder();
        for (String value : query.values()) {
            signed.append(value);
        }
        boolean ok = vs != null && vs.equals(md5(signed.append(secret).toString()));
        answer(exchange, ok ? 200 : 403, ok ? config : "bad vs");
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = query(exchange).get("type");
        List<String> decoded = new ArrayList<>();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            Cipher blowfish = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            blowfish.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(frame(in)), "Blowfish"));
            String header = new String(frame(in), StandardCharsets.UTF_8);
            while (in.available() > 0) {
                byte[] plain = blowfish.doFinal(frame(in));
                if ("word".equals(type)) {
                    ByteBuffer records = ByteBuffer.wrap(inflate(plain));
                    while (records.hasRemaining()) {
                        byte[] key = new byte[records.getShort()];
                        records.get(key);
                        byte[] value = new byte[records.getInt()];
                        records.get(value);
                        decoded.add("word " + new String(key, StandardCharsets.UTF_8).trim() + "="
                                + new String(value, StandardCharsets.UTF_8));
                    }
                } else {
                    for (String line : new String(plain, StandardCharsets.UTF_8).split("\n")) {
                        if (!line.isEmpty()) decoded.add(type + " " + line);
                    }
                }
            }
            headers.add(header);
        } catch (Exception e) {
            answer(exchange, 400, "undecodable: " + e);
            return;
        }
        records.addAll(decoded);
        answer(exchange, 200, "ok");
    }

    private static byte[] frame(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return bytes;
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(chunk);
            if (n == 0 && inflater.needsInput()) throw new IOException("truncated");
            out.write(chunk, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
