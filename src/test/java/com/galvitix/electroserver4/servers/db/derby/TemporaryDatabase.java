package com.galvitix.electroserver4.servers.db.derby;

import org.junit.rules.TemporaryFolder;

/**
 * A settings database of its own for each test, in a temporary folder: created with its default
 * rows and started before the test, shut down after it.
 */
public class TemporaryDatabase extends TemporaryFolder {

    public final DerbyEngine engine = new DerbyEngine();

    @Override
    protected void before() throws Throwable {
        super.before();
        // The engine keeps its database in db/es4 under derby.system.home.
        System.setProperty("derby.system.home", getRoot().getPath());
        engine.init();
        engine.start();
    }

    @Override
    protected void after() {
        engine.shutdown();
        System.clearProperty("derby.system.home");
        super.after();
    }
}
