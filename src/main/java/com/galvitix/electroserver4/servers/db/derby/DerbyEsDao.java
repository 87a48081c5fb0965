package com.galvitix.electroserver4.servers.db.derby;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Statement plumbing shared by the DAOs of the extension file system: queries go through
 * DerbyEngine.query, and updates likewise open their own connection, bind the parameters in order
 * and rethrow a SQLException unchecked, as the DAO interfaces declare none.
 *
 * @param <T> the record type the subclass reads from a row
 */
abstract class DerbyEsDao<T> implements DerbyEngine.RowReader<T> {

    private final DerbyEngine engine;

    DerbyEsDao(DerbyEngine engine) {
        this.engine = engine;
    }

    protected List<T> query(String sql, Object... parameters) {
        return engine.query(sql, this, parameters);
    }

    /**
     * @return the first record the query finds, or null if it finds none
     */
    protected T queryOne(String sql, Object... parameters) {
        List<T> records = query(sql, parameters);
        return records.isEmpty() ? null : records.get(0);
    }

    protected void update(String sql, Object... parameters) {
        execute(sql, Statement.NO_GENERATED_KEYS, parameters);
    }

    /**
     * Runs an insert into a table with an identity column.
     *
     * @return the id the database generated
     */
    protected int insert(String sql, Object... parameters) {
        return execute(sql, Statement.RETURN_GENERATED_KEYS, parameters);
    }

    private int execute(String sql, int generatedKeys, Object... parameters) {
        try (Connection connection = engine.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql, generatedKeys)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
            if (generatedKeys == Statement.NO_GENERATED_KEYS) {
                return 0;
            }
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Database update failed: " + sql, e);
        }
    }

}
