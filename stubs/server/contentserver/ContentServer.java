/*
 * Stand-in for the app's content server, which can't be reached here. It serves on 127.0.0.1, from
 * the data under stubs/data: the forty duas' list (duas_list.json), audio_dua.zip (audio_dua/1.mp3 to
 * 40.mp3) and audio_urdu.zip (audio_urdu/<lesson>/<nnn>.mp3, as many clips per lesson as
 * lessons.txt gives, each encrypted as MainActivity.decryptToMp3 reads it). Every clip is
 * silence.mp3. A request is answered by the last segment of its path, POST as GET.
 *
 * Alone: java stubs/server/contentserver/ContentServer.java [port]
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ContentServer {
    /** The key the app decrypts lesson clips with. */
    private static final byte[] LESSON_KEY = "KEY_PLACEHOLDER_".getBytes();

    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;

    public ContentServer(File dataDir, int port) throws Exception {
        byte[] clip = Files.readAllBytes(new File(dataDir, "silence.mp3").toPath());
        files.put("duas_list.json", Files.readAllBytes(new File(dataDir, "duas_list.json").toPath()));
        files.put("audio_dua.zip", duaZip(clip));
        files.put("audio_urdu.zip", lessonZip(clip, Files.readAllLines(new File(dataDir, "lessons.txt").toPath()).get(1)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath();
            name = name.substring(name.lastIndexOf('/') + 1);
            byte[] body = files.get(name);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type",
                        name.endsWith(".json") ? "application/json; charset=utf-8" : "application/zip");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] duaZip(byte[] clip) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("audio_dua/"));
            for (int i = 1; i <= 40; i++) {
                zip.putNextEntry(new ZipEntry("audio_dua/" + i + ".mp3"));
                zip.write(clip);
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] lessonZip(byte[] clip, String counts) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LESSON_KEY, "AES"));
        byte[] encrypted = cipher.doFinal(clip);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("audio_urdu/"));
            String[] perLesson = counts.trim().split("\\s+");
            for (int lesson = 1; lesson <= perLesson.length; lesson++) {
                zip.putNextEntry(new ZipEntry("audio_urdu/" + lesson + "/"));
                for (int i = 1; i <= Integer.parseInt(perLesson[lesson - 1]); i++) {
                    zip.putNextEntry(new ZipEntry(String.format("audio_urdu/%d/%03d.mp3", lesson, i)));
                    zip.write(encrypted);
                }
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = new ContentServer(new File("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        String base = server.baseUrl();
        System.out.println("Serving on " + base + "; point the app at it with -DSplashScreen.downloadUrl=" + base
                + "audio_urdu.zip -DDuaActivity.url=" + base + "audio_dua.zip -DApiClient.baseUrl=" + base);
    }
}
