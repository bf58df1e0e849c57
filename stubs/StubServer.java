/*
 * Stand-in for the app's OCR and translation services, servers that can't be had here, on
 * 127.0.0.1:8765 (see app/remote_config.properties). POST /ocr: a Vision-style request and answer,
 * read by tesseract-ocr. GET /translate?sl=&tl=&q=: apertium's translation as plain text, English
 * to Spanish or back. Errors answer 400 with their message.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    interface Answer {
        String get(HttpExchange exchange) throws Exception;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        serve(server, "/ocr", StubServer::ocr);
        serve(server, "/translate", StubServer::translate);
        server.start();
    }

    static void serve(HttpServer server, String path, Answer answer) {
        server.createContext(path, exchange -> {
            int code = 200;
            String body;
            try {
                body = answer.get(exchange);
            } catch (Exception e) {
                code = 400;
                body = String.valueOf(e.getMessage());
            }
            byte[] bytes = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    static String run(String input, String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().write(input.getBytes(UTF_8));
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes(), UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed");
        }
        return out;
    }

    static String ocr(HttpExchange exchange) throws Exception {
        // Only the first "content" value in the body is read and any requested features are
        // ignored, so a batch of several images gets a single answer for the first, where Cloud
        // Vision answers each request in the batch.
        Matcher image = Pattern.compile("\"content\"\\s*:\\s*\"([^\"]*)\"")
                .matcher(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        if (!image.find()) {
            throw new IOException("no image content");
        }
        Path file = Files.write(Files.createTempFile("ocr", ".img"), Base64.getDecoder().decode(image.group(1)));
        String tsv = run("", "tesseract", file.toString(), "stdout", "tsv");
        Files.delete(file);
        // level page block paragraph line word left top width height conf text; level 5 is a word
        StringBuilder text = new StringBuilder(), words = new StringBuilder();
        String line = null;
        String[] page = null;
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t");
            if (c[0].equals("1")) {
                page = c;
            } else if (c[0].equals("5") && c.length > 11 && !c[11].isBlank()) {
                String rowLine = c[2] + "." + c[3] + "." + c[4];
                text.append(line == null ? "" : rowLine.equals(line) ? " " : "\n").append(c[11].trim());
                line = rowLine;
                words.append(',').append(annotation(c[11].trim(), c));
            }
        }
        // The first annotation takes its box from tesseract's level-1 page row and carries no
        // locale, while Cloud Vision gives the box around the detected text.
        return "{\"responses\":[{\"textAnnotations\":[" + (line == null ? "" : annotation(text.toString(), page) + words) + "]}]}";
    }

    /** The text and the four corners of the box in the row's columns 6 to 9, the page's for the whole text. */
    static String annotation(String text, String[] c) {
        int left = Integer.parseInt(c[6]), top = Integer.parseInt(c[7]);
        int right = left + Integer.parseInt(c[8]), bottom = top + Integer.parseInt(c[9]);
        String json = text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
        return "{\"description\":\"" + json + "\",\"boundingPoly\":{\"vertices\":[" + String.format(
                "{\"x\":%d,\"y\":%d},".repeat(3) + "{\"x\":%d,\"y\":%d}", left, top, right, top, right, bottom, left, bottom) + "]}}";
    }

    static String translate(HttpExchange exchange) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            q.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), UTF_8));
        }
        // With sl=auto the source is not detected from the text but taken as whichever of English
        // and Spanish tl is not.
        String tl = q.get("tl"), sl = "auto".equals(q.get("sl")) ? ("es".equals(tl) ? "en" : "es") : q.get("sl");
        String mode = Map.of("en-es", "eng-spa", "es-en", "spa-eng").get(sl + "-" + tl);
        if (mode == null) {
            throw new IOException("unsupported language pair " + sl + "-" + tl);
        }
        return run(q.get("q"), "apertium", "-u", mode).trim();
    }
}
