package com.topcall._2005.solution_wsdl;

/**
 * Stand-in: the service interface of the capture connector's import service, which is generated from that
 * server's WSDL and not part of this repository. No operation of it is called here, so it declares none.
 */
public interface ImportPortType {
}
