// Stand-in for the portal (login, register, user key, e-mail helpers, MSGManager), the yp.aspx area service and
// AreaAddList page, push send, image upload and its files, Google reverse geocoding and IP to country
// (SERVERS.md S1-S16, S19). Routed leniently by the last path segment, whatever host the code names.
package com.fenlalix.stub;

import com.fenlalix.stub.StubServer.Req;
import com.fenlalix.stub.StubServer.Resp;

import org.bson.Document;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static com.fenlalix.stub.StubServer.blank;
import static com.fenlalix.stub.StubServer.json;

/**
 * Keeps every account, session, reject list, area request, push and uploaded file in memory for
 * the life of the object, reading the account, area, place and IP fixtures once at construction.
 * Each request is answered from that state under the object's lock.
 */
final class StubServices {

    private static final double NEAR_KM = 100;

    private final StubServer server;
    private final Map<String, Document> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> rejects = new HashMap<>();
    private final List<Document> areas;
    private final List<Document> areaRequests = new ArrayList<>();
    private final List<Document> places;
    private final List<Document> ipRanges;
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextKey = 1001;

    StubServices(StubServer server) throws IOException {
        this.server = server;
        for (Document a : StubServer.readArray("accounts.json")) addAccount(a);
        areas = StubServer.readArray("areas.json");
        Map<String, Document> byIdx = new HashMap<>();
        for (Document a : areas) byIdx.put(a.getString("AREA_IDX"), a);
        for (Document a : areas) {
            Document parent = byIdx.get(a.getString("AREA_PARENT_IDX"));
            List<Document> chain = new ArrayList<>();
            for (Document x = a; x != null; x = byIdx.get(x.getString("AREA_PARENT_IDX"))) chain.add(0, x);
            a.put("AREA_GROUP_NAME", parent == null ? "" : parent.getString("AREA_NAME"));
            a.put("AREA_GROUP_NAME_ENG", parent == null ? "" : parent.getString("AREA_NAME_ENG"));
            a.put("AREA_FULL_NAME", chain.stream().map(x -> x.getString("AREA_NAME")).collect(Collectors.joining(">")));
            a.put("AREA_FULL_NAME_ENG", chain.stream().map(x -> x.getString("AREA_NAME_ENG")).collect(Collectors.joining(">")));
            a.put("S_IDX", chain.stream().map(x -> x.getString("AREA_IDX")).collect(Collectors.joining(",")));
            a.put("CHILD_DEPTH_FLAG", areas.stream().anyMatch(c -> a.get("AREA_IDX").equals(c.get("AREA_PARENT_IDX"))) ? "Y" : "N");
            a.put("AREA_ORDERBY", String.valueOf(areas.stream().filter(c -> a.get("AREA_PARENT_IDX").equals(c.get("AREA_PARENT_IDX")))
                    .collect(Collectors.toList()).indexOf(a) + 1));
            for (String k : new String[]{"MONETARY_UNIT", "MONETARY_SYMBOL"}) {
                for (Document x = a; !a.containsKey(k) && x != null; x = byIdx.get(x.getString("AREA_PARENT_IDX"))) {
                    if (x.containsKey(k)) a.put(k, x.getString(k));
                }
                a.putIfAbsent(k, "");
            }
            for (String k : new String[]{"MARKET_COUNT", "MARKET_PREVIEW_COUNT", "PROPERTY_COUNT", "PROPERTY_PREVIEW_COUNT"}) a.put(k, "0");
            a.put("REG_DATE", "");
            a.put("USE_FLAG", "Y");
        }
        places = StubServer.readArray("places.json");
        ipRanges = StubServer.readArray("ip.json");
    }

    private void addAccount(Document a) {
        a.put("key", String.valueOf(nextKey++));
        accounts.put(a.getString("userid"), a);
    }

    synchronized List<Map<String, String>> pushes() {
        return new ArrayList<>(pushes);
    }

