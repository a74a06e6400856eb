/*
 * Checks HttpRequester.request against a loopback HttpServer whose handler answers with the
 * method, raw query and body it received, so each assertion reads back exactly what was sent. The
 * server is stopped in finally and then called once more to see how a failed call ends.
 */
package crypto.bitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** HttpRequester's GET and POST against a server on this machine that answers what it got. */
public class HttpRequesterTest {
    @Test
    public void getAndPostSendTheirParametersFormEncoded() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the URL.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getRawQuery returns null when the URI has no query, and that concatenates as "null";
            // an empty body leaves a trailing space, as in "GET null ".
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        echo.start();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/list";
        try {
            List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("name", "a b"), new BasicNameValuePair("n", "x&1"));
            HttpRequester requester = new HttpRequester();
            // Mode 1 sends the pairs in the query and mode 2 in the body, form-encoded either way:
            // "a b" becomes a+b and "x&1" becomes x%261.
            assertEquals("GET name=a+b&n=x%261 ", requester.request(url, 1, params));
            assertEquals("POST null name=a+b&n=x%261", requester.request(url, 2, params));
            assertEquals("GET null ", requester.request(url, 1));
        } finally {
            echo.stop(0);
        }
        // With the server stopped the connection fails, and request returns null rather than any
        // body.
        assertNull("a failed call gives no earlier body", new HttpRequester().request(url, 1));
    }
}
