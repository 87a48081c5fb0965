package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.entities.exceptions.LicenseException;
import com.galvitix.electroserver4.servers.domain.StoredLicense;

import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

/**
 * Checks stored licences. A licence is a text of properties signed with the private half of the
 * DSA public key found at the class path resource Constants.PUBLIC_KEY (X.509 encoded), using the
 * digest Constants.DIGEST_ALGORYTHM; the signature is stored Base64 encoded. The properties:
 * ExpirationDate (MM/dd/yyyy, or Constants.UNLIMITED_LICENSE_EXPIRATION_DATE for none),
 * MaximumUsers (0 for no limit), DistributedMode (true or false) and ListenerAddresses (comma
 * separated, empty for any).
 */
public class LicenseManager {

    /**
     * Builds the licence from the stored text once its signature checks out against the public
     * key. Anything else, a missing key included, is refused with a LicenseException.
     */
    public License loadLicense(StoredLicense storedLicense) throws LicenseException {
        InputStream keyStream = LicenseManager.class.getResourceAsStream(Constants.PUBLIC_KEY);
        if (keyStream == null) {
            throw new LicenseException("License " + storedLicense.getLicenseId() + " cannot be checked: the public key " + Constants.PUBLIC_KEY + " is missing");
        }
        try {
            PublicKey key = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(keyStream.readAllBytes()));
            keyStream.close();
            Signature signature = Signature.getInstance(Constants.DIGEST_ALGORYTHM + "with" + key.getAlgorithm());
            signature.initVerify(key);
            signature.update(storedLicense.getLicenseText().getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Base64.getDecoder().decode(storedLicense.getSignature()))) {
                throw new LicenseException("License " + storedLicense.getLicenseId() + " has an invalid signature");
            }
            return parseLicense(storedLicense.getLicenseText());
        } catch (LicenseException e) {
            throw e;
        } catch (Exception e) {
            throw new LicenseException("License " + storedLicense.getLicenseId() + " is unreadable", e);
        }
    }

    private static License parseLicense(String text) throws Exception {
        Properties terms = new Properties();
        terms.load(new StringReader(text));
        String expiration = terms.getProperty("ExpirationDate").trim();
        Date expirationDate = null;
        if (!Constants.UNLIMITED_LICENSE_EXPIRATION_DATE.equals(expiration)) {
            expirationDate = new SimpleDateFormat("MM/dd/yyyy").parse(expiration);
        }
        Collection<InetAddress> addresses = new ArrayList<InetAddress>();
        for (String address : terms.getProperty("ListenerAddresses", "").split(",")) {
            if (address.trim().length() > 0) {
                addresses.add(InetAddress.getByName(address.trim()));
            }
        }
        return new License(expirationDate,
                Integer.parseInt(terms.getProperty("MaximumUsers").trim()),
                Boolean.parseBoolean(terms.getProperty("DistributedMode").trim()),
                addresses);
    }
}
