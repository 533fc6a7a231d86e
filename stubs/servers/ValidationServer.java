// Stand-in for the purchase-validation server that com.talmelio.basecal.network.PurchaseValidationRequest posts to
// (pkg, product, token as a form). It never accepts: a POST with all three answers 200 "6" (refused), one that
// lacks any of them answers 204 with no body (also refused); anything but POST gets 405.
// Run: java -cp target/classes servers.ValidationServer [port]
package servers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ValidationServer {
    private ValidationServer() {
    }

    public static void main(String[] args) throws IOException {
        Http.announce("purchase-validation stand-in", start(Http.port(args)));
    }

    /** Starts on 127.0.0.1:port (0 = any free port); returns the bound port. */
    public static int start(int port) throws IOException {
        return Http.serve(port, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                Http.send(exchange, 405, null, (byte[]) null);
                return;
            }
            Map<String, String> form = Http.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean complete = !form.getOrDefault("pkg", "").isEmpty() && !form.getOrDefault("product", "").isEmpty()
                    && !form.getOrDefault("token", "").isEmpty();
            if (complete) Http.send(exchange, 200, "text/plain; charset=utf-8", "6");
            else Http.send(exchange, 204, null, (byte[]) null);
        });
    }
}
