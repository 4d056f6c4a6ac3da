/*
 * Builds the appearance stream for a check box field in one of four states, chosen by the
 * constructor's state number; drawContents dispatches to a normal or pressed background, and two
 * of the states add the check symbol on top. Each background paints an optional fill, then the
 * border via the inherited drawBorderStyle and the stroke colour, then strokes a rectangle inset
 * by half the border width. The symbol is drawn inside a clip rectangle inset by the full border
 * width. It is either one font glyph centred in the box or, for Symbol.CROSS, two stroked
 * diagonals. All output goes through the FormFieldWriter write methods or byte segments taken from
 * its buffer.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class CheckBoxAppearance extends FormFieldWriter
{
    /**
     * Kept typed as CheckBoxField so the drawing code can read its border style directly.
     */
    private CheckBoxField checkBoxField;
    /**
     * Values 1 to 4 select what drawContents draws; any other value draws nothing.
     */
    private int appearanceState;
    
    public CheckBoxAppearance(CheckBoxField formField, float width, float height, int nAppearanceState, DocumentWriter documentWriter, DeflateBuffers deflateBuffers)
    {
        super(formField, width, height, documentWriter, deflateBuffers);
    	
        this.checkBoxField = formField;
        this.appearanceState = nAppearanceState;
    }
    
    /**
     * Normal state: background and border first, then the symbol over them.
     */
    private void drawNormalState()
    {
        this.drawBackground();
        
        if (this.getField() instanceof CheckBoxField)
        {
            this.drawCheckSymbol(((CheckBoxField)this.getField()));
        }
    }
    
    private void drawBackground()
    {
        // Without a background colour the fill step is skipped entirely.
        if (this.getField().getBackgroundColor() != null)
        {
            this.getField().getBackgroundColor().drawFill(this);
            this.write_re(0.0F, 0.0F, this.width, this.height);
            this.write_f();
        }
        
        // The dash style and stroke colour are set before the stroke below, so they apply to it.
        if (this.getField().getBorderStyle() != null) this.drawBorderStyle(this.getField().getBorderStyle());
        if (this.getField().getBorderColor() != null) this.getField().getBorderColor().drawStroke(this);
        
        // For border type 85 no rectangle is added before the stroke; every other type, and a
        // missing style, strokes the inset rectangle.
        if (this.getField().getBorderStyle() != null && this.getField().getBorderStyle().getType() == 85)
        {
            this.write_s_();
        }
        else
        {
            float borderWidth;
            if (this.checkBoxField.getBorderStyle() != null)
            {
                borderWidth = this.checkBoxField.getBorderStyle().getBorderWidth();
            }
            else
            {
                // Without a border style a 1-point border is assumed, the same default
                // drawCheckSymbol uses.
                borderWidth = 1.0F;
            }
            
            // Inset by half the border width so the stroke, which is centred on the path, stays
            // inside the box; e.g. a 20x20 box with width 2 gives a rectangle at (1, 1) sized
            // 18x18.
            this.write_re((borderWidth / 2.0F), borderWidth - (borderWidth / 2.0F), this.width - borderWidth, this.height - borderWidth);
            this.write_s_();
        }
    }
    
    private void drawDownState()
    {
        this.drawDownBackground();
        
        if (this.getField() instanceof CheckBoxField)
        {
        	this.drawCheckSymbol(((CheckBoxField)this.getField()));
        }
    }
    
    /**
     * Pressed look: unlike drawBackground it always fills. It uses the background colour darkened
     * by 0.25 per channel, or a fixed gray of 0.749023 when no background colour is set.
     */
    private void drawDownBackground()
    {
        if (this.getField().getBackgroundColor() != null)
        {
            this.writeFillRgb(this.getField().getBackgroundColor().getR() -  0.25F, this.getField().getBackgroundColor().getG() -  0.25F, this.getField().getBackgroundColor().getB() -  0.25F);
        }
        else
        {
            this.write_g_(new Grayscale(0.749023F));
        }
        
        this.write_re(0.0F, 0.0F, this.width, this.height);
        this.write_f();
        
        if (this.getField().getBorderStyle() != null) this.drawBorderStyle(this.getField().getBorderStyle());
        if (this.getField().getBorderColor() != null) this.getField().getBorderColor().drawStroke(this);
        
        // Border handling is identical to drawBackground.
        if (this.getField().getBorderStyle() != null && this.getField().getBorderStyle().getType() == 85)
        {
            this.write_s_();
        }
        else
        {
            float borderWidth;
            if (this.checkBoxField.getBorderStyle() != null)
            {
                borderWidth = this.checkBoxField.getBorderStyle().getBorderWidth();
            }
            else
            {
                borderWidth = 1.0F;
            }
            
            this.write_re((borderWidth / 2.0F), borderWidth - (borderWidth / 2.0F), this.width - borderWidth, this.height - borderWidth);
            this.write_s_();
        }
    }
    
    /**
     * Writes the seven bytes "[] 0 d" plus a newline straight into the buffer; allocate(7) matches
     * the seven writes.
     */
    private void setDashPattern()
    {
        ByteSegment s = this.getBuffer().allocate(7);
        s.writeByte((byte)0x5B); // '['
        s.writeByte((byte)0x5D); // ']'
        s.writeByte((byte)0x20); // ' '
        s.writeByte((byte)0x30); // '0'
        s.writeByte((byte)0x20); // ' '
        s.writeByte((byte)0x64); // 'd'
        s.writeByte((byte)0x0A); // '\n'
    }
    
    /**
     * Available length times 1000.001 divided by the glyph width gives the size at which the glyph
     * fills that length. The margin is three times the border width; for border types 66 and 73 it
     * is seven times, or six times when the width is at most 1. E.g. a 20x20 box with border width
     * 1 and no style gives space 3 and chars 20*0.85-3 = 14; a glyph width of 700 then yields
     * about 20.0.
     */
    private float computeSymbolFontSize(char c, Font font)
    {
        float fontSize = 1;
        float chars;
        
        float space = super.getBorderWidth2() * 3;
        
        if (checkBoxField.getBorderStyle() != null && (checkBoxField.getBorderStyle().getType() == 66 || checkBoxField.getBorderStyle().getType() == 73))
        {
            if(getBorderWidth2() > 1)
            {
                space = super.getBorderWidth2() * 7;
            }
            else
            {
                space += space;
            }
        }
        
        chars = (this.width * .97F) - space;
        
        // Square boxes use 85% of the width instead of 97%.
        if (this.width == this.height)
        {
            chars = (this.width * .85F) - space;
        }
        
        // On a box wider than tall, glyph '4' is limited by 85% of the height and every other
        // glyph by 81%; boxes that are not wider than tall use the width-based length.
        if(c == '4')
        {
            if(this.width > this.height)
            {
                float height1 = height * .85f - space;
                fontSize  =  (height1 * 1000.001F) / font.getGlyphWidth(c);;
            }
            else
            {
                fontSize  =  (chars * 1000.001F) / font.getGlyphWidth(c);;
            }
        }
        else
        {
            if(this.width > this.height)
            {
                float height1 = this.height * .81F - space;
                fontSize  =  (height1 * 1000.001F) / font.getGlyphWidth(c);;
            }
            else
            {
                fontSize  =  (chars * 1000.001F) / font.getGlyphWidth(c);;
            }
        }
        
        return fontSize;
    }
    
    /**
     * Sets up a clip inset by the full border width, then draws either the field's glyph or a
     * cross. The q written here is closed by the Q at the end of either branch.
     */
    private void drawCheckSymbol(CheckBoxField checkboxField)
    {
        float symbolBoxWidth = this.width;
        float symbolBoxHeight = this.height;
        float symbolBoxXPosition = 0.0F;
        float borderWidth;

        if (checkBoxField.getBorderStyle() != null)
        {
            borderWidth = checkBoxField.getBorderStyle().getBorderWidth();
        }
        else 
        {
            borderWidth = 1.0F;
        }
        
        this.write_q_();
        this.write_re(borderWidth, borderWidth , this.width - (borderWidth * 2.0F), this.height - (borderWidth * 2.0F));
        this.write_W();
        this.write_n();
        
        // Any symbol other than CROSS is drawn as a single character of the field font in the text
        // colour.
        if (checkboxField.getSymbol() != Symbol.CROSS) 
        {
	        checkboxField.getTextColor().drawFill(this);
	        Font font = checkboxField.getFont();
	        
	        int symbolCode = checkboxField.getSymbol().getValue();
	
	        float fontSize;
	        // A font size of 0 means automatic sizing through computeSymbolFontSize.
	        if (checkboxField.getFontSize() == 0) fontSize = computeSymbolFontSize((char)symbolCode, checkboxField.getFont());
            else
            {
	            fontSize = checkboxField.getFontSize();
            }
	        
	        // Font use is flagged and the current font is set before BT and Tf are written.
	        this.setHasFonts(true);
	        this.setCurrentFont(checkboxField.getFont());
	        this.write_BT();
	        this.write_Tf(checkboxField.getFont(), fontSize);
	        
	        // Centred horizontally: (box width - glyph width) / 2 from the left edge.
	        float textStartX =  symbolBoxXPosition + ((symbolBoxWidth - font.getTextWidth(new char[] {(char)symbolCode}, fontSize)) / 2.0F);
	        float textStartY;
	        
	        short ascender = font.getAscender();
	        // Half of ascender plus descender, scaled to the font size, is subtracted from the box
	        // centre to give the baseline. E.g. size 20, ascender 800 and descender -200 give
	        // 20/1000*300 = 6, so a box of height 20 gets baseline 4.
	        float descender = fontSize / 1000.0F * ((ascender + font.getDescender()) / 2);
	        textStartY =  (symbolBoxHeight / 2.0F) - descender;
	        
	        this.write_Td_(textStartX, textStartY);
	        
	        this.showSymbolCode(symbolCode);
	        this.write_ET();
	        this.write_Q();
	        
        }
        else
        {
                float lineBoxXPosition; 
                float lineBoxYPosition;
                float startXPosition; 
                float startYPosition; 
                float endXPosition;
                float endYPosition; 
                
                // For border types 66 and 73 the cross keeps twice the border width clear of the
                // edge.
                if (super.getField().getBorderStyle() != null
                		&& (super.getField().getBorderStyle().getType() == 66 
                			|| super.getField().getBorderStyle().getType() == 73))
                     borderWidth *= 2;
                
                // Center the cross in a square on the longer side
                if (this.width  > this.height)
                {
                    lineBoxXPosition  =  Math.abs((this.width - this.height)) / 2;
                    lineBoxYPosition  =  0.0F;
                }
                else
                {
                    lineBoxXPosition  =  0.0F;
                    lineBoxYPosition  =  Math.abs((this.height - this.width)) / 2;
                }
                
                // Each end sits the border width plus 1 inside the square. E.g. a 30x20 box with
                // border 1 gives lineBoxX 5 and the lines (7, 2)-(23, 18) and (23, 2)-(7, 18).
                startXPosition  =  lineBoxXPosition + borderWidth + 1.0F;
                startYPosition =  lineBoxYPosition + borderWidth + 1.0F;
                endXPosition =  this.width - (borderWidth + 1.0F) - lineBoxXPosition;
                endYPosition  =  (this.height - (borderWidth + 1.0F)) - lineBoxYPosition;
                
                // The cross is stroked at width 1 unless getBorderWidth2() is already 1.
                if (super.getBorderWidth2() != 1) this.write_w_(1.0F);
                
                // For border type 68, the dash operator from setDashPattern is written before the
                // lines.
                if (super.getField().getBorderStyle()!= null && super.getField().getBorderStyle().getType() == 68) this.setDashPattern();
                
                this.write_m_(startXPosition, startYPosition);
                this.write_l_(endXPosition, endYPosition);
                
                // The second diagonal is a separate subpath, started by its own move.
                this.write_m_(endXPosition, startYPosition);
                this.write_l_(startXPosition, endYPosition);
                
                this.write_s_();
                // Restores the graphics state saved before the clip, which also drops the line
                // width and dash changes.
                this.write_Q();
        }
    }
    
    /**
     * Emits "(c) Tj" and a newline, where c is the symbol code truncated to one byte; seven bytes
     * are allocated for the seven writes.
     */
    private void showSymbolCode(int symbolCode)
    {
        ByteSegment s = this.getBuffer().allocate(7);
        s.writeByte((byte)0x28); // '('
        s.writeByte((byte)symbolCode);
        s.writeByte((byte) 0x29); // ')'
        s.writeByte((byte)0x20); // ' '
        s.writeByte((byte)0x54); // 'T'
        s.writeByte((byte)0x6A); // 'j'
        s.writeByte((byte)0x0A); // '\n'
    }
    
    @Override
    public void drawContents()
    {
        // States 1 and 3 draw the symbol over the normal or pressed background, 2 and 4 draw that
        // background alone, and other values write nothing.
        switch (this.appearanceState)
        {
            case 1: 
            {
                this.drawNormalState();
                break;
            }
            
            case 2:
            {
                this.drawBackground();
                break;
            }
            
            case 3:
            {
                this.drawDownState();
                break;
            }
            
            case 4:
            {
                this.drawDownBackground();
                break;
            }
        }
    }
}