    synchronized Resp handle(Req r, List<String> seg) {
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1).toLowerCase(Locale.ROOT);
        String parent = seg.size() > 1 ? seg.get(seg.size() - 2).toLowerCase(Locale.ROOT) : "";
        if (parent.equals("files")) return file(last);
        if (parent.equals("areaaddlist")) return areaAddList(last);
        switch (last) {
            case "login.aspx": return login(r);
            case "register.aspx": return register(r);
            case "yp.aspx": return yp(r);
            case "mailauth.aspx": return emailCertified(r);
            case "usersearch.aspx": return userSearch(r);
            case "sendingauthmail.asp": return sendAuthMail(r);
            case "email_edit.asp": return editEmail(r);
            case "msgmanager.aspx": return messageManager(r);
            case "send": return push(r);
            case "sent": return json(200, pushes.stream().map(p -> new Document(new LinkedHashMap<>(p)).toJson(StubServer.JSON))
                    .collect(Collectors.joining(",", "[", "]")));
            case "upload": return upload(r);
            case "json": return seg.contains("geocode") ? geocode(r.p("latlng")) : notFound();
            case "gmap.aspx": return geocode(r.p("latlong"));
            case "snscheck": return ipCountry(r);
            default: return notFound();
        }
    }

    private static Resp notFound() {
        return StubServer.text(404, "text/plain", "not found");
    }

    private static Resp result(boolean ok, Object... more) {
        Document d = new Document("result", String.valueOf(ok));
        for (int i = 0; i + 1 < more.length; i += 2) d.put((String) more[i], more[i + 1]);
        return json(d);
    }

    // ---------------------------------------------------------------- portal

    private Document session(Req r) {
        String user = sessions.get(r.p("session"));
        return user != null && user.equals(r.p("userid")) ? accounts.get(user) : null;
    }

    private Resp login(Req r) {
        Document a = accounts.get(r.p("userid"));
        if (a == null || !a.getString("password").equals(r.p("password"))) return result(false, "error_code", "-1003");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, a.getString("userid"));
        return result(true, "sessionid", session);
    }

    private Resp register(Req r) {
        String id = r.p("userid"), email = r.p("email");
        if (blank(id) || accounts.containsKey(id)) return result(false, "error", "-1");
        if (accounts.values().stream().anyMatch(a -> !blank(email) && email.equalsIgnoreCase(a.getString("email")))) return result(false, "error", "-2");
        addAccount(new Document("userid", id).append("password", r.p("password")).append("email", email)
                .append("gender", r.p("gender")).append("certified", false));
        return result(true);
    }

    private Resp emailCertified(Req r) {
        Document a = session(r);
        if (a == null) return result(false, "error_code", "-1002");
        return a.getBoolean("certified", false) ? result(true) : result(false, "error_code", "-2");
    }

    private Resp userSearch(Req r) {
        Document a = accounts.get(r.p("searchkey"));
        if (session(r) == null) return result(false, "error_code", "-1002");
        if (a == null) return result(false);
        return result(true, "list", Arrays.asList(a.getString("userid"), a.getString("userid"), a.getString("gender"), "", "", "", a.getString("email")));
    }

    private Resp sendAuthMail(Req r) {
        Document a = accounts.get(r.p("lid"));
        if (a != null) a.put("certified", true);
        return StubServer.text(200, "text/plain", a != null ? "ok" : "fail");
    }

    private Resp editEmail(Req r) {
        Document a = accounts.get(r.p("lid"));
        String email = r.p("email");
        boolean ok = a != null && a.getString("password").equals(r.p("password")) && !blank(email)
                && accounts.values().stream().noneMatch(x -> x != a && email.equalsIgnoreCase(x.getString("email")));
        if (ok) {
            a.put("email", email);
            a.put("certified", false);
        }
        return StubServer.text(200, "text/html", ok ? "<script>parent.toggleEditEmail();</script>" : "<script>alert('fail');</script>");
    }

    private Resp messageManager(Req r) {
        Set<String> list = rejects.computeIfAbsent(String.valueOf(r.p("userid")), k -> new LinkedHashSet<>());
        if ("reject".equals(r.p("mode"))) list.add(r.p("rejectid"));
        else if ("removereject".equals(r.p("mode"))) list.remove(r.p("rejectid"));
        else return result(false);
        return result(true);
    }

    // ---------------------------------------------------------------- yp.aspx

    private Resp yp(Req r) {
        String mode = String.valueOf(r.p("mode"));
        String name = areaParam(r.p("AREA_NAME")), depth = areaParam(r.p("AREA_DEPTH"));
        switch (mode) {
            case "getUserKey": {
                Document a = session(r);
                return a == null ? result(false, "error_code", "-1001") : result(true, "key", a.getString("key"));
            }
            case "getArea":
                return result(true, "list", areas(a -> a.get("AREA_DEPTH").equals(depth) && named(a, name)));
            case "getAreaIDX":
                return result(true, "list", areas.stream().filter(a -> a.get("AREA_DEPTH").equals(depth) && named(a, name))
                        .map(a -> new Document("s_idx", a.getString("S_IDX"))).collect(Collectors.toList()));
            case "getAreaByDepth":
                return result(true, "list", areas(a -> a.get("AREA_DEPTH").equals(depth)));
            case "getAreaByGroupName": {
                String group = areaParam(r.p("GROUP_NAME"));
                return result(true, "list", areas(a -> group.equalsIgnoreCase(a.getString("AREA_GROUP_NAME_ENG"))
                        || group.equals(a.getString("AREA_GROUP_NAME"))));
            }
            case "requestArea": {
                Document req = new Document("idx", String.valueOf(areaRequests.size() + 1));
                for (String k : new String[]{"AREA_IDX", "AREA_NAME", "AREA_NAME_ENG", "REQUEST_AREA", "REQUEST_CONTENT", "REQUEST_EMAIL", "MEMBER_KEY"}) {
                    req.put(k, String.valueOf(r.p(k)));
                }
                areaRequests.add(req);
                return result(true, "idx", req.getString("idx"));
            }
            default:
                return result(false);
        }
    }

    /** Area names may come encoded twice (URLEncoder, then the URL builder); no area name holds '%' or '+'. */
    private static String areaParam(String v) {
        return v == null ? "" : (v.contains("%") || v.contains("+") ? StubServer.decode(v, true) : v).trim();
    }

    private static boolean named(Document a, String name) {
        return name.equalsIgnoreCase(a.getString("AREA_NAME_ENG")) || name.equals(a.getString("AREA_NAME"));
    }

    private List<Document> areas(java.util.function.Predicate<Document> filter) {
        return areas.stream().filter(filter).map(a -> {
            Document out = new Document(a);
            out.remove("S_IDX");
            return out;
        }).collect(Collectors.toList());
    }

    private Resp areaAddList(String idx) {
        Document req = areaRequests.stream().filter(x -> x.getString("idx").equals(idx)).findFirst().orElse(null);
        if (req == null) return notFound();
        long same = areaRequests.stream().filter(x -> x.get("AREA_IDX").equals(req.get("AREA_IDX"))
                && x.getString("REQUEST_AREA").trim().equalsIgnoreCase(req.getString("REQUEST_AREA").trim())).count();
        return StubServer.text(200, "text/html", "<html><body><div class=\"list_det1\">" + req.getString("REQUEST_AREA")
                + "</div><div class=\"list_det2\">" + same + "</div></body></html>");
    }

    // ---------------------------------------------------------------- push, upload

    private Resp push(Req r) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String k : new String[]{"token", "platform", "production", "message"}) p.put(k, r.p(k));
        pushes.add(Collections.unmodifiableMap(p));
        return result(true);
    }

    private Resp upload(Req r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (!"POST".equals(r.method) || b < 0) return result(false);
        byte[] data = part(r.body, ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1), "file");
        if (data == null) return result(false);
        String name = UUID.randomUUID().toString().replace("-", "");
        files.put(name + ".jpg", data);
        files.put(name + "_thumb.jpg", thumbnail(data));
        String base = "http://" + r.headers.getOrDefault("host", server.url().substring(7)) + "/image-upload.example/files/";
        return result(true, "file", base + name + ".jpg", "thumb", base + name + "_thumb.jpg");
    }

    private static byte[] part(byte[] body, byte[] boundary, String wanted) {
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, boundary, 0); at >= 0; ) {
            int head = at + boundary.length, start = indexOf(body, headEnd, head);
            int next = indexOf(body, boundary, head);
            if (start < 0 || next < 0) return null;
            String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*content-disposition:[^\\n]*\\bname=\"?" + wanted + "\"?([;\\s].*|$)")) {
                return Arrays.copyOfRange(body, start + 4, next - 2);
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] thumbnail(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) return data;
            double scale = Math.min(1, 200.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            thumb.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Resp file(String name) {
        byte[] data = files.get(name);
        return data == null ? notFound() : new Resp(200, "image/jpeg", data);
    }

    // ---------------------------------------------------------------- geocoding, IP

    private Resp geocode(String latlng) {
        // Only latlng is read here, so an API key, language or result_type filter is ignored,
        // while Google's Geocoding API refuses requests without a valid key with REQUEST_DENIED
        // and honours those filters.
        String[] ll = latlng == null ? new String[0] : latlng.split(",");
        if (ll.length != 2) return json(new Document("results", new ArrayList<>()).append("status", "INVALID_REQUEST"));
        double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
        Document best = null;
        for (Document p : places) {
            if (best == null || dist(p, lat, lng) < dist(best, lat, lng)) best = p;
        }
        // Google's reverse geocoding usually returns several results for one point, from street
        // address up to country. This stub returns at most one, the nearest fixture place, and
        // gives ZERO_RESULTS once that place is more than 100 km away.
        if (best == null || dist(best, lat, lng) > NEAR_KM) {
            return json(new Document("results", new ArrayList<>()).append("status", "ZERO_RESULTS"));
        }
        List<Document> components = new ArrayList<>();
        for (List<?> c : best.getList("components", List.class)) {
            components.add(new Document("long_name", c.get(0)).append("short_name", c.get(1)).append("types", c.subList(2, c.size())));
        }
        double pl = best.getDouble("lat"), pg = best.getDouble("lng");
        // The viewport is always the place's point plus or minus 0.05 degrees and location_type is
        // always APPROXIMATE, whereas Google sets both per result from the matched feature.
        Document geometry = new Document("location", latLng(pl, pg)).append("location_type", "APPROXIMATE")
                .append("viewport", new Document("northeast", latLng(pl + 0.05, pg + 0.05)).append("southwest", latLng(pl - 0.05, pg - 0.05)));
        // Each Google result also carries a place_id, which is absent here. The result's types are
        // copied from its first address component instead of describing the result as a whole.
        Document result = new Document("address_components", components).append("formatted_address", best.getString("formatted_address"))
                .append("geometry", geometry).append("types", components.get(0).get("types"));
        return json(new Document("results", Collections.singletonList(result)).append("status", "OK"));
    }

    private static double dist(Document p, double lat, double lng) {
        return StubServer.km(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
    }

    private static Document latLng(double lat, double lng) {
        return new Document("lat", lat).append("lng", lng);
    }

    private Resp ipCountry(Req r) {
        String ip = r.client.getHostAddress();
        for (Document range : ipRanges) {
            if (range.getList("prefixes", String.class).stream().anyMatch(ip::startsWith)) {
                return json(new Document("RESULT", "true").append("GEOIP", range.get("GEOIP")));
            }
        }
        return json(new Document("RESULT", "false"));
    }
}
