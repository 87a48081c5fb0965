/*
 * Login results that also carry a RegistryClient, set and read through a plain setter and getter.
 */
package com.galvitix.electroserver4.entities;

public class ValidateLoginResults extends AbstractLoginResults {

    private RegistryClient registryClient;

    public void setRegistryClient(RegistryClient registryClient) {
        this.registryClient = registryClient;
    }

    public RegistryClient getRegistryClient() {
        return registryClient;
    }

}
