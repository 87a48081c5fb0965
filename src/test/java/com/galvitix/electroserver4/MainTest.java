package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.utils.FileTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The program's commands, through Main as its users run it.
 */
public class MainTest {

    @Test
    public void helpAndNoArgumentPrintTheUsage() {
        for (String[] args : new String[][]{{"-help"}, {}}) {
            String out = run(args);
            for (String option : new String[]{"-help", "-version", "-mode", "-config"}) {
                assertTrue(out, out.contains(option));
            }
        }
    }

    @Test
    public void versionPrintsNameAndVersion() {
        assertTrue(run("-version").contains("ElectroServer\nVersion: 4.0.6"));
    }

    @Test
    public void unknownOrWronglyCasedModeStartsNothing() {
        for (String mode : new String[]{"standalone", "Proxy"}) {
            assertTrue(run("-mode", mode).contains("Specified server mode '" + mode + "' is invalid!"));
        }
    }

    /**
     * No licence ships, so the start from the repository's config ends in the server's own
     * licence error.
     */
    @Test
    public void standAloneStartEndsInTheLicenceRefusal() throws Exception {
        File work = Files.createTempDirectory("es4-main").toFile();
        try {
            FileTools.copyDirectory(new File(TestServer.BASEDIR, "config"), new File(work, "config"), true);
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), Main.class.getName(), "-mode", "StandAlone")
                    .directory(work).redirectErrorStream(true).start();
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(out, out.contains("Starting ElectroServer 4.0.6"));
            assertTrue(out, out.contains("There was an error attempting to start the server!"));
            assertTrue(out, out.contains("LicenseException"));
            assertEquals(0, process.exitValue());
        } finally {
            FileTools.deleteDirectoryTree(work);
        }
    }

    private static String run(String... args) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            new Main().invoke(args, null);
        } finally {
            System.setOut(original);
        }
        return out.toString().replace(System.lineSeparator(), "\n");
    }
}
