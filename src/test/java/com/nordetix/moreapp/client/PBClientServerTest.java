package com.nordetix.moreapp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordetix.insave.stub.StandInServers;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The protocol-buffer test client, pointed at the stand-in on this machine. */
public class PBClientServerTest {

    private static final Path SEND_LOG = Paths.get("target/stubs/logs/sendLog.log");

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void clientGetsTheAppListAndPostsItsLog() throws Exception {
        // The log file stays from earlier runs, so its line count is taken first as the baseline
        // for the later check.
        int logs = Files.exists(SEND_LOG) ? Files.readAllLines(SEND_LOG).size() : 0;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setProperty("pbtest.server", "http://localhost");
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PBClientTest.main(new String[0]);
        } finally {
            // Restored in finally, so a failing client does not leave System.out captured or the
            // property set for later tests.
            System.setOut(out);
            System.clearProperty("pbtest.server");
        }
        String text = printed.toString("UTF-8");
        assertTrue(text.contains("name: \"InstaMark\""));
        assertTrue(text.contains("stat: 10000"));
        assertEquals(logs + 1, Files.readAllLines(SEND_LOG).size());
        assertTrue(Files.readAllLines(SEND_LOG).get(logs).contains("brand: \"htc\""));
    }
}
