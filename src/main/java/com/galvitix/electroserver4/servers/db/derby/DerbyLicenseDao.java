/*
 * Loads a stored license either by id or as the one flagged default, and maps each row to its id,
 * license text and signature.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.LicenseDao;
import com.galvitix.electroserver4.servers.domain.StoredLicense;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads LICENSE rows.
 */
public class DerbyLicenseDao extends DerbyDao<StoredLicense> implements LicenseDao {

    public DerbyLicenseDao(DerbyEngine engine) {
        super(engine);
    }

    public StoredLicense load(int licenseId) {
        return queryOne("SELECT * FROM LICENSE WHERE LICENSE_ID = ?", licenseId);
    }

    public StoredLicense loadDefaultLicense() {
        // No ORDER BY is given, so if several rows are flagged default, which one comes first is
        // not fixed.
        return query("SELECT * FROM LICENSE WHERE IS_DEFAULT = TRUE").get(0);
    }

    public StoredLicense read(ResultSet row) throws SQLException {
        StoredLicense license = new StoredLicense();
        license.setLicenseId(row.getInt("LICENSE_ID"));
        license.setLicenseText(row.getString("LICENSE_TEXT"));
        license.setSignature(row.getString("SIGNATURE"));
        return license;
    }
}
