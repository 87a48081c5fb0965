/*
 * Runs the embedded Derby settings database behind the Server lifecycle and hands out a new DAO on
 * each getter call. init loads the embedded driver. start opens the database with create=true and
 * runs the creation scripts when the REGISTRY_SETTINGS table is missing; only then does the state
 * turn RUNNING. Each DAO keeps this engine and takes a new connection from getConnection for every
 * statement. stop and shutdown shut the whole Derby system down, so init has to run again before
 * the next start.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.dao.EsDirectoryDao;
import com.galvitix.electroserver4.entities.dao.EsFileDao;
import com.galvitix.electroserver4.entities.dao.EsFileExpirationDao;
import com.galvitix.electroserver4.entities.dao.EsKeywordDao;
import com.galvitix.electroserver4.servers.db.CommunicationSettingsDao;
import com.galvitix.electroserver4.servers.db.DatabaseServer;
import com.galvitix.electroserver4.servers.db.FilterConfigurationDao;
import com.galvitix.electroserver4.servers.db.FloodingFilterDao;
import com.galvitix.electroserver4.servers.db.GatewayDao;
import com.galvitix.electroserver4.servers.db.GatewayListenerDao;
import com.galvitix.electroserver4.servers.db.LanguageFilterDao;
import com.galvitix.electroserver4.servers.db.LicenseDao;
import com.galvitix.electroserver4.servers.db.PersistentRoomDao;
import com.galvitix.electroserver4.servers.db.PluginDao;
import com.galvitix.electroserver4.servers.db.RegistrySettingsDao;
import com.galvitix.electroserver4.servers.db.ThreadPoolSettingsDao;
import com.galvitix.electroserver4.servers.db.ThreadSettingsDao;
import com.galvitix.electroserver4.servers.db.UserPermissionSetDao;
import com.galvitix.electroserver4.servers.db.WordListDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings database in embedded Derby. The database lives in db/es4 under derby.system.home,
 * which defaults to the working directory. The first start creates it from the class path
 * scripts /db/es4-schema.sql and then /db/es4-filesystem.sql. Stopping shuts the whole Derby
 * system down, so a later start boots it again and reads derby.system.home afresh.
 */
public class DerbyEngine implements DatabaseServer {

    private static final Logger logger = LoggerFactory.getLogger(DerbyEngine.class);
    /**
     * A relative name, so Derby resolves it against derby.system.home. start appends ;create=true,
     * while getConnection leaves it off and so fails if the database does not exist yet.
     */
    private static final String DATABASE_URL = "jdbc:derby:db/es4";
    /**
     * Run in array order within one transaction.
     */
    private static final String[] CREATION_SCRIPTS = {"/db/es4-schema.sql", "/db/es4-filesystem.sql"};

    /**
     * Reads one row of a query into an object (see DerbyDao).
     */
    public interface RowReader<T> {
        T read(ResultSet row) throws SQLException;
    }

    /**
     * volatile so that getServerState on another thread sees the change made by start or stop. It
     * turns RUNNING only after start completes without an exception.
     */
    private volatile Constants.ServerState state = Constants.ServerState.STOPPED;

    /**
     * Boots Derby, also after an earlier stop shut it down.
     */
    public void init() {
        // Creating an EmbeddedDriver boots Derby and registers it with DriverManager. A system
        // shutdown undoes this, so without it the connection in start would find no driver.
        new EmbeddedDriver();
    }

    public void start() throws Exception {
        Connection connection = DriverManager.getConnection(DATABASE_URL + ";create=true");
        try {
            // REGISTRY_SETTINGS marks a created schema: when it exists the scripts are skipped.
            // Because a failed creation rolls back, the next start finds no marker and runs the
            // scripts again.
            if (!connection.getMetaData().getTables(null, null, "REGISTRY_SETTINGS", null).next()) {
                createDatabase(connection);
            }
        } finally {
            // Closed in finally so a failing script still releases the connection. The exception
            // reaches the caller with the state left STOPPED.
            connection.close();
        }
        state = Constants.ServerState.RUNNING;
    }

