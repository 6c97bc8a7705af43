// Replacement of the app's own backend (api/imgtest.healthadviser.example), reached through the JVM's http proxy settings.
package healthserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the app's API by path: "/SDK_V2.6/user/Login" and "/SDK_V2.5.2/user/Login" both reach the
 * handler registered as "user/Login" (case-insensitive); "/upload/..." serves stored uploads, and a
 * placeholder for the catalogue's images.
 */
public class ApiServer {

    /** One endpoint: computes the reply from the request and the state. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    /** Key in the system properties under which the running server's stopper is kept. */
    private static final String RUNNING = "healthserver.running";

    private static ApiServer instance;
    /** What stops the server that this copy started; another sandbox's copy replaces it in RUNNING. */
    private static Object started;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final State state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    public ApiServer(State state) {
        this.state = state;
        new AccountApi(state).register(this);
        new HomeApi(state).register(this);
        new SportsApi(state).register(this);
        new EduApi(state).register(this);
        new AdviserApi(state).register(this);
        new PersonalApi(state).register(this);
        new CommentApi(state).register(this);
        new CircleApi(state).register(this);
        new AssessApi(state).register(this);
        new RecordApi(state).register(this);
        new ExamApi(state).register(this);
        new PromotionApi(state).register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("http.proxyPort", 8089);
        new ApiServer(State.load()).start(port);
    }

    /** Starts the backend in this JVM on the port of "http.proxyPort" (once) and returns it. */
    public static synchronized ApiServer startOnce() {
        if (instance == null || System.getProperties().get(RUNNING) != started) {
            // A test sandbox with its own class loader may have started another copy: stop that one.
            Object running = System.getProperties().get(RUNNING);
            if (running instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) running).close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            try {
                ApiServer api = new ApiServer(State.load());
                api.start(Integer.getInteger("http.proxyPort"));
                instance = api;
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the API server", e);
            }
        }
        return instance;
    }

    /** The running backend with its state as the catalogue seeds it: each test starts from there. */
    public static synchronized ApiServer fresh() {
        startOnce();
        try {
            instance = new ApiServer(State.load());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the catalogue", e);
        }
        return instance;
    }

    public State state() {
        return state;
    }

    /** Registers an endpoint by its path after the version prefix, e.g. "user/Login". */
    public void on(String path, Handler handler) {
        handlers.put(path.toLowerCase(Locale.ROOT), handler);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // tests swap in a fresh instance (fresh()); a server started alone keeps this one
        server.createContext("/", ex -> (instance != null ? instance : this).serve(ex));
        // a request whose client went away mid-body must not hold up the others
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        AutoCloseable stopper = () -> server.stop(0);
        System.getProperties().put(RUNNING, started = stopper);
        System.out.println("[api] listening on 127.0.0.1:" + port);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Request req = Request.parse(ex);
            if ("GET".equals(req.method) && req.path.startsWith("/upload/")) {
                State.Upload upload;
                synchronized (state) {
                    upload = state.upload(req.path);
                    // an image that the catalogue names is a plain placeholder
                    if (upload == null && req.path.endsWith(".jpg") && state.catalogue.toString().contains(State.IMG_HOST + req.path)) {
                        upload = new State.Upload("image/png", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/placeholder.png")));
                    }
                }
                if (upload == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, upload.contentType, upload.bytes);
                }
                return;
            }
            Handler handler = handlers.get(endpoint(req.path));
            if (handler == null) {
                System.out.println("[api] no handler: " + req.method + " " + ex.getRequestURI());
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Reply reply;
            synchronized (state) {
                reply = handler.handle(req);
            }
            if (reply.rawBody != null) {
                System.out.println("[api] " + req.method + " " + req.path + " -> " + reply.rawType);
                send(ex, 200, reply.rawType, reply.rawBody);
                return;
            }
            String json = GSON.toJson(reply.json);
            System.out.println("[api] " + req.method + " " + req.path + " -> status " + reply.json.get("status"));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("[api] error on " + ex.getRequestURI() + ": " + e);
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** "/SDK_V2.6/User/Login" gives "user/login". */
    static String endpoint(String path) {
        String p = path.replaceAll("/{2,}", "/");
        p = p.startsWith("/") ? p.substring(1) : p;
        int slash = p.indexOf('/');
        if (slash > 0 && p.substring(0, slash).toLowerCase(Locale.ROOT).startsWith("sdk_v")) {
            p = p.substring(slash + 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a client never reuses one this server already dropped
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
