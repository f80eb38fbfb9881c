/*
 * Provides a JAX-WS client for an import web service whose port implements ImportPortType. The
 * service and port names are built once in a static initializer from decoded strings, and class
 * loading runs it before any constructor or getImportPort call. The two-argument constructor lets
 * a caller name a different service, but getImportPort still asks for the fixed port name.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "importService", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportService extends Service {

    public static final QName SERVICE;
    public static final QName ImportPort;
    private static final String[] strings;

    static {
        // decode must run before the names are built. SERVICE uses entries 3 and 0 and the port
        // uses entries 2 and 1, so the array needs at least four entries.
        strings = decode(new String[] { "", "", "", "" });
        SERVICE = new QName(strings[3], strings[0]);
        ImportPort = new QName(strings[2], strings[1]);
    }

    public ImportService(URL wsdlLocation) {
        // Takes the WSDL location from the caller, so the client can be bound to a chosen endpoint
        // description at runtime.
        super(wsdlLocation, SERVICE);
    }

    public ImportService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     *
     * @return
     *     returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort() {
        // Standard JAX-WS getPort returns a typed proxy and throws WebServiceException if the
        // named port cannot be found in the service.
        return super.getPort(ImportPort, ImportPortType.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort(WebServiceFeature... features) {
        // Same as the no-argument form, but applies the given features to the proxy it returns.
        return super.getPort(ImportPort, ImportPortType.class, features);
    }

    // each character is XOR-masked with a value chosen by its position modulo 5
    private static String[] decode(String[] encoded) {
        // Decodes each string on its own, and the mask position restarts at 0 for each string.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The masks repeat in a cycle of five; for example, index 7 gives 7 % 5 = 2 and
                // takes the mask 57.
                switch (i % 5) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                // XOR with the same mask is its own inverse, so running decode on its output
                // restores the input.
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

}
