// A stand-in for the portal's web servers, for tests and local runs: generated videos, player data, images and ebooks.
package com.selbera.stubserver;

import com.sun.net.httpserver.Headers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import sun.misc.Unsafe;

import static com.selbera.stubserver.Portal.g;
import static com.selbera.stubserver.Portal.n;

/**
 * player.vimeo.com/external/&lt;video&gt;.&lt;sd|hd&gt;.mp4?s=&lt;token from otpv2&gt;: secs*2048 bytes (sd) or
 * secs*4096 (hd) of {@link #pattern}, Range honoured, at the lesson's kbps when it has one; 403 for an
 * unknown, expired or other video's token.
 * cdn.example (the in-tree player, OTPs from otp_simple): getData/meta/?p=m&amp;o=&lt;otp&gt; (base64
 * JSON + CloudFront-* cookies; 403 for an unknown or expired OTP), getData/poster, data/&lt;hash&gt;/a3/points.vtd and
 * the fragments data/&lt;hash&gt;/a3/&lt;reso&gt;/_&lt;i&gt;.ts or data/&lt;hash&gt;.&lt;reso&gt;.a3/_&lt;i&gt;.ts, each
 * needing the cookies (403 otherwise). Fragments: one per 10 s, reso/8 TS packets of 188 bytes.
 */
public final class Media {
    static final int[] RESOS = {240, 480};
    private static final Pattern VIMEO = Pattern.compile("/external/(\\d+)\\.(sd|hd)\\.mp4");
    private static final Pattern DATA = Pattern.compile("/data/([0-9a-f]+)(?:/a3/(\\d+)/|\\.(\\d+)\\.a3/)_(\\d+)\\.ts");

    private Media() {
    }

    /** Byte i of generated stream seed (vimeo: video id, x2 for hd; fragments: see fragment()). */
    public static byte pattern(long seed, long i) {
        return (byte) (i * 131 + seed * 7 + (i >>> 10));
    }

    static void vimeo(Portal p, StubServer.Req r) throws IOException {
        Matcher m = VIMEO.matcher(r.path);
        if (!m.matches()) {
            r.status(404, "Not found");
            return;
        }
        Map<String, String> tok = p.liveToken("token", r.get("s").split("#")[0]), lesson;
        synchronized (p.db) {
            lesson = tok == null ? null : p.find("lesson", "id", g(tok, "lesson"));
        }
        if (tok == null || !g(tok, "video").equals(m.group(1))) {
            r.status(403, "Forbidden");
            return;
        }
        boolean hd = m.group(2).equals("hd");
        ranged(r, (long) n(tok, "secs") * (hd ? 4096 : 2048), Long.parseLong(m.group(1)) * (hd ? 2 : 1), n(lesson, "kbps"));
    }

