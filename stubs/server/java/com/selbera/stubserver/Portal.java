// A stand-in for the portal's web servers, for tests and local runs: the data file, in-memory state and the portal API replies.
package com.selbera.stubserver;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every table is a list of rows (String maps) keyed by record type: the data file's records
 * (member, city, qual, stream, course, subject, author, material, enrol, chapter, topic, lesson,
 * slide, item, reply, pendrive, settings) plus rows added at run time: device (push token -> reg id),
 * otp, token (otpv2), vdo_otp (otp_simple), stat (dbupdate), analytics, dummy_api, errorlog,
 * page (redirectpost), and new members and replies. Every request runs under the lock of {@link #db}.
 *
 * <p>Attributes: each material {@code <e>} carries id (oc_sub_join_id), price, lang, terms, url,
 * subject_id and stream (FeedParser reads these), and course_id, course, ffa and ebook; each
 * student-corner {@code <r>} carries id (item id) and ca (comments allowed 1/0). A material's
 * {@code <t>} is its length in minutes.
 */
final class Portal {
    static final long TOKEN_MILLIS = 2 * 3600 * 1000;
    final Map<String, List<Map<String, String>>> db;
    private final SecureRandom rnd = new SecureRandom();

    Portal(Map<String, List<Map<String, String>>> db) {
        this.db = db;
    }

    /** Reads lines "type|key=value|..."; '#' starts a comment line, "\n" in a value is a line break. */
    static Map<String, List<Map<String, String>>> load(Path file) throws IOException {
        Map<String, List<Map<String, String>>> db = new ConcurrentHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < f.length; i++) {
                int eq = f[i].indexOf('=');
                if (eq > 0) row.put(f[i].substring(0, eq), f[i].substring(eq + 1).replace("\\n", "\n"));
            }
            db.computeIfAbsent(f[0], k -> Collections.synchronizedList(new ArrayList<>())).add(row);
        }
        return db;
    }

    // ---- tables ----

    List<Map<String, String>> rows(String t) {
        return db.computeIfAbsent(t, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    Map<String, String> find(String t, String k, String v) {
        for (Map<String, String> r : rows(t)) if (!v.isEmpty() && v.equalsIgnoreCase(r.get(k))) return r;
        return null;
    }

    List<Map<String, String>> all(String t, String k, String v) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(t)) if (v.equalsIgnoreCase(g(r, k))) out.add(r);
        return out;
    }

    Map<String, String> add(String t, String... kv) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        rows(t).add(row);
        return row;
    }

    /** Stores every parameter of the request, with the time, as a row of table t. */
    void record(String t, StubServer.Req r) {
        Map<String, String> row = new LinkedHashMap<>(r.p);
        row.put("time", String.valueOf(System.currentTimeMillis()));
        rows(t).add(row);
    }

    private String nextId(String t) {
        int max = 0;
        for (Map<String, String> r : rows(t)) max = Math.max(max, n(r, "id"));
        return String.valueOf(max + 1);
    }

    static String g(Map<String, String> m, String k) {
        String v = m == null ? null : m.get(k);
        return v == null ? "" : v;
    }

    static int n(Map<String, String> m, String k) {
        try {
            return Integer.parseInt(g(m, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    /** "2024-03-01T09:00" or "2024-03-01" as epoch milliseconds (UTC); 0 when empty or unreadable. */
    static long millis(String s) {
        try {
            return s.length() > 10 ? LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli()
                    : LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A video token (table token or vdo_otp) that is known and not past its "until", else null. */
    Map<String, String> liveToken(String t, String token) {
        synchronized (db) {
            Map<String, String> row = find(t, "token", token);
            return row != null && Long.parseLong(g(row, "until")) > System.currentTimeMillis() ? row : null;
        }
    }

    Map<String, String> member(String id) {
        return find("member", "id", id);
    }

    /** The member's enrolment in a material when it is allowed and not past its end date, else null. */
    Map<String, String> access(String member, String material) {
        for (Map<String, String> e : all("enrol", "member", member)) {
            if (g(e, "material").equals(material) && g(e, "allowed").equals("1")
                    && (g(e, "until").isEmpty() || millis(g(e, "until")) > System.currentTimeMillis())) return e;
        }
        return null;
    }

    // ---- dispatch ----

    void api(StubServer.Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        synchronized (db) {
            switch (name) {
                case "gcm_register.asp": r.text(gcmRegister(r)); break;
                case "user_login.asp": r.text(login(r)); break;
                case "login_social.asp": r.text(loginSocial(r)); break;
                case "user_process.asp": r.text(signUp(r)); break;
                case "social_profile_update.asp": r.text(profileUpdate(r)); break;
                case "otp_gen.asp": r.text(otpGen(r)); break;
                case "otp_validate.asp": r.text(otpValidate(r)); break;
                case "visitor_record.asp": case "gcm_logout.asp": r.text(forgetDevice(r)); break;
                case "get_master.asp": r.xml(master(r.get("author_id"))); break;
                case "slider_feed.asp": r.xml(slides(r.get("qualification"))); break;
                case "get_author_list.asp": r.xml(authors(r.get("stream_name"), "")); break;
                case "get_author.asp": r.xml(authors("", r.get("author_id"))); break;
                case "get_subject_list_public.asp": case "get_subject_list_sub.asp":
                case "get_subject_list_ffa.asp": r.xml(materials(name, r)); break;
                case "gen_chapter_list_sub_pen.asp": case "get_chapter_list_public.asp": r.xml(chapters(r)); break;
                case "pen_con.asp": r.text(rows("pendrive").isEmpty() ? "" : g(rows("pendrive").get(0), "text")); break;
                case "master_feed.asp": r.xml(feed(r)); break;
                case "otpv2.asp": r.text(videoToken(r, false)); break;
                case "otp_simple.asp": r.text(videoToken(r, true)); break;
                case "dbupdate.asp": r.text(stats(r)); break;
                case "redirectpost.asp": r.html(page(r)); break;
                case "analytics.asp": case "dummy_api.asp":
                    record(name.replace(".asp", ""), r);
                    r.text("true#Received");
                    break;
                default:
                    if (name.endsWith("_message_reply.asp")) r.text(reply(r, name.substring(0, name.indexOf('_'))));
                    else r.status(404, "false#Unknown request " + r.path);
            }
        }
    }

    // ---- members, devices, OTP ----

    /** The login reply; field order documented on StubServer. */
    String loginReply(Map<String, String> m) {
        boolean incomplete = g(m, "mobile").isEmpty() || g(m, "city").isEmpty() || g(m, "qual").isEmpty()
                || g(m, "complete").equals("0");
        String[] f = {"true", g(m, "id"), g(m, "uid"), g(m, "name"), g(m, "email"), g(m, "username"), g(m, "pwd"),
                g(m, "mobile"), g(m, "city"), g(m, "qual"), g(find("qual", "id", g(m, "qual")), "name"),
                g(m, "ccmid"), g(m, "session"), incomplete ? "1" : "0"};
        for (int i = 0; i < f.length; i++) f[i] = f[i].replace('#', ' ');
        return String.join("#", f);
    }

    private String gcmRegister(StubServer.Req r) {
        String token = r.get("regId");
        if (token.isEmpty()) return "false#No push token was sent";
        Map<String, String> d = find("device", "token", token);
        if (d == null) d = add("device", "token", token, "regid", "reg" + md5(token).substring(0, 16));
        d.put("android_id", r.get("android_id"));
        d.put("app_ver", r.get("app_ver"));
        if (!r.get("member_id").isEmpty()) d.put("member", r.get("member_id"));
        return "true#" + d.get("regid");
    }

    private void bindDevice(String regId, Map<String, String> m) {
        Map<String, String> d = find("device", "regid", regId);
        if (d != null) d.put("member", g(m, "id"));
    }

    private String login(StubServer.Req r) {
        Map<String, String> m = find("member", "email", r.get("email"));
        if (m == null) return "false#No account is registered with this email";
        if (!g(m, "pwd").equalsIgnoreCase(r.get("password"))) return "false#Incorrect password";
        bindDevice(r.get("regId"), m);
        return loginReply(m);
    }

    private Map<String, String> newMember(String name, String email, String pwd, String mobile, String city, String qual) {
        String id = nextId("member");
        int i = Integer.parseInt(id);
        String user = email.contains("@") ? email.substring(0, email.indexOf('@')) : "user" + id;
        boolean complete = !mobile.isEmpty() && !city.isEmpty() && !qual.isEmpty();
        return add("member", "id", id, "uid", String.valueOf(50000 + i), "name", name, "email", email,
                "username", user, "pwd", pwd, "mobile", mobile, "city", city, "qual", qual,
                "ccmid", String.valueOf(7000 + i), "session", "S" + (7000 + i) + randomHex(2), "complete", complete ? "1" : "0");
    }

    private String loginSocial(StubServer.Req r) {
        String email = r.get("femail"), social = r.get("provider") + ":" + r.get("fbid");
        if (email.isEmpty() && r.get("fbid").isEmpty()) return "false#The account gave no email or id";
        Map<String, String> m = find("member", "email", email);
        if (m == null) m = find("member", "social", social);
        if (m == null) {
            m = newMember(r.get("fbfullname"), email, md5(randomHex(8)), "", "", "");
            m.put("social", social);
            m.put("pic", r.get("profilepic"));
        }
        bindDevice(r.get("regId"), m);
        return loginReply(m);
    }

    /** null when the (optional) city and qualification ids are known, else the error reply. */
    private String checkPlace(String city, String qual) {
        if (!city.isEmpty() && find("city", "id", city) == null) return "false#Please choose a city from the list";
        if (!qual.isEmpty() && find("qual", "id", qual) == null) return "false#Please choose a qualification from the list";
        return null;
    }

    private String signUp(StubServer.Req r) {
        String email = r.get("email"), pass = r.get("password"), name = r.get("fullname", "full_name", "fullName", "name");
        String mobile = r.get("mobile_no", "mobile", "mobileNumber", "mobile_number");
        String city = r.get("city_id", "cityId", "city"), qual = r.get("qualification_id", "qualificationId", "qualification");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "false#Please enter a valid email";
        if (pass.isEmpty()) return "false#Please enter a password";
        if (name.isEmpty()) return "false#Please enter your name";
        if (!mobile.isEmpty() && !mobile.matches("\\d{10}")) return "false#Invalid mobile number";
        if (find("member", "email", email) != null) return "false#This email is already registered";
        String bad = checkPlace(city, qual);
        if (bad != null) return bad;
        Map<String, String> m = newMember(name, email, pass.matches("[0-9a-fA-F]{32}") ? pass.toLowerCase() : md5(pass), mobile, city, qual);
        m.put("designation", r.get("designation"));
        return "true#Registration successful, please log in";
    }

    private String profileUpdate(StubServer.Req r) {
        Map<String, String> m = member(r.get("member_id"));
        String mobile = r.get("mobile_no"), city = r.get("city_id"), qual = r.get("qualification_id");
        if (m == null) return "false#Please log in again";
        if (!mobile.matches("\\d{10}")) return "false#Invalid mobile number";
        String bad = checkPlace(city, qual);
        if (bad != null) return bad;
        if (city.isEmpty() && g(m, "city").isEmpty() || qual.isEmpty() && g(m, "qual").isEmpty())
            return "false#Please select your city and qualification";
        m.put("mobile", mobile);
        if (!city.isEmpty()) m.put("city", city);
        if (!qual.isEmpty()) m.put("qual", qual);
        m.put("complete", g(m, "city").isEmpty() || g(m, "qual").isEmpty() ? "0" : "1");
        return "true#Profile updated";
    }

    private String otpGen(StubServer.Req r) {
        String mid = r.get("mid"), mobile = r.get("m_no");
        if (member(mid) == null) return "false#Please log in again";
        if (!mobile.matches("\\d{10}")) return "false#Invalid mobile number";
        rows("otp").removeIf(o -> g(o, "mid").equals(mid));
        String code = String.format("%06d", rnd.nextInt(1000000));
        add("otp", "mid", mid, "mobile", mobile, "code", code);
        System.err.println("stub server: OTP for member " + mid + " (" + mobile + "): " + code);
        return "true#OTP sent to " + mobile;
    }

    String debugOtp(String mid) {
        synchronized (db) {
            return g(find("otp", "mid", mid), "code");
        }
    }

    private String otpValidate(StubServer.Req r) {
        Map<String, String> o = find("otp", "mid", r.get("mid"));
        if (o == null || !g(o, "mobile").equals(r.get("m_no"))) return "false#Please request an OTP for this number first";
        if (!g(o, "code").equals(r.get("otp_value"))) return "false#Incorrect OTP";
        rows("otp").remove(o);
        Map<String, String> m = member(r.get("mid"));
        m.put("mobile", r.get("m_no"));
        m.put("verified", "1");
        return "true#Mobile number verified";
    }

    private String forgetDevice(StubServer.Req r) {
        Map<String, String> d = find("device", "regid", r.get("regId"));
        if (d == null) return "false#Unknown device";
        Map<String, String> m = member(g(d, "member"));
        if (m != null && !r.get("pwd").isEmpty() && !r.get("pwd").equalsIgnoreCase(g(m, "pwd")))
            return "false#Password does not match";
        rows("device").remove(d);
        return "true#Logged out";
    }

    // ---- catalogue ----

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;");
    }

    static String a(String k, String v) {
        return " " + k + "=\"" + esc(v) + "\"";
    }

    /** An element with text, or nothing when the text is empty. */
    static String el(String tag, String v) {
        return v.isEmpty() ? "" : "<" + tag + ">" + esc(v) + "</" + tag + ">";
    }

    private String master(String author) {
        Map<String, String> s = rows("settings").isEmpty() ? null : rows("settings").get(0);
        StringBuilder x = new StringBuilder("<feed><r").append(a("ffa", String.valueOf(n(s, "ffa"))))
                .append(a("l", String.valueOf(n(s, "l")))).append(a("c", g(s, "c"))).append(a("alert", g(s, "alert")))
                .append(a("offline", g(s, "offline"))).append("/>");
        for (Map<String, String> st : rows("stream")) {
            StringBuilder cs = new StringBuilder();
            for (Map<String, String> c : all("course", "stream", g(st, "id"))) {
                StringBuilder ss = new StringBuilder();
                for (Map<String, String> sub : all("subject", "course", g(c, "id"))) {
                    boolean taught = false;
                    for (Map<String, String> m : all("material", "subject", g(sub, "id")))
                        taught |= g(m, "author").equals(author);
                    if (author.isEmpty() || taught)
                        ss.append("<sub").append(a("id", g(sub, "id"))).append(a("groups", g(sub, "groups"))).append(">")
                                .append(esc(g(sub, "name"))).append("</sub>");
                }
                if (author.isEmpty() || ss.length() > 0)
                    cs.append("<c").append(a("acn", g(c, "name"))).append(a("id", g(c, "id"))).append(">").append(ss).append("</c>");
            }
            if (author.isEmpty() || cs.length() > 0)
                x.append("<s").append(a("asn", g(st, "name"))).append(a("desc", g(st, "desc"))).append(">").append(cs).append("</s>");
        }
        return x.append("</feed>").toString();
    }

    private String slides(String qual) {
        StringBuilder x = new StringBuilder("<feed>");
        for (Map<String, String> s : rows("slide")) {
            String only = g(s, "qual");
            if (!only.isEmpty() && !only.equalsIgnoreCase(qual) && !g(find("qual", "id", only), "name").equalsIgnoreCase(qual))
                continue;
            x.append("<r><t>").append(esc(g(s, "title"))).append("</t><d>").append(esc(g(s, "desc"))).append("</d><i>")
                    .append(esc(g(s, "img") + "#" + g(s, "bg") + "#" + g(s, "fg"))).append("</i><p>")
                    .append(esc(g(s, "link"))).append("</p></r>");
        }
        return x.append("</feed>").toString();
    }

    private String streamOf(Map<String, String> material) {
        return g(find("stream", "id", g(find("course", "id", g(material, "course")), "stream")), "name");
    }

    private String authors(String stream, String id) {
        StringBuilder x = new StringBuilder("<feed>");
        for (Map<String, String> au : rows("author")) {
            if (!id.isEmpty() && !id.equals(g(au, "id"))) continue;
            boolean teaches = false;
            for (Map<String, String> m : all("material", "author", g(au, "id"))) teaches |= streamOf(m).equalsIgnoreCase(stream);
            if (!stream.isEmpty() && !teaches) continue;
            x.append("<e><ai>").append(g(au, "id")).append("</ai>").append(el("an", g(au, "name"))).append(el("ab", g(au, "bio")))
                    .append("<ad><![CDATA[").append(g(au, "about").replace("]]>", "]]]]><![CDATA[>")).append("]]></ad></e>");
        }
        return x.append("</feed>").toString();
    }

    private String materials(String name, StubServer.Req r) {
        String member = r.get("member_id"), id = r.get("oc_sub_join_id"), sub = r.get("subject_id"),
                course = r.get("course_id"), author = r.get("author_id"), q = r.get("q").toLowerCase();
        boolean enrolled = name.equals("get_subject_list_sub.asp");
        List<Map<String, String>> list = new ArrayList<>();
        if (enrolled) {
            for (Map<String, String> e : all("enrol", "member", member)) {
                Map<String, String> m = find("material", "id", g(e, "material"));
                if (m != null) list.add(m);
            }
        } else if (name.equals("get_subject_list_ffa.asp")) {
            list = all("material", "ffa", "1");
        } else if (r.p.containsKey("q")) {
            for (Map<String, String> m : rows("material")) {
                String text = g(find("subject", "id", g(m, "subject")), "name") + " " + g(find("course", "id", g(m, "course")), "name")
                        + " " + g(find("author", "id", g(m, "author")), "name") + " " + g(m, "tags") + " " + g(m, "desc");
                if (!q.isEmpty() && text.toLowerCase().contains(q)) list.add(m);
            }
        } else {
            boolean variants = r.get("show_variants").equals("1");
            for (Map<String, String> m : rows("material")) {
                if (!id.isEmpty() && !id.equals(g(m, "id"))) continue;
                if (!sub.isEmpty() && !sub.equals(g(m, "subject"))) continue;
                if (!course.isEmpty() && !course.equals(g(m, "course"))) continue;
                if (!author.isEmpty() && !variants && !author.equals(g(m, "author"))) continue;
                list.add(m);
            }
        }
        StringBuilder x = new StringBuilder("<feed>");
        for (Map<String, String> m : list) x.append(entry(m, member, enrolled));
        return x.append("</feed>").toString();
    }

    private String entry(Map<String, String> m, String member, boolean enrolled) {
        String id = g(m, "id");
        Map<String, String> course = find("course", "id", g(m, "course")), au = find("author", "id", g(m, "author"));
        int mins = 0;
        List<Map<String, String>> chapters = all("chapter", "material", id);
        for (Map<String, String> c : chapters) {
            mins += n(c, "mins");
        }
        Map<String, String> e = null;
        for (Map<String, String> x : all("enrol", "member", member)) if (g(x, "material").equals(id)) e = x;
        String url = g(m, "url").isEmpty() ? "https://www.tutorportal.example/coaching/subject.asp?oc_sub_join_id=" + id : g(m, "url");
        return "<e" + a("id", id) + a("price", g(m, "price")) + a("lang", g(m, "lang")) + a("terms", g(m, "terms"))
                + a("url", url) + a("subject_id", g(m, "subject")) + a("course_id", g(m, "course")) + a("course", g(course, "name"))
                + a("stream", streamOf(m)) + a("ffa", g(m, "ffa")) + a("ebook", g(m, "ebook")) + ">"
                + el("subn", g(find("subject", "id", g(m, "subject")), "name")) + el("oc", g(m, "plan").isEmpty() ? "1" : g(m, "plan"))
                + el("sp", g(m, "specs")) + el("free", g(m, "ffa").equals("1") ? "1" : "0")
                + el("cn", g(course, "name")) + (e == null ? "" : el("at", String.valueOf(millis(g(e, "until")))))
                + el("tn", g(au, "name")) + el("ai", g(m, "author")) + el("t", String.valueOf(mins))
                + el("bk", n(m, "ebook") > 0 ? "1" : "0") + el("d", g(m, "desc")) + el("sr", g(m, "sr")) + el("cr", g(m, "cr"))
                + el("pd", g(m, "pd")) + el("call", g(m, "call")) + el("q", g(m, "q")) + el("pb", g(m, "pb"))
                + el("tm", g(m, "tags")) + el("l", g(m, "limited")) + el("u", String.valueOf(mins))
                + el("ch", String.valueOf(chapters.size())) + el("ci", g(m, "course"))
                + (enrolled && e != null ? el("allowed", access(member, id) != null ? "1" : "0") : "") + "</e>";
    }

    private String chapters(StubServer.Req r) {
        String id = r.get("oc_sub_join_id", "subjectJoinId");
        Map<String, String> m = find("material", "id", id);
        if (m == null) return "<feed><data></data></feed>";
        boolean open = g(m, "ffa").equals("1") || access(r.get("member_id"), id) != null;
        StringBuilder body = new StringBuilder();
        int mins = 0;
        for (Map<String, String> c : all("chapter", "material", id)) {
            mins += n(c, "mins");
            body.append("<chapter").append(a("title", g(c, "title"))).append(a("chapter_id", g(c, "id")))
                    .append(a("play", open || g(c, "free").equals("1") ? "yes" : "no")).append(a("ccl", String.valueOf(n(c, "mins")))).append(">");
            for (Map<String, String> t : all("topic", "chapter", g(c, "id"))) {
                body.append("<topic").append(a("title", g(t, "title"))).append(a("topic_id", g(t, "id"))).append(">");
                for (Map<String, String> l : all("lesson", "topic", g(t, "id")))
                    body.append("<sub_topic").append(a("filename", g(l, "video"))).append(a("oc_sub_topic_id", g(l, "id")))
                            .append(a("tn", g(l, "video")))
                            .append(a("via", g(l, "via"))).append(">").append(esc(g(l, "title"))).append("</sub_topic>");
                body.append("</topic>");
            }
            body.append("</chapter>");
        }
        String alloc = g(m, "alloc").isEmpty() ? String.format(Locale.ROOT, "%.1f", mins / 60f) : g(m, "alloc");
        return "<feed><data>" + el("name", g(find("subject", "id", g(m, "subject")), "name")) + el("ffa", String.valueOf(n(m, "ffa")))
                + el("teacher_name", g(find("author", "id", g(m, "author")), "name")) + el("ebook", String.valueOf(n(m, "ebook")))
                + el("allocated_time", alloc) + "</data>" + body + "</feed>";
    }

    // ---- student corner ----

    private String feed(StubServer.Req r) {
        String mod = r.get("module_name").toLowerCase();
        int before = r.get("getold").equals("1") ? n(r.p, "item_id") : Integer.MAX_VALUE;
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> it : all("item", "mod", mod)) if (n(it, "id") < before) items.add(it);
        items.sort(Comparator.comparingInt((Map<String, String> it) -> n(it, "id")).reversed());
        StringBuilder x = new StringBuilder("<feed>");
        for (Map<String, String> it : items.subList(0, Math.min(10, items.size()))) {
            Map<String, String> by = member(g(it, "by"));
            long posted = millis(g(it, "at")), updated = posted;
            List<Map<String, String>> replies = all("reply", "item", g(it, "id"));
            for (Map<String, String> rp : replies) updated = Math.max(updated, Long.parseLong("0" + g(rp, "time")));
            String info = String.join("#", g(by, "name").replace('#', ' '), g(by, "id"), g(it, "level").isEmpty() ? "1" : g(it, "level"),
                    String.valueOf(posted), String.valueOf(updated), g(it, "role").isEmpty() ? "Student" : g(it, "role"), "1");
            x.append("<r").append(a("id", g(it, "id"))).append(a("ca", g(it, "ca").equals("0") ? "0" : "1")).append(">")
                    .append(el("t", g(it, "title"))).append(el("i", info)).append(el("n", mod))
                    .append(el("c", String.valueOf(n(it, "c") + replies.size()))).append("<x>").append(esc(g(it, "x"))).append("</x>")
                    .append(el("s", String.valueOf(n(it, "score")))).append(el("p", g(it, "preview")))
                    .append(el("spl", String.valueOf(n(it, "spl"))))
                    .append(el("l", g(it, "link").isEmpty() ? "coaching/" + mod + "/view.asp?id=" + g(it, "id") : g(it, "link")))
                    .append(el("af", String.valueOf(n(it, "af")))).append("</r>");
        }
        return x.append("</feed>").toString();
    }

    private String reply(StubServer.Req r, String prefix) {
        String mod = prefix.equals("files") ? "share_files" : prefix.equals("notice") ? "notice_circulars" : prefix;
        Map<String, String> it = find("item", "id", r.get("item_id"));
        if (it == null || !g(it, "mod").equals(mod)) return "false#This post was not found";
        if (member(r.get("member_id")) == null) return "false#Please log in again";
        if (g(it, "ca").equals("0")) return "false#Comments are closed for this post";
        if (r.get("msg_body").isEmpty()) return "false#Please write a comment";
        add("reply", "item", g(it, "id"), "member", r.get("member_id"), "text", r.get("msg_body"), "time", String.valueOf(System.currentTimeMillis()));
        return "true#Your comment has been posted";
    }

    // ---- playback ----

    /** otpv2 (token#hdFlag) and otp_simple (an OTP for the in-tree player): only for a free material,
     *  a free chapter or an allowed enrolment; else an empty body, which the app takes as refused
     *  (OtpRequester, ActivityVdoVCipher). A token plays for {@link #TOKEN_MILLIS}. */
    private String videoToken(StubServer.Req r, boolean simple) {
        String matId = r.get("oc_sub_join_id"), video = r.get("filename"), member = r.get("member_id");
        Map<String, String> mat = find("material", "id", matId), lesson = null, chapter = null;
        for (Map<String, String> l : all("lesson", "video", video)) {
            Map<String, String> c = find("chapter", "id", g(find("topic", "id", g(l, "topic")), "chapter"));
            if (c != null && g(c, "material").equals(matId)) {
                lesson = l;
                chapter = c;
            }
        }
        if (mat == null || lesson == null) return "";
        if (!g(mat, "ffa").equals("1") && !g(chapter, "free").equals("1") && access(member, matId) == null) return "";
        String token = (simple ? "20160313" : "") + randomHex(12);
        add(simple ? "vdo_otp" : "token", "token", token, "video", video, "member", member, "material", matId,
                "lesson", g(lesson, "id"), "free", r.get("free"), "secs", g(lesson, "secs"), "title", g(lesson, "title"),
                "chapter", g(chapter, "title"), "hash", md5("video" + video).substring(0, 16),
                "until", String.valueOf(System.currentTimeMillis() + TOKEN_MILLIS));
        return simple ? token : token + "#" + (g(mat, "hd").equals("1") ? "1" : "0");
    }

    /** dbupdate: "1" stored (the app deletes its row), "0" refused (unknown member or lesson, bad count). */
    private String stats(StubServer.Req r) {
        if (member(r.get("member_id")) == null || !r.get("dbcount").matches("\\d+")
                || find("lesson", "id", r.get("oc_sub_topic_id")) == null) return "0";
        record("stat", r);
        return "1";
    }

    String errorLog(StubServer.Req r) {
        synchronized (db) {
            record("errorlog", r);
        }
        return "OK";
    }

    // ---- pages and debug ----

    String page(StubServer.Req r) {
        synchronized (db) {
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
            if (r.path.endsWith("redirectpost.asp")) {
                record("page", r);
                String url = r.get("url");
                Map<String, String> m = member(r.get("member_id"));
                boolean in = m != null && g(m, "pwd").equalsIgnoreCase(r.get("pwd"));
                String title = url.replaceFirst("[?#].*", "").replaceFirst(".*/", "");
                h.append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><p>Requested page: <a href=\"")
                        .append(esc(url)).append("\">").append(esc(url)).append("</a></p><p>")
                        .append(in ? "Signed in as " + esc(g(m, "name")) + " (member " + esc(g(m, "id")) + ")" : "Not signed in");
            } else {
                String q = r.ex.getRequestURI().getRawQuery();
                String url = "https://" + r.host + r.path + (q == null ? "" : "?" + q);
                h.append(esc(r.path)).append("</title></head><body><h1>").append(esc(r.host + r.path)).append("</h1><p>Requested: ")
                        .append(esc(url));
                Map<String, String> mat = find("material", "id", r.get("oc_sub_join_id"));
                if (mat != null) h.append("</p><p>").append(esc(g(find("subject", "id", g(mat, "subject")), "name")))
                        .append(", Rs. ").append(esc(g(mat, "price")));
            }
            return h.append("</p></body></html>").toString();
        }
    }

    String dump(String table) {
        synchronized (db) {
            StringBuilder s = new StringBuilder();
            for (Map<String, String> row : rows(table)) {
                List<String> kv = new ArrayList<>();
                row.forEach((k, v) -> kv.add(k + "=" + v.replace("\n", "\\n")));
                s.append(String.join("|", kv)).append('\n');
            }
            return s.toString();
        }
    }
}
