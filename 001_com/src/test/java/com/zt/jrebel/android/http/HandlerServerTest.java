/*
 * Starts an in-process HTTP server and drives it with a real Retrofit client and with raw OkHttp
 * calls. The server's router joins routes built from a Service object through HandlerFactory with
 * an upload handler. The test checks five things: a GET that returns JSON, a PUT whose body
 * reaches the service, a long poll that blocks until an event is sent on its channel, an upload
 * that is echoed back, and a 404 for a path with no route. Each test gets a fresh server from
 * startServer, and stopServer stops it along with the executor.
 */
package com.zt.jrebel.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.layout.GradleApiGson;
import com.zt.jrebel.android.http.longpoll.LongPollChannels;
import com.zt.jrebel.android.http.longpoll.LongPollReply;
import com.zt.jrebel.android.http.retrofit.HandlerFactory;
import com.zt.shaded.com.squareup.okhttp.MediaType;
import com.zt.shaded.com.squareup.okhttp.OkHttpClient;
import com.zt.shaded.com.squareup.okhttp.Request;
import com.zt.shaded.com.squareup.okhttp.RequestBody;
import com.zt.shaded.com.squareup.okhttp.Response;
import com.zt.shaded.retrofit.RestAdapter;
import com.zt.shaded.retrofit.client.OkClient;
import com.zt.shaded.retrofit.converter.Converter;
import com.zt.shaded.retrofit.converter.GsonConverter;
import com.zt.shaded.retrofit.http.Body;
import com.zt.shaded.retrofit.http.GET;
import com.zt.shaded.retrofit.http.PUT;
import com.zt.shaded.retrofit.http.Query;

import java.io.File;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HandlerServerTest {

    /**
     * Both sides use this interface: the client proxy is created from it, and the server routes
     * are built from the Service that implements it.
     */
    public interface BuildService {
        @GET("/status")
        Status status(@Query("project") String project);

        @PUT("/status")
        Void report(@Body Status status);

        @GET("/events")
        LongPollReply<String> events(@Query("channel") String channel);
    }

    public static class Status {
        final String project;
        final int pending;

        Status(String project, int pending) {
            this.project = project;
            this.pending = pending;
        }
    }

    static class Service implements BuildService {
        final LongPollChannels<String> channels = new LongPollChannels<>();
        /**
         * Counted down just before channels.poll is called, so the test knows the long-poll
         * request has reached the service before it sends the event.
         */
        final CountDownLatch polling = new CountDownLatch(1);
        /**
         * Volatile because a server thread writes it and the test thread reads it after the PUT
         * returns.
         */
        volatile Status reported;

        @Override
        public Status status(String project) {
            // Returns a fixed pending count of 2, which the test asserts after the GET.
            return new Status(project, 2);
        }

        @Override
        public Void report(Status status) {
            reported = status;
            return null;
        }

        @Override
        public LongPollReply<String> events(String channel) {
            polling.countDown();
            try {
                return channels.poll(channel);
            } catch (InterruptedException e) {
                // The interface method cannot throw a checked exception, so an interrupted poll is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    private final Service service = new Service();
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * The blocking events call runs here, so the test thread stays free to send the event that
     * ends the poll.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private HandlerServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        Converter converter = new GsonConverter(GradleApiGson.gson);
        // Gets the uploaded body as a file and replies with it as UTF-8 text behind "got ". An
        // upload of "apk bytes" answers "got apk bytes".
        NanoHandler upload = new UploadHandler() {
            @Override
            protected NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, File file, long started) throws Exception {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                return new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "text/plain", "got " + text);
            }
        };
        // Only the Retrofit paths and /upload are routed, so /unknown reaches neither and the test
        // expects 404 for it.
        Router router = new Router()
                .addMap(HandlerFactory.createRetrofitRoutes(converter, new HandlerResultWrapper.Adapter(), service))
                .addHandler("/upload", upload);
        server = new HandlerServer(new RootHandler(router.createHandler()));
        server.start();
        // Read after start, because the URL needs the port the server is actually listening on.
        url = "http://127.0.0.1:" + server.getListeningPort();

        okHttpClient.setProxy(Proxy.NO_PROXY);
        // The 30 second read timeout is longer than the 10 second waits on the long poll, so the
        // client does not give up first.
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    @After
    public void stopServer() {
        executor.shutdownNow();
        server.stop();
    }

    @Test
    public void servesRetrofitInterfaceUploadsAndNotFound() throws Exception {
        // Built the way JRebelProjectModule.serviceEndpoint builds the plugin's client.
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setClient(new OkClient(okHttpClient));
        builder.setEndpoint(url);
        builder.setConverter(new GsonConverter(GradleApiGson.gson));
        BuildService client = builder.build().create(BuildService.class);

        Status status = client.status(":app");
        assertEquals(":app", status.project);
        assertEquals(2, status.pending);

        client.report(new Status(":lib", 5));
        assertEquals(":lib", service.reported.project);
        assertEquals(5, service.reported.pending);

        // Submitted to the executor because events blocks until channels.send is called below.
        Future<LongPollReply<String>> reply = executor.submit(() -> client.events("preheat"));
        assertTrue(service.polling.await(10, TimeUnit.SECONDS));
        service.channels.send("preheat", "build");
        assertEquals("build", reply.get(10, TimeUnit.SECONDS).event);

        Response uploaded = okHttpClient.newCall(new Request.Builder().url(url + "/upload")
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), "apk bytes")).build()).execute();
        assertEquals(200, uploaded.code());
        assertEquals("got apk bytes", uploaded.body().string());

        Response unknown = okHttpClient.newCall(new Request.Builder().url(url + "/unknown").build()).execute();
        assertEquals(404, unknown.code());
        // The 404 body is not read, so it is closed to release the connection.
        unknown.body().close();
    }
}
