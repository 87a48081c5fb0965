/*
 * Mutable bean of the registry's server-wide settings: name, internal listener address and port,
 * character set, keystore password, licence id, extension hot-deploy switch and sweep interval,
 * and two directory paths. Each setting is a plain field with a getter and setter and no
 * validation.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * The registry's own settings: its internal listener, character set, licence id and directories.
 */
public class RegistrySettings {

    private String serverName;
    /**
     * Kept as a String; it is not parsed or resolved here.
     */
    private String listenerIp;
    /**
     * Starts at 0 and has no range check, so a value outside the valid port range 0 to 65535 is
     * stored as given.
     */
    private int listenerPort;
    /**
     * Stored as a charset name, not as a java.nio Charset, so an unknown name is not detected in
     * this class.
     */
    private String characterSet;
    /**
     * Held as a plain String and returned unchanged by its getter.
     */
    private String keystorePassword;
    private int licenseId;
    private boolean extensionHotDeploy;
    /**
     * Stored even while extensionHotDeploy is false; this class fixes no unit and no minimum for
     * it.
     */
    private int hotDeploySweepInterval;
    /**
     * A path string; relative paths are kept as given and not resolved here.
     */
    private String serverTempDirectory;
    private String fileStoreDirectory;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getListenerIp() {
        return listenerIp;
    }

    public void setListenerIp(String listenerIp) {
        this.listenerIp = listenerIp;
    }

    public int getListenerPort() {
        return listenerPort;
    }

    public void setListenerPort(int listenerPort) {
        this.listenerPort = listenerPort;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public void setKeystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
    }

    public int getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(int licenseId) {
        this.licenseId = licenseId;
    }

    public boolean isExtensionHotDeploy() {
        return extensionHotDeploy;
    }

    public void setExtensionHotDeploy(boolean extensionHotDeploy) {
        this.extensionHotDeploy = extensionHotDeploy;
    }

    public int getHotDeploySweepInterval() {
        return hotDeploySweepInterval;
    }

    public void setHotDeploySweepInterval(int hotDeploySweepInterval) {
        this.hotDeploySweepInterval = hotDeploySweepInterval;
    }

    public String getServerTempDirectory() {
        return serverTempDirectory;
    }

    public void setServerTempDirectory(String serverTempDirectory) {
        this.serverTempDirectory = serverTempDirectory;
    }

    public String getFileStoreDirectory() {
        return fileStoreDirectory;
    }

    public void setFileStoreDirectory(String fileStoreDirectory) {
        this.fileStoreDirectory = fileStoreDirectory;
    }
}
