// Stand-in for the weather API that app.weather.WeatherRequest and ForecastRequest call (the real one can't be
// had). GET .../weather and .../forecast with lat, lon, id, lang: the place is the one whose key equals id,
// else the nearest of PLACES to (lat, lon); its values are interpolated from that place's observations at
// local 00, 06, 12 and 18 h for the asked time, with a small day-to-day drift. JSON in the field names of
// com.talmelio.calendarcommonhelper.model (WeatherData; ForecastWrapper > ForecastData > ForecastItem, Condition).
// Run: java -cp target/classes:<gson jar> servers.WeatherServer [port]
package servers;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WeatherServer {
    /** key|English|Bengali|Hindi|lat|lon|UTC offset (min)|temp/humidity/condition at 00;06;12;18 h local. */
    private static final String[] PLACES = {
            "kolkata|Kolkata|কলকাতা|कोलकाता|22.57|88.36|330|26.1/88/721;27.4/84/801;33.2/62/801;29.8/74/211",
            "dhaka|Dhaka|ঢাকা|ढाका|23.81|90.41|360|25.8/90/721;26.9/86/804;32.6/65/500;29.1/78/211",
            "agartala|Agartala|আগরতলা|अगरतला|23.83|91.29|330|24.2/92/721;25.3/89/804;31.0/68/500;27.5/80/500",
            "delhi|New Delhi|নতুন দিল্লি|नई दिल्ली|28.61|77.21|330|24.0/70/800;26.5/62/721;36.8/38/800;31.2/50/801",
            "mumbai|Mumbai|মুম্বাই|मुंबई|19.08|72.88|330|27.0/84/804;27.6/82/500;31.4/70/801;29.2/78/804",
            "guwahati|Guwahati|গুয়াহাটি|गुवाहाटी|26.14|91.74|330|23.5/93/721;24.6/90/804;30.8/70/801;27.0/82/211"};
    /** id|icon (drawable "w" + icon)|English|Bengali|Hindi. */
    private static final String[] CONDITIONS = {
            "800|01|clear sky|পরিষ্কার আকাশ|साफ आसमान", "801|02|few clouds|হালকা মেঘ|हल्के बादल",
            "804|04|overcast clouds|মেঘলা আকাশ|घने बादल", "500|10|light rain|হালকা বৃষ্টি|हल्की बारिश",
            "211|11|thunderstorm|বজ্রঝড়|आंधी-तूफान", "721|50|haze|কুয়াশা|धुंध"};

    private WeatherServer() {
    }

    public static void main(String[] args) throws IOException {
        Http.announce("weather stand-in", start(Http.port(args)));
    }

    /** Starts on 127.0.0.1:port (0 = any free port); returns the bound port. */
    public static int start(int port) throws IOException {
        return Http.serve(port, exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = Http.params(exchange.getRequestURI().getRawQuery());
            boolean forecast = path.endsWith("/forecast");
            if (!forecast && !path.endsWith("/weather")) {
                Http.send(exchange, 404, "application/json", "{\"cod\":404,\"message\":\"not found\"}");
                return;
            }
            double lat, lon;
            try {
                lat = Double.parseDouble(q.get("lat"));
                lon = Double.parseDouble(q.get("lon"));
            } catch (RuntimeException e) {
                Http.send(exchange, 400, "application/json", "{\"cod\":400,\"message\":\"wrong latitude or longitude\"}");
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            Object body = forecast ? forecast(lat, lon, q.get("id"), q.get("lang"), now)
                    : current(lat, lon, q.get("id"), q.get("lang"), now);
            Http.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body));
        });
    }

    /** The /weather answer for the hour that holds epochSec. */
    public static Map<String, Object> current(double lat, double lon, String id, String lang, long epochSec) {
        String[] place = place(lat, lon, id);
        int li = langIndex(lang);
        Map<String, Object> weather = observe(place, epochSec - epochSec % 3600, li);
        weather.remove("weatherId");
        weather.put("cityName", place[1]);
        weather.put("cityNmLocal", place[1 + li]);
        return weather;
    }

    /** The /forecast answer: 40 three-hour items from the next 3 h boundary after epochSec, with the condition texts. */
    public static Map<String, Object> forecast(double lat, double lon, String id, String lang, long epochSec) {
        String[] place = place(lat, lon, id);
        int li = langIndex(lang);
        List<Object> items = new ArrayList<>();
        long first = (epochSec / 10800 + 1) * 10800;
        for (int i = 0; i < 40; i++) {
            Map<String, Object> item = observe(place, first + i * 10800L, li);
            item.remove("descriptionLocal");
            items.add(item);
        }
        List<Object> conditions = new ArrayList<>();
        for (String c : CONDITIONS) {
            String[] f = c.split("\\|");
            Map<String, Object> condition = new LinkedHashMap<>();
            condition.put("id", Integer.parseInt(f[0]));
            condition.put("txtLocal", f[2 + li]);
            conditions.add(condition);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cityName", place[1]);
        data.put("list", items);
        Map<String, Object> wrapper = new LinkedHashMap<>();
        wrapper.put("conditions", conditions);
        wrapper.put("data", data);
        return wrapper;
    }

    private static int langIndex(String lang) {
        return "bn".equals(lang) ? 1 : "hi".equals(lang) ? 2 : 0;
    }

    private static String[] place(double lat, double lon, String id) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String p : PLACES) {
            String[] f = p.split("\\|");
            if (f[0].equals(id)) return f;
            double dy = Double.parseDouble(f[4]) - lat;
            double dx = (Double.parseDouble(f[5]) - lon) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = f;
            }
        }
        return best;
    }

    /** time, temp, humidity, icon, weatherId, descriptionLocal of the place at epochSec. */
    private static Map<String, Object> observe(String[] place, long epochSec, int li) {
        String[] obs = place[7].split(";");
        long local = epochSec + Integer.parseInt(place[6]) * 60L;
        long day = Math.floorDiv(local, 86400L);
        double hour = Math.floorMod(local, 86400L) / 3600.0;
        int slot = (int) (hour / 6);
        double frac = (hour - slot * 6) / 6;
        String[] a = obs[slot].split("/"), b = obs[(slot + 1) % 4].split("/");
        double drift = (Math.floorMod(day * 7 + place[0].length() * 3, 5) - 2) * 0.5;
        double temp = Double.parseDouble(a[0]) + (Double.parseDouble(b[0]) - Double.parseDouble(a[0])) * frac + drift;
        double humidity = Double.parseDouble(a[1]) + (Double.parseDouble(b[1]) - Double.parseDouble(a[1])) * frac - drift * 2;
        String conditionId = obs[(slot + (int) Math.floorMod(day, 2L)) % 4].split("/")[2];
        String[] condition = null;
        for (String c : CONDITIONS) if (c.startsWith(conditionId + "|")) condition = c.split("\\|");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("time", epochSec);
        map.put("temp", Math.round(temp * 10) / 10.0);
        map.put("humidity", Math.round(humidity));
        map.put("icon", condition[1]);
        map.put("weatherId", Integer.parseInt(condition[0]));
        map.put("descriptionLocal", condition[2 + li]);
        return map;
    }
}
