// Stand-in for Wikipedia's extract API, which com.talmelio.basecal.network.WikipediaExtractRequest reads (the
// real one can't be had). GET .../api.php?...&titles=A|B answers from the article files of a folder
// (default stubs/servers/wiki: "Title_with_underscores.txt", plain text) as
// {"batchcomplete":true,"query":{"pages":[{"pageid":..,"ns":0,"title":..,"extract":..}]}}; with exintro only
// the first paragraph; a title without a file gives {"ns":0,"title":..,"missing":true}.
// Run: java -cp target/classes:<gson jar> servers.WikiServer [port] [folder]
package servers;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WikiServer {
    private WikiServer() {
    }

    public static void main(String[] args) throws IOException {
        Http.announce("Wikipedia stand-in", start(Http.port(args), new File(args.length > 1 ? args[1] : "stubs/servers/wiki")));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the articles of stubs/servers/wiki; returns the bound port. */
    public static int start(int port) throws IOException {
        return start(port, new File("stubs/servers/wiki"));
    }

    public static int start(int port, File articles) throws IOException {
        return Http.serve(port, exchange -> {
            Map<String, String> q = Http.params(exchange.getRequestURI().getRawQuery());
            if (!exchange.getRequestURI().getPath().endsWith("api.php") || !q.containsKey("titles")) {
                Http.send(exchange, 400, "application/json", "{\"error\":{\"code\":\"badrequest\",\"info\":\"titles missing\"}}");
                return;
            }
            List<Object> pages = new ArrayList<>();
            for (String asked : q.get("titles").split("\\|")) {
                String title = asked.replace('_', ' ').trim();
                if (!title.isEmpty()) title = Character.toUpperCase(title.charAt(0)) + title.substring(1);
                File file = new File(articles, title.replace(' ', '_') + ".txt");
                Map<String, Object> page = new LinkedHashMap<>();
                if (file.isFile()) page.put("pageid", Math.abs(title.hashCode() % 1000000));
                page.put("ns", 0);
                page.put("title", title);
                if (file.isFile()) {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                    page.put("extract", q.containsKey("exintro") ? text.split("\\n\\s*\\n")[0] : text);
                } else {
                    page.put("missing", true);
                }
                pages.add(page);
            }
            Map<String, Object> query = new LinkedHashMap<>();
            query.put("pages", pages);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("batchcomplete", true);
            body.put("query", query);
            Http.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body));
        });
    }
}
