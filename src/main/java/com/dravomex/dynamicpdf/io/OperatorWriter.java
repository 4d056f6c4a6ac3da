/*
 * Builds content stream operators byte by byte in a DeflateBuffers, tracking the graphics and text
 * state last written so that setters emit an operator only when a value changes. Each operator
 * reserves room, writes its operands, then the operator name and a line end. Path and
 * text-position coordinates pass through the current AreaDimensions, which nest as a stack. q and
 * Q save and restore copies of the tracked state. finishContents or insertRegion closes any open
 * text object and compresses the buffer into the finished contents.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextRenderingMode;

import java.util.ArrayList;

/**
 * Writes the operators of a PDF content stream into a <see cref="DeflateBuffers"/> object.
 * It is the base of <see cref="PageWriter"/> and of the form field appearance writers.
 * Coordinates passed to the path and text positioning operators are in the units of the
 * current <see cref="AreaDimensions"/>; the matrix operators take PDF values as they are.
 */
public abstract class OperatorWriter extends Resource {

    public static int loopGuard;
    public static int controlMode;
    public static int branchFlag;

    private DocumentWriter documentWriter;
    private DeflateBuffers deflateBuffers;
    private BufferedData contents;
    private AreaDimensions dimensions;
    /**
     * Dimensions saved by each setDimensions call, popped in reverse by resetDimensions.
     */
    private ArrayList dimensionsStack = new ArrayList();
    private GraphicsState graphicsState = new GraphicsState();
    /**
     * Copies of graphicsState taken at each q, restored at the matching Q.
     */
    private ArrayList savedStates = new ArrayList();
    /**
     * True between BT and ET. Graphics operators such as q, Q and cm call setGraphicsMode first to
     * close the text object.
     */
    private boolean textMode = false;
    /**
     * Bit flags accumulated by requireLicense.
     */
    private int requiredLicenseLevel = 0;

    /**
     * The graphics and text state last written to the content stream.
     */
    public static class GraphicsState implements Cloneable {
        /**
         * The initial values equal the PDF defaults: line width 1, butt cap, miter join, miter
         * limit 10 and horizontal scaling 100. The setters compare against them, so setting a
         * default first writes nothing.
         */
        public ColorSpace fillColorSpace;
        public ColorSpace strokeColorSpace;
        public Color fillColor;
        public Color strokeColor;
        public Font font;
        public float fontSize;
        public float lineWidth = 1;
        public LineCap lineCap = LineCap.BUTT;
        public LineJoin lineJoin = LineJoin.MITER;
        public float miterLimit = 10;
        public LineStyle lineStyle;
        public float characterSpacing = 0;
        public float wordSpacing = 0;
        public float horizontalScaling = 100;
        public float leading = 0;
        public float textRise = 0;
        public TextRenderingMode textRenderingMode = TextRenderingMode.FILL;

        GraphicsState copy() {
            // A shallow clone: colour, font and style objects are shared with the copy, only the
            // field values are separate. Because the class implements Cloneable, clone succeeds,
            // and the catch only satisfies the checked exception.
            try {
                return (GraphicsState) clone();
            } catch (CloneNotSupportedException e) {
                return this;
            }
        }
    }

    protected OperatorWriter(DocumentWriter documentWriter, DeflateBuffers deflateBuffers, AreaDimensions dimensions) {
        this.documentWriter = documentWriter;
        this.deflateBuffers = deflateBuffers;
        this.dimensions = dimensions;
    }

    // Reserves room for n bytes in the content buffer.
    private ByteSegment reserve(int n) {
        // Callers size each request to cover all they write into the segment. For example,
        // write_Tj_ reserves 4 for the space, 'T', 'j' and the line end.
        return deflateBuffers.reserve(n);
    }

    private void writeOperator(ByteSegment segment, char c1, char c2) {
        // Ends an operand list with a space, the one- or two-character operator and a line end. A
        // zero c2 means a one-character operator.
        segment.writeByte((byte) ' ');
        segment.writeByte((byte) c1);
        if (c2 != 0) {
            segment.writeByte((byte) c2);
        }
        segment.writeByte((byte) '\n');
    }

    private void writeOperator(char c1, char c2) {
        // Operators without operands get no leading space, so c1, c2 and the line end fit the 3
        // bytes.
        ByteSegment segment = reserve(3);
        segment.writeByte((byte) c1);
        if (c2 != 0) {
            segment.writeByte((byte) c2);
        }
        segment.writeByte((byte) '\n');
    }

