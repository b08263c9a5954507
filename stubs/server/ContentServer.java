// Stand-in for the app's content servers (a Java 17 single-file program): serves
// <root>/<Host header without port>/<path> over HTTP and HTTPS, GET and HEAD, single byte ranges.
// Run from the repo root after stubs/server/make-cert.sh:
//   java stubs/server/ContentServer.java [root] [httpPort] [httpsPort] [keystore]
// defaults stubs/www 80 443; keystore also from -Dkeystore (default target/stubs/server.p12),
// its password from -Dkeystore.password (default changeit).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    static Path root;

    public static void main(String[] args) throws Exception {
        root = Paths.get(args.length > 0 ? args[0] : "stubs/www").toAbsolutePath().normalize();
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        String ks = args.length > 3 ? args[3] : System.getProperty("keystore", "target/stubs/server.p12");
        char[] pw = System.getProperty("keystore.password", "changeit").toCharArray();

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(ks))) {
            store.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", ContentServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("serving " + root + " on " + lo.getHostAddress() + " http " + httpPort + ", https " + httpsPort);
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        Path f = root.resolve(host + ex.getRequestURI().getPath()).normalize();
        boolean head = "HEAD".equals(ex.getRequestMethod());
        long len = f.startsWith(root) && Files.isRegularFile(f) ? Files.size(f) : -1;
        long from = 0, to = len - 1;
        int code = len < 0 ? 404 : 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (code == 200 && m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            code = from <= to ? 206 : 416;
            ex.getResponseHeaders().set("Content-Range", code == 206 ? "bytes " + from + "-" + to + "/" + len : "bytes */" + len);
        }
        long n = code == 200 || code == 206 ? to - from + 1 : 0;
        if (n > 0) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
            if (type != null) {
                ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") ? type + "; charset=utf-8" : type);
            }
        }
        ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
        System.out.println(ex.getRequestMethod() + " " + (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http")
                + "://" + host + ex.getRequestURI() + (range == null ? "" : " [" + range + "]") + " -> " + code + " " + n);
        ex.sendResponseHeaders(code, head || n == 0 ? -1 : n);
        if (!head && n > 0) {
            try (FileChannel ch = FileChannel.open(f); OutputStream out = ex.getResponseBody()) {
                ch.transferTo(from, n, Channels.newChannel(out));
            }
        }
        ex.close();
    }
}
