// Stand-in for the school server behind BuildConfig.BASE_URL: a small HTTP server on 127.0.0.1 that
// does the work of each route APIInterface names. Classes and students come from
// stubs/server/school.json; submitted reopening forms are kept in memory while it runs; the
// students' photo paths serve stubs/server/photo.png.
package school;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class SchoolServer {
    public static final class Student {
        public int id;
        public int class_id;
        public int division_id;
        public String student_name;
        public String photo;
        public String roll_number;
    }

    private static final class School {
        List<Map<String, Object>> classes;
        List<Student> students;
    }

    private final Gson gson = new Gson();
    private final School school;
    private final List<Map<String, Object>> responses = new ArrayList<>();
    private final HttpServer http;

    public SchoolServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/school.json"))) {
            school = gson.fromJson(reader, School.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        if (method.equals("GET") && path.equals("api/classes")) {
            send(exchange, 200, Map.of("data", school.classes));
        } else if (method.equals("GET") && path.equals("api/reopening-form")) {
            send(exchange, 200, Map.of("data", responses.stream()
                    .filter(response -> response.get("deleted_at") == null).collect(Collectors.toList())));
        } else if (method.equals("POST") && path.equals("api/reopening-form")) {
            submit(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (method.equals("DELETE") && path.startsWith("api/reopening-form/")) {
            delete(exchange, path.substring("api/reopening-form/".length()));
        } else if (method.equals("GET") && school.students.stream().anyMatch(student -> path.equals(student.photo))) {
            write(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/server/photo.png")));
        } else {
            send(exchange, 404, Map.of("message", "Not found"));
        }
    }

    private void submit(HttpExchange exchange, String form) throws IOException {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("id", responses.size() + 1);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            response.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                    field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        Student student = school.students.stream()
                .filter(s -> String.valueOf(s.id).equals(response.get("fk_int_student_id"))).findFirst().orElse(null);
        if (student == null) {
            send(exchange, 422, Map.of("message", "No such student"));
            return;
        }
        response.put("int_class_id", student.class_id);
        response.put("int_division_id", student.division_id);
        response.put("vchr_roll_number", student.roll_number);
        response.put("vchr_student_name", student.student_name);
        responses.add(response);
        send(exchange, 200, Map.of("message", "Reopening form submitted"));
    }

    private void delete(HttpExchange exchange, String id) throws IOException {
        for (Map<String, Object> response : responses) {
            if (String.valueOf(response.get("id")).equals(id) && response.get("deleted_at") == null) {
                response.put("deleted_at", LocalDateTime.now().toString());
                send(exchange, 200, Map.of("message", "Response deleted"));
                return;
            }
        }
        send(exchange, 404, Map.of("message", "No such response"));
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        write(exchange, status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void write(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