    private void writeNumbers(float[] values, char c1, char c2) {
        // Allows 14 bytes per number, plus 4 for the space, operator and line end.
        ByteSegment segment = reserve(values.length * 14 + 4);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                segment.writeByte((byte) ' ');
            }
            segment.writeReal2(values[i]);
        }
        writeOperator(segment, c1, c2);
    }

    private void writePoint(float x, float y, char c1) {
        // Maps the point through the current dimensions, so write_m_(x, y) writes getPdfX(x),
        // getPdfY(y) and m.
        writeNumbers(new float[] {dimensions.getPdfX(x), dimensions.getPdfY(y)}, c1, (char) 0);
    }

    private void writeMatrix(float a, float b, float c, float d, float e, float f, char c1, char c2) {
        ByteSegment segment = reserve(6 * 14 + 4);
        // The terms a to d use writeReal, while the translation e and f use writeReal2 like the
        // coordinates.
        segment.writeReal(a);
        segment.writeByte((byte) ' ');
        segment.writeReal(b);
        segment.writeByte((byte) ' ');
        segment.writeReal(c);
        segment.writeByte((byte) ' ');
        segment.writeReal(d);
        segment.writeByte((byte) ' ');
        segment.writeReal2(e);
        segment.writeByte((byte) ' ');
        segment.writeReal2(f);
        writeOperator(segment, c1, c2);
    }

    private void writeColor(float[] components, char c1, char c2) {
        // Allows 7 bytes per component, each written by writeFraction.
        ByteSegment segment = reserve(components.length * 7 + 4);
        for (int i = 0; i < components.length; i++) {
            if (i > 0) {
                segment.writeByte((byte) ' ');
            }
            segment.writeFraction(components[i]);
        }
        writeOperator(segment, c1, c2);
    }

    // Writes the text as a string in the encoding of the current font.
    private void writeText(char[] text, int start, int length, boolean reverse) {
        // Uses the font recorded in graphicsState, so a font must be selected before any text is
        // written. The encoder also receives the document's font subsetter.
        Font font = graphicsState.font;
        ByteSegment segment = reserve(length * font.getEncoder().getEncodingLength() * 4 + 8);
        font.getEncoder().writeEncoded(segment, documentWriter.getFontSubsetter(), text, start, length, reverse);
    }

    // Writes a TJ array whose word gaps are widened by wordSpace points.
    private void writeSpacedText(char[] text, int start, int length, float wordSpace, boolean reverse) {
        write_TJ_Open();
        // A negative TJ number moves the next glyph right, so the gap is negated: wordSpace 2 at
        // font size 10 gives -200.
        int adjustment = (int) (-wordSpace * 1000 / graphicsState.fontSize);
        int runStart = start;
        int end = start + length;
        // Scanning backward, each space at i > start opens a run from i to end. "ab cd" reversed
        // writes " cd", the adjustment, then "ab", with the space leading its run.
        if (reverse) {
            for (int i = end - 1; i >= start; i--) {
                if (text[i] == ' ' && i > start) {
                    write_TJ_Text(text, i, end - i, true);
                    write_TJ_SpaceLength(adjustment);
                    end = i;
                }
            }
            write_TJ_Text(text, start, end - start, true);
        } else {
            // Scanning forward, each space before the last character closes a run that keeps the
            // space. "ab cd" writes "ab ", the adjustment, then "cd"; a trailing space makes no
            // extra gap.
            for (int i = start; i < end; i++) {
                if (text[i] == ' ' && i < end - 1) {
                    write_TJ_Text(text, runStart, i + 1 - runStart, false);
                    write_TJ_SpaceLength(adjustment);
                    runStart = i + 1;
                }
            }
            write_TJ_Text(text, runStart, end - runStart, false);
        }
        write_TJ_Close();
    }

    public DocumentWriter getDocumentWriter() {
        return documentWriter;
    }

    public Document getDocument() {
        return documentWriter.getDocument();
    }

    public AreaDimensions getDimensions() {
        return dimensions;
    }

    public GraphicsState getGraphicsState() {
        return graphicsState;
    }

    public GraphicsState getTextState() {
        return graphicsState;
    }

    /**
     * Gets the buffer the operators are written to.
     */
    public DeflateBuffers getContentBuffer() {
        return deflateBuffers;
    }

    public DeflateBuffers getBuffer() {
        return deflateBuffers;
    }

    public DeflateBuffers getOutputBuffer() {
        return deflateBuffers;
    }

    /**
     * Gets the finished contents, once <see cref="finishContents"/> or
     * <see cref="insertRegion"/> has run.
     */
    public BufferedData getDeflateBuffers() {
        return contents;
    }

    public BufferedData getStreamBuffers() {
        return contents;
    }

    /**
     * Sets the buffer the operators are written to; the finished contents are released.
     */
    public void setDeflateBuffers(DeflateBuffers buffers) {
        deflateBuffers = buffers;
        // Clearing contents keeps the finished stream of the previous buffer from being returned.
        contents = null;
    }

    public void setStreamBuffers(DeflateBuffers buffers) {
        setDeflateBuffers(buffers);
    }

    /**
     * Adds the licence level that the content written requires.
     */
    public void requireLicense(int level) {
        // Levels are ORed as bits, so requiring 1 then 4 leaves 5.
        requiredLicenseLevel |= level;
    }

    public int getRequiredLicenseLevel() {
        return requiredLicenseLevel;
    }

    public int getRequiredLicense() {
        return requiredLicenseLevel;
    }

    public int getLicenseCode() {
        return requiredLicenseLevel;
    }

    /**
     * Compresses all the operators written into the finished contents.
     */
    public void finishContents() {
        // Closes any open text object first, so the compressed stream never ends inside BT.
        setGraphicsMode();
        contents = deflateBuffers.compressAll(documentWriter.getResourceCache());
    }

    public void finish() {
        finishContents();
    }

    public void completeContents() {
        finishContents();
    }

    public void endContents() {
        finishContents();
    }

    /**
     * Takes the operators written so far out of the buffer as a region; what is written next
     * goes in front of it when the region is inserted again.
     */
    public BufferRegion startRegion() {
        // Closes text mode before the cut, so the region holds no open text object. The caller
        // keeps the region and passes it to insertRegion later.
        setGraphicsMode();
        return deflateBuffers.takeRegion();
    }

    public BufferRegion captureRegion() {
        return startRegion();
    }

    public BufferRegion getCurrentRegion() {
        return startRegion();
    }

    /**
     * Finishes the contents with the operators written since <see cref="startRegion"/>
     * followed by the region.
     */
    public void insertRegion(BufferRegion region) {
        setGraphicsMode();
        // Compresses what was written since the region was taken, followed by the region.
        contents = deflateBuffers.compressFrom(region, documentWriter.getResourceCache());
    }

    public void restoreRegion(BufferRegion region) {
        insertRegion(region);
    }

    public void moveToRegion(BufferRegion region) {
        insertRegion(region);
    }

    private void pushDimensions(AreaDimensions newDimensions) {
        // Saves the old dimensions, then lets the new one write its opening through writeBegin on
        // this writer.
        dimensionsStack.add(dimensions);
        dimensions = newDimensions;
        dimensions.writeBegin(this);
    }

    public void setDimensionsShift(float x, float y, float width, float height) {
        // Each new dimensions object receives the current one, so transforms nest.
        pushDimensions(new OffsetAreaDimensions(dimensions, x, y, width, height));
    }

    public void setDimensionsSimpleRotate(float x, float y, float angle) {
        pushDimensions(new RotatedAreaDimensions2(dimensions, x, y, angle));
    }

    public void setDimensionsRotate(float x, float y, float width, float height, float angle) {
        pushDimensions(new RotatedAreaDimensions(dimensions, x, y, width, height, angle));
    }

    public void setDimensionsScale(float x, float y, float width, float height, float scaleX, float scaleY) {
        pushDimensions(new ScaledAreaDimensions(dimensions, x, y, width, height, scaleX, scaleY));
    }

    public void setDimensionsRotateScale(float x, float y, float width, float height, float angle, float scaleX, float scaleY) {
        pushDimensions(new RotatedAreaDimensions3(dimensions, x, y, width, height, angle, scaleX, scaleY));
    }

    /**
     * Returns to the dimensions in use before the last setDimensions call.
     */
    public void resetDimensions() {
        // writeEnd runs on the dimensions being left before the previous one returns. Calls must
        // pair with the setDimensions calls; with the stack empty, remove(-1) throws
        // IndexOutOfBoundsException.
        dimensions.writeEnd(this);
        dimensions = (AreaDimensions) dimensionsStack.remove(dimensionsStack.size() - 1);
    }

    /**
     * Begins a text object unless one is open.
     */
    public void setTextMode() {
        // The flag keeps BT from nesting, so repeated calls write one BT.
        if (!textMode) {
            writeOperator('B', 'T');
            textMode = true;
        }
    }

    /**
     * Ends the open text object, if any.
     */
    public void setGraphicsMode() {
        if (textMode) {
            writeOperator('E', 'T');
            textMode = false;
        }
    }

    public void write_BT() {
        setTextMode();
    }

    public void write_ET() {
        setGraphicsMode();
    }

    public void write_q_() {
        // q is a graphics operator, so any open text object is closed first. The saved copy lets
        // write_Q bring back the tracked values along with the viewer's state.
        setGraphicsMode();
        writeOperator('q', (char) 0);
        savedStates.add(graphicsState.copy());
    }

    public void write_q_(boolean transform) {
        write_q_();
    }

    public void write_Q() {
        setGraphicsMode();
        writeOperator('Q', (char) 0);
        // An unmatched Q still writes the operator but leaves the tracked state as it is.
        if (savedStates.size() > 0) {
            graphicsState = (GraphicsState) savedStates.remove(savedStates.size() - 1);
        }
    }

    public void write_Q(boolean transform) {
        write_Q();
    }

    public void write_cm(float x, float y) {
        // Pure translation: identity scale with offset x and y, written without the dimensions
        // mapping.
        write_cm(1, 0, 0, 1, x, y);
    }

    public void write_cm(float a, float b, float c, float d) {
        write_cm(a, b, c, d, 0, 0);
    }

    public void write_cm(float a, float b, float c, float d, float e, float f) {
        setGraphicsMode();
        writeMatrix(a, b, c, d, e, f, 'c', 'm');
    }

    public void write_Tm(float x, float y) {
        write_Tm(1, 0, 0, 1, x, y);
    }

    public void write_Tm(float a, float b, float c, float d, float x, float y) {
        // Only the position goes through the dimensions; a to d are written as given. No text
        // object is opened here, so callers call setTextMode.
        writeMatrix(a, b, c, d, dimensions.getPdfX(x), dimensions.getPdfY(y), 'T', 'm');
    }

    public void write_Td_(float x, float y) {
        // Td operands are relative offsets and are written unmapped.
        writeNumbers(new float[] {x, y}, 'T', 'd');
    }

    public void write_m_(float x, float y) {
        writePoint(x, y, 'm');
    }

    public void write_l_(float x, float y) {
        writePoint(x, y, 'l');
    }

    public void write_c(float x1, float y1, float x2, float y2, float x3, float y3) {
        writeNumbers(new float[] {dimensions.getPdfX(x1), dimensions.getPdfY(y1), dimensions.getPdfX(x2),
            dimensions.getPdfY(y2), dimensions.getPdfX(x3), dimensions.getPdfY(y3)}, 'c', (char) 0);
    }

    public void write_v(float x2, float y2, float x3, float y3) {
        writeNumbers(new float[] {dimensions.getPdfX(x2), dimensions.getPdfY(y2), dimensions.getPdfX(x3),
            dimensions.getPdfY(y3)}, 'v', (char) 0);
    }

    public void write_y(float x1, float y1, float x3, float y3) {
        writeNumbers(new float[] {dimensions.getPdfX(x1), dimensions.getPdfY(y1), dimensions.getPdfX(x3),
            dimensions.getPdfY(y3)}, 'y', (char) 0);
    }

    public void write_re(float x, float y, float width, float height) {
        // Maps the point (x, y + height) as the rectangle's origin; width and height are written
        // unmapped.
        writeNumbers(new float[] {dimensions.getPdfX(x), dimensions.getPdfY(y + height), width, height}, 'r', 'e');
    }

    public void write_h() {
        writeOperator('h', (char) 0);
    }

    public void write_S() {
        writeOperator('S', (char) 0);
    }

    public void write_s_() {
        writeOperator('s', (char) 0);
    }

    public void write_f() {
        writeOperator('f', (char) 0);
    }

    public void write_fx() {
        writeOperator('f', '*');
    }

    public void write_B() {
        writeOperator('B', (char) 0);
    }

    public void write_Bx() {
        writeOperator('B', '*');
    }

    public void write_b_() {
        writeOperator('b', (char) 0);
    }

    public void write_bx_() {
        writeOperator('b', '*');
    }

    public void write_n() {
        writeOperator('n', (char) 0);
    }

    public void write_W() {
        writeOperator('W', (char) 0);
    }

    public void write_w_(float width) {
        writeNumbers(new float[] {width}, 'w', (char) 0);
        // Recorded so that setLineWidth skips an equal width later.
        graphicsState.lineWidth = width;
    }

    public void write_d(int dash, int phase) {
        // Writes a one-element dash array: write_d(3, 0) gives "[3] 0 d". The tracked line style
        // is cleared, so the next setLineStyle writes its style again.
        ByteSegment segment = reserve(30);
        segment.writeByte((byte) '[');
        segment.writeInteger(dash);
        segment.writeByte((byte) ']');
        segment.writeByte((byte) ' ');
        segment.writeInteger(phase);
        writeOperator(segment, 'd', (char) 0);
        graphicsState.lineStyle = null;
    }

    public void write_g_(Grayscale color) {
        writeColor(new float[] {color.getGrayLevel()}, 'g', (char) 0);
        // Records the colour and its space so that setFillColor can skip a repeat.
        graphicsState.fillColor = color;
        graphicsState.fillColorSpace = ColorSpace.getDeviceGray();
    }

    public void write_G(Grayscale color) {
        writeColor(new float[] {color.getGrayLevel()}, 'G', (char) 0);
        graphicsState.strokeColor = color;
        graphicsState.strokeColorSpace = ColorSpace.getDeviceGray();
    }

    public void write_rg_(RgbColor color) {
        writeColor(new float[] {color.getR(), color.getG(), color.getB()}, 'r', 'g');
        graphicsState.fillColor = color;
        graphicsState.fillColorSpace = ColorSpace.getDeviceRgb();
    }

    public void write_RG(RgbColor color) {
        writeColor(new float[] {color.getR(), color.getG(), color.getB()}, 'R', 'G');
        graphicsState.strokeColor = color;
        graphicsState.strokeColorSpace = ColorSpace.getDeviceRgb();
    }

    public void write_k_(CmykColor color) {
        writeColor(new float[] {color.getC(), color.getM(), color.getY(), color.getK()}, 'k', (char) 0);
        graphicsState.fillColor = color;
        graphicsState.fillColorSpace = ColorSpace.getDeviceCmyk();
    }

    public void write_K(CmykColor color) {
        writeColor(new float[] {color.getC(), color.getM(), color.getY(), color.getK()}, 'K', (char) 0);
        graphicsState.strokeColor = color;
        graphicsState.strokeColorSpace = ColorSpace.getDeviceCmyk();
    }

    /**
     * Sets an RGB fill colour whose components are given directly.
     */
    public void writeFillRgb(float r, float g, float b) {
        writeColor(new float[] {r, g, b}, 'r', 'g');
        // No Color object stands for these components, so the tracked fill colour is cleared and
        // the next setFillColor writes again.
        graphicsState.fillColor = null;
        graphicsState.fillColorSpace = ColorSpace.getDeviceRgb();
    }

    public void writeStrokeRgb(float r, float g, float b) {
        writeColor(new float[] {r, g, b}, 'R', 'G');
        graphicsState.strokeColor = null;
        graphicsState.strokeColorSpace = ColorSpace.getDeviceRgb();
    }

    public void setFillColor(Color color) {
        // Compares with equals and ignores null. The colour's drawFill does the writing with this
        // writer.
        if (color != null && !color.equals(graphicsState.fillColor)) {
            color.drawFill(this);
            graphicsState.fillColor = color;
        }
    }

    public void setStrokeColor(Color color) {
        if (color != null && !color.equals(graphicsState.strokeColor)) {
            color.drawStroke(this);
            graphicsState.strokeColor = color;
        }
    }

    public void setLineWidth(float width) {
        // Compares floats exactly. The state starts at 1, so a first width of 1 writes nothing.
        if (width != graphicsState.lineWidth) {
            write_w_(width);
        }
    }

    public void setLineCap(LineCap lineCap) {
        // Compares the numeric values and ignores null. The state starts at BUTT, so setting BUTT
        // first writes nothing.
        if (lineCap != null && lineCap.getValue() != graphicsState.lineCap.getValue()) {
            ByteSegment segment = reserve(6);
            segment.writeInteger(lineCap.getValue());
            writeOperator(segment, 'J', (char) 0);
            graphicsState.lineCap = lineCap;
        }
    }

    public void setLineJoin(LineJoin lineJoin) {
        if (lineJoin != null && lineJoin.getValue() != graphicsState.lineJoin.getValue()) {
            ByteSegment segment = reserve(6);
            segment.writeInteger(lineJoin.getValue());
            writeOperator(segment, 'j', (char) 0);
            graphicsState.lineJoin = lineJoin;
        }
    }

    public void setMiterLimit(float miterLimit) {
        if (miterLimit != graphicsState.miterLimit) {
            writeNumbers(new float[] {miterLimit}, 'M', (char) 0);
            graphicsState.miterLimit = miterLimit;
        }
    }

    public void setLineStyle(LineStyle lineStyle) {
        // Compared by identity, so an equal but distinct style is written again.
        if (lineStyle != null && lineStyle != graphicsState.lineStyle) {
            lineStyle.draw(this);
            graphicsState.lineStyle = lineStyle;
        }
    }

    /**
     * Selects the font and size unless they are the current ones.
     */
    public void setFont(Font font, float fontSize) {
        // Compares the font by identity and the size by value; either change makes the subclass
        // write Tf.
        if (font != graphicsState.font || fontSize != graphicsState.fontSize) {
            write_Tf(font, fontSize);
        }
    }

    public abstract void write_Tf(Font font, float fontSize);

    public void setCharacterSpacing(float spacing) {
        if (spacing != graphicsState.characterSpacing) {
            writeNumbers(new float[] {spacing}, 'T', 'c');
            graphicsState.characterSpacing = spacing;
        }
    }

    public void setWordSpacing(float spacing) {
        if (spacing != graphicsState.wordSpacing) {
            writeNumbers(new float[] {spacing}, 'T', 'w');
            graphicsState.wordSpacing = spacing;
        }
    }

    public void setHorizontalScaling(float scaling) {
        if (scaling != graphicsState.horizontalScaling) {
            writeNumbers(new float[] {scaling}, 'T', 'z');
            graphicsState.horizontalScaling = scaling;
        }
    }

    public void setLeading(float leading) {
        if (leading != graphicsState.leading) {
            writeNumbers(new float[] {leading}, 'T', 'L');
            graphicsState.leading = leading;
        }
    }

    public void setTextRise(float rise) {
        if (rise != graphicsState.textRise) {
            writeNumbers(new float[] {rise}, 'T', 's');
            graphicsState.textRise = rise;
        }
    }

    public void setTextRenderingMode(TextRenderingMode mode) {
        if (mode != null && mode.getValue() != graphicsState.textRenderingMode.getValue()) {
            ByteSegment segment = reserve(7);
            segment.writeInteger(mode.getValue());
            writeOperator(segment, 'T', 'r');
            graphicsState.textRenderingMode = mode;
        }
    }

    /**
     * Sets the text state parameters back to their PDF defaults.
     */
    public void setTextDefaults() {
        // Each setter writes only when the value differs from the tracked one, so this writes
        // nothing while the defaults hold. Leading is left as it is.
        setCharacterSpacing(0);
        setWordSpacing(0);
        setHorizontalScaling(100);
        setTextRise(0);
        setTextRenderingMode(TextRenderingMode.FILL);
    }

    public void resetTextState() {
        setTextDefaults();
    }

    public void write_Tj_(char[] text, boolean reverse) {
        write_Tj_(text, 0, text.length, reverse);
    }

    public void write_Tj_(char[] text, int start, int length, boolean reverse) {
        writeText(text, start, length, reverse);
        // The string comes from writeText, and reserve(4) holds the space, "Tj" and the line end.
        writeOperator(reserve(4), 'T', 'j');
    }

    public void write_SQuote(char[] text, int start, int length, boolean reverse) {
        writeText(text, start, length, reverse);
        // The ' operator moves to the next line and shows the string; 3 bytes hold the space, the
        // quote and the line end.
        writeOperator(reserve(3), '\'', (char) 0);
    }

    public void write_TJ(char[] text, int start, int length, float wordSpace, boolean reverse) {
        writeSpacedText(text, start, length, wordSpace, reverse);
    }

    public void writeTaggedTj(char[] text, int start, int length, boolean reverse) {
        write_Tj_(text, start, length, reverse);
    }

    public void writeTaggedTJ(char[] text, int start, int length, float wordSpace, boolean reverse) {
        write_TJ(text, start, length, wordSpace, reverse);
    }

    public void writeTaggedSQuote(char[] text, int start, int length, boolean reverse) {
        write_SQuote(text, start, length, reverse);
    }

    public void write_TJ_Open() {
        reserve(1).writeByte((byte) '[');
    }

    public void write_TJ_Text(char[] text, int start, int length, boolean reverse) {
        writeText(text, start, length, reverse);
    }

    // Writes an adjustment in thousandths of the font size; a positive one moves the next glyph left.
    public void write_TJ_SpaceLength(int adjustment) {
        ByteSegment segment = reserve(13);
        segment.writeByte((byte) ' ');
        // The surrounding spaces separate the number from the strings on each side; 11 of the 13
        // bytes fit any int with its sign.
        segment.writeInteger(adjustment);
        segment.writeByte((byte) ' ');
    }

    public void write_TJ_Close() {
        ByteSegment segment = reserve(5);
        segment.writeByte((byte) ']');
        writeOperator(segment, 'T', 'J');
    }

    public abstract void write_Do(Resource resource);

    public void write_BI() {
        writeOperator('B', 'I');
    }

    public void write_ID() {
        writeOperator('I', 'D');
    }

    public void write_EI() {
        ByteSegment segment = reserve(4);
        // EI goes on its own line after the inline image data.
        segment.writeByte((byte) '\n');
        segment.writeByte((byte) 'E');
        segment.writeByte((byte) 'I');
        segment.writeByte((byte) '\n');
    }

    public void write_BMC() {
        ByteSegment segment = reserve(5);
        segment.writeBytesRange(textBMC, 0, textBMC.length);
    }

    public void write_EMC() {
        ByteSegment segment = reserve(4);
        segment.writeBytesRange(textEMC, 0, textEMC.length);
    }

    public void m() {
        write_BMC();
    }

    public void n() {
        // Writes "<<".
        reserve(2).writeBytes(textDictOpen);
    }

    public void q() {
        // Writes ">>".
        reserve(2).writeBytes(textDictClose);
    }

    public void l() {
        // Writes " BDC" and a line end.
        reserve(5).writeBytes(textBDC);
    }

    public void p() {
        reserve(1).writeByte((byte) '[');
    }

    public void o() {
        reserve(1).writeByte((byte) ']');
    }

    /**
     * Writes the name of a structure tag before its properties.
     */
    public void writeTag(TagType tagType) {
        // The name bytes come from String.getBytes with the platform default charset.
        writeName(tagType.getName().getBytes());
    }

    public void writeMcid(int mcid) {
        ByteSegment segment = reserve(textMcid.length + 15);
        // Writes "/MCID", the number, then ">>", matching the "<<" that n writes.
        segment.writeBytes(textMcid);
        segment.writeInteger(mcid);
        segment.writeBytes(textDictClose);
    }

    public void endTag() {
        // Writes " BDC" and a line end after the tag and its properties.
        l();
    }

    public void endMarkedContent() {
        write_EMC();
    }

    public void writeName(byte name) {
        ByteSegment segment = reserve(2);
        segment.writeByte((byte) '/');
        segment.writeByte(name);
    }

    public void writeName(byte[] name) {
        ByteSegment segment = reserve(name.length + 1);
        segment.writeByte((byte) '/');
        segment.writeBytes(name);
    }

    public void writeSpace() {
        reserve(1).writeSpace();
    }

    public void writeNewLine() {
        reserve(1).writeNewline();
    }

    public void writeNumber(float value) {
        ByteSegment segment = reserve(14);
        // The leading space separates the number from the token before it.
        segment.writeByte((byte) ' ');
        segment.writeReal2(value);
    }

    public void writeArrayOpen() {
        p();
    }

    public void writeArrayClose() {
        o();
    }

    public void write(byte[] data) {
        reserve(data.length).writeBytes(data);
    }

    public void write(int value) {
        // 11 bytes fit any int, including its minus sign.
        reserve(11).writeInteger(value);
    }

    private static final byte[] textBMC = {'B', 'M', 'C', '\n'};
    private static final byte[] textEMC = {'E', 'M', 'C', '\n'};
    private static final byte[] textBDC = {' ', 'B', 'D', 'C', '\n'};
    private static final byte[] textDictOpen = {'<', '<'};
    private static final byte[] textDictClose = {'>', '>'};
    private static final byte[] textMcid = {'/', 'M', 'C', 'I', 'D', ' '};
}
