package org.pririnex.myfranciscanapp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Stands in for the web service replacement once a test has stopped it: a request on 127.0.0.1:8089 to a name
 * in the map gets 200 and what its entry returns, any other 500 with no body, as a failing service may answer. */
final class Answers {

    static AutoCloseable serve(Map<String, Callable<String>> answers) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        http.createContext("/app/", ex -> {
            try {
                ex.getRequestBody().readAllBytes();
                Callable<String> answer = answers.get(ex.getRequestURI().getPath().substring("/app/".length()));
                byte[] body = answer == null ? null : answer.call().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
                if (body != null) ex.getResponseBody().write(body);
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                ex.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return () -> http.stop(0);
    }
}
