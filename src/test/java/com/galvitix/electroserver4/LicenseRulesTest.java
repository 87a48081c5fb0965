/*
 * Starts servers with License values built by hand and checks each outcome. A distributed licence
 * lets a gateway log into the registry. A stand-alone or address-restricted licence leaves a
 * refusal among the StartupExceptions and the registry port closed. An expired licence makes
 * startRegistry throw with a LicenseException among its causes, and a user cap of 1 refuses the
 * second login. As used here, the License arguments are a date or null, a user cap, whether the
 * licence is distributed, and the licensed addresses.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.entities.exceptions.LicenseException;
import com.galvitix.electroserver4.entities.exceptions.StartUpException;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginResponseMessage;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.registry.RegistryServer;
import com.galvitix.electroserver4.utils.ExceptionTools;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * The licence and the registry mode that rests on it. No licence passes the check, so
 * `-mode Registry` ends in the refusal (MainTest); behind the check the rules of a licence value
 * still hold.
 */
public class LicenseRulesTest {

    /**
     * An empty address list, used wherever no address restriction is wanted; with it the registry
     * binds 127.0.0.1.
     */
    private static final Collection<InetAddress> ANY_ADDRESS = Collections.<InetAddress>emptyList();

    /**
     * A distributed licence: gateways connect on registryPort with the internal codec. A
     * stand-alone licence, or a listener address outside the licence's range, keeps the registry
     * from binding.
     */
    @Test
    public void registryModeNeedsADistributedLicenceAndALicensedAddress() throws Exception {
        TestServer server = new TestServer();
        server.license = new License(null, 0, true, ANY_ADDRESS);
        try {
            server.startRegistry(false);
            TestGatewayConnection gateway = new TestGatewayConnection(server.registryPort);
            // Gateway1 logs in with the pass phrase of the default rows, and the reply carries
            // that gateway's 3 listener rows.
            InternalRegistryLoginResponseMessage login = gateway.login("Gateway1", "es4-gateway-secret");
            assertTrue(login.wasSuccessfulLogin());
            assertEquals(3, login.getListeners().size());
            gateway.close();
        } finally {
            server.stop();
        }

        // A non-distributed licence is refused with a LicenseException. A licence naming only ::1
        // is refused with a StartUpException, because the listeners are on 127.0.0.1.
        assertRefused(new License(null, 0, false, ANY_ADDRESS), LicenseException.class, "only for stand-alone");
        assertRefused(new License(null, 0, true, Arrays.asList(InetAddress.getByName("::1"))), StartUpException.class, "not supported by the license");
    }

    private static void assertRefused(License license, Class<? extends Exception> type, String text) throws Exception {
        TestServer server = new TestServer();
        server.license = license;
        try {
            // In this form startRegistry does not throw; the refusal has to be found among the
            // collected startup exceptions.
            server.startRegistry(false);
            // Takes the first collected exception; if there is none, iterator().next() throws and
            // the test fails.
            Exception refusal = ((StartupExceptions) server.root.getComponentInstance(StartupExceptions.class)).getAll().iterator().next();
            assertTrue(refusal.toString(), type.isInstance(refusal) && refusal.getMessage().contains(text));
            try {
                // Only a ConnectException passes; a connection that succeeds means the registry
                // listens and fails the test.
                new Socket("127.0.0.1", server.registryPort).close();
                fail("The registry is listening");
            } catch (java.net.ConnectException expected) {
            }
        } finally {
            server.stop();
        }
    }

    /**
     * An expired licence falls back to the default licence, which the check refuses.
     */
    @Test
    public void anExpiredLicenceFallsToTheRefusedDefault() throws Exception {
        TestServer server = new TestServer();
        // The date is one second in the past, so the licence has already expired when the registry
        // starts.
        server.license = new License(new Date(System.currentTimeMillis() - 1000), 0, true, ANY_ADDRESS);
        try {
            // In this form startRegistry throws on the refusal, so reaching fail means the expired
            // licence was accepted.
            server.startRegistry(true);
            fail("The registry started with an expired licence");
        } catch (RuntimeException e) {
            boolean refused = false;
            // generateExceptionHierarchy lists e and its causes; the LicenseException may sit at
            // any depth, so each level is checked.
            for (Exception cause : ExceptionTools.generateExceptionHierarchy(e)) {
                refused |= cause instanceof LicenseException;
            }
            assertTrue(refused);
        } finally {
            // stop runs even after a failed start, releasing whatever the start had opened.
            server.stop();
        }
    }

    @Test
    public void theUserCapOfTheLicenceLimitsLogins() throws Exception {
        TestServer server = new TestServer();
        // A stand-alone licence with a cap of 1: alice's login takes the only place, and her
        // client stays connected.
        server.license = new License(null, 1, false, ANY_ADDRESS);
        try {
            server.startStandalone();
            assertTrue(TestClient.text(server.textPort).login("alice").isSuccessful());
            // A second connection's login is then refused with MaximumClientConnectionsReached.
            ClientLoginResponseMessage login = TestClient.text(server.textPort).login("bob");
            assertFalse(login.isSuccessful());
            assertEquals(ErrorType.MaximumClientConnectionsReached, login.getError());
        } finally {
            server.stop();
        }
    }

    /**
     * Stand-alone with an IP-restricted licence: a gateway listener on an address the licence
     * doesn't name keeps the registry from binding.
     */
    @Test
    public void anIpRestrictedLicenceRefusesUnlicensedGatewayAddresses() throws Exception {
        TestServer server = new TestServer();
        server.license = new License(null, 0, false, Arrays.asList(InetAddress.getByName("::1")));
        try {
            server.startRegistry(true);
            Exception refusal = ((StartupExceptions) server.root.getComponentInstance(StartupExceptions.class)).getAll().iterator().next();
            assertTrue(refusal.getMessage(), refusal.getMessage().contains("127.0.0.1") && refusal.getMessage().contains("not licensed"));
            assertEquals(Constants.ServerState.STOPPED, server.registryComponent(RegistryServer.class).getServerState());
        } finally {
            server.stop();
        }
    }
}
