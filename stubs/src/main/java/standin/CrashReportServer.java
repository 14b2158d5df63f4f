// Stand-in for the crash-report server (report.php) that UploadLog posts to: it takes the
// multipart POST, keeps each report's fields and files, and answers "1" (UploadLog's success).
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CrashReportServer {
    /** The port of the manifest's CrashServerUrl meta-data. */
    public static final int PORT = 18093;
    public static final String PATH = "/qdcrash/report.php";

    /** One upload: its text fields and its files (field name to content). */
    public static class Report {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String file(String name) {
            return new String(files.get(name), StandardCharsets.UTF_8);
        }
    }

    /** Every report received, oldest first. */
    public final BlockingQueue<Report> reports = new LinkedBlockingQueue<>();
    private HttpServer server;

    /** Listens on any free loopback port; returns the base URL. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Report report = parse(exchange.getRequestBody(), type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
            reports.add(report);
            System.out.println("crash report: " + report.fields + " files " + report.files.keySet());
            byte[] answer = "1".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Report parse(InputStream in, String boundary) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        byte[] body = buffer.toByteArray();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Report report = new Report();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // the CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break; // the closing "--boundary--"
            }
            byte[] part = Arrays.copyOfRange(body, partStart, next - 2); // minus the CRLF before it
            int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            String headers = new String(part, 0, split, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                report.files.put(name, content);
            } else {
                report.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return report;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        at += key.length() + 3;
        return headers.substring(at, headers.indexOf('"', at));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
