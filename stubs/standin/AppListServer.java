package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the server behind the exit screen's app list, which can't be had here: serves the
 * files of one folder (stubs/applist: apps.json and the icons it names) over HTTP on this
 * machine's loopback address, at the port of the app's app_list_url setting.
 */
public final class AppListServer {
    private final HttpServer server;

    public AppListServer(int port, final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The type a web server gives a file by its ending; the JSON files are written in UTF-8. */
    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    public void stop() {
        server.stop(0);
    }
}
