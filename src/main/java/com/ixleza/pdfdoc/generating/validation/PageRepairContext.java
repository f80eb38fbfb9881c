package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.validation.RepairContext;

/**
 * The context the problems of a page's content and annotations are found and repaired in.
 */
public class PageRepairContext extends RepairContext {
}
