/*
 * Draws the visible appearance of a signature field into its form stream: a frame, then images,
 * then text. The images and text are laid out in three panels. The full panel covers the whole
 * area, and a left and a right panel split it either side by side or top and bottom. drawContents
 * starts the work and drawLayout picks the split. The drawing methods read sizes, colors and panel
 * settings from the field's signature and emit PDF operators through the inherited FormFieldWriter
 * methods. Panel text is built with the certificate given at construction and is sized by wrapText
 * when a panel's font size is not positive.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureField2;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanel;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanelLayout;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SignatureAppearanceWriter extends FormFieldWriter {

    /**
     * The field whose getSignature() supplies every size, color and panel setting read below.
     */
    private SignatureField2 signatureField;
    /**
     * Passed to each panel's buildText to produce that panel's text.
     */
    private Certificate certificate;

    public SignatureAppearanceWriter(SignatureField2 field, float parentHeight, float initLeading, Certificate certificate, DocumentWriter writer, DeflateBuffers deflateBuffers) {
        super(field, parentHeight, initLeading, writer, deflateBuffers);
        this.signatureField = field;
        this.certificate = certificate;
    }

    private void drawLayout() {
        SignaturePanelLayout signaturePanelLayout;

        // AUTO picks by shape: a 200x50 signature (width >= height, squares included) splits
        // LEFTANDRIGHT, and a 50x200 one splits TOPANDBOTTOM.
        if (this.signatureField.getSignature().getPanelLayout() == SignaturePanelLayout.AUTO) {
            if (this.signatureField.getSignature().getWidth() >= this.signatureField.getSignature().getHeight()) {
                signaturePanelLayout = SignaturePanelLayout.LEFTANDRIGHT;
            } else {
                signaturePanelLayout = SignaturePanelLayout.TOPANDBOTTOM;
            }
        } else {
            signaturePanelLayout = this.signatureField.getSignature().getPanelLayout();
        }

        // Frame first, then images, then text, so text is painted over the images and both over
        // the background.
        drawFrame();
        drawPanelImages(signaturePanelLayout);
        drawPanelText(signaturePanelLayout);
    }

    private void drawFrame() {
        float width = this.signatureField.getSignature().getWidth();
        float height = this.signatureField.getSignature().getHeight();
        // The background fills the whole width x height rectangle from the origin.
        if (this.signatureField.getSignature().getBackgroundColor() != null) {
            this.signatureField.getSignature().getBackgroundColor().drawFill(this);
            write_re(0.0F, 0.0F, width, height);
            write_f();
        }
        if (this.signatureField.getSignature().getBorderColor() != null) {
            // The border color only sets the stroke color here; the stroke itself comes from the
            // border-style branch.
            this.signatureField.getSignature().getBorderColor().drawStroke(this);
        }
        // Without a border style nothing is stroked, even when a border color is set.
        if (this.signatureField.getSignature().getBorderStyle() != null) {
            drawBorderStyle(this.signatureField.getSignature().getBorderStyle());
            if (this.signatureField.getSignature().getBorderStyle().getType() == 85) {
                write_s_();
                if (FormFieldWriter.loopGuard != 0) {
                    write_re(0.5F, 0.5F, width - 1.0F, height - 1.0F);
                    write_s_();
                }
            } else {
                // Rectangle inset by 0.5 on each side; a 100x40 signature gets a 99x39 rectangle
                // starting at (0.5, 0.5).
                write_re(0.5F, 0.5F, width - 1.0F, height - 1.0F);
                write_s_();
            }
        }
        // Emits a rectangle inset by 1 as a clipping path (W, then n to end it unpainted) between
        // q and Q.
        write_q_();
        write_re(1.0F, 1.0F, width - 2.0F, height - 2.0F);
        write_W();
        write_n();
        write_Q();
    }

    // Grows the font size in steps of 5, then 1, until the text overflows; returns the last fitting layout.
    private TextLineList wrapText(char[] text, Font font, float width, float height) {
        // Worked example with guard 0: sizes 1, 6 and 11 fit and 16 overflows, so the size drops
        // back to 11 and steps by 1. Then 11, 12 and 13 fit, 14 overflows, and the layout at 13 is
        // returned.
        int guard = FormFieldWriter.loopGuard;
        int step = 5;
        TextLineList textLineList = null;
        int fontSize = 1;
        boolean searching = true;
        // The 1600 cap ends the search even if nothing ever overflows; the last layout tried is
        // then returned.
        while (searching && fontSize < 1600) {
            textLineList = font.getTextLines(text, width, height, fontSize);
            if (textLineList.hasOverflow()) {
                if (step == 1) {
                    fontSize--;
                    textLineList = font.getTextLines(text, width, height, fontSize);
                    searching = false;
                    if (guard == 0) {
                        continue;
                    }
                }
                fontSize -= step;
                if (guard == 0) {
                    step = 1;
                    continue;
                }
                step = 1;
            }
            fontSize += step;
        }
        return textLineList;
    }

    /**
     * Uses the smaller of the two fit ratios, so the image fits in both directions. Example: a
     * 100x50 box and a 200x200 image at scale 1 give ratios 0.5 and 0.25, so both scales become
     * 0.25 and the image draws at 50x50.
     */
    private void computeImageScale(float width, float height, FloatWrapper scaleX, FloatWrapper scaleY, ImageData data) {
        float widthRatio = (width / data.getScaleX()) / data.getWidth();
        float heightRatio = (height / data.getScaleY()) / data.getHeight();
        // A larger width ratio means height is the tighter limit.
        if (widthRatio > heightRatio) {
            scaleX.value = data.getScaleX() * heightRatio;
            scaleY.value = data.getScaleY() * heightRatio;
            if (FormFieldWriter.loopGuard == 0) {
                return;
            }
        }
        scaleX.value = data.getScaleX() * widthRatio;
        scaleY.value = data.getScaleY() * widthRatio;
    }

    private void drawPanelImages(SignaturePanelLayout signaturePanelLayout) {
        int guard = FormFieldWriter.loopGuard;
        float width1;
        float height;
        // The full panel starts from the whole signature size, so fitting without keeping
        // proportions stretches the image over the entire area.
        if (this.signatureField.getSignature().getFullPanel().getImageData() != null) {
            FloatWrapper scaleX = new FloatWrapper(0.0F);
            FloatWrapper scaleY = new FloatWrapper(0.0F);
            height = this.signatureField.getSignature().getHeight();
            width1 = this.signatureField.getSignature().getWidth();
            SignaturePanel signaturePanel = this.signatureField.getSignature().getFullPanel();
            if (signaturePanel.getFitImage()) {
                if (signaturePanel.getKeepImagePropotional()) {
                    computeImageScale(width1, height, scaleX, scaleY, signaturePanel.getImageData());
                    height = signaturePanel.getImageData().getHeight() * scaleX.value;
                    width1 = signaturePanel.getImageData().getWidth() * scaleY.value;
                    if (guard != 0) {
                        height = signaturePanel.getImageData().getHeight();
                        width1 = signaturePanel.getImageData().getWidth();
                    }
                }
            } else {
                // Without fitting, the image keeps its own width and height.
                height = signaturePanel.getImageData().getHeight();
                width1 = signaturePanel.getImageData().getWidth();
            }
            // Centers the image in the signature area. y is measured down from getPdfY(0.0F), so
            // the image's bottom edge sits its height plus half the spare height below that point.
            // Example: a 100x50 area and a 50x50 image give an x offset of 25 and no vertical
            // spare.
            float x = getDimensions().getPdfX(0.0F) + (this.signatureField.getSignature().getWidth() - width1) / 2.0F;
            float y = (getDimensions().getPdfY(0.0F) - height) - (this.signatureField.getSignature().getHeight() - height) / 2.0F;
            signaturePanel.getImageData().draw(this, x, y, width1, height);
        }
        if (this.signatureField.getSignature().getLeftPanel().getImageData() != null) {
            FloatWrapper scaleX = new FloatWrapper(0.0F);
            FloatWrapper scaleY = new FloatWrapper(0.0F);
            float height1;
            // Left panel area: full height and half width when side by side, half height and full
            // width when stacked.
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                height1 = this.signatureField.getSignature().getHeight();
            } else {
                height1 = this.signatureField.getSignature().getHeight() / 2.0F;
            }
            float width2;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                width2 = this.signatureField.getSignature().getWidth() / 2.0F;
            } else {
                width2 = this.signatureField.getSignature().getWidth();
            }
            SignaturePanel panel = signatureField.getSignature().getLeftPanel();
            float imageWidth;
            float imageHeight;
            if (panel.getFitImage()) {
                if (!panel.getKeepImagePropotional()) {
                    imageWidth = width2;
                    imageHeight = height1;
                } else {
                    computeImageScale(width2, height1, scaleX, scaleY, panel.getImageData());
                    imageHeight = panel.getImageData().getHeight() * scaleX.value;
                    imageWidth = panel.getImageData().getWidth() * scaleY.value;
                    if (guard != 0) {
                        imageHeight = panel.getImageData().getHeight();
                        imageWidth = panel.getImageData().getWidth();
                    }
                }
            } else {
                imageHeight = panel.getImageData().getHeight();
                imageWidth = panel.getImageData().getWidth();
            }
            // Centered in the left or top half, which starts at the signature's own origin.
            float x = getDimensions().getPdfX(0.0F) + (width2 - imageWidth) / 2.0F;
            float y = (getDimensions().getPdfY(0.0F) - imageHeight) - (height1 - imageHeight) / 2.0F;
            panel.getImageData().draw(this, x, y, imageWidth, imageHeight);
        }
        // The right panel is sized like the left; only its position differs.
        if (signatureField.getSignature().getRightPanel().getImageData() != null) {
            FloatWrapper scaleX = new FloatWrapper(0.0F);
            FloatWrapper scaleY = new FloatWrapper(0.0F);
            float height1;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                height1 = this.signatureField.getSignature().getHeight();
            } else {
                height1 = this.signatureField.getSignature().getHeight() / 2.0F;
            }
            float width2;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                width2 = this.signatureField.getSignature().getWidth() / 2.0F;
            } else {
                width2 = this.signatureField.getSignature().getWidth();
            }
            SignaturePanel panel = this.signatureField.getSignature().getRightPanel();
            float imageWidth;
            float imageHeight;
            if (panel.getFitImage()) {
                if (!panel.getKeepImagePropotional()) {
                    imageWidth = width2;
                    imageHeight = height1;
                } else {
                    computeImageScale(width2, height1, scaleX, scaleY, panel.getImageData());
                    imageHeight = panel.getImageData().getHeight() * scaleX.value;
                    imageWidth = panel.getImageData().getWidth() * scaleY.value;
                    if (guard != 0) {
                        imageHeight = panel.getImageData().getHeight();
                        imageWidth = panel.getImageData().getWidth();
                    }
                }
            } else {
                imageHeight = panel.getImageData().getHeight();
                imageWidth = panel.getImageData().getWidth();
            }
            float x;
            float y;
            // Placed in the second half: the half's offset goes through getPdfX for LEFTANDRIGHT
            // and through getPdfY for TOPANDBOTTOM.
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                x = getDimensions().getPdfX(width2 / 2.0F) + (this.signatureField.getSignature().getWidth() - imageWidth) / 2.0F;
                y = (getDimensions().getPdfY(0.0F) - imageHeight) - (height1 - imageHeight) / 2.0F;
                if (guard != 0) {
                    x = getDimensions().getPdfX(0.0F) + (width2 - imageWidth) / 2.0F;
                    y = (getDimensions().getPdfY(height1 / 2.0F) - imageHeight) - (this.signatureField.getSignature().getHeight() - imageHeight) / 2.0F;
                }
            } else {
                x = getDimensions().getPdfX(0.0F) + (width2 - imageWidth) / 2.0F;
                y = (getDimensions().getPdfY(height1 / 2.0F) - imageHeight) - (this.signatureField.getSignature().getHeight() - imageHeight) / 2.0F;
            }
            panel.getImageData().draw(this, x, y, imageWidth, imageHeight);
        }
    }

    private void drawPanelText(SignaturePanelLayout signaturePanelLayout) {
        int guard = FormFieldWriter.loopGuard;
        Font font = this.signatureField.getSignature().getFont();
        // Marks the stream as using fonts and selects the signature font before any text is laid
        // out; all three panels share this font.
        setHasFonts(true);
        setCurrentFont(font);
        setTextMode();
        // The text comes from the panel's buildText with the certificate and signature; an empty
        // result skips the panel.
        char[] text = this.signatureField.getSignature().getFullPanel().buildText(this.certificate, this.signatureField.getSignature());
        if (text.length > 0) {
            float width = this.signatureField.getSignature().getWidth();
            float height = this.signatureField.getSignature().getHeight();
            TextLineList textLines;
            // A positive panel font size is used as is; zero or a negative value triggers sizing
            // with wrapText.
            if (this.signatureField.getSignature().getFullPanel().getFontSize() > 0) {
                textLines = font.getTextLines(text, width, height, this.signatureField.getSignature().getFullPanel().getFontSize());
            } else {
                textLines = wrapText(text, font, width, height);
            }
            // Full-panel text is drawn at offset (0, 0) over the whole signature.
            textLines.draw(this, 0.0F, 0.0F, this.signatureField.getSignature().getFullPanel().getTextAlign(), this.signatureField.getSignature().getFullPanel().getTextColor(), null, 0.0F, false, this.signatureField.getSignature().getFullPanel().getTextRightToLeft(), false);
        }
        char[] text2 = this.signatureField.getSignature().getLeftPanel().buildText(this.certificate, this.signatureField.getSignature());
        if (text2.length > 0) {
            float height2;
            // The left text area mirrors the left image area: full height and half width, or half
            // height and full width.
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                height2 = this.signatureField.getSignature().getHeight();
            } else {
                height2 = this.signatureField.getSignature().getHeight() / 2.0F;
            }
            float width2;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                width2 = this.signatureField.getSignature().getWidth() / 2.0F;
            } else {
                width2 = this.signatureField.getSignature().getWidth();
            }
            TextLineList textLines2;
            if (signatureField.getSignature().getLeftPanel().getFontSize() > 0) {
                textLines2 = font.getTextLines(text2, width2, height2, this.signatureField.getSignature().getLeftPanel().getFontSize());
                if (guard != 0) {
                    textLines2 = wrapText(text2, font, width2, height2);
                }
            } else {
                textLines2 = wrapText(text2, font, width2, height2);
            }
            // Left text starts at the signature's origin.
            textLines2.draw(this, 0.0F, 0.0F, this.signatureField.getSignature().getLeftPanel().getTextAlign(), this.signatureField.getSignature().getLeftPanel().getTextColor(), null, 0.0F, false, this.signatureField.getSignature().getLeftPanel().getTextRightToLeft(), false);
        }
        char[] text3 = this.signatureField.getSignature().getRightPanel().buildText(this.certificate, this.signatureField.getSignature());
        if (text3.length > 0) {
            // Right text starts halfway across (LEFTANDRIGHT) or halfway down (TOPANDBOTTOM).
            // Example: a 200x50 signature side by side gives a start of (100, 0) with a 100x50
            // area.
            float xStart;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                xStart = this.signatureField.getSignature().getWidth() / 2.0F;
            } else {
                xStart = 0.0F;
            }
            float yStart;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                yStart = 0.0F;
            } else {
                yStart = this.signatureField.getSignature().getHeight() / 2.0F;
            }
            float height2;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                height2 = this.signatureField.getSignature().getHeight();
            } else {
                height2 = this.signatureField.getSignature().getHeight() / 2.0F;
            }
            float width2;
            if (signaturePanelLayout == SignaturePanelLayout.LEFTANDRIGHT) {
                width2 = this.signatureField.getSignature().getWidth() / 2.0F;
            } else {
                width2 = this.signatureField.getSignature().getWidth();
            }
            TextLineList textLines;
            if (this.signatureField.getSignature().getRightPanel().getFontSize() > 0) {
                textLines = font.getTextLines(text3, width2, height2, this.signatureField.getSignature().getRightPanel().getFontSize());
                if (guard != 0) {
                    textLines = wrapText(text3, font, width2, height2);
                }
            } else {
                textLines = wrapText(text3, font, width2, height2);
            }
            textLines.draw(this, xStart, yStart, this.signatureField.getSignature().getRightPanel().getTextAlign(), this.signatureField.getSignature().getRightPanel().getTextColor(), null, 0.0F, false, this.signatureField.getSignature().getRightPanel().getTextRightToLeft(), false);
        }
        // Ends the text object once, after all three panels.
        write_ET();
    }

    /**
     * Entry point: draws the frame, the panel images and the panel text, in that order.
     */
    public void drawContents() {
        this.signatureField.getSignature();
        this.drawLayout();
    }
}
