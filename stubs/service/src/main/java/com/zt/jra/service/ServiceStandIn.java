package com.zt.jra.service;

import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.util.json.PreheatCommand;
import com.talnolio.jrebel.android.util.layout.EvaluationAndBuildLayoutWrapper;
import com.talnolio.jrebel.android.util.layout.EvaluationLayout;
import com.talnolio.jrebel.android.util.layout.GradleApiGson;
import com.zt.jrebel.android.error.ThrowableInfo;
import com.zt.jrebel.android.http.HandlerServer;
import com.zt.jrebel.android.http.NanoHandler;
import com.zt.jrebel.android.http.longpoll.LongPollChannels;
import com.zt.jrebel.android.http.longpoll.LongPollReply;
import com.zt.jrebel.android.http.retrofit.HandlerFactory;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.GsonBuilder;
import com.zt.shaded.com.google.gson.JsonParser;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.retrofit.converter.GsonConverter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the service the Gradle plugin reports to. In the real product the service runs in the
 * IDE and drives devices; it is not rebuilt here.
 *
 * Serves GradleToServiceEndpoint on a loopback port with the project's own HTTP package, prints each
 * layout and failure it receives and saves it as received/NNN-route.json under the output folder,
 * answers preheat polls with the command it was started with, and writes the com.zt.jra.* properties
 * a build needs (service.properties, gradle.properties style).
 *
 * The real service ships its forked aapt2 under the aapt2Root it hands out, which the plugin runs on
 * its forked-aapt2 path (AGP 2.x, android.enableAapt2=false). Here &lt;aapt2Root&gt;/aapt2 is a
 * symbolic link to Debian's aapt2 (DEBIAN_AAPT2, the one the SDK stand-in links to), which stands in
 * for the fork; the fork's own flags are handled by the plugin's Aapt2Invokers.
 *
 * Command line: ServiceStandIn --out DIR [--preheat BUILD|STOP] [--port N]; serves until killed.
 */
public class ServiceStandIn {

    public static final String PROPERTIES_FILE = "service.properties";
    public static final String RECEIVED_DIR = "received";
    /** Stands in for the forked aapt2 under aapt2Root. */
    public static final Path DEBIAN_AAPT2 = Paths.get("/usr/lib/android-sdk/build-tools/debian/aapt2");
    /** Handed to the build as preheatTriggerKey when a preheat command is set. */
    public static final String PREHEAT_KEY = "stand-in";

    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path receivedDir;
    private final HandlerServer server;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final List<Path> received = new ArrayList<Path>();

    /**
     * Starts on a free loopback port. A null preheat command means no preheat key is handed to the
     * build, and a poll is held as long as the queue allows and answered with no event.
     */
    public static ServiceStandIn start(Path outputDir, @Nullable PreheatCommand preheat) throws IOException {
        return start(outputDir, preheat, 0);
    }

    public static ServiceStandIn start(Path outputDir, @Nullable PreheatCommand preheat, int port) throws IOException {
        return new ServiceStandIn(outputDir.toAbsolutePath().normalize(), preheat, port);
    }

