/*
 * Runs Main's commands the ways its users do. The usage, version and mode-name checks call Main in
 * this JVM through run(), which captures System.out with line ends turned into "\n". Starting a
 * server mode goes through mainProcess in a JVM of its own, so the test can wait for it to end and
 * read its exit status.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.utils.FileTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's commands, through Main as its users run it.
 */
public class MainTest {

    /**
     * Each test gets a fresh directory that is removed afterwards. Each server start runs with its
     * own copy of config as its working directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void helpAndNoArgumentPrintTheUsage() {
        // The empty array checks that starting with no argument at all prints the same usage as
        // -help.
        for (String[] args : new String[][]{{"-help"}, {}}) {
            String out = run(args);
            for (String option : new String[]{"-help", "-version", "-mode", "-config"}) {
                // The whole output is the failure message, so a missing option shows what was
                // printed instead.
                assertTrue(out, out.contains(option));
            }
        }
    }

    @Test
    public void versionPrintsNameAndVersion() {
        // A plain "\n" matches on every platform only because run() turns the platform's line
        // separator into "\n".
        assertTrue(run("-version").contains("ElectroServer\nVersion: 4.0.6"));
    }

    @Test
    public void unknownOrWronglyCasedModeStartsNothing() {
        // "StandAlone" is accepted in the test below, so mode names are matched with their case
        // and "standalone" is refused.
        for (String mode : new String[]{"standalone", "Proxy"}) {
            assertTrue(run("-mode", mode).contains("Specified server mode '" + mode + "' is invalid!"));
        }
    }

    /**
     * No licence ships, so the stand-alone and the registry start from the repository's config end
     * in the server's own licence error.
     */
    @Test
    public void standAloneAndRegistryStartsEndInTheLicenceRefusal() throws Exception {
        for (String mode : new String[]{"StandAlone", "Registry"}) {
            File work = folder.newFolder(mode);
            FileTools.copyDirectory(new File(TestServer.BASEDIR, "config"), new File(work, "config"), true);
            // The separate process's status and combined output are read once it has ended.
            Process process = mainProcess("-mode", mode).directory(work).start();
            try {
                // The bounded wait fails the test instead of hanging if the server keeps running.
                assertTrue(process.waitFor(60, TimeUnit.SECONDS));
                String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(out, out.contains("Starting ElectroServer 4.0.6"));
                assertTrue(out, out.contains("There was an error attempting to start the server!"));
                assertTrue(out, out.contains("LicenseException"));
                assertEquals(1, process.exitValue());
            } finally {
                // Also ends the process when an assertion fails before it has exited; the wait
                // makes sure it has stopped before the next mode starts.
                process.destroyForcibly().waitFor();
            }
        }
    }

    /**
     * Main in a JVM of its own on the tests' class path, as its users start it; output and errors
     * in one stream.
     */
    static ProcessBuilder mainProcess(String... args) {
        // Uses the java binary of the runtime running the tests, with the tests' class path, so
        // Main and its libraries resolve as they do here.
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true);
    }

    private static String run(String... args) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer as it is written.
        System.setOut(new PrintStream(out, true));
        try {
            new Main().invoke(args, null);
        } finally {
            // Restored in finally, so an exception from invoke can't leave later output going into
            // this buffer.
            System.setOut(original);
        }
        // Windows "\r\n" becomes "\n", so the expected strings hold on any platform.
        return out.toString().replace(System.lineSeparator(), "\n");
    }
}
