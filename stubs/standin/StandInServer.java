/*
 * Stand-in for the app's two servers, which cannot be had here: the remote config of com.cynedor.app
 * and the latest-release check of galmenix.android.ltl. A small HTTP server on this machine that
 * answers from the data files of its folder (read on each request):
 *   GET /config?appCode=..       config.json encrypted as CyneDorClient decrypts it: AES/ECB/PKCS5Padding
 *                                with the URL-safe Base64 app code of the request as key, the answer in
 *                                URL-safe Base64. Each string value written "E.text" is sent as "E." and
 *                                the text encrypted the same way (for CyneDorNode.getEString).
 *   GET /latest.json             latest.json as it is.
 * Start: java stubs/standin/StandInServer.java [port, default 18080] [data folder, default stubs/standin]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {
    private static final Pattern MARKED = Pattern.compile("\"E\\.([^\"\\\\]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                new File(args.length > 1 ? args[1] : "stubs/standin"));
        System.out.println("Stand-in server: http://localhost:" + server.getAddress().getPort() + "/config and /latest.json");
    }

    /** Starts the server on the port (0: a free one) of this machine's loopback address. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            String appCode = queryParameter(exchange, "appCode");
            byte[] key;
            try {
                key = Base64.getUrlDecoder().decode(appCode == null ? "" : appCode);
            } catch (IllegalArgumentException e) {
                key = new byte[0];
            }
            if (key.length != 16 && key.length != 24 && key.length != 32) {
                answer(exchange, 400, "Invalid app code");
                return;
            }
            Matcher marked = MARKED.matcher(read(new File(data, "config.json")));
            StringBuilder config = new StringBuilder();
            while (marked.find()) {
                marked.appendReplacement(config, Matcher.quoteReplacement("\"E." + encrypt(marked.group(1), key) + "\""));
            }
            answer(exchange, 200, encrypt(marked.appendTail(config).toString(), key));
        });
        server.createContext("/latest.json", exchange -> answer(exchange, 200, read(new File(data, "latest.json"))));
        server.start();
        return server;
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String encrypt(String text, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
