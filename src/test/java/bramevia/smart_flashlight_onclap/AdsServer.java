package bramevia.smart_flashlight_onclap;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad server's replacement: serves stubs/ads-server (and any file a test puts in its place) on
 * 127.0.0.1 and points the app's server settings at it.
 */
final class AdsServer implements AutoCloseable {

    private static final Path FOLDER = Paths.get("stubs", "ads-server").toAbsolutePath();

    private final Map<String, byte[]> replaced = new HashMap<>();
    private final HttpServer server;

    AdsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = FOLDER.resolve(name).normalize();
            byte[] body = replaced.containsKey(name) ? replaced.get(name)
                    : file.startsWith(FOLDER) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves text in place of the folder's file of that name. */
    void replace(String name, String text) {
        replaced.put(name, text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(FOLDER.resolve(name)), StandardCharsets.UTF_8);
    }

    /** Points the settings at a port of this machine where nothing listens. */
    static void pointAtNothing() {
        pointAt("http://127.0.0.1:9/");
    }

    private static void pointAt(String base) {
        FrontActivity.URL_SERVER = base + "allapps.txt";
        FrontActivity.URL_NUMBERS_SERVER = base + "selectedapps.txt";
        FrontActivity.URL_PNG_IMAGES_SERVER = base + "PngImages/";
        FrontActivity.URL_WEBP_IMAGES_SERVER = base + "WebpImages/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
