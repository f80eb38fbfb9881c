package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.RepairContext;

/**
 * The context of repairs made to a document while it is read from its stream.
 */
class ImageRepairContext extends RepairContext {
}
