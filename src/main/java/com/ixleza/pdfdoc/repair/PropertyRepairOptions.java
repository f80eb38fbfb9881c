package com.ixleza.pdfdoc.repair;

/**
 * Options for problems with the properties of PDF objects; property problems are always accepted.
 */
public class PropertyRepairOptions {
}
