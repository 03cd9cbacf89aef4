// Stand-in for the publisher's promo list server: serves the files of one folder over HTTP on
// 127.0.0.1 (AllApps.txt, SelectedApps.txt and the icons <n>.png that AdsSyncThread downloads).
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer {
    private final HttpServer server;

    /** Serves the files below root on 127.0.0.1:port (0 picks a free port). */
    public PromoServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(root.getCanonicalPath());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    public PromoServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's root URL, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Usage: PromoServer <folder> <port> */
    public static void main(String[] args) throws IOException {
        PromoServer promoServer = new PromoServer(new File(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("Promo server on " + promoServer.baseUrl() + " serving " + args[0]);
    }
}
