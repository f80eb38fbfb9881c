package com.ixleza.licensing;

import com.ixleza.products.Identity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Answers the products' licence questions. The licence of an identity is the
 * resource named after it with the extension ".lic"; it counts only when
 * {@link LicenseVerifier} verifies its signature, it names the identity and it
 * has not expired.
 */
public final class LicenseValidator
{
    private LicenseValidator() {
    }

    /** The jar signer check is never skipped. */
    public static boolean byPassJarSignCheck() {
        return false;
    }

    public static void throwIfNotLicensed(Identity identity) {
        if (!isLicensed(identity)) {
            throw new IxlezaLicenseException("No valid licence for " + identity.getName());
        }
    }

    public static boolean isLicensed(Identity identity) {
        return findLicense(identity) != null;
    }

    public static boolean containsFlag(Identity identity, String flag) {
        LicenseData data = findLicense(identity);
        return data != null && flag != null && data.Flag.containsKey(flag.toUpperCase());
    }

    public static String getFlagValue(Identity identity, String flag) {
        LicenseData data = findLicense(identity);
        return data == null || flag == null ? null : data.Flag.get(flag.toUpperCase());
    }

    public static Date getExpirationDate(Identity identity) {
        LicenseData data = findLicense(identity);
        return data == null ? null : data.Expiration;
    }

    public static boolean getIsEvaluation(Identity identity) {
        LicenseData data = findLicense(identity);
        return data == null || data.Expiration != null;
    }

    /** The verified licence data of the identity, or null when none verifies. */
    private static LicenseData findLicense(Identity identity) {
        try (InputStream in = LicenseValidator.class.getClassLoader().getResourceAsStream(identity.getName() + ".lic")) {
            if (in == null) {
                return null;
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            LicenseVerifier verifier = new LicenseVerifier();
            if (!verifier.verifyLicense(text)) {
                return null;
            }
            LicenseData data = verifier.deserializeLicense(text);
            boolean named = identity.getName().equals(data.Name) || data.Assembly.contains(identity.getName());
            boolean current = data.Expiration == null || data.Expiration.after(new Date());
            return named && current ? data : null;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
