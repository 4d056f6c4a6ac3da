/*
 * Builds the appearance stream of a push button in the normal, pressed or rollover state, chosen
 * by state number 11, 22 or 33. Each state paints the background and border, then opens a saved
 * graphics state with a clip inset by the border width. drawCaption then writes the centred label
 * and closes that state with Q. When the field has no font size, fitFontSize searches for the
 * largest size whose text width and leading fit the box.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.merger.forms.MergedFont;
import com.dravomex.dynamicpdf.pageelements.forms.PushBehavior;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class PushButtonAppearance extends FormFieldWriter
{
    private ButtonField buttonField;
    /**
     * The state number from the constructor, read only by drawContents.
     */
    private int appearanceState;
    
    public PushButtonAppearance(ButtonField formField, float width, float height, int nAppearanceState, DocumentWriter documentWriter, DeflateBuffers deflateBuffers)
    {
        super(formField, width, height, documentWriter, deflateBuffers);
        
        this.buttonField = formField;
        this.appearanceState = nAppearanceState;
    }
    
    private void drawNormalState()
    {
        this.drawBackgroundAndBorder();
        
        if (buttonField.getLabel() != null)
        {
            this.drawCaption(buttonField.getLabel().toCharArray());
        }
    }
    
    /**
     * Pressed state: it always fills, using white when no background colour is set, and strokes a
     * border only when a border style exists.
     */
    private void drawDownState()
    {
        float borderWidth;
        if (buttonField.getBorderStyle() != null)
        {
            borderWidth = buttonField.getBorderStyle().getBorderWidth();
        }
        else
        {
            borderWidth = 1.0F;
        }
        
        if (buttonField.getBackgroundColor() != null)
        {
            buttonField.getBackgroundColor().drawFill(this);
        }
        else
        {
            this.write_g_(new Grayscale(1.0F));
        }
        
        this.write_re(0.0F, 0.0F, this.width, this.height);
        this.write_f();
        if (this.buttonField.getBorderColor() != null) this.buttonField.getBorderColor().drawStroke(this);
        
        if (this.buttonField.getBorderStyle() != null)
        {
            this.drawBorderStyle(this.buttonField.getBorderStyle());
            
            // Type 85 strokes without adding a rectangle; other types stroke a rectangle inset by
            // half the border width.
            if (this.buttonField.getBorderStyle().getType() == 85)
            {
                this.write_s_();
            }
            else
            {
                this.write_re((borderWidth / 2.0F), borderWidth - (borderWidth / 2.0F), this.width - borderWidth, this.height - borderWidth);
                this.write_s_();
            }
        }
        
        // Clips to the area inside the border; drawCaption writes the matching Q.
        this.write_q_();
        this.write_re(borderWidth, borderWidth, this.width - (borderWidth * 2.0F), this.height - (borderWidth * 2.0F));
        this.write_W();
        this.write_n();
        // The pressed caption is drawn after a write_cm(1, -1) call that the other states do not
        // make.
        this.write_cm(1.0F, -1.0F);
        
        // Falls back to the normal label when no down label is set; with neither label, no caption
        // is drawn.
        String downLabel = ((PushBehavior)buttonField.getBehavior()).getDownLabel();
        
        if (downLabel != null)
        {
            this.drawCaption(downLabel.toCharArray());
        }
        else
        {
            if (buttonField.getLabel() != null)
            {
                this.drawCaption(buttonField.getLabel().toCharArray());
            }
        }
    }
    
    /**
     * Rollover state: the same background as the normal state, captioned with the behaviour's
     * rollover label.
     */
    private void drawRolloverState()
    {
        this.drawBackgroundAndBorder();
        this.drawCaption(((PushBehavior)this.buttonField.getBehavior()).getRolloverLabel().toCharArray());
    }
    
    /**
     * Shared by the normal and rollover states: optional fill, then the border, then an open q and
     * inner clip that drawCaption must close.
     */
    private void drawBackgroundAndBorder()
    {
        float borderWidth;
        if (this.buttonField.getBorderStyle() != null)
        {
            borderWidth = this.buttonField.getBorderStyle().getBorderWidth();
        }
        else
        {
            borderWidth = 1.0F;
        }
        
        if (this.getField().getBackgroundColor() != null)
        {
            this.getField().getBackgroundColor().drawFill(this);
            this.write_re(0.0F, 0.0F, this.width, this.height);
            this.write_f();
        }
        
        if (this.getField().getBorderColor() != null) this.getField().getBorderColor().drawStroke(this);
        
        if (this.getField().getBorderStyle() != null)
        {
            this.drawBorderStyle(this.getField().getBorderStyle());
            
            if (this.getField().getBorderStyle().getType() == 85)
            {
                this.write_s_();
            }
            else
            {
                this.write_re((borderWidth / 2.0F), borderWidth - (borderWidth / 2.0F), this.width - borderWidth, this.height - borderWidth);
                this.write_s_();
            }
        }
        
        this.write_q_();
        this.write_re(borderWidth, borderWidth, this.width - (borderWidth * 2.0F), this.height - (borderWidth * 2.0F));
        this.write_W();
        this.write_n();
    }
    
    /**
     * Grows the size from 1 in steps of 5 while the text width and default leading both stay below
     * the box. On overshoot it steps back and halves the step; e.g. if 21 fits and 26 does not, it
     * returns to 21 and tries again with 2.5, then 1.25, and so on. The search stops at the first
     * overshoot once the step is at most 0.01, or when the size reaches 1600. Results below 4 are
     * raised to 4.
     */
    private float fitFontSize(char[] chars, Font font, float width, float height)
    {
        boolean fit = false;
        float fontSize = 1.0F;
        
        // Border types 66 and 73 shrink the box by one more border width on each side, using 1
        // when getBorderWidth2() is 0.
        if (this.buttonField.getBorderStyle() != null && (this.buttonField.getBorderStyle().getType() == 66 || this.buttonField.getBorderStyle().getType() == 73))
        {
            float borderWidth;
            
            if (this.getBorderWidth2() == 0)
            {
                borderWidth = 1.0F;
            }
            else
            {
                borderWidth = this.getBorderWidth2();
            }
            
            width -= (borderWidth * 2.0F);
            height -= (borderWidth * 2.0F);
        }
        
        // Other fonts are fitted against three quarters of the available height
        if (!(font instanceof OpenTypeFont && ((OpenTypeFont)font).getFontProgram().getOs2Table().isFlagSet() || font instanceof MergedFont))
        {
            height = 0.75F * height;
        }
        
        float currentPrecision = 5.0F;
        
        // Grow in steps; after each overshoot step back and halve the step until it is small enough
        while ((!fit && (fontSize < 1600.0F)))
        {
            float captionWidth = font.getTextWidth(chars, fontSize);
            float captionHeight = font.getDefaultLeading(fontSize);
            
            if (captionWidth < width && captionHeight < height)
            {
                fontSize += (currentPrecision);
            }
            else
            {
                // The overshooting step is always undone below, so the result is the last size
                // that fit.
                if ((currentPrecision <= .01f))
                {
                    fit = true;
                }
                
                fontSize -= currentPrecision;
                currentPrecision /= 2.0F;
            }
        }
        
        if ((fontSize < 4.0F))
        {
            fontSize = 4.0F;
        }
        
        return fontSize;
    }
    
    /**
     * Centres the caption horizontally; vertically, the baseline is placed at the font descender
     * plus half of (height - 4).
     */
    private void drawCaption(char[] chars)
    {
        float clipWidth = this.width;
        float clipXPosition = 0.0F;
        float clipYPosition = this.height - 4.0F;
        
        Font font = buttonField.getFont();
        float fontSize = buttonField.getFontSize();
        if (super.getBorderWidth2() != 0) super.getBorderWidth2();
        // A font size of 0 or less means automatic, fitted to the box shortened by twice
        // getBorderWidth2() on each axis.
        if (fontSize <= 0 )
        {
            fontSize = fitFontSize(chars, font, this.width - (this.getBorderWidth2() * 2), this.height - (this.getBorderWidth2() * 2));
        }
        
        this.setHasFonts(true);
        this.setCurrentFont(font);
        this.write_BT();
        this.write_Tf(font, fontSize);
        // The text colour is set inside the text object, after Tf.
        this.getField().getTextColor().drawFill(this);
        
        float textStartX =  clipXPosition + (clipWidth / 2.0F) - (font.getTextWidth(chars, fontSize) / 2.0F);
        float textStartY;
        
        textStartY =  (font.getDescender(fontSize)) + (clipYPosition / 2.0F);
        
        this.write_Td_(textStartX, textStartY);
        
        this.write_Tj_(chars, false);
        this.write_ET();
        // Closes the q opened in drawBackgroundAndBorder or drawDownState.
        this.write_Q();
    }
    
    @Override
    public void drawContents()
    {
        // Only ButtonField instances are drawn; state numbers other than 11, 22 and 33 produce no
        // output.
        if (this.getField() instanceof ButtonField)
        {
            switch (this.appearanceState)
            {
                case 11: 
                {
                    this.drawNormalState();
                    break;
                }
                
                case 22:
                {
                    this.drawDownState();
                    break;
                }
                
                case 33:
                {
                    this.drawRolloverState();
                    break;
                }
            }
        }
    }
}
