/*
 * Stand-in for the campus Wi-Fi box and for the update server, which can't be had here: a small
 * working replacement of each on the JDK's own HTTP server, written from the app's callers
 * (AuthCore, cdcss and Upgrader).
 *
 * Run from the project's root: java stubs/WifiBoxStubs.java PORT [RELEASE_FILE]
 * and point the app at it with the system properties
 *   wifibox.boxUrl=http://127.0.0.1:PORT/cgi-bin/cdcspap?mod=
 *   wifibox.updateUrl=http://127.0.0.1:PORT/EsurfingClient/GetWifiBox.ashx
 *
 * The box, /cgi-bin/cdcspap?mod=hello|auth|bind|keep|term, answers HTTP 200 with an Error-Code
 * header (0 when good), a Server-Tag header and a body coded as cdcss reads it: Base64 of the
 * text in the URL-safe alphabet. auth checks account and password against stubs/accounts.properties
 * and opens a session with a fresh ticket, which is its reply; bind keeps the device lines with
 * the session; keep answers 0 only for the ticket of the session; term ends the session. The box
 * knows its client by the client's address.
 *
 * The update server, /EsurfingClient/GetWifiBox.ashx, takes the POSTed vers and flag and answers
 * the XML that Upgrader parses, built from RELEASE_FILE (stubs/release.properties by default:
 * iversion, sversion, descript and package, the file it offers), and serves that package at
 * /download/ with its Content-Length.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class WifiBoxStubs {

    static final class Session {
        final String ticket;
        String device = "";

        Session(String ticket) {
            this.ticket = ticket;
        }
    }

    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path release = Path.of(args.length > 1 ? args[1] : "stubs/release.properties");
        Properties accounts = load(Path.of("stubs/accounts.properties"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/cdcspap", exchange -> box(exchange, accounts));
        server.createContext("/EsurfingClient/GetWifiBox.ashx", exchange -> update(exchange, load(release)));
        server.createContext("/download/", exchange -> send(exchange, Files.readAllBytes(packageOf(load(release)))));
        server.start();
        System.out.println("WifiBox stubs listening on 127.0.0.1:" + port);
    }

    static void box(HttpExchange exchange, Properties accounts) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        String mod = query.getOrDefault("mod", "");
        String reply = mod;
        int error = 0;
        try {
            Session session = SESSIONS.get(client);
            switch (mod) {
                case "hello":
                    break;
                case "auth": {
                    String[] ss = decode(query.get("ss")).split("\n");
                    if (ss.length == 3 && ss[1].equals(accounts.getProperty(ss[0]))) {
                        reply = HexFormat.of().formatHex(RANDOM.generateSeed(16));
                        SESSIONS.put(client, new Session(reply));
                    } else {
                        error = 1;
                    }
                    break;
                }
                case "bind":
                    if (session == null) {
                        error = 2;
                    } else {
                        session.device = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        System.out.println(client + " bound:\n" + session.device);
                    }
                    break;
                case "keep":
                    if (session == null || !session.ticket.equals(query.get("ticket"))) {
                        error = 3;
                    }
                    break;
                case "term":
                    SESSIONS.remove(client);
                    break;
                default:
                    error = 4;
            }
        } catch (IllegalArgumentException | NullPointerException ex) {
            error = 5;
        }
        System.out.println(client + " " + mod + ": " + error);
        exchange.getResponseHeaders().set("Error-Code", String.valueOf(error));
        exchange.getResponseHeaders().set("Server-Tag", "wifibox-stub");
        send(exchange, Base64.getUrlEncoder().encode(reply.getBytes(StandardCharsets.UTF_8)));
    }

    static void update(HttpExchange exchange, Properties release) throws IOException {
        Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("update check from version " + posted.get("vers") + " (" + posted.get("flag") + ")");
        Path pkg = packageOf(release);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><wifibox>"
                + "<iversion>" + release.getProperty("iversion") + "</iversion>"
                + "<sversion>" + release.getProperty("sversion") + "</sversion>"
                + "<filecode>" + md5(Files.readAllBytes(pkg)) + "</filecode>"
                + "<download>http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/" + pkg.getFileName() + "</download>"
                + "<descript>" + release.getProperty("descript") + "</descript>"
                + "</wifibox>";
        send(exchange, xml.getBytes(StandardCharsets.UTF_8));
    }

    static Path packageOf(Properties release) {
        return Path.of(release.getProperty("package"));
    }

    static String decode(String coded) {
        return new String(Base64.getUrlDecoder().decode(coded.trim()), StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    static Properties load(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
