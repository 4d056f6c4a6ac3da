package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

/**
 * Implemented by page elements that hold other page elements.
 */
public interface IPageElementContainer {

    PageElement getPageElementByID(String id);
}
