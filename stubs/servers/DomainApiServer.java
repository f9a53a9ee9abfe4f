/*
 * Stand-in for the domain-availability API (api.godaddy.com in the code), run on this machine
 * (127.0.0.1). GET /v1/domains/available?domain=NAME answers {"domain":NAME,"available":bool}
 * (the JSON GoDaddyDomainItem reads): available unless NAME is in its list of taken domains.
 * Point the app at it with the system property domain.api = getBaseUrl().
 */
package servers;

import com.elrerix.app.models.sub_model.GoDaddyDomainItem;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DomainApiServer {
    private final HttpServer server;
    private final Set<String> taken = new HashSet<>();

    public DomainApiServer(String... takenDomains) throws IOException {
        for (String domain : Arrays.asList(takenDomains)) taken.add(domain.toLowerCase(Locale.ROOT));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers any method on this path and checks no Authorization header, unlike
        // the real availability API, which requires an API key.
        server.createContext("/v1/domains/available", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                GoDaddyDomainItem item = new GoDaddyDomainItem();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    if (pair.startsWith("domain=")) {
                        item.domain = URLDecoder.decode(pair.substring(7), "UTF-8").toLowerCase(Locale.ROOT);
                    }
                }
                item.available = item.domain != null && !item.domain.isEmpty() && !taken.contains(item.domain);
                byte[] body = new Gson().toJson(item).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
