/*
 * Stand-in for the vendor hosts that outside SDKs call on their own over HttpURLConnection (the
 * Alipay SDK's gateway and log hosts, the X5 web view's config host), none reachable from here.
 * start() points the JVM's HTTP and HTTPS proxy setting at a listener on this machine's loopback
 * that answers every request and tunnel "502 Bad Gateway", as an unreachable network would; hosts on
 * the loopback (the backend stand-in) stay direct. The listener must answer: a proxy that refuses
 * the connection makes HttpURLConnection fall back to a direct one. The test runs start it before
 * the first test (Guard, a JUnit run listener named in pom.xml), so that the app's start is covered.
 */
package localbackend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public final class VendorHosts {

    private static ServerSocket listener;

    public static synchronized void start() throws IOException {
        if (listener != null) return;
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try (Socket s = listener.accept()) {
                    s.setSoTimeout(2000);
                    readHead(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (IOException e) {
                    // the next request
                }
            }
        }, "VendorHosts");
        accept.setDaemon(true);
        accept.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(listener.getLocalPort()));
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
    }

    /** Reads the request line and headers, up to the empty line. */
    private static void readHead(InputStream in) throws IOException {
        int matched = 0;
        int c;
        while (matched < 4 && (c = in.read()) != -1) {
            matched = (c == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
    }

    /** Starts the stand-in before any test runs. */
    public static class Guard extends RunListener {
        @Override
        public void testRunStarted(Description description) throws IOException {
            start();
        }
    }

    private VendorHosts() {
    }
}
