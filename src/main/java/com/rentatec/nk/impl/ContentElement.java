/*
 * Common base type for the content elements that ContentFactory builds and Container returns.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentElement;

abstract public class ContentElement extends ObjectBase implements NK_IContentElement {

}
