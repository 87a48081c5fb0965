package com.galvitix.electroserver4.servers.domain;

/**
 * A licence as stored: its text and the signature over it, Base64 encoded. Only LicenseManager
 * decides whether it is valid.
 */
public class StoredLicense {

    private int licenseId;
    private String licenseText;
    private String signature;

    public int getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(int licenseId) {
        this.licenseId = licenseId;
    }

    public String getLicenseText() {
        return licenseText;
    }

    public void setLicenseText(String licenseText) {
        this.licenseText = licenseText;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
