package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.LicenseDao;
import com.galvitix.electroserver4.servers.domain.StoredLicense;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Reads LICENSE rows.
 */
public class DerbyLicenseDao implements LicenseDao, DerbyEngine.RowReader<StoredLicense> {

    private final DerbyEngine engine;

    public DerbyLicenseDao(DerbyEngine engine) {
        this.engine = engine;
    }

    public StoredLicense load(int licenseId) {
        List<StoredLicense> licenses = engine.query("SELECT * FROM LICENSE WHERE LICENSE_ID = ?", this, licenseId);
        return licenses.isEmpty() ? null : licenses.get(0);
    }

    public StoredLicense loadDefaultLicense() {
        return engine.query("SELECT * FROM LICENSE WHERE IS_DEFAULT = TRUE", this).get(0);
    }

    public StoredLicense read(ResultSet row) throws SQLException {
        StoredLicense license = new StoredLicense();
        license.setLicenseId(row.getInt("LICENSE_ID"));
        license.setDefaultLicense(row.getBoolean("IS_DEFAULT"));
        license.setLicenseText(row.getString("LICENSE_TEXT"));
        license.setSignature(row.getString("SIGNATURE"));
        return license;
    }
}
