// Stand-in for the ad settings server (GoogleAds.URL), which can't be had here. It answers
// GET /api/apps.php?id=ID with app ID's entries in apps.properties as JSON, and 404 for an
// unknown id, on loopback only. Run: java stubs/server/SettingsServer.java [port]
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SettingsServer {
    public static void main(String[] args) throws IOException {
        Properties apps = new Properties();
        try (Reader in = new FileReader("stubs/server/apps.properties")) {
            apps.load(in);
        }

        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/apps.php", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String prefix = (query.startsWith("id=") ? query.substring(3) : "") + ".";

            StringBuilder json = new StringBuilder();
            for (String key : apps.stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    String value = apps.getProperty(key);
                    json.append(json.length() == 0 ? "{\"" : ",\"").append(key.substring(prefix.length())).append("\":")
                        .append(value.matches("true|false") ? value : "\"" + value.replaceAll("[\"\\\\]", "\\\\$0") + "\"");
                }
            }

            int status = json.length() == 0 ? 404 : 200;
            byte[] body = (status == 404 ? "unknown app" : json + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Ad settings on http://127.0.0.1:" + port + "/api/apps.php?id=ID");
    }
}
