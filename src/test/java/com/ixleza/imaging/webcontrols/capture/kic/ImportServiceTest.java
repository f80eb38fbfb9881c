/*
 * Builds a minimal WSDL with one service and one port in a temporary folder and shows that
 * ImportService fails getImportPort with WebServiceException at two points. With only the URL, the
 * service lookup fails. With an explicit QName that matches the WSDL's service, it gets as far as
 * the port lookup and fails there.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The service and port names are hidden strings that come out blank, so the client finds neither in the WSDL.
class ImportServiceTest {

    /**
     * The same namespace serves as the WSDL's target namespace and as the QName below, so the
     * service lookup matches.
     */
    private static final String NS = "http://www.topcall.com/2005/solution.wsdl";

    @Test
    void importPortIsLookedUpUnderTheBlankServiceAndPortNames(@TempDir Path tmp) throws Exception {
        // The WSDL declares one port type, one document-style SOAP binding, and one service
        // importService with port importPort at localhost:1.
        Path wsdl = Files.writeString(tmp.resolve("import.wsdl"),
                "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
                + " xmlns:tns='" + NS + "' targetNamespace='" + NS + "'><portType name='ImportPortType'/>"
                + "<binding name='importBinding' type='tns:ImportPortType'><soap:binding style='document'"
                + " transport='http://schemas.xmlsoap.org/soap/http'/></binding><service name='importService'>"
                + "<port name='importPort' binding='tns:importBinding'><soap:address location='http://localhost:1/import'/>"
                + "</port></service></definitions>");
        URL url = wsdl.toUri().toURL();

        // The default constructor's service name is not in the WSDL.
        WebServiceException e = assertThrows(WebServiceException.class, () -> new ImportService(url).getImportPort());
        assertTrue(e.getMessage().contains("not a valid service"), e.getMessage());

        // This service name matches the WSDL, so construction succeeds and the failure moves to
        // the port.
        ImportService service = new ImportService(url, new QName(NS, "importService"));
        e = assertThrows(WebServiceException.class, service::getImportPort);
        assertTrue(e.getMessage().contains("not a valid port"), e.getMessage());
    }
}
