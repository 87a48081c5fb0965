package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.StoredLicense;

/**
 * Reads stored licences.
 */
public interface LicenseDao {

    /**
     * Returns null when no licence has the id.
     */
    StoredLicense load(int licenseId);

    StoredLicense loadDefaultLicense();
}
