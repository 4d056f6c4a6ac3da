package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * The EvenOddTemplate Class is a Template with different
 * elements for even and odd pages.  The template is
 * used by the document.  Any elements that are applied
 * to the template's own elements will look alike on every page. 
 * If you have the same elements on every page, but
 * in a different position (such as a footer with a page
 * number on the left for even pages and on the right
 * for odd pages), use the different elements for each
 * page.  Note that elements added to the template's own elements
 * instead of the even or odd elements are drawn on the page first. 
 * <p>
 * 
 * @see Template
 */
public class EvenOddTemplate extends Template {
    @Override
    public void draw(PageWriter writer) {
boolean be = Enums.enabled;
        super.getElements().draw(writer);
        if ((writer.getPageNumber() % 2 == 0)) {
            evenElements.draw(writer);
            if( !be ) {
                return;
            }
        } 
        oddElements.draw(writer);
    }

    /**
     * Even Elements frame
     */
    private Group evenElements = new Group();

    /**
     * Odd Elements frame
     */
    private Group oddElements = new Group();

    /**
     * @return Get even elements frame
     */
    public Group getEvenElements() {
        return evenElements;
    }

    /**
     * @return Gets odd elements frame
     */
    public Group getOddElements() {
        return oddElements;
    }

    @Override
    public boolean hasPageElements(int pageNumber) {
        return ((super.getElements().size() > 0) ? true : ((pageNumber % 2 == 0) ? evenElements.size() > 0 : oddElements.size() > 0));
    }
}
