// Stand-in for LibMedia's LocalSingleHttpServer (fr.maxcom, not served by any registry here): only the members the app calls.
package fr.maxcom.http;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Serves one file over HTTP on 127.0.0.1, decrypting it through the given Cipher when one is set.
 * The Cipher must be a stream mode such as AES/CTR/NoPadding, initialised once: each response
 * resets it and runs it over the bytes before the requested range. Requests are served one at a
 * time, with Range support, at the random path getURL returns.
 */
public class LocalSingleHttpServer {

    private final ServerSocket serverSocket;
    private final String urlPath = "/" + UUID.randomUUID();
    private File file;
    private Cipher cipher;

    public LocalSingleHttpServer() throws IOException {
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * Sets the file to serve and returns its URL on this server.
     */
    public String getURL(String path) {
        file = new File(path);
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + urlPath;
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public void start() {
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    serve(socket);
                } catch (IOException | GeneralSecurityException e) {
                    // the client went away, or the server was stopped
                }
            }
        }, "LocalSingleHttpServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serve(Socket socket) throws IOException, GeneralSecurityException {
        socket.setSoTimeout(10_000);
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = reader.readLine();
        if (requestLine == null) {
            return;
        }
        String[] request = requestLine.split(" ");
        String range = null;
        for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
            if (line.toLowerCase(Locale.US).startsWith("range:")) {
                range = line.substring(6).trim();
            }
        }
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        File served = file;
        if (request.length < 2 || served == null || !served.isFile() || !request[1].equals(urlPath)) {
            writeHead(out, "404 Not Found", 0, null, null);
            out.flush();
            return;
        }
        long size = served.length();
        long start = 0;
        long end = size - 1;
        String status = "200 OK";
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] bounds = range.substring(6).split("-", -1);
            try {
                if (bounds[0].isEmpty()) {
                    start = Math.max(0, size - Long.parseLong(bounds[1].trim()));
                } else {
                    start = Long.parseLong(bounds[0].trim());
                    if (!bounds[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(bounds[1].trim()));
                    }
                }
            } catch (NumberFormatException e) {
                start = 0;
            }
            if (start >= size || start > end) {
                writeHead(out, "416 Range Not Satisfiable", 0, null, "bytes */" + size);
                out.flush();
                return;
            }
            status = "206 Partial Content";
        }
        long length = end - start + 1;
        String contentType = URLConnection.guessContentTypeFromName(served.getName());
        writeHead(out, status, length, contentType, status.startsWith("206") ? "bytes " + start + "-" + end + "/" + size : null);
        if (!"HEAD".equals(request[0])) {
            writeBody(out, served, start, length);
        }
        out.flush();
    }

    private static void writeHead(OutputStream out, String status, long length, String contentType,
                                  String contentRange) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                .append("Content-Type: ").append(contentType == null ? "application/octet-stream" : contentType).append("\r\n")
                .append("Accept-Ranges: bytes\r\n")
                .append("Content-Length: ").append(length).append("\r\n")
                .append("Connection: close\r\n");
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Writes length bytes from start, decrypted when a Cipher is set.
     */
    private void writeBody(OutputStream out, File served, long start, long length)
            throws IOException, GeneralSecurityException {
        Cipher cipher = this.cipher;
        byte[] buffer = new byte[16 * 1024];
        byte[] plain = new byte[buffer.length + 32];
        if (cipher != null) {
            cipher.doFinal();
            for (long skip = start; skip > 0; ) {
                int count = (int) Math.min(skip, buffer.length);
                cipher.update(buffer, 0, count, plain);
                skip -= count;
            }
        }
        try (RandomAccessFile in = new RandomAccessFile(served, "r")) {
            in.seek(start);
            for (long left = length; left > 0; ) {
                int read = in.read(buffer, 0, (int) Math.min(left, buffer.length));
                if (read < 0) {
                    break;
                }
                if (cipher != null) {
                    out.write(plain, 0, cipher.update(buffer, 0, read, plain));
                } else {
                    out.write(buffer, 0, read);
                }
                left -= read;
            }
        }
    }
}
