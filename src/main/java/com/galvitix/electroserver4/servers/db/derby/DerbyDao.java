package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.servers.config.XmlHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathFactory;

/**
 * Statement plumbing shared by the Derby DAOs: each call opens its own connection, binds the
 * parameters in order and rethrows a SQLException unchecked, as the DAO interfaces declare none.
 *
 * @param <T> the record type the subclass reads from a row
 */
abstract class DerbyDao<T> implements DerbyEngine.RowReader<T> {

    protected final DerbyEngine engine;

    DerbyDao(DerbyEngine engine) {
        this.engine = engine;
    }

    /**
     * Runs the query and reads every row with the given reader.
     */
    protected <R> List<R> query(String sql, DerbyEngine.RowReader<R> reader, Object... parameters) {
        try (Connection connection = engine.getConnection();
             PreparedStatement statement = prepare(connection, sql, Statement.NO_GENERATED_KEYS, parameters)) {
            ResultSet rows = statement.executeQuery();
            List<R> results = new ArrayList<R>();
            while (rows.next()) {
                results.add(reader.read(rows));
            }
            return results;
        } catch (SQLException e) {
            throw new IllegalStateException("Database query failed: " + sql, e);
        }
    }

    /**
     * Runs the query and reads every row with this DAO's read.
     */
    protected List<T> query(String sql, Object... parameters) {
        return query(sql, this, parameters);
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
             PreparedStatement statement = prepare(connection, sql, generatedKeys, parameters)) {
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

    private static PreparedStatement prepare(Connection connection, String sql, int generatedKeys, Object... parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql, generatedKeys);
        for (int i = 0; i < parameters.length; i++) {
            statement.setObject(i + 1, parameters[i]);
        }
        return statement;
    }

    /**
     * Reads an EsObject stored as XmlHelper XML; null gives an empty one.
     */
    static EsObject readVariables(String xml) {
        if (xml == null) {
            return new EsObject();
        }
        try {
            return XmlHelper.parseVariables(XmlHelper.parseFile(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), XPathFactory.newInstance().newXPath());
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable variables: " + xml, e);
        }
    }
}
