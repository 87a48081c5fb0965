/*
 * Runs EsFileSystem over a file store folder and the settings database of a TemporaryDatabase
 * rule, with a single-thread scheduler for its background work. Each test writes EsObjects holding
 * one integer through the write helper, then checks reads, listings, keyword searches or cleanup
 * strategies. setUp runs after the rule has started the database, and tearDown stops the file
 * system before shutting the scheduler down.
 */
package com.galvitix.electroserver4.servers.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.entities.EsFileSystemResponse;
import com.galvitix.electroserver4.enumerations.CleanupStrategy;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.servers.db.derby.TemporaryDatabase;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class EsFileSystemTest {

    @Rule
    public final TemporaryDatabase database = new TemporaryDatabase();
    /**
     * The file system gets this scheduler for its background work; shutdownNow in tearDown ends
     * whatever is still scheduled.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private RegistryConfiguration configuration;
    private EsFileSystem fileSystem;

    @Before
    public void setUp() throws Exception {
        configuration = new RegistryConfiguration();
        // The store directory lies inside the rule's temporary folder, so it is removed with the
        // database.
        configuration.setFileStoreDirectory(database.newFolder("files").getPath());
        fileSystem = new EsFileSystem(configuration, database.engine, scheduler);
        fileSystem.start();
    }

    @After
    public void tearDown() {
        fileSystem.stop();
        scheduler.shutdownNow();
    }

    private void write(String directory, String file, int value, CleanupStrategy strategy, Date expiration, String... keywords) {
        fileSystem.write(directory, file, new EsObject("value", value), strategy, expiration, Arrays.asList(keywords));
    }

    /**
     * Keys of the form directory:file, so search results can be compared as sets.
     */
    private Collection<String> names(Collection<EsFileSystemResponse> responses) {
        Collection<String> names = new HashSet<String>();
        for (EsFileSystemResponse response : responses) {
            names.add(response.getDirectoryPath() + ":" + response.getFileName());
        }
        return names;
    }

    @Test
    public void writeReadsBackAndOverwrites() {
        // '/', '.' and '!' all separate directory levels, so these three paths name one directory;
        // the second write replaces the value with 2 and, giving no keywords, leaves poem in
        // place.
        write("haiku/filesystem", "metadata", 1, CleanupStrategy.NeverDelete, null, "poem");
        write("haiku.filesystem", "metadata", 2, CleanupStrategy.NeverDelete, null);
        EsFileSystemResponse response = fileSystem.getEsObject("!haiku!filesystem", "metadata");
        assertTrue(response.isSuccessful());
        assertEquals(2, response.getEsObject().getInteger("value"));
        assertEquals(Collections.singletonList("poem"), response.getKeywords());
        // The parent directory alone holds no file named metadata.
        assertFalse(fileSystem.getEsObject("haiku", "metadata").isSuccessful());
    }

    @Test
    public void listsAndDeletes() {
        // An empty directory name means the root.
        write("", "top", 1, CleanupStrategy.NeverDelete, null);
        write("a", "f1", 1, CleanupStrategy.NeverDelete, null);
        write("a.b", "f2", 1, CleanupStrategy.NeverDelete, null);
        // A plain listing gives only files directly in a; recursive names are relative and joined
        // with '.', and null and "" both mean the root.
        assertEquals(Collections.singletonList("f1"), fileSystem.list("a", false));
        assertEquals(new HashSet<String>(Arrays.asList("f1", "b.f2")), new HashSet<String>(fileSystem.list("a", true)));
        assertEquals(new HashSet<String>(Arrays.asList("top", "a.f1", "a.b.f2")), new HashSet<String>(fileSystem.list(null, true)));
        // Deleting a directory also removes the files of its subdirectories.
        fileSystem.deleteDirectory("a");
        assertEquals(Collections.singletonList("top"), fileSystem.list("", true));
        assertFalse(fileSystem.getEsObject("a.b", "f2").isSuccessful());
        fileSystem.delete("", "top");
        assertTrue(fileSystem.list("", true).isEmpty());
    }

    @Test
    public void findsFilesByAllKeywords() {
        write("k", "f1", 1, CleanupStrategy.NeverDelete, null, "x", "y");
        write("k", "f2", 2, CleanupStrategy.NeverDelete, null, "x");
        // A search matches files having all of the given keywords, not any of them.
        assertEquals(new HashSet<String>(Arrays.asList("k:f1", "k:f2")), names(fileSystem.findFilesByKeywords(Arrays.asList("x"))));
        assertEquals(Collections.singleton("k:f1"), names(fileSystem.findFilesByKeywords(Arrays.asList("x", "y"))));
        fileSystem.removeKeywords("k", "f1", Arrays.asList("y"));
        assertTrue(fileSystem.findFilesByKeywords(Arrays.asList("y")).isEmpty());
        // Adding a keyword that is already present does not duplicate it.
        fileSystem.addKeywords("k", "f1", Arrays.asList("x"));
        assertEquals(Collections.singletonList("x"), fileSystem.getEsObject("k", "f1").getKeywords());
        fileSystem.addKeywords("k", "f2", Arrays.asList("y"));
        assertEquals(Collections.singleton("k:f2"), names(fileSystem.findFilesByKeywords(Arrays.asList("x", "y"))));
        // Deleting a file drops it from keyword searches.
        fileSystem.delete("k", "f2");
        assertEquals(Collections.singleton("k:f1"), names(fileSystem.findFilesByKeywords(Arrays.asList("x"))));
    }

    @Test
    public void sweepDeletesExpiredFilesOnly() throws Exception {
        Date past = new Date(System.currentTimeMillis() - 1000);
        write("e", "expired", 1, CleanupStrategy.DeleteOnExpiration, past);
        write("e", "later", 1, CleanupStrategy.DeleteOnExpiration, new Date(System.currentTimeMillis() + 60000));
        write("e", "kept", 1, CleanupStrategy.NeverDelete, past);
        // Polls up to 50 times every 100 ms, about 5 seconds, for the background sweep; if it
        // never runs, the listing below still shows expired and fails, and kept is NeverDelete, so
        // its past expiration is ignored.
        for (int i = 0; i < 50 && fileSystem.getEsObject("e", "expired").isSuccessful(); i++) {
            Thread.sleep(100);
        }
        assertEquals(new HashSet<String>(Arrays.asList("later", "kept")), new HashSet<String>(fileSystem.list("e", false)));
    }

    @Test
    public void markedForDeleteGoesOnListAndRestart() {
        // A MarkedForDelete file reads back at first; the assertions require a listing to leave it
        // out and the file to be gone afterwards.
        write("m", "listed", 1, CleanupStrategy.MarkedForDelete, null);
        assertTrue(fileSystem.getEsObject("m", "listed").isSuccessful());
        assertTrue(fileSystem.list("m", false).isEmpty());
        assertFalse(fileSystem.getEsObject("m", "listed").isSuccessful());
        write("m", "restarted", 1, CleanupStrategy.MarkedForDelete, null);
        // Stopping and starting again removes a marked file that was never listed.
        fileSystem.stop();
        fileSystem.start();
        assertFalse(fileSystem.getEsObject("m", "restarted").isSuccessful());
    }

}
