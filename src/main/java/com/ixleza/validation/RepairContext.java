package com.ixleza.validation;

/**
 * The context a problem is found and repaired in; subclasses carry what their repairs need.
 */
public class RepairContext {
}
