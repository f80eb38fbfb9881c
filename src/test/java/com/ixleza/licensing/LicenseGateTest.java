/*
 * Checks that, with no licence present, every product class refuses. Each checkLicense must throw
 * the licensing exception and each isLicensed must return false. The validator tests ask about one
 * product's identity and expect no licence, no flags and no flag value, while throwIfNotLicensed
 * throws. Both loops list the same seven product classes, so a product is covered only when it
 * appears in both lists.
 */
package com.ixleza.licensing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;
import com.ixleza.products.ocr.JoltOcrProduct;
import com.ixleza.products.ocr.JoltTesseractProduct;
import com.ixleza.products.office.JoltOfficeProduct;
import com.ixleza.products.pdfdoc.JoltPdfProduct;
import com.ixleza.products.webcapture.WebCaptureProduct;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class LicenseGateTest {

    @Test
    void everyProductRefusesWithoutLicence() {
        // Method references typed as Executable let assertThrows call each static check in turn,
        // and the first product that does not throw fails the test there.
        List<Executable> checks = List.of(ImagingProduct::checkLicense, WebCaptureProduct::checkLicense,
                JoltOcrProduct::checkLicense, JoltPdfEncoderProduct::checkLicense, JoltOfficeProduct::checkLicense,
                JoltPdfProduct::checkLicense, JoltTesseractProduct::checkLicense);
        for (Executable check : checks) {
            assertThrows(IxlezaLicenseException.class, check);
        }
        List<BooleanSupplier> licensed = List.of(ImagingProduct::isLicensed, WebCaptureProduct::isLicensed,
                JoltOcrProduct::isLicensed, JoltPdfEncoderProduct::isLicensed, JoltOfficeProduct::isLicensed,
                JoltPdfProduct::isLicensed, JoltTesseractProduct::isLicensed);
        for (BooleanSupplier isLicensed : licensed) {
            assertFalse(isLicensed.getAsBoolean());
        }
    }

    @Test
    void validatorFindsNoVerifiedLicence() {
        assertFalse(LicenseValidator.byPassJarSignCheck());
        assertFalse(LicenseValidator.isLicensed(JoltOcrProduct.getIdentity()));
        // For an unlicensed identity, flag queries give false and null rather than throwing; only
        // throwIfNotLicensed throws.
        assertFalse(LicenseValidator.containsFlag(JoltOcrProduct.getIdentity(), "x"));
        assertNull(LicenseValidator.getFlagValue(JoltOcrProduct.getIdentity(), "x"));
        assertThrows(IxlezaLicenseException.class, () -> LicenseValidator.throwIfNotLicensed(JoltOcrProduct.getIdentity()));
    }

    @Test
    void verifierWithoutKeyRefuses() {
        // The public key is hidden (blank), so the verifier cannot be built and nothing verifies.
        assertThrows(NumberFormatException.class, LicenseVerifier::new);
    }
}
