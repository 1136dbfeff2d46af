package com.valvalio.ebpm.componet.container;

import com.valvalio.ebpm.componet.EbpmComponet;

/**
 * A node whose next id is chosen when it runs.
 */
public class EbpmContainer extends EbpmComponet {

}
