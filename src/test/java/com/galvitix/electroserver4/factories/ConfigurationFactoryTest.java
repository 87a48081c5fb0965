/*
 * Reads the registry and gateway configuration files under TestServer.BASEDIR and checks values in
 * them. It also checks that a registry file breaking its schema is refused with
 * ConfigurationException. The registry file is built directly from its path. The gateway file is
 * first parsed by XmlHelper against the gateway XSD, and the result is then turned into a
 * configuration.
 */
package com.galvitix.electroserver4.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.TestServer;
import com.galvitix.electroserver4.entities.exceptions.ConfigurationException;
import com.galvitix.electroserver4.servers.config.WebListenerConfiguration;
import com.galvitix.electroserver4.servers.config.XmlHelper;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads the configuration files shipped in config/.
 */
public class ConfigurationFactoryTest {

    /**
     * Creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheShippedRegistryConfiguration() {
        RegistryConfiguration configuration = ConfigurationFactory.createRegistryConfiguration(new File(TestServer.BASEDIR, Constants.REGISTRY_CONFIGURATION_FILE).getPath());
        assertEquals("ElectroServer", configuration.getNodeName());
        // Exactly one web listener, with host, port and SSL off, must come out of the shipped
        // file.
        assertEquals(1, configuration.getWebListeners().size());
        WebListenerConfiguration listener = configuration.getWebListeners().iterator().next();
        assertEquals("127.0.0.1", listener.getHost());
        assertEquals(8080, listener.getPort());
        assertFalse(listener.isSslEnabled());
    }

    @Test
    public void readsTheShippedGatewayConfiguration() throws Exception {
        GatewayConfiguration configuration = ConfigurationFactory.createGatewayConfiguration(
                XmlHelper.parseFile(new File(TestServer.BASEDIR, Constants.GATEWAY_CONFIGURATION_FILE).getPath(), Constants.GATEWAY_CONFIGURATION_XSD, true));
        assertEquals("Gateway1", configuration.getName());
        assertEquals("127.0.0.1", configuration.getRegistryConfiguration().getHost());
        assertEquals(9090, configuration.getRegistryConfiguration().getPort());
        // The pass phrase is read from the shipped gateway file as is.
        assertEquals("es4-gateway-secret", configuration.getRegistryConfiguration().getPassPhrase());
    }

    @Test(expected = ConfigurationException.class)
    public void refusesAFileThatBreaksItsSchema() throws Exception {
        File file = folder.newFile("ES4Configuration.xml");
        // The document holds only a WebListener with host and port. The test expects the factory
        // to reject it rather than build a configuration.
        Files.write(file.toPath(), "<ElectroServerConfiguration><WebListener><Host>127.0.0.1</Host><Port>80</Port></WebListener></ElectroServerConfiguration>".getBytes("UTF-8"));
        // Must throw ConfigurationException; if it returns normally, the test fails.
        ConfigurationFactory.createRegistryConfiguration(file.getPath());
    }
}