    private ServiceStandIn(Path outputDir, @Nullable PreheatCommand preheat, int port) throws IOException {
        receivedDir = Files.createDirectories(outputDir.resolve(RECEIVED_DIR));
        // Files of an earlier run would mix with this run's numbering.
        try (DirectoryStream<Path> old = Files.newDirectoryStream(receivedDir)) {
            for (Path file : old) {
                Files.delete(file);
            }
        }

        // The plugin's layouts need the Path and AutoValue adapters of GradleApiGson.
        NanoHandler handler = HandlerFactory.newRetrofitHandler(new GsonConverter(GradleApiGson.gson), new Endpoint(preheat));
        server = new HandlerServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), handler, null);
        server.start();

        properties.put("com.zt.jra.servicePort", String.valueOf(getPort()));
        properties.put("com.zt.jra.modulePath", ":app");
        properties.put("com.zt.jra.applicationVariantName", "debug");
        properties.put("com.zt.jra.deviceAbis", "");
        properties.put("com.zt.jra.jrebelDataDir", Files.createDirectories(outputDir.resolve("jrebel-data")).toString());
        properties.put("com.zt.jra.appLogsDir", Files.createDirectories(outputDir.resolve("app-logs")).toString());
        Path aapt2Root = Files.createDirectories(outputDir.resolve("aapt2"));
        Path aapt2 = aapt2Root.resolve("aapt2");
        if (!Files.exists(aapt2, LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(aapt2, DEBIAN_AAPT2);
        }
        properties.put("com.zt.jra.aapt2Root", aapt2Root.toString());
        properties.put("com.zt.jra.desugarJar", outputDir.resolve("desugar.jar").toString());
        if (preheat != null) {
            properties.put("com.zt.jra.preheatTriggerKey", PREHEAT_KEY);
        }

        // Written aside and moved, so a reader waiting for the file never sees half of it.
        StringBuilder text = new StringBuilder("# com.zt.jra.* properties from the service stand-in\n");
        for (Map.Entry<String, String> e : properties.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        Path tmp = outputDir.resolve(PROPERTIES_FILE + ".tmp");
        Files.write(tmp, text.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, getPropertiesFile(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public int getPort() {
        return server.getListeningPort();
    }

    /** The com.zt.jra.* properties for a build, e.g. as -P arguments. */
    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    public Path getPropertiesFile() {
        return receivedDir.getParent().resolve(PROPERTIES_FILE);
    }

    /** The saved layouts and failures, in arrival order. */
    public synchronized List<Path> getReceivedFiles() {
        return new ArrayList<Path>(received);
    }

    public void stop() {
        server.stop();
    }

    private synchronized void save(String route, Object body) {
        String json = PRETTY_GSON.toJson(JsonParser.parseString(GradleApiGson.gson.toJson(body)));
        Path file = receivedDir.resolve(String.format("%03d-%s.json", received.size() + 1, route));
        try {
            Files.write(file, (json + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("Could not save " + file, e);
        }
        received.add(file);
        System.out.println("service: PUT /" + route + " -> " + file + "\n" + json);
    }

    private class Endpoint implements GradleToServiceEndpoint {

        private final PreheatCommand preheat;
        private final LongPollChannels<PreheatCommand> channels = new LongPollChannels<PreheatCommand>();

        Endpoint(@Nullable PreheatCommand preheat) {
            this.preheat = preheat;
        }

        /**
         * The command is fixed at start, so it is queued for each poll and the poll returns at once.
         * Without one the poll holds until the queue's timeout and answers with no event.
         */
        @Override
        public LongPollReply<PreheatCommand> preheatStatus(String preheatKey) {
            if (preheat != null) {
                channels.send(preheatKey, preheat);
            }
            try {
                LongPollReply<PreheatCommand> reply = channels.poll(preheatKey);
                System.out.println("service: GET /gradlePreheat?preheatKey=" + preheatKey + " -> " + reply);
                return reply;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }

        @Override
        public Void afterGradleEvaluated(EvaluationLayout layout) {
            save("gradleEvaluated", layout);
            return null;
        }

        @Override
        public Void gradleTasksFinished(EvaluationAndBuildLayoutWrapper wrapper) {
            save("gradleTasksFinished", wrapper);
            return null;
        }

        @Override
        public Void gradleFatalFailure(ThrowableInfo throwable) {
            save("gradleFatalFailure", throwable);
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        Path out = null;
        PreheatCommand preheat = null;
        int port = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--out") && i + 1 < args.length) {
                out = Paths.get(args[++i]);
            } else if (args[i].equals("--preheat") && i + 1 < args.length) {
                preheat = PreheatCommand.valueOf(args[++i]);
            } else if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else {
                out = null;
                break;
            }
        }
        if (out == null) {
            System.err.println("Usage: ServiceStandIn --out DIR [--preheat BUILD|STOP] [--port N]");
            System.exit(2);
        }

        final ServiceStandIn service = start(out, preheat, port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                service.stop();
                System.out.println("service: stopped, received " + service.getReceivedFiles().size() + " file(s)");
            }
        }));

        StringBuilder gradleArgs = new StringBuilder();
        for (Map.Entry<String, String> e : service.getProperties().entrySet()) {
            gradleArgs.append(" -P").append(e.getKey()).append('=').append(e.getValue());
        }
        System.out.println("service: listening on http://127.0.0.1:" + service.getPort() + ", properties in " + service.getPropertiesFile());
        System.out.println("service: gradle args:" + gradleArgs);
        new CountDownLatch(1).await();
    }
}
