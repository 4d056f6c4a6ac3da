package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

/**
 * An adapter class so that the application's page has the methods of
 * a page area.
 */
class PageAreaDimensions extends AreaDimensions {
    private static String errorMessage = decode(toChars(""));
	
    /**
     * Creates a new instance of PageAreaDimensions.
     * This cannot have a parent, but behaves as
     * though it's in the top left corner.
     *
     * @param width width of the area
     * @param height height of the area.
     */
    public PageAreaDimensions(float width, float height) {
        super(new Dimensions(0.0f, 0.0f, width, height));
    }

    /**
     * Restores an obfuscated string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }
    
    @Override
    public AreaDimensions getParent() {
        //there is no parent
        throw new GeneratorException(errorMessage);
    }
    
    /** {@inheritDoc} */
    @Override
    public float getScaleX() {
        return 1;
    }
    
    /** {@inheritDoc} */
    @Override
    public float getScaleY() {
        return 1;
    }
    
    @Override
    public void writeBegin(OperatorWriter command) {
    }
    
    /** 
     * {@inheritDoc }
     */
    @Override
    public void writeEnd(OperatorWriter command) {
    }
    
    /** {@inheritDoc} */
    @Override
    public float toPdfX(float x) {
        return getPdfX(x);
    }
    
    /** {@inheritDoc} */
    @Override
    public float toPdfY(float y) {
        return getPdfY(y);
    }
}
