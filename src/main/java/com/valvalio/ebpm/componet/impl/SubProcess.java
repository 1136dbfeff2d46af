package com.valvalio.ebpm.componet.impl;

import com.valvalio.ebpm.componet.EbpmComponet;

/**
 * Runs the process whose key is this node's id.
 */
public class SubProcess extends EbpmComponet {

}