    /**
     * Runs the creation scripts in one transaction, so a failure leaves no half-made schema.
     * Statements end with ';' at a line end; lines starting with "--" are comments.
     */
    private void createDatabase(Connection connection) throws Exception {
        logger.info("Creating the database");
        // With autocommit off, the rollback below also undoes statements from an earlier script.
        connection.setAutoCommit(false);
        try {
            Statement statement = connection.createStatement();
            for (String script : CREATION_SCRIPTS) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(DerbyEngine.class.getResourceAsStream(script), StandardCharsets.UTF_8));
                StringBuilder sql = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Trimming first lets indented comment lines be skipped and finds a closing
                    // ';' even when spaces follow it.
                    line = line.trim();
                    if (line.startsWith("--")) {
                        continue;
                    }
                    // Lines are joined with newlines, so a statement may span several lines.
                    sql.append(line).append('\n');
                    if (line.endsWith(";")) {
                        // Runs the text up to the last ';' without the ';' itself, because Derby's
                        // execute rejects a statement terminator: "CREATE TABLE T (A INT);" runs
                        // as "CREATE TABLE T (A INT)". A ';' that does not end a line does not
                        // split the statement.
                        statement.execute(sql.substring(0, sql.lastIndexOf(";")));
                        sql.setLength(0);
                    }
                }
                reader.close();
            }
            // One commit for every script, so either all statements take effect or none do.
            connection.commit();
        } catch (Exception e) {
            // Rolls back, then rethrows the same exception, after which start's finally closes the
            // connection.
            connection.rollback();
            throw e;
        }
    }

    public void stop() {
        // Only a running engine shuts Derby down, so a second stop, or a shutdown after stop, does
        // nothing. The state turns STOPPED before the call, so it stays STOPPED even when the call
        // fails.
        if (state == Constants.ServerState.RUNNING) {
            state = Constants.ServerState.STOPPED;
            try {
                // The empty database name shuts down the whole Derby system, not just db/es4.
                // Derby reports the outcome as an SQLException rather than returning a connection.
                DriverManager.getConnection("jdbc:derby:;shutdown=true");
            } catch (SQLException e) {
                // XJ015 is the normal answer to a system shutdown.
                if (!"XJ015".equals(e.getSQLState())) {
                    logger.warn("Database shutdown failed", e);
                }
            }
        }
    }

    /**
     * Pausing and resuming leave the database untouched.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Behaves exactly like stop.
     */
    public void shutdown() {
        stop();
    }

    public Constants.ServerState getServerState() {
        return state;
    }

    /**
     * A new connection to the database; the caller closes it.
     */
    public Connection getConnection() throws SQLException {
        // Has no create=true, so this fails until start has created the database.
        return DriverManager.getConnection(DATABASE_URL);
    }

    /**
     * Each getter builds a new DAO around this engine. A DAO holds no connection of its own, so
     * making one per use costs no database resources.
     */
    public RegistrySettingsDao getRegistrySettingsDao() {
        return new DerbyRegistrySettingsDao(this);
    }

    public LicenseDao getLicenseDao() {
        return new DerbyLicenseDao(this);
    }

    public CommunicationSettingsDao getCommunicationSettingsDao() {
        return new DerbyCommunicationSettingsDao(this);
    }

    public ThreadSettingsDao getThreadSettingsDao() {
        return new DerbyThreadSettingsDao(this);
    }

    public ThreadPoolSettingsDao getThreadPoolSettingsDao() {
        return new DerbyThreadPoolSettingsDao(this);
    }

    public UserPermissionSetDao getUserPermissionSetDao() {
        return new DerbyUserPermissionSetDao(this);
    }

    public WordListDao getWordListDao() {
        return new DerbyWordListDao(this);
    }

    public LanguageFilterDao getLanguageFilterDao() {
        return new DerbyLanguageFilterDao(this);
    }

    public FilterConfigurationDao getFilterConfigurationDao() {
        return new DerbyFilterConfigurationDao(this);
    }

    public FloodingFilterDao getFloodingFilterDao() {
        return new DerbyFloodingFilterDao(this);
    }

    public PluginDao getPluginDao() {
        return new DerbyPluginDao(this);
    }

    public PersistentRoomDao getPersistentRoomDao() {
        return new DerbyPersistentRoomDao(this);
    }

    public GatewayDao getGatewayDao() {
        return new DerbyGatewayDao(this);
    }

    public GatewayListenerDao getGatewayListenerDao() {
        return new DerbyGatewayListenerDao(this);
    }

    public EsFileDao getEsFileDao() {
        return new DerbyEsFileDao(this);
    }

    public EsDirectoryDao getEsDirectoryDao() {
        return new DerbyEsDirectoryDao(this);
    }

    public EsKeywordDao getEsKeywordDao() {
        return new DerbyEsKeywordDao(this);
    }

    public EsFileExpirationDao getEsFileExpirationDao() {
        return new DerbyEsFileExpirationDao(this);
    }
}
