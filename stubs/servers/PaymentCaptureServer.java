/*
 * Stand-in for the payment-capture server (billing: not rebuilt). It runs on this machine
 * (127.0.0.1) and answers POST .../api/payment/capture[/v3] with the JSON the app reads
 * (PaymentCaptureStatusItem): "not captured" (400 with a paymentError) unless a test's own call
 * to setCaptured marks that payment id as captured. Point the app at it with the system property
 * payment.server = getBaseUrl().
 */
package servers;

import com.elrerix.app.models.sub_model.PaymentCaptureStatusItem;
import com.elrerix.app.models.sub_model.RazorpayCaptureItem;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class PaymentCaptureServer {
    private final HttpServer server;
    private final Set<String> captured = new HashSet<>();

    public PaymentCaptureServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/payment/capture", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                RazorpayCaptureItem item = new Gson().fromJson(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), RazorpayCaptureItem.class);
                PaymentCaptureStatusItem status = new PaymentCaptureStatusItem();
                synchronized (captured) {
                    status.paymentStatus = item != null && captured.contains(item.paymentId);
                }
                if (!status.paymentStatus) status.paymentError = "Payment not captured";
                byte[] body = new Gson().toJson(status).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status.paymentStatus ? 200 : 400, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** Only a test's own call marks a payment as captured. */
    public void setCaptured(String paymentId) {
        synchronized (captured) {
            captured.add(paymentId);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
