/*
 * Orders StructureElement objects by comparing their identifiers; any other argument type fails
 * the cast.
 */
package com.dravomex.dynamicpdf;

import java.util.Comparator;

class StructureElementComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return ((StructureElement) o1).getIdentifier().compareTo(((StructureElement) o2).getIdentifier());
    }
}
