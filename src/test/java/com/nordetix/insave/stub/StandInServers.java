package com.nordetix.insave.stub;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts stubs/server/StandInServer.java as its own process, once for the test run.
 */
public final class StandInServers {

    private static Process process;

    private StandInServers() {
    }

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // the server uses the app's MoreAppInfo and Gson: it gets the test class path
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "stubs/server/StandInServer.java", "target/stubs/server.jks", "changeit")
                .inheritIO().start();
        // The shutdown hook ends the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 300 times, 100 ms apart, which is about 30 seconds. It stops early with the
        // exit code if the process has already ended.
        for (int i = 0; i < 300 && !listening(); i++) {
            if (!process.isAlive()) {
                throw new IllegalStateException("stand-in server ended with " + process.exitValue());
            }
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("stand-in server did not start");
        }
    }

    /**
     * Only port 443 is probed, with a 200 ms connect timeout. Any failure to connect counts as not
     * listening.
     */
    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
