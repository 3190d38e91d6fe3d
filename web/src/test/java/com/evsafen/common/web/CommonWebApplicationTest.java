/*
 * Boots CommonWebApplication on a free port with a temporary wconfig directory, then checks that
 * it answers HTTP, that exactly one push_metric thread is running, and that ServiceLoader returns
 * the same pushTargets object as the Spring context. After exit, the test checks that the push
 * thread ends within five seconds.
 */
package com.evsafen.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evsafen.common.RoundRobinSelectStrategy;
import com.evsafen.common.SelectStrategy;
import com.evsafen.common.extension.ServiceLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

public class CommonWebApplicationTest {

    @Configuration
    public static class Application {
        @Bean
        public SelectStrategy<String> pushTargets() {
            return new RoundRobinSelectStrategy<>();
        }
    }

    /**
     * Looks through every thread in the JVM, not only this test's, and keeps the live ones whose
     * name starts with push_metric.
     */
    private static List<Thread> pushThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("push_metric") && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void runServesWithTheFiltersAndLifecyclesUntilExit() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port. The socket is closed straight away so the
        // application can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File dir = Files.createTempDirectory("wconfig").toFile();
        new File(dir, "fd_wmonitor").mkdir();
        // The file goes where the MapConfig stub reads it,
        // <wconfig.dir>/fd_wmonitor/client_common_config.properties, so its client.reporter.method
        // value is used.
        Files.write(new File(dir, "fd_wmonitor/client_common_config.properties").toPath(), "client.reporter.method=log\n".getBytes());
        System.setProperty("evsafen.port", String.valueOf(port));
        System.setProperty("wconfig.dir", dir.getPath());

        ConfigurableApplicationContext context = CommonWebApplication.run(Application.class);
        List<Thread> pushThreads;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            // The root path is expected to give 404, and the content type must still end with a
            // UTF-8 charset.
            assertEquals(404, connection.getResponseCode());
            assertTrue(connection.getContentType().endsWith("charset=UTF-8"));
            // The thread objects are captured before exit so the same threads can be checked once
            // the context is closed.
            pushThreads = pushThreads();
            assertEquals(1, pushThreads.size());
            assertSame(context.getBean("pushTargets"), ServiceLoader.load(SelectStrategy.class).get("pushTargets"));
        } finally {
            CommonWebApplication.exit(context);
        }
        // Waits at most 5000 ms. If the push thread is still alive after that, the next assertion
        // fails.
        pushThreads.get(0).join(5000);
        assertFalse(pushThreads.get(0).isAlive());
    }
}