    /** kbps &gt; 0 sends at most that many KB a second (a slow link); 0 sends at once. */
    private static void ranged(StubServer.Req r, long size, long seed, int kbps) throws IOException {
        long from = 0, to = size - 1;
        int code = 200;
        String range = r.header("Range");
        r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        r.ex.getResponseHeaders().set("Content-Type", "video/mp4");
        if (range.startsWith("bytes=")) {
            String spec = range.substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) from = Math.max(0, size - Long.parseLong(spec.substring(1)));
                else {
                    from = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) to = Math.min(size - 1, Long.parseLong(spec.substring(dash + 1)));
                }
            } catch (RuntimeException e) {
                from = 0;
                to = size - 1;
            }
            if (from > to) {
                r.ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                r.status(416, "Range not satisfiable");
                return;
            }
            code = 206;
            r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        long len = to - from + 1;
        if (r.method.equals("HEAD")) {
            r.ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            r.ex.sendResponseHeaders(code, -1);
            return;
        }
        r.ex.sendResponseHeaders(code, len);
        byte[] buf = new byte[65536];
        try (OutputStream o = r.ex.getResponseBody()) {
            for (long pos = from; pos <= to; ) {
                int k = (int) Math.min(buf.length, to - pos + 1);
                for (int j = 0; j < k; j++) buf[j] = pattern(seed, pos + j);
                o.write(buf, 0, k);
                pos += k;
                if (kbps > 0) {
                    o.flush();
                    try {
                        Thread.sleep(k * 1000L / (kbps * 1024L));
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }

    static void cdn(Portal p, StubServer.Req r) throws IOException {
        if (r.path.startsWith("/getData/poster")) {
            image(r);
            return;
        }
        Map<String, String> otp;
        if (r.path.startsWith("/getData/meta")) {
            otp = p.liveToken("vdo_otp", r.get("o"));
            if (otp == null) {
                r.status(403, "Forbidden");
                return;
            }
            String o = g(otp, "token"), hash = g(otp, "hash");
            for (String c : new String[]{"Policy=" + o, "Key-Pair-Id=STUB" + g(otp, "member"), "Signature=" + Portal.md5(o + "|" + hash)})
                setCookie(r.ex.getResponseHeaders(), "CloudFront-" + c + "; Path=/; Secure; HttpOnly");
            String json = "{\"mobileReso\":[" + RESOS[0] + "," + RESOS[1] + "],\"duration\":\"" + n(otp, "secs") + "\",\"hash\":\""
                    + hash + "\",\"id\":\"" + g(otp, "video") + "\",\"cf\":\"cdn.example\",\"title\":\"" + js(g(otp, "title"))
                    + "\",\"description\":\"" + js(g(otp, "chapter")) + "\",\"status\":1,\"poster\":\"https://cdn.example/getData/poster?o=" + o + "\"}";
            r.text(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
            return;
        }
        Matcher m = DATA.matcher(r.path);
        boolean points = r.path.matches("/data/[0-9a-f]+/a3/points\\.vtd");
        if (!m.matches() && !points) {
            r.status(404, "Not found");
            return;
        }
        String hash = r.path.substring(6).replaceFirst("[/.].*", "");
        Map<String, String> cookies = new HashMap<>();
        for (String c : r.header("Cookie").split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
        }
        String o = cookies.getOrDefault("CloudFront-Policy", "");
        otp = p.liveToken("vdo_otp", o);
        if (otp == null || !g(otp, "hash").equals(hash)
                || !Portal.md5(o + "|" + hash).equals(cookies.get("CloudFront-Signature"))) {
            r.status(403, "Forbidden");
            return;
        }
        int count = (n(otp, "secs") + 9) / 10;
        if (points) {
            StringBuilder s = new StringBuilder("{");
            for (int reso : RESOS) {
                StringBuilder times = new StringBuilder(), margins = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    times.append(i == 0 ? "" : ",").append(i * 10);
                    margins.append(i == 0 ? "" : ",").append(0);
                }
                s.append(s.length() > 1 ? "," : "").append("\"").append(reso).append("\":{\"fragmentCount\":").append(count)
                        .append(",\"times\":[").append(times).append("],\"margins\":[").append(margins).append("]}");
            }
            r.send(200, "application/json; charset=utf-8", s.append("}").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        int reso = Integer.parseInt(m.group(2) != null ? m.group(2) : m.group(3)), index = Integer.parseInt(m.group(4));
        if ((reso != RESOS[0] && reso != RESOS[1]) || index >= count) {
            r.status(404, "Not found");
            return;
        }
        r.send(200, "video/mp2t", fragment(Long.parseLong(g(otp, "video")), reso, index));
    }

    /** Fragment index of one resolution: reso/8 packets of 188 bytes, each starting with the TS sync byte 0x47. */
    public static byte[] fragment(long video, int reso, int index) {
        byte[] b = new byte[188 * (reso / 8)];
        long seed = video * 1000 + reso + index;
        for (int i = 0; i < b.length; i++) b[i] = i % 188 == 0 ? 0x47 : pattern(seed, i);
        return b;
    }

    /**
     * Headers spells every name it is given as "Set-cookie", but the in-tree player matches the
     * name "Set-Cookie" exactly, as CloudFront sends it; so the header goes into Headers' own map
     * (its field is not open to reflection, hence Unsafe), falling back to the plain add.
     */
    @SuppressWarnings("unchecked")
    private static void setCookie(Headers headers, String value) {
        try {
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
            map.computeIfAbsent("Set-Cookie", k -> new ArrayList<>()).add(value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            headers.add("Set-Cookie", value);
        }
    }

    private static String js(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    /** A 16x16 PNG in a colour taken from the path (also for .jpg names; decoders read the bytes). */
    static void image(StubServer.Req r) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = (r.host + r.path).hashCode() & 0xffffff;
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, (x + y) < 4 ? 0xffffff : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.send(200, "image/png", out.toByteArray());
    }

    /** coaching/ebooks/&lt;md5(ebook id)&gt;.zip: a zip holding one small PDF-like file; 404 for unknown ids. */
    static void ebook(Portal p, StubServer.Req r) throws IOException {
        String key = r.path.replaceFirst(".*/", "").replaceFirst("\\.zip$", "");
        Map<String, String> mat = null;
        synchronized (p.db) {
            for (Map<String, String> m : p.rows("material")) if (n(m, "ebook") > 0 && Portal.md5(g(m, "ebook")).equals(key)) mat = m;
        }
        if (mat == null) {
            r.status(404, "Not found");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("ebook_" + g(mat, "ebook") + ".pdf"));
            zip.write(("%PDF-1.4\n% ebook " + g(mat, "ebook") + " of material " + g(mat, "id") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        r.send(200, "application/zip", out.toByteArray());
    }
}
