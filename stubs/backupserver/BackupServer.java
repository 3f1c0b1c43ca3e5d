// Stand-in for the app vendor's backup server, which cannot be had here. It listens on 127.0.0.1
// only, keeps each uploaded backup under the user's email and hands it back on download. The app
// reaches it through the "invoicemaker.backup.url" property (see backup.ServiceGenerator).
package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class BackupServer {

    private final Map<String, byte[]> backups = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public BackupServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/APIs/invoice_maker/backup_upload.php", this::upload);
        server.createContext("/APIs/invoice_maker/backup_download.php", this::download);
        server.start();
    }

    /** The base URL to give the app. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A multipart form: the database in part "uploaded_file" and the user's email in part
     * "description". Answers the text the app compares, trailing space included.
     */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char and back, so the file part survives the split.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String email = null;
        byte[] file = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) {
                continue;
            }
            String content = part.substring(start + 4, part.length() - 2);
            if (part.substring(0, start).contains("name=\"uploaded_file\"")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (part.substring(0, start).contains("name=\"description\"")) {
                email = content;
            }
        }
        if (email == null || email.isEmpty() || file == null) {
            answer(exchange, "{\"message\":\"failed\"} ".getBytes(StandardCharsets.UTF_8));
            return;
        }
        backups.put(email, file);
        answer(exchange, "{\"message\":\"success\"} ".getBytes(StandardCharsets.UTF_8));
    }

    /** The stored backup of ?user_email=..., or a JSON message when there is none. */
    private void download(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String email = query == null ? "" : URLDecoder.decode(query.replaceFirst("^user_email=", ""), StandardCharsets.UTF_8);
        byte[] backup = backups.get(email);
        answer(exchange, backup != null ? backup : "[{\"message\":\"filenotfound\"}]".getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
