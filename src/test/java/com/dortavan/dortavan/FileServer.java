/*
 * Serves a fixed byte pattern from a free local port. Each request records its Range header in
 * ranges, or the text "null" when it has none, so a test can check what a client asked for. A test
 * can set rangeIgnored so every reply starts at byte 0 with status 200. A reply that starts before
 * stallAt blocks on gate until a test calls gate.countDown() or close().
 */
package com.dortavan.dortavan;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Serves one file's bytes on 127.0.0.1, honouring Range unless told to ignore it; it can hold the body after stallAt bytes until released. */
final class FileServer implements AutoCloseable {
    final byte[] body;
    final int stallAt;
    final CountDownLatch gate = new CountDownLatch(1);
    final List<String> ranges = new CopyOnWriteArrayList<>();
    volatile boolean rangeIgnored;
    private final HttpServer server;

    FileServer(int size, int stallAt) throws Exception {
        body = new byte[size];
        // Byte i is the low 8 bits of i*31+7, so every offset has a known value: byte 1 is 38, and
        // byte 9 is 286 mod 256 = 30.
        for (int i = 0; i < size; i++) body[i] = (byte) (i * 31 + 7);
        this.stallAt = stallAt;
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor runs each exchange on its own thread, so a reply held at the gate does
        // not hold up a second request such as a resume.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // The regex keeps the first digits before the dash, so "bytes=400-" gives 400.
            int from = range == null || rangeIgnored ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            // A start at or past the end gets 416 with no body, since -1 means no response body.
            if (from >= size) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            // The length is what remains: with size 1000 and from 400, 600 bytes are sent with
            // 206.
            exchange.sendResponseHeaders(range == null || rangeIgnored ? 200 : 206, size - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only a reply that starts before stallAt pauses, so a resume from stallAt or
                // later runs straight through.
                if (stallAt > from) {
                    out.write(body, from, stallAt - from);
                    out.flush();
                    gate.await();
                    from = stallAt;
                }
                out.write(body, from, size - from);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
    }

    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    @Override
    public void close() {
        // Opening the gate first lets any handler waiting on it finish before the server stops.
        gate.countDown();
        server.stop(0);
    }
}
