/*
 * Reads one page dictionary of a source PDF and extracts text runs from the page's content stream.
 * Page properties are read lazily: every getter that needs them calls ensureLoaded, which takes
 * inherited values from the DocumentCatalog2 first and then lets the page dictionary's own entries
 * override them, once per instance. Text goes from getText to parseContents, which loads text
 * segments from the font dictionary, runs parseContentText over the raw content bytes, and then
 * repeats the parse for form XObjects named by Do operators. parseContentText walks BT/ET blocks
 * and keeps font, size, position and line-break state in mutable holders and arrays; it passes
 * them by reference to helper methods that append TextRunInfo entries to the caller's ObjectList.
 * Many helpers test PdfDocument.flowMode: at zero a matched branch returns or continues at once,
 * otherwise later checks also run on the advanced state.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.InheritableBooleanWrapper;
import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * PdfPage represents a page of a PdfDocument.
 */
public class PdfPage 
{
    /**
     * Built once at class load by passing each literal through toXorChars and then xorDecode.
     * Methods only ever use it by index. Entries 4 and 14 serve as charset names, and the platform
     * default is used when the entry is empty. Entries 2, 13 and 29 serve as error message text,
     * and entries 16 to 18 as the wrapping added by getText. The rest are two-character operator
     * keys or regular expressions matched against content text.
     */
    private static String[] encodedStrings = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };
    
    // Fields
    private PdfObject contentObject;
    /**
     * Content reference whose font dictionary feeds loadPageText and whose XObject dictionary
     * feeds findFormXObject. ensureLoaded first takes the inherited one from parentDocument and
     * replaces it when the page dictionary has its own entry.
     */
    private ContentStreamRef contentStreamRef;
    /**
     * Page box holder. It starts as the inherited value from parentDocument and becomes a new
     * FloatHolder when none is inherited. ensureLoaded calls applyDefaults on it after the page
     * entries are read.
     */
    private FloatHolder pageInfo;
    /**
     * Only created when the matching page entry resolves to an array; otherwise it stays null,
     * which both getResourceArray and getArrayValue then return.
     */
    private FormFieldCollection resourceArray;
    /**
     * Stays -1 until setPageNumber or setPageOrdinal is called; both setters and both matching
     * getters share this one field.
     */
    private int pageNumber = -1;
    /**
     * Inherited from parentDocument and overridden by the page's own entry during ensureLoaded.
     */
    private int rotation = 0;
    /**
     * Guards ensureLoaded so the dictionary is read only once. It is set last, so a load that
     * throws part way leaves it false and the next getter reads the dictionary again.
     */
    private boolean loaded = false;
    /**
     * Created on the first getContentHolder call and reused by every later call, including the two
     * getContents calls in parseContents.
     */
    private ContentStreamBuilder contentHolder = null;
    /**
     * Stays -1 until setSourceIndex is called; nothing in this class reads it except
     * getSourceIndex.
     */
    private int sourceIndex = -1;
    private boolean hasResources = false;
    /**
     * Set by ensureLoaded from the page entry it resolves to an array; stays null when that entry
     * is absent.
     */
    private BeadList resourceInfo = null;
    /**
     * Filled by the first loadPageText call only. While it is non-null, every later call writes
     * alternateTextSegments instead, so the order of loadPageText calls decides which dictionary
     * lands where.
     */
    private String[] textSegments = null;
    private String[] alternateTextSegments = null;
    /**
     * Result of findFormXObject, set by parseContents when the page has an XObject dictionary.
     * getText reads its font dictionary to feed the alternate segments to the layout.
     */
    private ContentStreamRef extraContentRef = null;
    /**
     * Set when ensureLoaded meets the page entry whose key hash is 5380275. isParsed reads it
     * without loading, so it is false before the first load.
     */
    private boolean parsed = false;
    /**
     * Stays -1 until setMaxObjectNumber is called.
     */
    private int maxObjectNumber = -1;
    int counter = 0;
    /**
     * The page dictionary this object reads. Its recognized entries are marked not visible one by
     * one as ensureLoaded consumes them.
     */
    private DictionaryObject pageObject;
    private int objectId;
    /**
     * Supplies the inherited content reference, rotation and boxes in ensureLoaded before the
     * page's own entries are applied.
     */
    private DocumentCatalog2 parentDocument;
    
    /**
     * Creates a new instance of PdfPage.
     * @param pageObject A reference to the page dictionary.
     * @param objectID The object number of the page dictionary.
     * @param parentDocument A DocumentCatalog2 instance used to resolve
     * properties of the page.
     */
    public PdfPage(DictionaryObject pageObject, int objectID, DocumentCatalog2
    parentDocument)
    {
        // Assign fields
        this.pageObject = pageObject;
        // Only stores the references; nothing is read from the dictionary until a getter triggers
        // ensureLoaded.
        this.objectId = objectID;
        this.parentDocument = parentDocument;
    } // PdfPage()

    /**
     * Fallback font reader used by parseContentText when no font has been set inside the current
     * text block. On text matching the pattern in encodedStrings[7], it replaces the contents of
     * fontInfo with a font name and returns the size. On any other text, it returns 0 and leaves
     * fontInfo untouched.
     */
    private float parseFontSize(String sourceText, StringBuffer fontInfo)
    {
        float fontSize = 0.0f;
        
        // Trimming first keeps the pattern match and the index arithmetic below free of
        // surrounding whitespace.
        sourceText = sourceText.trim();
        
        // Parse font
        if (sourceText.matches(encodedStrings[7]))
        {
            // Get text
            String fontText = sourceText.substring(0, sourceText.indexOf(
                    encodedStrings[7]) + 2).trim();
            
            int backPos = fontText.indexOf('/');
            
            // The loop keeps cutting at each later slash until none is left, so fontText ends up
            // starting at the last '/' before the operator, the name nearest to it.
            if (PdfDocument.flowMode != 0 || backPos > -1)
            {
                do
                {
                    // Resize text
                    fontText = fontText.substring(backPos);
                    
                    backPos = fontText.indexOf('/', 1);
                } while (backPos > -1);
            } // if
            
            // Resize text
            fontText = fontText.trim().replaceAll(encodedStrings[6], " ");
            
            // Search pos
            int searchPos = fontText.indexOf(' ');
            
            // Clear if necessary
            if (fontInfo.length() > 0)
            {
                // Clear fontInfo
                fontInfo.delete(0, fontInfo.length());
            } // if
            
            // Extract font
            fontInfo.append(fontText.substring(1, searchPos-1));
            
            // Extract font size
            int nextPos = fontText.indexOf(' ', searchPos + 1);
            // The size is the text between the first and second spaces. The name above is taken
            // starting at index 1, which skips the slash.
            fontSize = Float.parseFloat(fontText.substring(searchPos + 1, 
                nextPos - (searchPos + 1)));
        } // if

        // Return value
        return fontSize;
        
    } // parseFontSize()

    /**
     * Counts text operators in sourceText up to and including tokenIndex; isTextShowOperator
     * treats any count above zero as a sign that operators precede the shown string. A space
     * followed by T and one of d, f, j, c, w, m, J or D counts once, and so does a space, quote
     * and space. T plus one of those letters also counts without the leading space. For example,
     * with text "a Tj" and tokenIndex 3, index 1 matches the spaced form and the result is 1.
     */
    private int countTextOperators(String sourceText, int tokenIndex)
    {
        int flowMode = PdfDocument.flowMode;
        int textOperators = 0;
        
        // Cutting here keeps operators after tokenIndex out of the count.
        sourceText = sourceText.substring(0, tokenIndex + 1);
        
        // Scan text
        int scanIndex = 0;
        
        // Each test reads two characters ahead, so the loop needs at least three characters. With
        // flowMode zero, shorter text returns 0.
        if (flowMode != 0 || scanIndex + 2 < sourceText.length())
        {
            do
            {
                // Check for Td, Tf, Tj, etc.
                if (sourceText.charAt(scanIndex) == ' ' && ((sourceText.charAt
                        (scanIndex + 1) == 'T' && (sourceText.charAt(scanIndex 
                            + 2) == 'd' || sourceText.charAt(scanIndex + 2) == 'f' 
                            || sourceText.charAt(scanIndex + 2) == 'j' || 
                            sourceText.charAt(scanIndex + 2) == 'c' || 
                            sourceText.charAt(scanIndex + 2) == 'w' || 
                            sourceText.charAt(scanIndex + 2) == 'm' || 
                            sourceText.charAt(scanIndex + 2) == 'J' || 
                            sourceText.charAt(scanIndex + 2) == 'D')) || 
                            (sourceText.charAt(scanIndex + 1) == '\'' && 
                            sourceText.charAt(scanIndex + 2) == ' ')))
                {
                    // When flowMode is zero, a match skips all three characters and goes straight
                    // to the loop test, so the same T is not counted again by the unspaced check
                    // below.
                    textOperators++;
                    scanIndex += 3;
                    if (flowMode == 0)
                    {
                        continue;
                    }
                } // if

                if (sourceText.charAt(scanIndex + 1) == 'T' && 
                    (sourceText.charAt(scanIndex + 2) == 'd' || 
                    sourceText.charAt(scanIndex + 2) == 'f' || 
                    sourceText.charAt(scanIndex + 2) == 'j' || 
                    sourceText.charAt(scanIndex + 2) == 'm' || 
                    sourceText.charAt(scanIndex + 2) == 'J' || 
                    sourceText.charAt(scanIndex + 2) == 'D' || 
                    sourceText.charAt(scanIndex + 2) == 'c' || 
                    sourceText.charAt(scanIndex + 2) == 'w'))
                {
                    textOperators++;
                    scanIndex += 3;
                    if (flowMode == 0)
                    {
                        continue;
                    }
                } // if

                // No operator starts here, so the scan moves one character.
                scanIndex++;
            } while (scanIndex + 2 < sourceText.length());
        } // if
        
        // Return value
        return textOperators;
        
    } // countTextOperators()

    /**
     * Consumes one step of sourceText for buildTextContent, whose loop calls it until parserFlag
     * turns true. A matched three-character pattern copies the three bytes at startIndex from
     * textBytes into parsedTextTokens as Integers and advances by 3; textBytes must line up byte
     * for character with sourceText. Otherwise one byte is copied and the index moves by 1. The
     * new index is both stored in startIndex and returned.
     */
    private int collectTextOperator(String sourceText, IntWrapper startIndex, 
        ArrayList parsedTextTokens, BooleanHolder parserFlag, byte[] textBytes)
    {
        int flowMode = PdfDocument.flowMode;

        // Check for Tj or TJ
        if (sourceText.charAt(startIndex.value) == ' ' && 
            sourceText.charAt(startIndex.value + 1) == 'T' && 
            (sourceText.charAt(startIndex.value + 2) == 'j' || 
            sourceText.charAt(startIndex.value + 2) == 'J'))
        {
            // A spaced Tj or TJ always completes a token.
            parsedTextTokens.add(new Integer(textBytes[startIndex.value]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 1]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 2]));
            parserFlag.value = true;
            startIndex.value += 3;
            if (flowMode == 0)
            {
                return startIndex.value;
            }
        } // if

        // Check for Td, Tf, Tw, etc.
        if (sourceText.charAt(startIndex.value) == ' ' && 
            sourceText.charAt(startIndex.value + 1) == 'T' && 
            (sourceText.charAt(startIndex.value + 2) == 'd' || 
            sourceText.charAt(startIndex.value + 2) == 'f' || 
            sourceText.charAt(startIndex.value + 2) == 'w' || 
            sourceText.charAt(startIndex.value + 2) == 'm' || 
            sourceText.charAt(startIndex.value + 2) == 'D' || 
            sourceText.charAt(startIndex.value + 2) == 'c' || 
            sourceText.charAt(startIndex.value + 2) == '*' || 
            sourceText.charAt(startIndex.value + 2) == 's' || 
            sourceText.charAt(startIndex.value + 2) == 'L'))
        {
            // Other T operators complete a token only when a digit sits right before the space, or
            // one space or newline before that. In "12 Tf", the space at index 2 follows '2', so
            // the flag is set. In "/F Tf", the 'F' leaves the flag unchanged and the bytes keep
            // accumulating into the same token.
            parsedTextTokens.add(new Integer(textBytes[startIndex.value]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 1]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 2]));
            
            // Look for digits before the operator
            if ((sourceText.charAt(startIndex.value - 1) > '/' && 
                sourceText.charAt(startIndex.value - 1) < ':') || 
                ((sourceText.charAt(startIndex.value - 1) == ' ' || 
                sourceText.charAt(startIndex.value - 1) == '\n') && 
                sourceText.charAt(startIndex.value - 2) > '/' && 
                sourceText.charAt(startIndex.value - 2) < ':'))
            {
                parserFlag.value = true;
            } // if

            startIndex.value += 3;
            if (flowMode == 0)
            {
                return startIndex.value;
            }
        } // if

        // A string or array closed directly against its operator, as in ")Tj" or "]TJ", also
        // completes the token.
        if ((sourceText.charAt(startIndex.value) == ']' && 
            sourceText.charAt(startIndex.value + 1) == 'T' && 
            sourceText.charAt(startIndex.value + 2) == 'J') || 
            (sourceText.charAt(startIndex.value) == ')' && 
            sourceText.charAt(startIndex.value + 1) == 'T' && 
            sourceText.charAt(startIndex.value + 2) == 'j'))
        {
            parsedTextTokens.add(new Integer(textBytes[startIndex.value]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 1]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 2]));
            parserFlag.value = true;
            startIndex.value += 3;
            if (flowMode == 0)
            {
                return startIndex.value;
            }
        } // if

        // Check for tick or T*
        if ((sourceText.charAt(startIndex.value) == ' ' && sourceText.charAt(
            startIndex.value + 1) == '\'' && sourceText.charAt(startIndex.value 
                + 2) == ' ') || (sourceText.charAt(startIndex.value) == 
                ')' && sourceText.charAt(startIndex.value + 1) == '\'') || 
                (sourceText.charAt(startIndex.value) == 'T' && sourceText.charAt(
                startIndex.value + 1) == '*'))
        {
            // A spaced quote, a quote right after ')', or T* completes the token. T* is matched
            // with the T at startIndex itself, and three bytes are still taken.
            parsedTextTokens.add(new Integer(textBytes[startIndex.value]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 1]));
            parsedTextTokens.add(new Integer(textBytes[startIndex.value + 2]));
            parserFlag.value = true;
            startIndex.value += 3;
            if (flowMode == 0)
            {
                return startIndex.value;
            }
        } // if

        // Copy a single byte
        parsedTextTokens.add(new Integer(textBytes[startIndex.value]));
        // No pattern matched, so the single byte joins the pending token and parserFlag keeps its
        // previous value.
        startIndex.value++;
        
        return startIndex.value;
        
    } // collectTextOperator()

    /**
     * Reads one operator chunk for readOperandBytes when the delimiter is a space, so a chunk is
     * not cut at every space. Bytes from searchIndex are copied into tokenBytes until one of three
     * stops: a line feed, the end of data, or a point where a text operator's operands look
     * complete. The end-of-token checks then append that operator's bytes. Returns the index after
     * the consumed bytes. Bytes are compared as ASCII codes: 10 line feed, 32 space, 39 quote, 41
     * ')', 84 'T', 92 backslash.
     */
    private int collectStringToken(byte[] sourceBytes, int searchIndex, 
    ArrayList tokenBytes)
    {
        int flowMode = PdfDocument.flowMode;

        scan:
        {
            int isTextFound = 1;
            // Starting at the end of data or on a line feed skips the loop and, with flowMode
            // zero, goes straight to the end-of-token checks.
            if (flowMode == 0 && (searchIndex >= sourceBytes.length
                || sourceBytes[searchIndex] == 10 || isTextFound == 0))
            {
                break scan;
            }

            do
            {
                plainByte:
                {
                    switch (sourceBytes[searchIndex])
                    {
                        case 39:
                            // A quote is plain data unless it directly follows an unescaped ')',
                            // or follows a ')' and then one space or line feed. In those cases
                            // isTextFound ends the loop and the quote is left for the end-of-token
                            // checks.
                            if ((sourceBytes[searchIndex - 1] != 41 || sourceBytes[searchIndex - 2] == 92)
                                && (sourceBytes[searchIndex - 1] != 32 && sourceBytes[searchIndex - 1] != 10
                                || sourceBytes[searchIndex - 2] != 41))
                            {
                                tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                                searchIndex++;
                                if (flowMode == 0)
                                {
                                    continue;
                                }
                            }
                            if (flowMode != 0)
                            {
                                isTextFound = 0;
                                break;
                            }
                            isTextFound = 0;
                            continue;
                        // A T may start an operator; every other byte leaves the switch and is
                        // copied at the bottom of the loop.
                        case 84:
                            break;
                        default:
                            break plainByte;
                    } // switch

                    // A letter right after the operator means this is not an operator
                    if (!(searchIndex + 2 < sourceBytes.length
                        && (sourceBytes[searchIndex + 2] > 64 && sourceBytes[searchIndex + 2] < 91
                        || sourceBytes[searchIndex + 2] > 96 && sourceBytes[searchIndex + 2] < 123)))
                    {
                        // T followed by a letter other than f, m, L, d, *, D, J or j is plain data
                        // and is copied on its own.
                        if (sourceBytes[searchIndex + 1] != 102 && sourceBytes[searchIndex + 1] != 109
                            && sourceBytes[searchIndex + 1] != 76 && sourceBytes[searchIndex + 1] != 100
                            && sourceBytes[searchIndex + 1] != 42 && sourceBytes[searchIndex + 1] != 68
                            && sourceBytes[searchIndex + 1] != 74 && sourceBytes[searchIndex + 1] != 106)
                        {
                            tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                            searchIndex++;
                            if (flowMode == 0)
                            {
                                continue;
                            }
                        }

                        operatorDone:
                        {
                            lineBreak:
                            {
                                switch (sourceBytes[searchIndex + 1])
                                {
                                    // T* always ends the chunk: control leaves the line-break
                                    // block and reaches isTextFound = 0, and the end-of-token
                                    // check then appends both bytes.
                                    case 42:
                                        break lineBreak;
                                    case 68:
                                    case 76:
                                    case 100:
                                    case 102:
                                    case 109:
                                        break;
                                    // Tj and TJ end the chunk only in one case: a ')', ']' or '>'
                                    // sits right before the T, or one space or line feed before
                                    // that, and the next byte is not ')'. Otherwise the T is kept
                                    // as data, so a T inside string text does not cut the chunk.
                                    case 74:
                                    case 106:
                                        if (sourceBytes[searchIndex - 1] != 41 && sourceBytes[searchIndex - 1] != 93
                                            && sourceBytes[searchIndex - 1] != 62 && (sourceBytes[searchIndex - 1] != 32
                                            && sourceBytes[searchIndex - 1] != 10
                                            || sourceBytes[searchIndex - 2] != 41 && sourceBytes[searchIndex - 2] != 93
                                            && sourceBytes[searchIndex - 2] != 62)
                                            || sourceBytes[searchIndex + 2] == 41)
                                        {
                                            tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                                            searchIndex++;
                                            if (flowMode == 0)
                                            {
                                                break operatorDone;
                                            }
                                        }
                                        if (flowMode != 0)
                                        {
                                            isTextFound = 0;
                                            break;
                                        }
                                        isTextFound = 0;
                                        break operatorDone;
                                    default:
                                        break operatorDone;
                                } // switch

                                // Td, TD, Tf, Tm and TL end the chunk only when the T follows a
                                // space or line feed that follows a digit, and the next byte is
                                // not ')'. For example, "0 0 Td" ends here, while a T right after
                                // a letter is copied as data.
                                if ((sourceBytes[searchIndex - 1] == 32 || sourceBytes[searchIndex - 1] == 10)
                                    && sourceBytes[searchIndex - 2] > 47 && sourceBytes[searchIndex - 2] < 58
                                    && sourceBytes[searchIndex + 2] != 41)
                                {
                                    if (flowMode == 0)
                                    {
                                        isTextFound = 0;
                                        break operatorDone;
                                    }
                                    isTextFound = 0;
                                }
                                tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                                searchIndex++;
                                if (flowMode == 0)
                                {
                                    break operatorDone;
                                }
                            }
                            isTextFound = 0;
                        }
                        if (flowMode == 0)
                        {
                            continue;
                        }
                    } // if
                }

                // Plain bytes, and a T followed by a letter, are copied here.
                tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                searchIndex++;
            } while (searchIndex < sourceBytes.length && sourceBytes[searchIndex] != 10 && isTextFound != 0);
        }

        // Check for end of token
        if (searchIndex < sourceBytes.length)
        {
            // The byte at searchIndex is the one that stopped the loop. A T with an operator
            // letter is appended together with its letter, and the chunk ends.
            if (sourceBytes[searchIndex] == 84 && (sourceBytes[searchIndex + 1] == 102
                || sourceBytes[searchIndex + 1] == 109 || sourceBytes[searchIndex + 1] == 76
                || sourceBytes[searchIndex + 1] == 100 || sourceBytes[searchIndex + 1] == 42
                || sourceBytes[searchIndex + 1] == 68 || sourceBytes[searchIndex + 1] == 74
                || sourceBytes[searchIndex + 1] == 106))
            {
                tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                tokenBytes.add(new Byte(sourceBytes[searchIndex + 1]));
                searchIndex += 2;
                if (flowMode == 0)
                {
                    return searchIndex;
                }
            } // if

            // Check for tick
            if (sourceBytes[searchIndex] == 39)
            {
                // A quote that stopped the loop is appended and ends the chunk.
                tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                searchIndex++;
                if (flowMode == 0)
                {
                    return searchIndex;
                }
            } // if

            // Check for line feed
            if (sourceBytes[searchIndex] == 10)
            {
                // A line feed ends the chunk and is consumed. It is appended only to a non-empty
                // chunk, so a blank line gives an empty chunk.
                if (tokenBytes.size() > 0)
                {
                    tokenBytes.add(new Byte(sourceBytes[searchIndex]));
                } // if
                searchIndex++;
            } // if
        } // if
        
        return searchIndex;
        
    } // collectStringToken()

    /**
     * Builds the run that buildTextContent fills with the first string of a compound chunk, taking
     * the current state. Width comes from textPosition[0], minimum width from textPosition[1], max
     * spacing from lineHeight, then font name, spacing and inheritable mode. The two flags become
     * bold and italic. Float.MIN_VALUE marks an unset value here, as in the rest of the class.
     */
    private TextRunInfo buildTextRun(float lineHeight, FloatWrapper lineSpacing, 
    StringBuffer currentFont, float[] textPosition, 
    InheritableBooleanWrapper currentParsingMode, BooleanHolder newParsingMode, 
    BooleanHolder newLineFlag)
    {
        TextRunInfo textRun = null;
        
        // Only create a run when there is something to describe
        if (currentFont != null || lineSpacing.value != 0.0f || textPosition[0] 
            != Float.MIN_VALUE || lineHeight != Float.MIN_VALUE)
        {
            // The only caller passes a non-null StringBuffer as currentFont, so there a run is
            // always built. Null comes back only when every input is unset and currentFont is
            // null.
            textRun = new TextRunInfo();
            
            if (textPosition[0] != Float.MIN_VALUE)
            {
                textRun.setWidth(textPosition[0]);
            } // if
            
            if (textPosition[1] != Float.MIN_VALUE)
            {
                textRun.setMinWidth(textPosition[1]);
            } // if
            
            // Set run info
            textRun.setMaxSpacing(lineHeight);
            textRun.setFontName(currentFont.toString());
            textRun.setSpacing(lineSpacing.value);
            textRun.setInheritable(currentParsingMode.value);
            textRun.setBold(newParsingMode.value);
            textRun.setItalic(newLineFlag.value);
        } // if

        return textRun;
        
    } // buildTextRun()

    /**
     * Turns one text-showing token from buildTextContent into runs. extractTextStrings gives a map
     * from sequence numbers 0, 1, ... to string bytes, holding null when the token has no string,
     * and each non-null piece becomes a run added to textRuns. Only the first piece can reuse
     * currentTextRun, since it is set to null after each add. After each add the per-run state is
     * reset, so the second piece of a split TJ array has no position and MIN_VALUE max spacing.
     */
    private ObjectList appendTextRuns(TextRunInfo currentTextRun, String 
    sourceText, ObjectList textRuns, byte[] textBytes, boolean containsTJTokens, 
    String matrixMeasurements, FloatWrapper lineSpacing, float[] textPosition, 
    StringBuffer textProperties, StringBuffer fontProperties, float fontSize, 
    BooleanHolder newLineFlag, BooleanHolder newParsingMode, InheritableBooleanWrapper currentParsingMode)
    {
        int flowMode = PdfDocument.flowMode;
        // Seeds the holder with containsTJTokens; extractTextStrings sets it true for a literal
        // string and false for a hex string.
        BooleanHolder textParsingMode = new BooleanHolder(containsTJTokens);
        HashMap tjTokens = extractTextStrings(sourceText, textBytes, 
            textParsingMode, matrixMeasurements);
        // When this is false (hex), each piece's bytes are decoded below and stored as the text.
        // When it is true, the matrixMeasurements argument is stored instead, and buildTextContent
        // passes null there.
        boolean useText = textParsingMode.value;
        int seqCounter = 0;
        
        // With an empty map and flowMode zero, no run is made and textRuns comes back unchanged.
        if (flowMode != 0 || seqCounter < tjTokens.size())
        {
            do
            {
                if (tjTokens.get(new Integer(seqCounter)) != null)
                {
                    runReady:
                    {
                        if (currentTextRun == null)
                        {
                            currentTextRun = new TextRunInfo();
                            currentTextRun.setData((byte[]) tjTokens.get(new Integer(seqCounter)));
                            
                            positionSet:
                            {
                                if (textPosition[0] != Float.MIN_VALUE)
                                {
                                    currentTextRun.setWidth(textPosition[0]);
                                    currentTextRun.setMinWidth(textPosition[1]);
                                    if (flowMode == 0)
                                    {
                                        break positionSet;
                                    }
                                }
                                if (currentParsingMode.value == InheritableBoolean.INHERIT)
                                {
                                    currentParsingMode.value = InheritableBoolean.INHERIT;
                                }
                            }

                            currentTextRun.setFontName(textProperties.toString());
                            currentTextRun.setSpacing(lineSpacing.value);
                            currentTextRun.setMaxSpacing(fontSize);
                            currentTextRun.setInheritable(currentParsingMode.value);
                            currentTextRun.setVisible(useText);
                            
                            if (!useText)
                            {
                                try
                                {
                                    // Bytes are decoded with the charset named by
                                    // encodedStrings[4], or with the platform default when that
                                    // entry is empty. Any decoding failure is reported as a
                                    // MergerException carrying encodedStrings[2]. The same decode
                                    // pattern repeats throughout the class.
                                    matrixMeasurements = (encodedStrings[4].length() == 0 ? new String((byte[]) 
                                        tjTokens.get(new Integer(seqCounter))) : new String((byte[]) 
                                        tjTokens.get(new Integer(seqCounter)), encodedStrings[4]));
                                } // try
                                catch (Exception error)
                                {
                                    throw new MergerException(encodedStrings[2]);
                                } // catch
                            } // if

                            currentTextRun.setText(matrixMeasurements);
                            currentTextRun.setBold(newLineFlag.value);
                            currentTextRun.setItalic(newParsingMode.value);
                            
                            // fontProperties is left holding the run's font name, so the caller
                            // learns the font of the last run it got back.
                            if (fontProperties.length() > 0)
                            {
                                fontProperties.delete(0, fontProperties.length());
                            } // if
                            
                            fontProperties.append(currentTextRun.getFontName());
                            if (flowMode == 0)
                            {
                                break runReady;
                            }
                        } // if

                        // Update the existing run
                        currentTextRun.setData((byte[]) tjTokens.get(new Integer(seqCounter)));

                        // This path reuses a run built by buildTextRun. Values present now replace
                        // the run's values, while absent ones are read back from the run into the
                        // shared buffers for the tokens that follow.
                        positionUpdated:
                        {
                            if (textPosition[0] != Float.MIN_VALUE)
                            {
                                currentTextRun.setWidth(textPosition[0]);
                                currentTextRun.setMinWidth(textPosition[1]);
                                if (flowMode == 0)
                                {
                                    break positionUpdated;
                                }
                            }
                            // A run that has no max spacing and an undecided mode is set to FALSE.
                            if (currentTextRun.getMaxSpacing() == Float.MIN_VALUE
                                && currentParsingMode.value == InheritableBoolean.INHERIT)
                            {
                                currentParsingMode.value = InheritableBoolean.FALSE;
                            }
                        }

                        fontUpdated:
                        {
                            // With no current font name, the run's own font name is copied into
                            // textProperties for the next tokens.
                            if (textProperties.length() > 0)
                            {
                                currentTextRun.setFontName(textProperties.toString());
                                if (flowMode == 0)
                                {
                                    break fontUpdated;
                                }
                            }
                            if (textProperties.length() > 0)
                            {
                                textProperties.delete(0, textProperties.length());
                            }
                            textProperties.append(currentTextRun.getFontName());
                        }

                        sizeUpdated:
                        {
                            if (lineSpacing.value != 0.0f)
                            {
                                currentTextRun.setSpacing(lineSpacing.value);
                                if (flowMode == 0)
                                {
                                    break sizeUpdated;
                                }
                            }
                            lineSpacing = new FloatWrapper(currentTextRun.getSpacing());
                        }
                        
                        // MIN_VALUE means no size was given since the last run, so the run keeps
                        // the max spacing buildTextRun gave it.
                        if (fontSize != Float.MIN_VALUE)
                        {
                            currentTextRun.setMaxSpacing(fontSize);
                        } // if
                        
                        if (currentParsingMode.value != InheritableBoolean.INHERIT)
                        {
                            currentTextRun.setInheritable(currentParsingMode.value);
                        } // if
                        
                        currentTextRun.setVisible(useText);
                        
                        if (!useText)
                        {
                            try
                            {
                                matrixMeasurements = (encodedStrings[4].length() == 0 ? new String((byte[]) 
                                    tjTokens.get(new Integer(seqCounter))) : new String((byte[]) 
                                    tjTokens.get(new Integer(seqCounter)), encodedStrings[4]));
                            } // try
                            catch (Exception error)
                            {
                                throw new MergerException(encodedStrings[2]);
                            } // catch
                        } // if

                        currentTextRun.setText(matrixMeasurements);

                        // Bold and italic are only raised on a reused run, never cleared.
                        if (!currentTextRun.isBold())
                        {
                            currentTextRun.setBold(newLineFlag.value);
                        } // if

                        if (!currentTextRun.isItalic())
                        {
                            currentTextRun.setItalic(newParsingMode.value);
                        } // if
                        
                        if (fontProperties.length() > 0)
                        {
                            fontProperties.delete(0, fontProperties.length());
                        } // if
                        
                        fontProperties.append(currentTextRun.getFontName());
                    }
                    
                    // Store the run and reset the per-run values
                    textRuns.getItems().add(currentTextRun);
                    // Clearing the run means any later piece of the same token starts a fresh
                    // TextRunInfo.
                    currentTextRun = null;
                    fontSize = Float.MIN_VALUE;
                    // Pieces after the first get newLineFlag set and newParsingMode cleared, and
                    // their position and size start unset.
                    newLineFlag.value = true;
                    textPosition[0] = Float.MIN_VALUE;
                    textPosition[1] = Float.MIN_VALUE;
                    currentParsingMode.value = InheritableBoolean.INHERIT;
                    newParsingMode.value = false;
                } // if

                seqCounter++;
            } while (seqCounter < tjTokens.size());
        } // if

        return textRuns;
        
    } // appendTextRuns()

    /**
     * Single-token counterpart of appendTextRuns, used by parseContentText for chunks that hold
     * one text-showing operator. Every non-null piece from extractTextStrings becomes a new
     * TextRunInfo filled from the current state. newParsingMode doubles as the literal-or-hex
     * holder: the caller passes it as true, and extraction clears it for hex. A hex run is then
     * marked not visible and its bytes are decoded as text. Per-run state is reset after each add,
     * as in appendTextRuns.
     */
    private ObjectList appendSimpleRuns(String sourceText, ObjectList textRuns, 
    byte[] textBytes, BooleanHolder newParsingMode, String matrixMeasurements, FloatWrapper lineSpacing, 
    float[] textPosition, StringBuffer textProperties, float fontSize, 
    BooleanHolder newLineFlag, BooleanHolder newTokenFlag, InheritableBooleanWrapper currentParsingMode)
    {
        int flowMode = PdfDocument.flowMode;
        HashMap tjTokens = extractTextStrings(sourceText, textBytes, newParsingMode,
            matrixMeasurements);
        int seqCounter = 0;
        
        if (flowMode != 0 || seqCounter < tjTokens.size())
        {
            do
            {
                if (tjTokens.get(new Integer(seqCounter)) != null)
                {
                    // A new run is made for every piece, since there is no earlier run to reuse on
                    // this path.
                    TextRunInfo currentTextRun = new TextRunInfo();
                    currentTextRun.setData((byte[]) tjTokens.get(new Integer(seqCounter)));

                    positionSet:
                    {
                        if (textPosition[0] != Float.MIN_VALUE)
                        {
                            currentTextRun.setWidth(textPosition[0]);
                            currentTextRun.setMinWidth(textPosition[1]);
                            if (flowMode == 0)
                            {
                                break positionSet;
                            }
                        }
                        // Pieces after the first that have no position of their own turn an
                        // undecided mode into FALSE.
                        if (seqCounter > 0 && currentParsingMode.value == InheritableBoolean.INHERIT)
                        {
                            currentParsingMode.value = InheritableBoolean.FALSE;
                        }
                    }

                    currentTextRun.setFontName(textProperties.toString());
                    currentTextRun.setSpacing(lineSpacing.value);
                    currentTextRun.setMaxSpacing(fontSize);
                    currentTextRun.setInheritable(currentParsingMode.value);
                    // Literal strings are marked visible and keep matrixMeasurements as text; the
                    // caller passes null there. Hex strings are decoded below.
                    currentTextRun.setVisible(newParsingMode.value);
                    
                    if (!newParsingMode.value)
                    {
                        try
                        {
                            matrixMeasurements = (encodedStrings[4].length() == 0 ? new String((byte[]) tjTokens.get(
                                new Integer(seqCounter))) : new String((byte[]) tjTokens.get(
                                new Integer(seqCounter)), encodedStrings[4]));
                        } // try
                        catch (Exception error)
                        {
                            throw new MergerException(encodedStrings[2]);
                        } // catch
                    } // if

                    currentTextRun.setText(matrixMeasurements);
                    currentTextRun.setBold(newLineFlag.value);
                    currentTextRun.setItalic(newTokenFlag.value);

                    // Store the run and reset the per-run values
                    textRuns.getItems().add(currentTextRun);
                    // Clearing size and position after each add keeps later pieces of the same
                    // token from reusing the first piece's values.
                    fontSize = Float.MIN_VALUE;
                    textPosition[0] = Float.MIN_VALUE;
                    textPosition[1] = Float.MIN_VALUE;
                    newLineFlag.value = true;
                    currentParsingMode.value = InheritableBoolean.INHERIT;
                    newTokenFlag.value = false;
                } // if

                seqCounter++;
            } while (seqCounter < tjTokens.size());
        } // if

        return textRuns;
        
    } // appendSimpleRuns()

    /**
     * Finds form XObjects drawn by the page and parses their text into textRuns as well. The first
     * pass gathers bytes between Do operators and takes, for each Do, the resource name from the
     * bytes before it. The second pass looks each name up in resourceDict; when it refers to a
     * stream, it builds the stream's content reference and loads its font dictionary through
     * loadPageText. Forms, transparency groups and patterns also have their decoded bytes parsed
     * by parseContentText. Returns the last content reference built, or null.
     */
    private ContentStreamRef findFormXObject(byte[] contentBytes, DictionaryObject
    resourceDict, ObjectList textRuns)
    {
        int flowMode = PdfDocument.flowMode;
        ArrayList xObjectNames = new ArrayList();
        ArrayList formTokens = new ArrayList();
        
        // Collect the names used by Do operators
        for (int byteIndex = 0; byteIndex < contentBytes.length; byteIndex++)
        {
            // Each D followed by o ends a gathered span.
            if (contentBytes[byteIndex] == 'D' && contentBytes[byteIndex + 1] == 'o')
            {
                Object[] tokenObjects = formTokens.toArray();
                byte[] resourceBytes = new byte[tokenObjects.length];
                
                for (int tokenIndex = 0; tokenIndex < tokenObjects.length; tokenIndex++)
                {
                    resourceBytes[tokenIndex] = (Byte) tokenObjects[tokenIndex];
                } // for
                
                String tokenString;
                try
                {
                    tokenString = (encodedStrings[4].length() == 0 ? new String(resourceBytes) : new String(resourceBytes, encodedStrings[4]));
                } // try
                catch (Exception error)
                {
                    throw new MergerException(encodedStrings[2]);
                } // catch
                
                tokenString = tokenString.trim();
                // The substring arithmetic reduces to everything after the last space. For
                // example, gathered text "q 1 0 0 1 0 0 cm /Fm0 " trims to end in "/Fm0" and gives
                // that name. The newline split then keeps only the last line of it.
                String[] tokenList = tokenString.substring(tokenString.lastIndexOf(' ') + 1,
                    tokenString.lastIndexOf(' ') + 1 + tokenString.length()
                    - (tokenString.lastIndexOf(' ') + 1)).split("\n");
                xObjectNames.add(tokenList[tokenList.length - 1]);
                // Restarting the buffer means each name is read only from bytes after the previous
                // Do. Only the D is skipped, so the next buffer starts with the o.
                formTokens = new ArrayList();
                if (flowMode == 0)
                {
                    continue;
                }
            } // if

            formTokens.add(new Byte(contentBytes[byteIndex]));
        } // for
        
        // Both stay null when no name resolves to a stream carrying the content entry.
        ContentStreamRef contentStreamRef = null;
        DictionaryObject formDict = null;
        
        // Resolve each name in the resource dictionary
        for (int nameIndex = 0; nameIndex < xObjectNames.size(); nameIndex++)
        {
            if (((String) xObjectNames.get(nameIndex)).startsWith(""))
            {
                // Slashes become spaces and are trimmed off, so "/Fm0" is matched against the key
                // name "Fm0".
                xObjectNames.set(nameIndex, ((String) xObjectNames.get(nameIndex)).replace('/', ' ').trim());
            } // if
            
            ObjectNode treeRoot = resourceDict.getFirstEntry();
            DictionaryObject structResource = null;
            // Linear search of the resource dictionary. The first entry whose name matches and
            // whose value is a reference is resolved, and entries with direct values are passed
            // over.
            while (treeRoot != null)
            {
                if (!treeRoot.getToken().getName().equals(xObjectNames.get(nameIndex)))
                {
                    treeRoot = treeRoot.getNext();
                    continue;
                }
                if (treeRoot.getValue().getType() != ObjectType.REFERENCEOBJECT)
                {
                    treeRoot = treeRoot.getNext();
                    continue;
                }
                structResource = (DictionaryObject) treeRoot.getValue().resolve(getSourceDocument());
                break;
            } // while
            
            // A name with no matching reference is skipped.
            if (structResource != null)
            {
                byte[] resourceBytes = null;
                
                // Only a non-empty decoded stream yields bytes to parse; otherwise resourceBytes
                // stays null.
                if (structResource instanceof DecodedStream && !((DecodedStream) structResource).isEmpty())
                {
                    resourceBytes = ((DecodedStream) structResource).getDecodedBytes();
                } // if
                                
                // Look for the resources of the form
                ObjectNode formNode = structResource.getFirstEntry();
                while (formNode != null)
                {
                    // This is the same key hash that ensureLoaded uses for the page's content
                    // reference; the form's own entry gives its content reference and font
                    // dictionary.
                    if (formNode.getToken().getHash() == 308085382)
                    {
                        contentStreamRef = new ContentStreamRef((DictionaryObject)
                            formNode.getValue().resolve(getSourceDocument()), getSourceDocument());
                        formDict = contentStreamRef.getFontDictionary();
                        if (flowMode == 0)
                        {
                            // With flowMode zero the first matching entry wins; otherwise a later
                            // matching entry replaces it.
                            break;
                        }
                    } // if
                    formNode = formNode.getNext();
                } // while

                // When textSegments is already set, as after parseContents loaded the page's own
                // font dictionary, this load goes to alternateTextSegments.
                if (formDict != null)
                {
                    loadPageText(formDict);
                } // if

                // Form, transparency group and pattern streams are parsed into the same textRuns,
                // so their runs follow the page's runs.
                if (!((DecodedStream) structResource).isEmpty()
                    && (((DecodedStream) structResource).isForm()
                    || ((DecodedStream) structResource).isTransparencyGroup()
                    || ((DecodedStream) structResource).isPattern()))
                {
                    parseContentText(resourceBytes, textRuns);
                } // if
            } // if
        } // for
        
        // A name that resolves without the content entry keeps the reference from an earlier name.
        return contentStreamRef;
        
    } // findFormXObject()

    private String joinTextOperands(String operatorText)
    {
        String operator = "";
        
        if (operatorText.length() > 1)
        {
            operator = operatorText.substring(operatorText.length() - 2);
            
            if (operatorText.charAt(operatorText.length() - 1) == '\'')
            {
                operator = "";
            } // if
        } // if

        return operator;
        
    } // joinTextOperands()

    /**
     * Joins pending operand text (operatorText) with the following operator chunk (sourceText),
     * chosen by the chunk's last two characters. For the keys in encodedStrings 7, 8, 10, 11 and
     * 19, the pending text is put in front. For the key in encodedStrings[12], it is put in front
     * unless the chunk starts with '<' or '('. For encodedStrings[9], it is put in front unless
     * the chunk starts with '['. Chunks matched by none of these checks come back trimmed.
     */
    private String joinOperandPrefix(String operatorText, String sourceText)
    {
        int flowMode = PdfDocument.flowMode;
        sourceText = sourceText.trim();
        // The key is the last two characters of the trimmed chunk; a trailing quote clears it.
        String operator = sourceText.substring(sourceText.length() - 2);
        
        if (sourceText.charAt(sourceText.length() - 1) == '\'')
        {
            operator = "";
        } // if

        if (operator.equals(encodedStrings[8]) || operator.equals(encodedStrings[11])
            || operator.equals(encodedStrings[10]) || operator.equals(encodedStrings[19])
            || operator.equals(encodedStrings[7]))
        {
            // A space is added only when neither side has one at the join. For example, pending
            // "72" and chunk "700 XX" with a matching two-character key XX become "72 700 XX",
            // while pending "72 " is joined without an extra space.
            if (operatorText.charAt(operatorText.length() - 1) != ' ' && 
                sourceText.charAt(0) != ' ')
            {
                // Add space
                sourceText = operatorText + " " + sourceText;
                if (flowMode == 0)
                {
                    return sourceText;
                }
            } // if

            sourceText = operatorText + sourceText;
            if (flowMode == 0)
            {
                return sourceText;
            }
        } // if

        if (operator.equals(encodedStrings[12]) || operator.equals("")
                || operator.equals(""))
        {
            // A chunk that already opens with its own string keeps it and is returned without the
            // pending text.
            if (sourceText.charAt(0) == '<' || sourceText.charAt(0) == '(')
            {
                return sourceText;
            } // if

            sourceText = operatorText + sourceText;
            if (flowMode == 0)
            {
                return sourceText;
            }
            operatorText = sourceText;
        } // if

        if (operator.equals(encodedStrings[9]) && sourceText.charAt(0) != '[')
        {
            sourceText = operatorText + sourceText;
        } // if

        return sourceText;
        
    } // joinOperandPrefix()

    /**
     * Updates the caller's position array, textMetrics, in place from a positioning chunk, and
     * sets line-break state in the holders. The chunk's trailing two numbers come from
     * parseTextAdvance. On the first positioning in a text block (prevNewLineFlag true), offsets
     * left by operators before the block are added in; parseTextMetrics reads them from
     * textTokens. Returns the adjusted four-value matrix string for a Tm chunk and null otherwise;
     * the caller keeps that string as the measurements for later chunks.
     */
    private String applyTextPosition(String sourceText, float[] textMetrics, 
        BooleanHolder newLineFlag, BooleanHolder newParsingMode, InheritableBooleanWrapper currentParsingMode, 
        String previousMeasurements, ArrayList textTokens, float[] prevTextMetrics, 
        BooleanHolder prevNewLineFlag)
    {
        int flowMode = PdfDocument.flowMode;
        // newMetrics stays unset when there are no prior tokens, which the Td branch below reads
        // as no fresh offset.
        float[] newMetrics = {Float.MIN_VALUE, Float.MIN_VALUE};
        int hasTokens = 0;
        float[] tokenMetrics = null;

        // Keep the previous position (same array as textMetrics)
        if (textMetrics[0] != Float.MIN_VALUE)
        {
            tokenMetrics = textMetrics;
        } // if

        // Chunks of two characters or less, such as a bare operator, carry no operands and leave
        // everything unchanged.
        if (sourceText.length() > 2)
        {
            float[] advance = parseTextAdvance(sourceText);
            textMetrics[0] = advance[0];
            textMetrics[1] = advance[1];

            // When there are no numbers at the end of the chunk, the position stays unset and
            // nothing else changes.
            if (textMetrics[0] == Float.MIN_VALUE)
            {
                return null;
            } // if

            if (textTokens != null)
            {
                newMetrics = parseTextMetrics(textTokens);
            } // if

            // A found prior offset is saved in prevTextMetrics, which the caller keeps across
            // chunks and blocks.
            if (newMetrics[0] != Float.MIN_VALUE)
            {
                hasTokens = 1;
                prevTextMetrics[0] = newMetrics[0];
                prevTextMetrics[1] = newMetrics[1];
            } // if

            // Check for Tm
            if (sourceText.charAt(sourceText.length() - 2) == 'T' && 
                sourceText.charAt(sourceText.length() - 1) == 'm')
            {
                // For Tm, the prior offsets are added to the position, the matrix is normalized
                // and possibly swapped, and the matrix string is returned. None of the line-break
                // checks below run.
                return transformMatrixOperand(sourceText, prevTextMetrics, textMetrics);
            } // if

            String[] matrixTokens = null;
            if (previousMeasurements != null)
            {
                // previousMeasurements is a four-value matrix string from an earlier Tm; index 3,
                // its fourth value, serves as the vertical scale below.
                matrixTokens = previousMeasurements.split(" ");
            } // if

            positioned:
            {
                // Check for Td
                if (sourceText.charAt(sourceText.length() - 2) == 'T' && 
                    sourceText.charAt(sourceText.length() - 1) == 'd')
                {
                    if (tokenMetrics != null)
                    {
                        if (textMetrics[0] == Float.MIN_VALUE)
                        {
                            textMetrics[0] = 0.0f;
                        } // if
                        textMetrics[0] += tokenMetrics[0];
                        if (textMetrics[1] == Float.MIN_VALUE)
                        {
                            textMetrics[1] = 0.0f;
                        } // if
                        float currentY = textMetrics[1];
                        textMetrics[1] = tokenMetrics[1] + currentY;
                    } // if
                    
                    // With a vertical scale above 1 the y move is scaled. For example, previous
                    // matrix "12 0 0 12" and a Td y of -1.2 give -14.4.
                    if (textMetrics[1] != 0.0f)
                    {
                        // Check if using line spacing
                        if (previousMeasurements != null && Float.parseFloat(matrixTokens[3]) > 1.0f)
                        {
                            if (textMetrics[1] == Float.MIN_VALUE)
                            {
                                textMetrics[1] = 0.0f;
                            } // if
                            textMetrics[1] *= Float.parseFloat(matrixTokens[3]);
                        } // if

                        // A vertical move marks a new line, except on the first positioning of a
                        // block.
                        if (!prevNewLineFlag.value)
                        {
                            newLineFlag.value = true; 
                        } // if
                    } // if

                    // Later positionings in the same block stop here; only the first one goes on
                    // to fold in the offsets left before the block.
                    if (!prevNewLineFlag.value)
                    {
                        break positioned;
                    } // if

                    // Offsets saved from an earlier block are added when no fresh ones were found
                    // this time.
                    if (newMetrics[0] == Float.MIN_VALUE && prevTextMetrics[0] != Float.MIN_VALUE)
                    {
                        if (textMetrics[0] == Float.MIN_VALUE)
                        {
                            textMetrics[0] = 0.0f;
                        } // if
                        if (textMetrics[1] == Float.MIN_VALUE)
                        {
                            textMetrics[1] = 0.0f;
                        } // if
                        textMetrics[0] += prevTextMetrics[0];
                        textMetrics[1] += prevTextMetrics[1];
                        if (flowMode == 0)
                        {
                            break positioned;
                        }
                    } // if

                    // Fresh offsets from the bytes before this block are added on top of the Td
                    // move.
                    if (newMetrics[0] != Float.MIN_VALUE)
                    {
                        if (textMetrics[0] == Float.MIN_VALUE)
                        {
                            textMetrics[0] = 0.0f;
                        } // if
                        if (textMetrics[1] == Float.MIN_VALUE)
                        {
                            textMetrics[1] = 0.0f;
                        } // if
                        textMetrics[0] += newMetrics[0];
                        float currentY = textMetrics[1];
                        textMetrics[1] = newMetrics[1] + currentY;
                        if (flowMode == 0)
                        {
                            break positioned;
                        }
                    } // if

                    // Line-break heuristic: a y between -1.9 and -1.5, or x and y both negative,
                    // sets newParsingMode. For example, with no earlier position or offsets, Td
                    // with 0 and -1.7 leaves y at -1.7, which is inside the range.
                    if (!((textMetrics[1] < -1.5f && textMetrics[1] > -1.9f) || 
                        (textMetrics[0] < 0.0f && textMetrics[1] < 0.0f)))
                    {
                        break positioned;
                    } // if

                    newParsingMode.value = true;
                    if (flowMode == 0)
                    {
                        break positioned;
                    }
                } // if

                // Reached for chunks other than Td when an earlier matrix is known, and for Td as
                // well when flowMode is non-zero.
                if (previousMeasurements != null)
                {
                    // Check if using line spacing
                    if (Float.parseFloat(matrixTokens[3]) > 1.0f)
                    {
                        if (textMetrics[1] == Float.MIN_VALUE)
                        {
                            textMetrics[1] = 0.0f;
                        } // if
                        textMetrics[1] *= Float.parseFloat(matrixTokens[3]);
                        newLineFlag.value = true;
                        if (flowMode == 0)
                        {
                            break positioned;
                        }
                    } // if

                    // A purely horizontal move sets no flags.
                    if (textMetrics[1] == 0.0f)
                    {
                        break positioned;
                    } // if

                    // A vertical move under a scale of 1 or less marks the mode TRUE and sets
                    // newParsingMode.
                    currentParsingMode.value = InheritableBoolean.TRUE;
                    newParsingMode.value = true;
                    if (flowMode == 0)
                    {
                        break positioned;
                    }
                } // if

                // With no earlier matrix, a new line is marked except on a block's first
                // positioning.
                if (!prevNewLineFlag.value)
                {
                    newLineFlag.value = true;
                } // if
            }

            // Reset the previous metrics when they cancel out
            if (hasTokens != 0 && prevTextMetrics[0] == 0.0f && 
                prevTextMetrics[1] == 0.0f)
            {
                prevTextMetrics[0] = Float.MIN_VALUE;
                prevTextMetrics[1] = Float.MIN_VALUE;
            } // if
        } // if

        return null;
        
    } // applyTextPosition()

    /**
     * Adjusts a Tm chunk in three steps. normalizeMatrix keeps its four matrix values, and a
     * matrix whose text begins and ends with '0' is treated as rotated. Then the offsets in
     * textMetrics (the caller's saved prior offsets) are added into matrixTokens (the caller's
     * position), with MIN_VALUE in the position counting as 0. For example, "0 1 -1 0 100 200 Tm"
     * keeps "0 1 -1 0", swaps the position to 200, 100 and returns "1 0 0 -1"; unset offsets add
     * nothing measurable.
     */
    private String transformMatrixOperand(String matrixString, float[] textMetrics, 
    float[] matrixTokens)
    {
        // Keep the first four matrix values
        matrixString = normalizeMatrix(matrixString);
        
        // Rotated matrix: swap the measurements
        if (matrixString.charAt(0) == '0' && matrixString.charAt(matrixString.length() - 1) == '0')
        {
            float[] resequencedArray = new float[2];
            
            resequencedArray[0] = matrixTokens[1];
            resequencedArray[1] = matrixTokens[0];
            
            matrixTokens[0] = resequencedArray[0];
            matrixTokens[1] = resequencedArray[1];
            
            // Values are swapped in pairs, a b c d becoming b a d c, and joined back with single
            // spaces.
            String[] matrixArray = matrixString.split(" ");
            
            String[] arrayClone = new String[4];
            arrayClone[0] = matrixArray[0];
            arrayClone[1] = matrixArray[1];
            arrayClone[2] = matrixArray[2];
            arrayClone[3] = matrixArray[3];
            
            // Resequence string
            matrixArray[0] = arrayClone[1];
            matrixArray[1] = arrayClone[0];
            matrixArray[2] = arrayClone[3];
            matrixArray[3] = arrayClone[2];
            
            // Concat tokens
            StringBuffer workText = new StringBuffer();
            workText.append(matrixArray[0]);
            
            for (int index = 1; index < 4; index++)
            {
                workText.append(" ");
                workText.append(matrixArray[index]);
            } // for

            matrixString = workText.toString();
        } // if

        // Update text offset
        if (textMetrics != null)
        {
            // Unset position parts count as 0 before the offsets are added.
            if (matrixTokens[0] == Float.MIN_VALUE)
            {
                matrixTokens[0] = 0;
            } // if

            matrixTokens[0] += textMetrics[0];
            
            if (matrixTokens[1] == Float.MIN_VALUE)
            {
                matrixTokens[1] = 0;
            } // if

            matrixTokens[1] += textMetrics[1];
        } // if
        
        return matrixString;
        
    } // transformMatrixOperand()

    /**
     * Fixes the line spacing for simple runs and makes sure textMetrics holds a font name. On the
     * first call, with an empty buffer, it copies currentFont in and derives lineSpacing from the
     * fourth value of matrixString. That value is used directly when the spacing is still 0 or the
     * value is above 1, and multiplied in otherwise. For example, spacing 10 with matrix "0.5 0 0
     * 0.5" gives 5.0, and spacing 0 with "12 0 0 12" gives 12. Returns textMetrics.
     */
    private StringBuffer updateLineSpacing(FloatWrapper lineSpacing, StringBuffer textMetrics, 
    StringBuffer currentFont, float fontSize, String matrixString)
    {
        int flowMode = PdfDocument.flowMode;

        // Check for first initialization
        if (textMetrics.length() == 0)
        {
            textMetrics.append(currentFont.toString());
            
            // Add scale factor
            if (matrixString != null)
            {
                String[] matrixTokens = matrixString.split(" ");
                
                if (lineSpacing.value == 0.0f)
                {
                    lineSpacing.value = Float.parseFloat(matrixTokens[3]);
                    if (flowMode == 0)
                    {
                        return textMetrics;
                    } // if
                } // if

                if (Float.parseFloat(matrixTokens[3]) > 1.0f)
                {
                    lineSpacing.value = Float.parseFloat(matrixTokens[3]);
                    if (flowMode == 0)
                    {
                        return textMetrics;
                    } // if
                } // if

                float currentSpacing = lineSpacing.value;
                lineSpacing.value = Float.parseFloat(matrixTokens[3]) * currentSpacing;
                if (flowMode == 0)
                {
                    return textMetrics;
                } // if
            } // if

            // Without a matrix, the first call sets the spacing to fontSize outright.
            lineSpacing.value = fontSize;
            if (flowMode == 0)
            {
                return textMetrics;
            } // if
        } // if

        // When the buffer already holds a name, fontSize fills the spacing only if it is still 0.
        if (lineSpacing.value == 0.0f)
        {
            lineSpacing.value = fontSize;
        } // if

        return textMetrics;
        
    } // updateLineSpacing()

    /**
     * Handles a chunk that carries other text operators in front of its string, as decided by
     * isTextShowOperator. collectTextOperator splits the chunk into operator tokens. Each token
     * updates the local font, scale and position state, and each text-showing token is turned into
     * runs by appendTextRuns. currentTextRun, made by buildTextRun from the block's state, is used
     * for the first emitted run only. Returns the font name buffer of the last run, so
     * parseContentText can carry the font forward.
     */
    private StringBuffer buildTextContent(String sourceText, ObjectList textRuns, 
    byte[] textBytes, TextRunInfo currentTextRun, ArrayList parsedTextTokens, 
    String previousMeasurements, float[] prevTextMetrics, BooleanHolder prevNewLineFlag)
    {
        int flowMode = PdfDocument.flowMode;
        ArrayList rawTokens = new ArrayList();
        InheritableBooleanWrapper hasScaleFlag = new InheritableBooleanWrapper();
        StringBuffer textProperties = new StringBuffer();
        float workFontSize = 0.0f;
        StringBuffer fontProperties = new StringBuffer();
        float fontSize = 0.0f;
        // Position of the current token; it is unset until a positioning token is parsed and
        // cleared again after each emitted run.
        float[] textMetrics = {Float.MIN_VALUE, Float.MIN_VALUE};
        boolean newLine = false;
        String lastMeasurements = null;
        float lineSpacingValue = Float.MIN_VALUE;
        int hasPrevToken = 0;
        boolean hasLineBreak = false;
        boolean hasTextOperator = false;
        int startIndex = 0;
        // Matrix string in force, starting from the block's own and replaced by the result of each
        // text-showing token's positioning.
        String matrixMeasurements = previousMeasurements;
        // Bytes left before the text block. They stay available to positioning tokens until the
        // first run is emitted, and then become null.
        ArrayList textTokens = parsedTextTokens;
        
        // Each pass consumes one or three characters, so a chunk of length n takes at most n
        // passes.
        while (startIndex < sourceText.length())
        {
            IntWrapper startIndexWrapper = new IntWrapper(startIndex);
            BooleanHolder textOperatorHolder = new BooleanHolder(hasTextOperator);
            // Holders carry the index and the flag back out of collectTextOperator, which updates
            // them by reference.
            collectTextOperator(sourceText, startIndexWrapper, rawTokens, textOperatorHolder, textBytes);
            hasTextOperator = textOperatorHolder.value;
            startIndex = startIndexWrapper.value;
            
            // Bytes keep building up in rawTokens until a whole operator token has been read.
            if (!hasTextOperator)
            {
                continue;
            } // if

            // Convert the collected operator bytes
            Object[] tokenObjects = rawTokens.toArray();
            byte[] workBytes = new byte[tokenObjects.length];
            for (int index = 0; index < tokenObjects.length; index++)
            {
                workBytes[index] = ((Integer) tokenObjects[index]).byteValue();
            } // for
            
            String parsedToken;
            try
            {
                parsedToken = (encodedStrings[4].length() == 0 ? new String(workBytes) : new String(workBytes, encodedStrings[4]));
            } // try
            catch (Exception error)
            {
                throw new MergerException(encodedStrings[2]);
            } // catch

            parsedToken = parsedToken.trim();
            // A fresh buffer starts the next token.
            rawTokens = new ArrayList();
            
            // The token's last two characters select how it is handled; a trailing quote clears
            // the key.
            String tokenKey = parsedToken.substring(parsedToken.length() - 2);
            if (parsedToken.charAt(parsedToken.length() - 1) == '\'')
            {
                tokenKey = "";
            } // if

            // The mode becomes TRUE for the key in encodedStrings[30], unless a token with the key
            // in encodedStrings[28] came earlier. The key in encodedStrings[26] sets it FALSE.
            if (tokenKey.equals(encodedStrings[30]) && hasPrevToken == 0
                && !parsedToken.matches(encodedStrings[28]))
            {
                hasScaleFlag.value = InheritableBoolean.TRUE;
            } // if

            if (tokenKey.equals(encodedStrings[26]))
            {
                hasScaleFlag.value = InheritableBoolean.FALSE;
            } // if

            // Once seen, a token with the key in encodedStrings[28] stays recorded until the next
            // emitted run resets hasPrevToken.
            hasPrevToken = tokenKey.equals(encodedStrings[28]) ? 1 : hasPrevToken;

            // Font tokens that carry operands update the current font name buffers.
            if (tokenKey.equals(encodedStrings[7]) && parsedToken.length() > 2)
            {
                textProperties = parseTextPosition(parsedToken.trim(), fontProperties, 
                    new FloatWrapper(fontSize), new FloatWrapper(workFontSize));
            } // if

            // The number before the operator in encodedStrings[19] becomes lineSpacingValue, which
            // appendTextRuns stores as the run's max spacing.
            if (tokenKey.equals(encodedStrings[19]))
            {
                hasLineBreak = true;
                lineSpacingValue = Float.parseFloat(parsedToken.substring(0, parsedToken
                    .trim().indexOf(encodedStrings[19]) - 1).trim());
            } // if

            String inputTokens;
            // Tokens other than the three positioning keys keep the measurements of the last
            // positioning token. Positioning tokens that carry operands are passed to
            // applyTextPosition.
            if (!tokenKey.equals(encodedStrings[8]) && !tokenKey.equals(encodedStrings[11])
                && !tokenKey.equals(encodedStrings[10]))
            {
                inputTokens = lastMeasurements;
            } // if
            else
            {
                if (parsedToken.length() > 2)
                {
                    BooleanHolder newLineHolder = new BooleanHolder(newLine);
                    BooleanHolder lineBreakHolder = new BooleanHolder(hasLineBreak);
                    inputTokens = applyTextPosition(parsedToken, textMetrics, newLineHolder,
                        lineBreakHolder, hasScaleFlag, matrixMeasurements, textTokens,
                        prevTextMetrics, prevNewLineFlag);
                    newLine = newLineHolder.value;
                    hasLineBreak = lineBreakHolder.value;
                } // if
                else
                {
                    inputTokens = null;
                } // else

                // A size that is not yet above 1 is scaled by the matrix's fourth value: the key
                // in encodedStrings[8] starts from that value, and the other keys multiply by it.
                // With flowMode zero, size 0 and matrix "12 0 0 12" give 12.
                if (workFontSize <= 1.0f && (inputTokens != null || matrixMeasurements != null))
                {
                    String[] matrixMeasurementTokens;
                    if (inputTokens != null)
                    {
                        matrixMeasurementTokens = inputTokens.split(" ");
                    } // if
                    else
                    {
                        matrixMeasurementTokens = matrixMeasurements.split(" ");
                    } // else
                    
                    if (tokenKey.equals(encodedStrings[8]))
                    {
                        workFontSize = Float.valueOf(matrixMeasurementTokens[3]);
                        if (flowMode != 0)
                        {
                            workFontSize *= Float.valueOf(matrixMeasurementTokens[3]);
                        } // if
                    } // if
                    else
                    {
                        workFontSize *= Float.valueOf(matrixMeasurementTokens[3]);
                    } // else
                } // if

                // After any positioning token, the next one in this block no longer counts as the
                // first.
                prevNewLineFlag.value = false;
            } // else

            // Only text showing operators produce runs
            if (!tokenKey.equals("") && !tokenKey.equals(encodedStrings[12])
                && !tokenKey.equals(encodedStrings[9]) && !tokenKey.equals(""))
            {
                // Tokens that do not show text only update state, and their measurements are kept
                // for the next token.
                lastMeasurements = inputTokens;
                hasTextOperator = false;
                continue;
            } // if

            if (tokenKey.equals("") || tokenKey.equals(""))
            {
                if (inputTokens == null)
                {
                    hasScaleFlag.value = InheritableBoolean.TRUE;
                    if (flowMode != 0)
                    {
                        hasLineBreak = true;
                        lineSpacingValue = -1.0f;
                    } // if
                } // if
                else
                {
                    hasLineBreak = true;
                    lineSpacingValue = -1.0f;
                } // else
            } // if

            FloatWrapper sizeHolder = new FloatWrapper(workFontSize);
            BooleanHolder newLineHolder = new BooleanHolder(newLine);
            BooleanHolder lineBreakHolder = new BooleanHolder(hasLineBreak);
            // For a text-showing token, the collected state becomes runs, with the token's own
            // bytes as the string source.
            textRuns = appendTextRuns(currentTextRun, parsedToken, textRuns, workBytes, true, null,
                sizeHolder, textMetrics, textProperties, fontProperties, lineSpacingValue,
                newLineHolder, lineBreakHolder, hasScaleFlag);
            float value = sizeHolder.value;
            boolean newLineValue = newLineHolder.value;
            boolean lineBreakValue = lineBreakHolder.value;
            // Per-run state is cleared after each text-showing token, so the next token starts
            // with no position, mode or scale.
            hasScaleFlag.value = InheritableBoolean.INHERIT;
            textMetrics[0] = Float.MIN_VALUE;
            textMetrics[1] = Float.MIN_VALUE;
            // The run's font name becomes the font carried to the next token and returned at the
            // end.
            if (textProperties != null)
            {
                fontProperties = textProperties;
            } // if
            // A zero size from the run keeps the earlier fontSize.
            if (value == 0.0f)
            {
                value = fontSize;
            } // if
            currentTextRun = null;
            workFontSize = 0.0f;
            lastMeasurements = null;
            lineSpacingValue = 3.0f;
            fontSize = value;
            hasLineBreak = false;
            hasPrevToken = 0;
            newLine = false;
            // This token's measurements become the ones in force for the tokens that follow.
            matrixMeasurements = inputTokens;
            hasTextOperator = false;
            textTokens = null;
        } // while

        return fontProperties;
        
    } // buildTextContent()

    /**
     * Reads a font name and size from a token ending with the operator in encodedStrings[7]. The
     * part from the last '/' before the operator to the operator's end is split on spaces. When it
     * has exactly three pieces and a two-character operator, the name without its slash goes to
     * the returned buffer and to textProperties. The size goes to both fontSize and
     * prevTextPosition. For example, name "/F1" and size "12" give "F1" and 12.0.
     */
    private StringBuffer parseTextPosition(String sourceText, 
    StringBuffer textProperties, FloatWrapper prevTextPosition, FloatWrapper fontSize)
    {
        StringBuffer fontProperties = new StringBuffer();
        
        int searchPosition = sourceText.indexOf(encodedStrings[7]);
        int backPos = sourceText.indexOf('/');
        
        // Find the last name before the operator
        scan:
        {
            // Starting from the first slash, the walk steps to each later slash while it stays
            // before the operator, leaving backPos at the last slash in front of it.
            int nextPos = backPos;
            if (PdfDocument.flowMode == 0 && (backPos >= searchPosition || nextPos <= -1))
            {
                break scan;
            } // if

            while (nextPos < searchPosition - 1)
            {
                int followingPos = sourceText.indexOf('/', nextPos + 1);
                backPos = nextPos;
                nextPos = followingPos;
                if (backPos >= searchPosition || nextPos <= -1)
                {
                    break;
                } // if
            } // while
        }
        
        // The arithmetic reduces to the span from backPos to two characters past the operator's
        // start; matches of the pattern in encodedStrings[6] then become single spaces.
        String fontText = sourceText.substring(backPos, backPos + searchPosition + 2 - backPos)
            .trim().replaceAll(encodedStrings[6], " ");
        // A token with more or fewer pieces, such as one with extra operands, falls through to the
        // fallback below.
        String[] fontTokens = fontText.split(" ");
        
        // Expect three pieces: name, size and operator
        if (fontTokens.length == 3 && fontTokens[2].trim().length() == 2)
        {
            int spacePos = fontText.indexOf(" ");
            
            if (fontProperties.length() > 0)
            {
                fontProperties.delete(0, fontProperties.length());
            } // if

            // Extract font
            fontProperties.append(fontText.substring(1, spacePos));
            
            // Extract font size
            int nextSpace = fontText.indexOf(" ", spacePos + 1);
            spacePos++;
            // The size is the text between the first and second spaces.
            fontSize.value = Float.valueOf(fontText.substring(spacePos, nextSpace));
            
            if (textProperties.length() > 0)
            {
                textProperties.delete(0, textProperties.length());
            } // if
            
            textProperties.append(fontProperties);
            // The parsed size is also stored as the fallback for later tokens.
            prevTextPosition.value = fontSize.value;
        } // if

        // Fall back to the previous font
        if (fontProperties.length() == 0)
        {
            // A token that could not be read keeps the earlier font name and size, so a malformed
            // token does not clear the font.
            fontProperties.append(textProperties.toString());
            fontSize.value = prevTextPosition.value;
        } // if

        return fontProperties;
        
    } // parseTextPosition()

    /**
     * Pulls the string bytes out of one text-showing token and returns them in a map keyed 0, 1,
     * ... . A key holding null means no string was recognized. Array tokens, with the key in
     * encodedStrings[9], go to extractArrayStrings and may yield several pieces; other tokens give
     * one entry under 0. newParsingMode is set false when the string is hex.
     */
    private HashMap extractTextStrings(String tokenValue, byte[] tokenBytes, 
    BooleanHolder newParsingMode, String lastMeasurements)
    {
        int flowMode = PdfDocument.flowMode;
        HashMap roots = new HashMap();
        
        // A trailing quote clears the operator key.
        String operator = tokenValue.substring(tokenValue.length() - 2);
        if (tokenValue.charAt(tokenValue.length() - 1) == '\'')
        {
            operator = "";
        } // if

        byte[] parsedTokens;
        if (operator.equals("") || operator.equals(encodedStrings[12])
            || operator.equals(encodedStrings[9]) || operator.equals(""))
        {
            int offset = 0;
            
            // Finds the opening '(' of a literal string; when none is found, the search falls back
            // to a '<' that opens a hex string.
            if (operator.equals("") || operator.equals(encodedStrings[12]) || operator.equals(""))
            {
                // Look for a literal string
                while (tokenBytes[offset] != '(')
                {
                    offset++;
                    if (offset != tokenBytes.length)
                    {
                        continue;
                    } // if
                    offset = 0;
                    if (flowMode == 0)
                    {
                        break;
                    } // if
                } // while

                if (offset == 0 && tokenBytes[offset] != '(')
                {
                    // Look for a hex string
                    while (tokenBytes[offset] != '<')
                    {
                        offset++;
                        if (offset != tokenBytes.length)
                        {
                            continue;
                        } // if
                        offset = 0;
                        if (flowMode == 0)
                        {
                            break;
                        } // if
                    } // while

                    // A hex string marks the token as not literal.
                    if (tokenBytes[offset] == '<')
                    {
                        newParsingMode.value = false;
                    } // if
                } // if
            } // if

            if (operator.equals(encodedStrings[12]))
            {
                // Bytes between the opening delimiter and the closing one are kept. With a space
                // before the two-character operator five trailing bytes are dropped, and without
                // it four. For example, "(Hi) XX" has 7 bytes and offset 0, and keeps 7 - 5 = 2
                // bytes, "Hi"; "(Hi)XX" keeps 6 - 4 = 2.
                if (tokenValue.charAt(tokenValue.length() - 3) == ' ')
                {
                    parsedTokens = new byte[tokenBytes.length - 5 - offset];
                    System.arraycopy(tokenBytes, offset + 1, parsedTokens, 0, 
                        tokenBytes.length - 5 - offset);
                } // if
                else
                {
                    parsedTokens = new byte[tokenBytes.length - 4 - offset];
                    System.arraycopy(tokenBytes, offset + 1, parsedTokens, 0, 
                        tokenBytes.length - 4 - offset);
                } // else
                
                if (!newParsingMode.value)
                {
                    int textLength = tokenValue.indexOf('>') - (offset + 1);
                    int textStart = offset + 1;
                    offset++;
                    tokenValue.substring(textStart, offset + textLength);
                } // if
            } // if
            else
            {
                if (operator.equals(encodedStrings[9]))
                {
                    return extractArrayStrings(tokenBytes, newParsingMode);
                } // if

                // Other string tokens must start with '(' and close with ')' either one byte, or a
                // space and one byte, before the end; anything else gives null.
                if (tokenBytes[tokenBytes.length - 2] == ')' && tokenBytes[0] == '(')
                {
                    parsedTokens = new byte[tokenBytes.length - 3 - offset];
                    System.arraycopy(tokenBytes, offset + 1, parsedTokens, 0,
                        tokenBytes.length - 3 - offset);
                } // if
                else if (tokenBytes[tokenBytes.length - 2] == ' ' && tokenBytes[
                    tokenBytes.length - 3] == ')' && tokenBytes[0] == '(')
                {
                    parsedTokens = new byte[tokenBytes.length - 4 - offset];
                    System.arraycopy(tokenBytes, offset + 1, parsedTokens, 0,
                        tokenBytes.length - 4 - offset);
                } // else if
                else
                {
                    parsedTokens = null;
                } // else
            } // else
        } // if
        else
        {
            parsedTokens = null;
        } // else

        // A single entry under key 0, null when nothing was recognized; callers skip null entries.
        roots.put(new Integer(0), parsedTokens);
        
        return roots;
        
    } // extractTextStrings()

    /**
     * Collects the strings of an array token into pieces, starting after the '['. Literal strings
     * are copied with nested parentheses counted and escaped ')' kept, and hex strings are copied
     * as raw hex digits. Numbers are read only to decide splits: a negative number of at least
     * three characters that passes the pattern check and parses above 205 closes the current piece
     * under the next key. Smaller gaps leave the strings joined in one piece. newParsingMode ends
     * up describing the last string seen: true for literal, false for hex.
     */
    private HashMap extractArrayStrings(byte[] tokenBytes, BooleanHolder newParsingMode)
    {
        int flowMode = PdfDocument.flowMode;
        int start = 0;
        HashMap roots = new HashMap();
        
        // Find the opening bracket
        while (tokenBytes[start] != '[')
        {
            start++;
            if (start == tokenBytes.length)
            {
                start = 0;
                if (flowMode == 0)
                {
                    break;
                } // if
            } // if
        } // while
        
        // Both buffers are sized to the whole token, which bounds the bytes any piece can hold.
        byte[] tokenStrings = new byte[tokenBytes.length - 2 - start];
        int resultIndex = 0;
        byte[] compositeBytes = new byte[tokenBytes.length - 2 - start];
        int compositeIndex = 0;
        int index = start + 1;
        
        while (index < tokenBytes.length - 2 - start)
        {
            element:
            {
                // Literal string
                if (tokenBytes[index] == '(' && tokenBytes[index - 1] != '\\')
                {
                    index++;
                    newParsingMode.value = true;
                    // Depth starts at 1 for the opening '('; an unescaped ')' at depth 1 ends the
                    // string without being copied.
                    int bracketDepth = 1;
                    
                    while (true)
                    {
                        if (index >= tokenBytes.length)
                        {
                            break;
                        } // if
                        if (tokenBytes[index] == ')' && tokenBytes[index - 1] != '\\')
                        {
                            if (tokenBytes[index] != ')')
                            {
                                break;
                            } // if
                            if (bracketDepth <= 1)
                            {
                                break;
                            } // if
                        } // if

                        // A ')' after a doubled backslash is an escaped backslash followed by a
                        // real close, so it ends the string as well.
                        if (index - 3 > 0 && tokenBytes[index] == ')' && tokenBytes[index - 1] == '\\'
                            && tokenBytes[index - 2] == '\\' && tokenBytes[index - 3] != '\\')
                        {
                            break;
                        } // if

                        // An escaped ')' at depth 1 is copied as text, unless the array ends right
                        // after it.
                        if (tokenBytes[index] == ')' && bracketDepth == 1)
                        {
                            if (index + 1 >= tokenBytes.length || tokenBytes[index + 1] == ']')
                            {
                                break;
                            } // if
                            tokenStrings[resultIndex] = tokenBytes[index];
                            compositeBytes[compositeIndex] = tokenBytes[index];
                            compositeIndex++;
                            resultIndex++;
                            index++;
                            if (flowMode == 0)
                            {
                                continue;
                            } // if
                        } // if

                        // An unescaped '(' inside the string, or any ')', adjusts the nesting
                        // depth before the byte is copied.
                        if (tokenBytes[index] == '(' && tokenBytes[index - 1] != '\\')
                        {
                            bracketDepth++;
                        } // if
                        if (tokenBytes[index] == ')')
                        {
                            bracketDepth--;
                        } // if

                        tokenStrings[resultIndex] = tokenBytes[index];
                        compositeBytes[compositeIndex] = tokenBytes[index];
                        compositeIndex++;
                        resultIndex++;
                        index++;
                    } // while
                } // if
                else
                {
                    // Hex string
                    if (tokenBytes[index] == '<' && tokenBytes[index - 1] != '\\')
                    {
                        index++;
                        newParsingMode.value = false;
                        
                        while (true)
                        {
                            // The hex digits up to the unescaped '>' are copied as they are,
                            // without decoding.
                            if (tokenBytes[index] == '>' && tokenBytes[index - 1] != '\\')
                            {
                                break element;
                            } // if
                            tokenStrings[resultIndex] = tokenBytes[index];
                            compositeBytes[compositeIndex] = tokenBytes[index];
                            compositeIndex++;
                            resultIndex++;
                            index++;
                        } // while
                    } // if

                    // Negative offset: a large one splits the text
                    if (tokenBytes[index] == '-')
                    {
                        // Number bytes after '-' are gathered up to the next string or the end of
                        // the array.
                        int numberIndex = index + 1;
                        ArrayList titleTokens = new ArrayList();
                        
                        while (numberIndex < tokenBytes.length - 2 - start && tokenBytes[numberIndex] != '('
                            && tokenBytes[numberIndex] != '<' && tokenBytes[numberIndex] != ']')
                        {
                            titleTokens.add(new Integer(tokenBytes[numberIndex]));
                            numberIndex++;
                        } // while

                        Object[] tokenObjects = titleTokens.toArray();
                        byte[] workBytes = new byte[tokenObjects.length];
                        for (int compIndex = 0; compIndex < tokenObjects.length; compIndex++)
                        {
                            workBytes[compIndex] = ((Integer) tokenObjects[compIndex]).byteValue();
                        } // for

                        String numberString;
                        try
                        {
                            numberString = (encodedStrings[4].length() == 0 ? new String(workBytes) : new String(workBytes, encodedStrings[4]));
                        } // try
                        catch (Exception error)
                        {
                            throw new MergerException(encodedStrings[2]);
                        } // catch
                        
                        if (numberString.length() > 2 && (!numberString.matches("") || 
                            numberString.indexOf('.') > 2) && numberString.length() >= 3 
                            && Float.parseFloat(numberString) > 205.0f)
                        {
                            // Closing a piece keeps only the filled part of compositeBytes, and a
                            // new buffer starts the next piece.
                            byte[] resultTokens = truncateBytes(compositeBytes, compositeIndex);
                            roots.put(new Integer(roots.size()), resultTokens);
                            compositeBytes = new byte[tokenStrings.length];
                            compositeIndex = 0;
                        } // if
                    } // if
                } // else
            }

            // Bytes that are neither string starts nor '-' are skipped one at a time, including
            // the digits of a number already read.
            index++;
        } // while

        // The last piece is always stored, even when empty, so the map holds at least one entry.
        byte[] resultTokens = truncateBytes(compositeBytes, compositeIndex);
        roots.put(new Integer(roots.size()), resultTokens);
        
        return roots;
        
    } // extractArrayStrings()

    /**
     * Fills textSegments on the first call and alternateTextSegments on later calls, from the text
     * of a font dictionary object. The text is decoded with the charset in encodedStrings[14]. A
     * leading '/' is dropped, matches of encodedStrings[15] are removed, and line feeds become
     * spaces. Each segment keeps only the text after its first space, trimmed, and an empty last
     * segment is dropped.
     */
    private void loadPageText(DictionaryObject objectStream)
    {
        int flowMode = PdfDocument.flowMode;
        String textToAnalyze = null;
        
        try
        {
            // The length end - 2 - start - 2 makes the decoded span run from start + 2 to end - 2.
            textToAnalyze = (encodedStrings[14].length() == 0 ? new String(objectStream.getData(), 
                objectStream.getStart() + 2, objectStream.getEnd() - 2 - 
                objectStream.getStart() - 2) : new String(objectStream.getData(), 
                objectStream.getStart() + 2, objectStream.getEnd() - 2 - 
                objectStream.getStart() - 2, encodedStrings[14])).trim();
        } // try
        catch (Exception error)
        {
            // Write error message to console
            System.out.print(encodedStrings[13] + error);
        } // catch
        
        // Look for name object
        if (textToAnalyze.charAt(0) == '/')
        {
            textToAnalyze = textToAnalyze.substring(1).replaceAll(encodedStrings[15], "")
                .replace('\n', ' ');
        } // if

        // Collect segments
        if (textSegments == null)
        {
            textSegments = textToAnalyze.split("");

            for (int index = 0; index < textSegments.length; index++)
            {
                // Keeps the part after the first space; a segment without a space is only trimmed.
                textSegments[index] = textSegments[index].substring(
                    textSegments[index].indexOf(' ') + 1).trim();
            } // for
            
            // A non-empty last segment means the array is already final.
            if (!textSegments[textSegments.length - 1].equals(""))
            {
                return;
            } // if

            // Drop the empty last segment
            textSegments = copyStrings(textSegments, textSegments.length - 1);
            if (flowMode == 0)
            {
                return;
            } // if
        } // if

        // Collect alternates
        alternateTextSegments = textToAnalyze.split("");
        
        for (int index = 0; index < alternateTextSegments.length; index++)
        {
            alternateTextSegments[index] = alternateTextSegments[index].
                substring(alternateTextSegments[index].indexOf(' ') + 1).trim();
        } // for
        
        // An empty last segment is cut off in the same way for the alternates.
        if (alternateTextSegments[alternateTextSegments.length - 1].equals(""))
        {
            alternateTextSegments = copyStrings(alternateTextSegments, 
                alternateTextSegments.length - 1);
        } // if

    } // loadPageText()

    /**
     * Rebuilds the text gathered outside a text block with every span from firstToken to
     * secondToken removed. The Integer bytes are decoded and trimmed. When firstToken occurs, the
     * text before each block is copied and scanning resumes after the block's end marker. The text
     * after the last block is copied at the end.
     */
    private void removeTextMarkers(ArrayList treeTokens, String firstToken, 
    String secondToken)
    {
        int fileOffset = 0;
        int flowMode = PdfDocument.flowMode;
        StringBuffer valueString = new StringBuffer();
        
        Object[] tokenObjects = treeTokens.toArray();
        byte[] resultBytes = new byte[tokenObjects.length];
        for (int index = 0; index < tokenObjects.length; index++)
        {
            resultBytes[index] = ((Integer) tokenObjects[index]).byteValue();
        } // for
        
        String scanValue;
        try
        {
            scanValue = (encodedStrings[4].length() == 0 ? new String(resultBytes) : new String(resultBytes, encodedStrings[4]));
        } // try
        catch (Exception error)
        {
            throw new MergerException(encodedStrings[2]);
        } // catch

        scanValue = scanValue.trim();
        
        // Remove the marked blocks
        if (firstToken.length() > 0 && scanValue.indexOf(firstToken) > -1)
        {
            int commentStart = scanValue.indexOf(firstToken);
            int newLine = -1;
            int innerOffset = 0;
            
            if (flowMode != 0 || commentStart > -1)
            {
                do
                {
                    // Each pass finds the end marker at or after the block start. Only an end
                    // found after the start copies the text in front of the block.
                    newLine = scanValue.indexOf(secondToken, commentStart);
                    
                    if (commentStart > -1 && newLine > commentStart)
                    {
                        valueString.append(scanValue.substring(innerOffset,
                            commentStart - innerOffset + innerOffset));
                        
                        if (firstToken == "")
                        {
                            newLine++;
                            if (flowMode != 0)
                            {
                                newLine += 2;
                            } // if
                        } // if
                        else
                        {
                            newLine += 2;
                        } // else
                    } // if
                    
                    remainder:
                    {
                        if (newLine > -1)
                        {
                            if (newLine == scanValue.length() + 1)
                            {
                                newLine--;
                            } // if
                            // The next block is searched for from just past this block's end
                            // marker.
                            commentStart = scanValue.indexOf(firstToken, newLine);
                            if (flowMode == 0)
                            {
                                break remainder;
                            } // if
                        } // if

                        // With no further block after the last end, the remaining text is copied
                        // and the loop stops.
                        if (commentStart > newLine)
                        {
                            valueString.append(scanValue.substring(innerOffset,
                                scanValue.length() + innerOffset - innerOffset));
                            commentStart = -1;
                        } // if
                    }

                    // The next copy starts where this block ended.
                    innerOffset = newLine;
                } while (commentStart > -1);
            } // if

            // Copy the rest after the last block
            lastComment:
            {
                if (firstToken == "")
                {
                    if (newLine <= -1 || newLine >= scanValue.length() || newLine + 1 >= scanValue.length())
                    {
                        break lastComment;
                    } // if
                    valueString.append(scanValue.substring(newLine + 1, scanValue.length() - (newLine + 1)));
                    if (flowMode == 0)
                    {
                        break lastComment;
                    } // if
                } // if

                if (newLine > -1 && newLine < scanValue.length() && newLine + 2 < scanValue.length())
                {
                    int copyStart = newLine + 2;
                    int length = scanValue.length();
                    newLine += 2;
                    valueString.append(scanValue.substring(copyStart, length - newLine));
                } // if
            }

            String finalString = valueString.toString();
            byte[] dataBytes;
            try
            {
                dataBytes = (encodedStrings[4].length() == 0 ? new String(finalString.getBytes()) : new String(finalString.getBytes(), encodedStrings[4])).getBytes();
            } // try
            catch (Exception error)
            {
                throw new MergerException(encodedStrings[2]);
            } // catch
            
            ArrayList bufferList = new ArrayList(dataBytes.length);
            for (; fileOffset < dataBytes.length; fileOffset++)
            {
                bufferList.add(new Byte(dataBytes[fileOffset]));
            } // for
        } // if

    } // removeTextMarkers()

    /**
     * Main content walker. Bytes outside BT/ET blocks accumulate in treeTokens. Inside a block,
     * readOperandBytes returns one operator chunk at a time, and the chunk's last two bytes choose
     * the handling. Mode and render operators change flags, positioning and font chunks update the
     * state through splitTextOperators, and text-showing chunks produce runs through
     * buildTextContent or appendSimpleRuns. State that spans chunks lives in the holders and
     * arrays below, and part of it is reset after each text-showing chunk.
     */
    private void parseContentText(byte[] charContent, ObjectList textRuns)
    {
        int flowMode = PdfDocument.flowMode;
        // Byte that separates chunks; it is set once, from the whitespace after the first BT, and
        // kept for every later block.
        byte delimiter = 0;
        // Leading from TL or from the bytes before the block; it stays MIN_VALUE until one is
        // found.
        float lineOffset = Float.MIN_VALUE;
        // Current x and y; they are unset (MIN_VALUE) between text shows.
        float[] textPosition = {Float.MIN_VALUE, Float.MIN_VALUE};
        InheritableBooleanWrapper currentParsingMode = new InheritableBooleanWrapper();
        currentParsingMode.value = InheritableBoolean.INHERIT;
        BooleanHolder newLineFlag = new BooleanHolder(false);
        BooleanHolder offsetFlag = new BooleanHolder(false);
        StringBuffer textProperties = new StringBuffer();
        float scaledFontSize = 0.0f;
        // Set by Tr so that a following T* leaves the mode alone; cleared after each text show.
        int renderModeFound = 0;
        StringBuffer fontProperties = new StringBuffer();
        float fontSize = 0.0f;
        String pendingText = null;
        String matrixMeasurements = null;
        String newMeasurements = null;
        int pendingCount = 0;
        // Bytes seen outside text blocks since the last text show. They are a source for the font,
        // leading and offsets that preceded the block.
        ArrayList treeTokens = null;
        // True at the start and after each ET, marking the next positioning as the first of a
        // block.
        BooleanHolder prevNewLineFlag = new BooleanHolder(true);
        // Offsets found before a block, kept across blocks by applyTextPosition.
        float[] prevTextPosition = {Float.MIN_VALUE, Float.MIN_VALUE};
        int searchIndex = 0;
        
        while (searchIndex < charContent.length)
        {
            textObject:
            {
                // BT starts a text object
                if (charContent[searchIndex] == 66 && searchIndex + 1 < charContent.length
                    && charContent[searchIndex + 1] == 84)
                {
                    // A new block first runs the gathered outside bytes through flushTextList.
                    if (treeTokens != null)
                    {
                        flushTextList(treeTokens);
                    } // if

                    // Only the first BT sets the delimiter; later blocks reuse it.
                    if (delimiter <= 0)
                    {
                        delimiterFound:
                        {
                            // Use the whitespace after BT as delimiter
                            if (charContent[searchIndex + 2] == 32 || charContent[searchIndex + 2] == 13
                                || charContent[searchIndex + 2] == 10)
                            {
                                // For example, "BT\n" sets a line-feed delimiter, so each later
                                // chunk runs to the next line feed. Any other byte after BT falls
                                // back to a space delimiter.
                                delimiter = charContent[searchIndex + 2];
                                searchIndex += 3;
                                if (flowMode == 0)
                                {
                                    break delimiterFound;
                                } // if
                            } // if
                            delimiter = 32;
                            searchIndex += 2;
                        }
                    } // if

                    while (true)
                    {
                        // ET ends the text object
                        if (!(searchIndex < charContent.length && (charContent[searchIndex] != 69
                            || charContent[searchIndex + 1] != 84)))
                        {
                            // The block stops at ET or at the end of data. ET resets
                            // prevNewLineFlag, so the next block's first positioning folds in
                            // earlier offsets.
                            if (searchIndex < charContent.length && charContent[searchIndex] == 69
                                && charContent[searchIndex + 1] == 84)
                            {
                                prevNewLineFlag.value = true;
                            } // if
                            searchIndex += 2;
                            offsetFlag.value = false;
                            if (flowMode != 0)
                            {
                                break;
                            } // if
                            break textObject;
                        } // if

                        IntWrapper startIndex = new IntWrapper(searchIndex);
                        // Reads one chunk and moves searchIndex past it and its delimiter.
                        byte[] operandBytes = readOperandBytes(startIndex, charContent, delimiter);
                        searchIndex = startIndex.value;
                        
                        // Last two bytes hold the operator
                        byte[] operatorBytes = new byte[operandBytes.length - (operandBytes.length - 2)];
                        // operatorBytes always has length 2, and chunks shorter than two bytes
                        // leave both bytes 0. A chunk ending in a quote keeps only the quote, in
                        // the second byte.
                        if (operandBytes.length > 1)
                        {
                            for (int target = 0, source = operandBytes.length - 2; source < operandBytes.length;
                                target++, source++)
                            {
                                operatorBytes[target] = operandBytes[source];
                            } // for
                            if (operatorBytes[1] == 39)
                            {
                                operatorBytes[0] = 0;
                                operatorBytes[1] = 39;
                            } // if
                        } // if

                        // T*
                        if (operatorBytes[0] == 84 && operatorBytes[1] == 42)
                        {
                            // When no Tr has been seen since the last text show, a T* chunk marks
                            // the mode TRUE; the chunk itself makes no run.
                            for (int index = 0; index != operandBytes.length; index++)
                            {
                                if ((operandBytes[index] != 84 || operandBytes[index + 1] != 114)
                                    && renderModeFound == 0)
                                {
                                    currentParsingMode.value = InheritableBoolean.TRUE;
                                } // if
                            } // for
                            continue;
                        } // if

                        operator:
                        {
                            // Ts
                            if (operatorBytes[0] == 84 && operatorBytes[1] == 115)
                            {
                                // Ts clears the mode to FALSE.
                                currentParsingMode.value = InheritableBoolean.FALSE;
                                if (flowMode == 0)
                                {
                                    break operator;
                                } // if
                            } // if

                            // Tr
                            if (operatorBytes[0] == 84 && operatorBytes[1] == 114)
                            {
                                // Tr is recorded so that a later T* leaves the mode unchanged.
                                renderModeFound = 1;
                                if (flowMode == 0)
                                {
                                    break operator;
                                } // if
                            } // if

                            // Tm, Td, TD, Tf or TL
                            if (operatorBytes[0] == 84 && operatorBytes[1] == 109
                                || operatorBytes[0] == 84 && operatorBytes[1] == 100
                                || operatorBytes[0] == 84 && operatorBytes[1] == 68
                                || operatorBytes[0] == 84 && operatorBytes[1] == 102
                                || operatorBytes[0] == 84 && operatorBytes[1] == 76)
                            {
                                // Positioning and font chunks are processed unless they begin with
                                // '(', which marks string data.
                                if (operandBytes[0] != 40)
                                {
                                    if (pendingText != null)
                                    {
                                        int nameFound = 1;
                                        boolean checkLength = flowMode == 0;
                                        while (true)
                                        {
                                            if (checkLength)
                                            {
                                                if (0 == operandBytes.length)
                                                {
                                                    prefix:
                                                    {
                                                        String joined;
                                                        if (operandBytes[operandBytes.length - 2] == 84
                                                            && operandBytes[operandBytes.length - 1] == 102
                                                            && operandBytes[0] != 47 || nameFound == 0)
                                                        {
                                                            String operandText;
                                                            try
                                                            {
                                                                operandText = (encodedStrings[4].length() == 0 ? new String(operandBytes) : new String(operandBytes, encodedStrings[4]));
                                                            } // try
                                                            catch (Exception error)
                                                            {
                                                                throw new MergerException(encodedStrings[2]);
                                                            } // catch
                                                            joined = joinOperandPrefix(pendingText, operandText);
                                                            if (flowMode == 0)
                                                            {
                                                                break prefix;
                                                            } // if
                                                        } // if
                                                        else
                                                        {
                                                            joined = "";
                                                        } // else

                                                        if (joined.charAt(joined.length() - 2) == 'T'
                                                            && joined.charAt(joined.length() - 1) == 'L'
                                                            && joined.length() == 2)
                                                        {
                                                            lineOffset = parseTextScale(pendingText);
                                                            if (flowMode == 0)
                                                            {
                                                                break prefix;
                                                            } // if
                                                        } // if

                                                        if (pendingText.matches(encodedStrings[7]) && textProperties == null)
                                                        {
                                                            FloatWrapper sizeHolder = new FloatWrapper(fontSize);
                                                            FloatWrapper scaleHolder = new FloatWrapper(scaledFontSize);
                                                            textProperties = parseTextPosition(pendingText, fontProperties,
                                                                sizeHolder, scaleHolder);
                                                            fontSize = sizeHolder.value;
                                                            scaledFontSize = scaleHolder.value;
                                                        } // if

                                                        reverseOperandWindow(pendingText, joined);
                                                    }
                                                    pendingText = null;
                                                    break;
                                                } // if
                                                checkLength = false;
                                            } // if
                                            else
                                            {
                                                if (operandBytes[0] == 47)
                                                {
                                                    nameFound = 0;
                                                } // if
                                                checkLength = true;
                                            } // else
                                        } // while
                                    } // if

                                    // A chunk may hold several positioning or font operators, and
                                    // each split part is handled on its own.
                                    String[] operators = splitTextOperators(operandBytes);
                                    for (int index = 0; index < operators.length; index++)
                                    {
                                        String token = operators[index].trim();
                                        String tokenKey = token.substring(token.length() - 2);
                                        
                                        operatorToken:
                                        {
                                            // Font part: the parsed size ends up in both fontSize
                                            // and scaledFontSize through the holders, and the name
                                            // in textProperties.
                                            if (tokenKey.equals(encodedStrings[7]))
                                            {
                                                if (token.length() <= 2)
                                                {
                                                    break operatorToken;
                                                } // if
                                                FloatWrapper sizeHolder = new FloatWrapper(fontSize);
                                                FloatWrapper scaleHolder = new FloatWrapper(scaledFontSize);
                                                textProperties = parseTextPosition(token, fontProperties,
                                                    sizeHolder, scaleHolder);
                                                fontSize = sizeHolder.value;
                                                scaledFontSize = scaleHolder.value;
                                                if (flowMode == 0)
                                                {
                                                    break operatorToken;
                                                } // if
                                            } // if

                                            // TL part: records the leading and sets the offset
                                            // flag.
                                            if (tokenKey.equals(encodedStrings[19]))
                                            {
                                                offsetFlag.value = true;
                                                lineOffset = parseLeading(token);
                                                if (flowMode == 0)
                                                {
                                                    break operatorToken;
                                                } // if
                                            } // if

                                            if (tokenKey.equals(encodedStrings[8]) || tokenKey.equals(encodedStrings[11])
                                                || tokenKey.equals(encodedStrings[10]))
                                            {
                                                // Only a part with an operand before its operator is
                                                // passed to applyTextPosition; its returned matrix,
                                                // if any, becomes newMeasurements.
                                                if (token.length() > 2 && (token.charAt(token.length() - 3) == ' '
                                                    || token.charAt(token.length() - 3) == '\n'))
                                                {
                                                    newMeasurements = applyTextPosition(token, textPosition,
                                                        newLineFlag, offsetFlag, currentParsingMode,
                                                        matrixMeasurements, treeTokens, prevTextPosition,
                                                        prevNewLineFlag);
                                                } // if

                                                // While the scaled size is 1 or less, it is derived
                                                // from the absolute fourth matrix value, so a
                                                // mirrored matrix "-10 0 0 -10" still gives 10. The
                                                // key in encodedStrings[8] sets it, and the other
                                                // keys multiply it.
                                                if (scaledFontSize <= 1.0f && (newMeasurements != null
                                                    || matrixMeasurements != null))
                                                {
                                                    String[] measurementTokens;
                                                    if (newMeasurements != null)
                                                    {
                                                        measurementTokens = newMeasurements.split(" ");
                                                    } // if
                                                    else
                                                    {
                                                        measurementTokens = matrixMeasurements.split(" ");
                                                    } // else

                                                    if (tokenKey.equals(encodedStrings[8]))
                                                    {
                                                        scaledFontSize = Math.abs(Float.parseFloat(measurementTokens[3]));
                                                        if (flowMode != 0)
                                                        {
                                                            scaledFontSize *= Math.abs(Float.parseFloat(measurementTokens[3]));
                                                        } // if
                                                    } // if
                                                    else
                                                    {
                                                        scaledFontSize *= Math.abs(Float.parseFloat(measurementTokens[3]));
                                                    } // else
                                                } // if

                                                // Later positionings in this block are no longer the
                                                // first.
                                                prevNewLineFlag.value = false;
                                            } // if
                                        }
                                    } // for
                                    // Positioning chunks never produce runs.
                                    continue;
                                } // if
                            } // if
                            else
                            {
                                // Text showing operators
                                if (operatorBytes[1] == 39 || operatorBytes[1] == 92
                                    || operatorBytes[0] == 84 && operatorBytes[1] == 106
                                    || operatorBytes[0] == 84 && operatorBytes[1] == 74)
                                {
                                    if (pendingText != null)
                                    {
                                        joinOperandPrefix(pendingText, "");
                                    } // if

                                    // Text-showing chunk, whose last byte is a quote or backslash,
                                    // or which ends in Tj or TJ. previousFontSize holds the size
                                    // to fall back on when the current one is zero.
                                    float previousFontSize;
                                    // Bytes gathered outside the block supply a font when none was
                                    // set inside it, and the leading when no TL was seen.
                                    if (treeTokens != null)
                                    {
                                        Object[] tokenObjects = treeTokens.toArray();
                                        byte[] tokenBytes = new byte[tokenObjects.length];
                                        for (int index = 0; index < tokenObjects.length; index++)
                                        {
                                            tokenBytes[index] = ((Integer) tokenObjects[index]).byteValue();
                                        } // for

                                        String tokenText;
                                        try
                                        {
                                            tokenText = (encodedStrings[4].length() == 0 ? new String(tokenBytes) : new String(tokenBytes, encodedStrings[4]));
                                        } // try
                                        catch (Exception error)
                                        {
                                            throw new MergerException(encodedStrings[2]);
                                        } // catch

                                        if (textProperties.length() == 0)
                                        {
                                            previousFontSize = parseFontSize(tokenText, textProperties);
                                            fontCopy:
                                            {
                                                if (textProperties.length() > 0)
                                                {
                                                    if (fontProperties.length() > 0)
                                                    {
                                                        fontProperties.delete(0, fontProperties.length());
                                                    } // if
                                                    fontProperties.append(textProperties);
                                                    if (flowMode == 0)
                                                    {
                                                        break fontCopy;
                                                    } // if
                                                } // if
                                                if (textProperties.length() > 0)
                                                {
                                                    textProperties.delete(0, textProperties.length());
                                                } // if
                                                textProperties.append(fontProperties);
                                            }
                                            // A size derived from the matrix takes precedence over
                                            // the one read from the outside bytes.
                                            if (scaledFontSize == 0.0f)
                                            {
                                                fontSize = previousFontSize;
                                            } // if
                                            else
                                            {
                                                previousFontSize = fontSize;
                                                fontSize = scaledFontSize;
                                            } // else
                                        } // if
                                        else
                                        {
                                            previousFontSize = fontSize;
                                            fontSize = scaledFontSize;
                                        } // else

                                        if (lineOffset == Float.MIN_VALUE)
                                        {
                                            lineOffset = parseTextScale(tokenText);
                                        } // if
                                    } // if
                                    else
                                    {
                                        previousFontSize = fontSize;
                                        fontSize = scaledFontSize;
                                    } // else

                                    String operandText;
                                    try
                                    {
                                        operandText = (encodedStrings[4].length() == 0 ? new String(operandBytes) : new String(operandBytes, encodedStrings[4]));
                                    } // try
                                    catch (Exception error)
                                    {
                                        throw new MergerException(encodedStrings[2]);
                                    } // catch

                                    textShow:
                                    {
                                        // A chunk that carries other text operators in front of
                                        // its string goes through buildTextContent, which splits
                                        // it. A chunk with just one string and its operator takes
                                        // the simpler path below; with flowMode zero, only one of
                                        // the two paths runs.
                                        if (isTextShowOperator(operandText))
                                        {
                                            if (textProperties.length() > 0)
                                            {
                                                textProperties.delete(0, textProperties.length());
                                            } // if
                                            textProperties.append(fontProperties);
                                            FloatWrapper sizeHolder = new FloatWrapper(fontSize);
                                            // The run prepared here from the block's state is the
                                            // one buildTextContent fills with the chunk's first
                                            // string.
                                            TextRunInfo textRun = buildTextRun(lineOffset, sizeHolder, textProperties,
                                                textPosition, currentParsingMode, newLineFlag, offsetFlag);
                                            fontSize = sizeHolder.value;
                                            fontProperties = buildTextContent(operandText, textRuns, operandBytes,
                                                textRun, treeTokens, matrixMeasurements, prevTextPosition,
                                                prevNewLineFlag);
                                            // State consumed by the compound path is reset, so the
                                            // next chunk starts undecided.
                                            currentParsingMode.value = InheritableBoolean.INHERIT;
                                            newLineFlag.value = false;
                                            offsetFlag.value = false;
                                            if (flowMode == 0)
                                            {
                                                break textShow;
                                            } // if
                                        } // if

                                        // Quote and double quote move to the next line. With no
                                        // new matrix they mark the mode TRUE; otherwise they set
                                        // the offset flag with a leading of -1.
                                        if (operandText.charAt(operandText.length() - 1) == '\''
                                            || operandText.charAt(operandText.length() - 1) == '"')
                                        {
                                            if (newMeasurements == null)
                                            {
                                                currentParsingMode.value = InheritableBoolean.TRUE;
                                                if (flowMode != 0)
                                                {
                                                    offsetFlag.value = true;
                                                    lineOffset = -1.0f;
                                                } // if
                                            } // if
                                            else
                                            {
                                                offsetFlag.value = true;
                                                lineOffset = -1.0f;
                                            } // else
                                        } // if

                                        if (operandText.length() <= 2 && pendingText != null)
                                        {
                                            operandText = pendingText + operandText;
                                        } // if

                                        // A chunk that starts with T* also marks the mode TRUE
                                        // before its run is built.
                                        if (operandText.charAt(0) == 'T' && operandText.charAt(1) == '*')
                                        {
                                            currentParsingMode.value = InheritableBoolean.TRUE;
                                        } // if

                                        // A zero size falls back to the size before this chunk.
                                        if (fontSize == 0.0f)
                                        {
                                            fontSize = previousFontSize;
                                        } // if

                                        FloatWrapper sizeHolder = new FloatWrapper(fontSize);
                                        // Fixes the spacing for this run from the new matrix or
                                        // the font size; the result is passed to appendSimpleRuns
                                        // as its spacing.
                                        textProperties = updateLineSpacing(sizeHolder, textProperties, fontProperties,
                                            previousFontSize, newMeasurements);
                                        float spacing = sizeHolder.value;
                                        // Starts as literal; extractTextStrings clears it for a
                                        // hex string.
                                        BooleanHolder literalFlag = new BooleanHolder(true);
                                        FloatWrapper spacingHolder = new FloatWrapper(spacing);
                                        textRuns = appendSimpleRuns(operandText, textRuns, operandBytes, literalFlag,
                                            null, spacingHolder, textPosition, textProperties, lineOffset,
                                            newLineFlag, offsetFlag, currentParsingMode);
                                        fontSize = spacingHolder.value;
                                        // With no new matrix, the old one stays in force for the
                                        // next chunk.
                                        if (newMeasurements == null)
                                        {
                                            newMeasurements = matrixMeasurements;
                                        } // if
                                        currentParsingMode.value = InheritableBoolean.INHERIT;
                                        newLineFlag.value = false;
                                        offsetFlag.value = false;
                                        if (fontProperties.length() > 0)
                                        {
                                            fontProperties.delete(0, fontProperties.length());
                                        } // if
                                        fontProperties.append(textProperties.toString());
                                        pendingCount = 0;
                                        matrixMeasurements = newMeasurements;
                                        newMeasurements = null;
                                    }

                                    // Reset state for the next text showing operator
                                    scaledFontSize = 0.0f;
                                    if (textProperties.length() > 0)
                                    {
                                        textProperties.delete(0, textProperties.length());
                                    } // if
                                    // Position, flags and outside bytes are cleared, so the next
                                    // text show only sees state set after this one. The font name
                                    // stays in fontProperties.
                                    textPosition[0] = Float.MIN_VALUE;
                                    textPosition[1] = Float.MIN_VALUE;
                                    offsetFlag.value = false;
                                    pendingText = null;
                                    renderModeFound = 0;
                                    treeTokens = null;
                                    continue;
                                } // if

                                if ("".equals(encodedStrings[24]))
                                {
                                    prevNewLineFlag.value = true;
                                } // if

                                if (!"".endsWith(encodedStrings[22]) && !"".endsWith(encodedStrings[23])
                                    && !"".endsWith("") && !"".endsWith(encodedStrings[20])
                                    && !"".equals(encodedStrings[21]) && !"".equals(""))
                                {
                                    if (pendingText == null)
                                    {
                                        pendingText = "";
                                    } // if
                                    pendingText = pendingText + "";
                                    if (pendingText.charAt(0) == '/')
                                    {
                                        pendingText = pendingText + " ";
                                    } // if
                                    pendingCount++;
                                    continue;
                                } // if
                            } // else
                        }
                    } // while
                } // if

                // Bytes outside a text block are kept so the next text show can read the earlier
                // font, leading and offsets from them.
                if (treeTokens == null)
                {
                    treeTokens = new ArrayList();
                } // if
                treeTokens.add(new Integer(charContent[searchIndex]));
            }

            searchIndex++;
        } // while

    } // parseContentText()

    /**
     * Reads one chunk starting at startIndex and advances startIndex past it. With a line-feed or
     * carriage-return delimiter, the chunk is everything up to the delimiter; with a space
     * delimiter, collectStringToken decides where the chunk ends. A chunk that stops right after
     * ')' or ']' also takes the following two-character operator when it is one of the listed
     * keys. For example, with a line-feed delimiter, "72 700 Td\n(Hi) Tj\n" first returns "72 700
     * Td" and leaves startIndex after the line feed.
     */
    private byte[] readOperandBytes(IntWrapper startIndex, byte[] sourceBytes, 
    byte delimiter)
    {
        ArrayList tokenBytes = new ArrayList();
        
        if (delimiter != 32)
        {
            // Read up to the delimiter
            while (startIndex.value < sourceBytes.length 
                && sourceBytes[startIndex.value] != delimiter)
            {
                tokenBytes.add(new Byte(sourceBytes[startIndex.value]));
                startIndex.value++;
            } // while
        } // if
        else
        {
            startIndex.value = collectStringToken(sourceBytes, startIndex.value, tokenBytes);
        } // else

        // Pick up an operator following a string or array
        if (sourceBytes[startIndex.value - 1] == ')' || sourceBytes[startIndex.value - 1] == ']')
        {
            // Spaces after the close are skipped, and the operator is looked for in the two bytes
            // after the last of them.
            while (sourceBytes[startIndex.value + 1] == 32)
            {
                startIndex.value++;
            } // while

            String testString;
            try
            {
                testString = (encodedStrings[4].length() == 0 ? new String(sourceBytes, startIndex.value + 1, 2) : new String(sourceBytes, startIndex.value + 1, 2, encodedStrings[4]));
            } // try
            catch (Exception error)
            {
                throw new MergerException(encodedStrings[2]);
            } // catch
            
            if (testString.equals(encodedStrings[12]) || testString.equals(encodedStrings[9])
                || testString.equals("") || testString.equals("") || testString.equals(encodedStrings[7])
                || testString.equals(encodedStrings[8]) || testString.equals(encodedStrings[11])
                || testString.equals(encodedStrings[10]))
            {
                tokenBytes.add(new Byte(sourceBytes[startIndex.value + 1]));
                tokenBytes.add(new Byte(sourceBytes[startIndex.value + 2]));
                startIndex.value += 2;
            } // if
        } // if

        // One delimiter byte is consumed, so the next call starts on the following chunk.
        if (startIndex.value < sourceBytes.length && sourceBytes[startIndex.value] == delimiter)
        {
            startIndex.value++;
        } // if
        
        Object[] tokenObjects = tokenBytes.toArray();
        byte[] resultValue = new byte[tokenObjects.length];
        for (int index = 0; index < tokenObjects.length; index++)
        {
            resultValue[index] = (Byte) tokenObjects[index];
        } // for
        
        return resultValue;
        
    } // readOperandBytes()

    /**
     * Copies the first length bytes; it cuts the oversized piece buffers down to their filled
     * part.
     */
    private byte[] truncateBytes(byte[] sourceBytes, int length)
    {
        byte[] resultArray = new byte[length];
        
        System.arraycopy(sourceBytes, 0, resultArray, 0, length);
        
        return resultArray;
        
    } // truncateBytes()

    /**
     * Finds the text offset left by operators before a text block, from the gathered Integer
     * bytes, decoded and trimmed. parseTextAdvance parses the operands of the last operator in
     * encodedStrings[3]. While both values stay at or below zero, the operands of earlier
     * occurrences are added in. If the operator in encodedStrings[5] appears after that and is
     * followed by Do, the offset is dropped back to unset. Returns an x, y pair, MIN_VALUE when
     * unset.
     */
    private float[] parseTextMetrics(ArrayList tokenList)
    {
        int flowMode = PdfDocument.flowMode;
        float[] tokenMetrics = {Float.MIN_VALUE, Float.MIN_VALUE};

        Object[] tokenObjects = tokenList.toArray();
        byte[] tokenBytes = new byte[tokenObjects.length];
        for (int index = 0; index < tokenObjects.length; index++)
        {
            tokenBytes[index] = ((Integer) tokenObjects[index]).byteValue();
        } // for

        String scanString;
        try
        {
            scanString = (encodedStrings[4].length() == 0 ? new String(tokenBytes) : new String(tokenBytes, encodedStrings[4]));
        } // try
        catch (Exception error)
        {
            throw new MergerException(encodedStrings[2]);
        } // catch

        scanString = scanString.trim();
        
        int startIndex;
        if (scanString.indexOf(encodedStrings[3]) != -1)
        {
            startIndex = scanString.lastIndexOf(encodedStrings[3]);
            String head = scanString.substring(0, startIndex);
            int seekIndex = head.lastIndexOf(encodedStrings[3]);
            
            // Only the text between the previous occurrence and the last one, including its two
            // operator characters, is parsed, with line feeds turned into spaces.
            tokenMetrics = parseTextAdvance((seekIndex != -1
                ? scanString.substring(seekIndex + 2, seekIndex + 2 + (startIndex + 2) - (seekIndex + 2)).trim()
                : scanString.substring(0, startIndex + 2).trim()).replace('\n', ' '));

            // Keep adding earlier operators while the offset is not positive
            if (flowMode != 0 || tokenMetrics[0] <= 0.0f && tokenMetrics[1] <= 0.0f)
            {
                // For example, a last offset of -5, -5 and an earlier one of 10, 20 sum to 5, 15,
                // and the loop stops because the values are no longer both non-positive.
                while (seekIndex != -1)
                {
                    float[] parsedMetrics = parseTextAdvance(head.substring(0, seekIndex + 2).trim()
                        .replace('\n', ' '));

                    if (tokenMetrics[0] == Float.MIN_VALUE)
                    {
                        tokenMetrics[0] = 0.0f;
                    } // if
                    if (tokenMetrics[1] == Float.MIN_VALUE)
                    {
                        tokenMetrics[1] = 0.0f;
                    } // if

                    tokenMetrics[0] += parsedMetrics[0];
                    float currentY = tokenMetrics[1];
                    tokenMetrics[1] = parsedMetrics[1] + currentY;

                    head = head.substring(0, seekIndex);
                    seekIndex = head.lastIndexOf(encodedStrings[3]);

                    if (!(tokenMetrics[0] <= 0.0f) || !(tokenMetrics[1] <= 0.0f))
                    {
                        break;
                    } // if
                } // while
            } // if
        } // if
        else
        {
            startIndex = 0;
        } // else
        
        int tokenIndex = scanString.lastIndexOf(encodedStrings[5]);
        
        // Check for Do
        if (tokenIndex != -1 && tokenIndex > startIndex)
        {
            // The word after the operator in encodedStrings[5] is checked for Do.
            String parsedTokens = scanString.substring(scanString.indexOf(' ', tokenIndex)).trim();
            
            if (parsedTokens.charAt(0) == 'D' && parsedTokens.charAt(1) == 'o')
            {
                tokenMetrics[0] = Float.MIN_VALUE;
                tokenMetrics[1] = Float.MIN_VALUE;
            } // if
        } // if
        
        return tokenMetrics;
        
    } // parseTextMetrics()

    private int[] copyInts(int[] sourceArray, int length)
    {
        int[] roots = new int[length];
        System.arraycopy(sourceArray, 0, roots, 0, length);
        
        return roots;
        
    } // copyInts()

    /**
     * Splits positioning and font chunks into trimmed parts, each ending with T and one of f, m,
     * d, L or D. Bytes after the last such operator are dropped, and at most ten parts fit in
     * allTokens. For example, "/F1 12 Tf 72 700 Td" gives "/F1 12 Tf" and "72 700 Td".
     */
    private String[] splitTextOperators(byte[] textBytes)
    {
        int searchIndex = 0, tokenIndex = 0;
        String[] allTokens = new String[10];
        ArrayList parsedTokens = new ArrayList();
        
        while (searchIndex < textBytes.length)
        {
            // Check for Tf, Tm, Td, TL, TD
            switch (textBytes[searchIndex])
            {
                case 'T':

                    if (textBytes[searchIndex + 1] == 'f' || textBytes[searchIndex 
                        + 1] == 'm' || textBytes[searchIndex + 1] == 'd' || 
                        textBytes[searchIndex + 1] == 'L' || textBytes[searchIndex 
                        + 1] == 'D')
                    {
                        parsedTokens.add(new Byte(textBytes[searchIndex]));
                        parsedTokens.add(new Byte(textBytes[searchIndex + 1]));
                        searchIndex += 2;

                        Object[] tempList = parsedTokens.toArray();
                        byte[] tokenBytes = new byte[tempList.length];
                        
                        for (int index = 0; index < tempList.length; index++)
                        {
                            tokenBytes[index] = ((Byte)tempList[index]).byteValue();
                        } // for
                        
                        String tknValue = null;
                        
                        try
                        {
                            tknValue = (encodedStrings[4].length() == 0 ? new String(tokenBytes) : new String(tokenBytes, encodedStrings[4]));
                        } // try
                        catch (Exception error)
                        {
                            throw new MergerException(encodedStrings[2]);
                        } // catch
                        
                        allTokens[tokenIndex] = tknValue;

                        allTokens[tokenIndex] = allTokens[tokenIndex].trim();
                        tokenIndex++;
                        parsedTokens = new ArrayList();
                        
                    } // if
                    else
                    {
                        // Any other T stays part of the current text.
                        parsedTokens.add(new Byte(textBytes[searchIndex]));
                        searchIndex++;
                    } // else

                    break;
                default:
                    parsedTokens.add(new Byte(textBytes[searchIndex]));
                    searchIndex++;
                    break;
            } // switch

        } // while
        
        return copyStrings(allTokens, tokenIndex);
        
    } // splitTextOperators()

    /**
     * Copies the first length entries; it trims allTokens and drops an empty last segment.
     */
    private String[] copyStrings(String[] sourceArray, int length)
    {
        String[] subArray = new String[length];
        
        System.arraycopy(sourceArray, 0, subArray, 0, length);
        
        return subArray;
        
    } // copyStrings()

    /**
     * Parses the number right before the operator in encodedStrings[19]. It walks the spaces in
     * tokenValue to find the one in front of the operand and parses the text from there. Returns
     * MIN_VALUE when the character before the operator is not a space.
     */
    private float parseLeading(String tokenValue)
    {
        int tsPos = tokenValue.trim().indexOf(encodedStrings[19]);
        int searchPos = tokenValue.indexOf(" ");
        
        // Find the space before the operand
        if (searchPos != tsPos - 1)
        {
            int currentPos = searchPos;
            while (searchPos != -1 && currentPos < tsPos - 1)
            {
                int nextPos = tokenValue.indexOf(" ", currentPos + 1);
                searchPos = currentPos;
                currentPos = nextPos;
            } // while
        } // if
        else
        {
            searchPos = 0;
        } // else
        
        return tokenValue.charAt(tsPos - 1) == ' '
            ? Float.parseFloat(tokenValue.substring(searchPos, tsPos - 1 - searchPos).trim())
            : Float.MIN_VALUE;
        
    } // parseLeading()

    /**
     * Puts pending operand text in front of a positioning chunk whose own operands look
     * incomplete. That is a Td or TD chunk with fewer than two space-separated pieces, or a Tm
     * chunk with fewer than six. A space is inserted when neither side has one at the join. For
     * example, pending "72 700" and chunk "Td" give "72 700 Td", while "10 20 Td" is returned
     * unchanged.
     */
    private String reverseOperandWindow(String operatorText, String sourceText)
    {
        int flowMode = PdfDocument.flowMode;
        sourceText = sourceText.trim();
        
        String[] matrixMeasurements = sourceText.split(" ");

        if (sourceText.charAt(sourceText.length() - 2) == 'T')
        {
            if (sourceText.charAt(sourceText.length() - 1) == 'd' 
                || sourceText.charAt(sourceText.length() - 1) == 'D')
            {
                if (matrixMeasurements.length >= 2)
                {
                    return sourceText;
                } // if

                if (operatorText.charAt(operatorText.length() - 1) != 
                    ' ' && sourceText.charAt(0) != ' ')
                {
                    // Add space
                    sourceText = operatorText + " " + sourceText;
                    if (flowMode == 0)
                    {
                        return sourceText;
                    } // if
                } // if

                sourceText = operatorText + sourceText;
                if (flowMode == 0)
                {
                    return sourceText;
                } // if
            } // if

            if (sourceText.charAt(sourceText.length() - 1) == 'm' && matrixMeasurements.length < 6)
            {
                if (operatorText.charAt(operatorText.length() - 1) != ' ' 
                    && sourceText.charAt(0) != ' ')
                {
                    // Add space
                    sourceText = operatorText + " " + sourceText;
                    if (flowMode == 0)
                    {
                        return sourceText;
                    } // if
                } // if

                sourceText = operatorText + sourceText;
            } // if
        } // if

        return sourceText;
        
    } // reverseOperandWindow()

    /**
     * Runs the gathered outside bytes through removeTextMarkers, with the marker pair in
     * encodedStrings 0 and 1.
     */
    private void flushTextList(ArrayList treeTokens)
    {
        removeTextMarkers(treeTokens, encodedStrings[0], encodedStrings[1]);
        
    } // flushTextList()

    /**
     * Reads the last two numbers in front of an operator. The last three characters, a space and
     * the two-character operator, are cut off; if fewer than two space-separated pieces remain,
     * the result is null. Otherwise the trailing run of digits, spaces, '.' and '-' is collected
     * backwards and split. The pieces after any of the keys in encodedStrings 22, 23, 26, 27 or 28
     * are kept, and when fewer than seven remain, the last two are parsed.
     */
    private float[] parseTextAdvance(String sourceText)
    {
        int flowMode = PdfDocument.flowMode;
        float[] tokenMetrics = {Float.MIN_VALUE, Float.MIN_VALUE};
        
        String operandText = sourceText.substring(0, sourceText.length() - 3).trim();
        
        // For example, "72 700 Td" leaves "72 700", two pieces, and gives 72, 700. "1 0 0 1 72 700
        // Tm" also gives 72, 700, while seven or more numbers leave the pair unset.
        if (operandText.split(" ").length < 2)
        {
            tokenMetrics = null;
        } // if
        else
        {
            // Collect the trailing numeric operands
            StringBuffer tokens = new StringBuffer();
            int operatorIndex = operandText.length() - 1;
            if (flowMode != 0 || operatorIndex >= 0)
            {
                do
                {
                    // Scanning from the end, the collection stops at the first character that
                    // cannot be part of a number list.
                    char current = operandText.charAt(operatorIndex);
                    if ((current <= '/' || current >= ':') && current != ' ' && current != '.'
                        && current != '-')
                    {
                        break;
                    } // if
                    tokens.append(current);
                } while (--operatorIndex >= 0);
            } // if

            // The characters were gathered backwards, so reversing restores their order.
            StringBuffer reversed = tokens.reverse();
            char[] resultChars = new char[tokens.length()];
            for (int index = 0; index < tokens.length(); index++)
            {
                resultChars[index] = reversed.charAt(index);
            } // for
            
            String[] subMatrix = new String(resultChars).trim().replaceAll(encodedStrings[6], " ").split(" ");
            
            if (subMatrix.length > 1)
            {
                int startIndex = 0;
                for (int index = 0; index < subMatrix.length; index++)
                {
                    if (subMatrix[index].equals(encodedStrings[22])
                        || subMatrix[index].equals(encodedStrings[23])
                        || subMatrix[index].equals(encodedStrings[26])
                        || subMatrix[index].equals(encodedStrings[27])
                        || subMatrix[index].equals(encodedStrings[28]))
                    {
                        startIndex = index + 1;
                        if (flowMode == 0)
                        {
                            break;
                        } // if
                    } // if
                } // for
                
                String[] lastMatrixTokens = new String[subMatrix.length - startIndex];
                System.arraycopy(subMatrix, startIndex, lastMatrixTokens, 0, 
                    subMatrix.length - startIndex);
                
                // Use the last two values
                if (lastMatrixTokens.length < 7)
                {
                    tokenMetrics = new float[]{
                        Float.parseFloat(lastMatrixTokens[lastMatrixTokens.length - 2]),
                        Float.parseFloat(lastMatrixTokens[lastMatrixTokens.length - 1])};
                } // if
            } // if
        } // else
        
        return tokenMetrics;
        
    } // parseTextAdvance()

    /**
     * Keeps the four values before a Tm's last two operands. Scanning from the end, characters are
     * copied only after the third space has been counted, and the scan stops once seven spaces
     * have been counted; the copy is then reversed and trimmed. For example, "12 0 0 12 72 700 Tm"
     * gives "12 0 0 12".
     */
    private String normalizeMatrix(String matrixString)
    {
        StringBuffer tokens = new StringBuffer();
        
        // Matches of encodedStrings[6] become single spaces, so the counts see one space between
        // values.
        matrixString = matrixString.replaceAll(encodedStrings[6], " ");
        int operatorIndex = matrixString.length() - 1;
        
        for (int measurementCount = 0; operatorIndex > -1 && 
            measurementCount < 7; operatorIndex--)
        {
            if (measurementCount >= 3)
            {
                tokens.append(matrixString.charAt(operatorIndex));
            } // if

            if (matrixString.charAt(operatorIndex) == ' ')
            {
                measurementCount++;
            } // if
        } // for

        // Reverse the collected characters
        char[] measurementChars = tokens.toString().toCharArray();
        
        // Swaps from both ends toward the middle to reverse the array.
        for (int index = measurementChars.length - 1, midPoint = 0; index > midPoint; index--)
        {
            char temp = measurementChars[index];
            measurementChars[index] = measurementChars[midPoint];
            measurementChars[midPoint] = temp;
            
            midPoint++;
        } // for
        
        return (new String(measurementChars)).trim();
        
    } // normalizeMatrix()

    /**
     * Reads a number from the token that comes before the operator in encodedStrings[25], for use
     * as the leading, by scanning back over digits, spaces and '.'. Returns MIN_VALUE when the
     * text does not match that pattern.
     */
    private float parseTextScale(String sourceText)
    {
        int midPoint = 0;
        float textScale = Float.MIN_VALUE;
        String text = sourceText.trim();
        
        if (text.matches(encodedStrings[25]))
        {
            int operatorIndex = text.indexOf(encodedStrings[25]) + 3;
            String[] textTokens = text.substring(0, operatorIndex).trim().split(" ");
            String tokenValue = textTokens[textTokens.length - 2];
            
            if (tokenValue.length() > 1)
            {
                String result;
                if (!tokenValue.matches(encodedStrings[19]))
                {
                    int index = tokenValue.length() - 1;
                    result = null;
                    for (; index >= 0 && (tokenValue.charAt(index) > '/' && tokenValue.charAt(index) < ':'
                        || tokenValue.charAt(index) == ' ' || tokenValue.charAt(index) == '.'); index--)
                    {
                        result = new StringBuffer().append(result).append(tokenValue.charAt(index)).toString();
                    } // for
                } // if
                else
                {
                    int index = tokenValue.length() - 1;
                    result = null;
                    for (; index >= 0 && (tokenValue.charAt(operatorIndex) > '/'
                        && tokenValue.charAt(operatorIndex) < ':' || tokenValue.charAt(operatorIndex) == ' '
                        || tokenValue.charAt(operatorIndex) == '.'); index--)
                    {
                        result = new StringBuffer().append(result).append(tokenValue.charAt(operatorIndex)).toString();
                    } // for
                } // else

                // Reverse the collected characters
                char[] resultChars = result.toCharArray();
                int index = resultChars.length - 1;
                if (PdfDocument.flowMode != 0 || index > midPoint)
                {
                    do
                    {
                        char temp = resultChars[index];
                        resultChars[index] = resultChars[midPoint];
                        resultChars[midPoint] = temp;
                        index--;
                    } while (index > ++midPoint);
                } // if

                tokenValue = new String(resultChars).trim();
            } // if
            
            textScale = Float.parseFloat(tokenValue);
        } // if
        
        return textScale;
        
    } // parseTextScale()

    /**
     * Decides whether a text-showing chunk carries other text operators in front of its string. It
     * finds where the string operand starts: for array chunks it scans back to an unescaped '[',
     * and for chunks ending in Tj or a quote it scans back to the opening '(' or '<'. It returns
     * true when countTextOperators finds operators up to that point; a start at index 2 or less
     * gives false.
     */
    private boolean isTextShowOperator(String sourceText)
    {
        int delimiterChar = 32;
        int flowMode = PdfDocument.flowMode;
        int startIndex = sourceText.length() - 1;
        
        // Chunks that do not end in a quote, a double quote or Tj are treated as arrays.
        if (sourceText.charAt(sourceText.length() - 1) != '\''
            && sourceText.charAt(sourceText.length() - 1) != '"'
            && (sourceText.charAt(sourceText.length() - 2) != 'T'
            || sourceText.charAt(sourceText.length() - 1) != 'j'))
        {
            // Scan back for an unescaped '['
            if (flowMode != 0 || startIndex > 0)
            {
                // Moves back until an unescaped '[' that is not preceded by '(' is found, stopping
                // at index 1.
                while ((startIndex - 1 <= 0 || sourceText.charAt(startIndex) != '['
                    || sourceText.charAt(startIndex - 1) == '\\' || sourceText.charAt(startIndex - 1) == '(')
                    && --startIndex > 0)
                {
                }
            } // if
        } // if
        else
        {
            char lastChar;
            found:
            {
                // Finds the character that closes the string: the one before Tj, skipping one
                // space or line break, or the one before a quote.
                if (sourceText.charAt(sourceText.length() - 2) == 'T' &&
                    sourceText.charAt(sourceText.length() - 1) == 'j')
                {
                    if (sourceText.charAt(sourceText.length() - 3) != '\n'
                        && sourceText.charAt(sourceText.length() - 3) != '\r'
                        && sourceText.charAt(sourceText.length() - 3) != ' ')
                    {
                        lastChar = sourceText.charAt(sourceText.length() - 3);
                        if (flowMode == 0)
                        {
                            break found;
                        } // if
                    } // if
                    lastChar = sourceText.charAt(sourceText.length() - 4);
                    if (flowMode == 0)
                    {
                        break found;
                    } // if
                } // if

                if (sourceText.charAt(sourceText.length() - 2) != '\n'
                    && sourceText.charAt(sourceText.length() - 2) != '\r'
                    && sourceText.charAt(sourceText.length() - 2) != ' ')
                {
                    lastChar = sourceText.charAt(sourceText.length() - 2);
                    if (flowMode != 0)
                    {
                        lastChar = sourceText.charAt(sourceText.length() - 3);
                    } // if
                } // if
                else
                {
                    lastChar = sourceText.charAt(sourceText.length() - 3);
                } // else
            }

            scanString:
            {
                delimiterSet:
                {
                    // A closing '>' means the opening delimiter is '<' (60); a closing ')' means
                    // '(' (40).
                    if (lastChar == '>')
                    {
                        delimiterChar = 60;
                        if (flowMode == 0)
                        {
                            break delimiterSet;
                        } // if
                    } // if
                    if (lastChar == ')')
                    {
                        if (flowMode != 0)
                        {
                            delimiterChar = 40;
                            break scanString;
                        } // if
                        delimiterChar = 40;
                    } // if
                }
                if (startIndex <= 0)
                {
                    return startIndex > 2 ? countTextOperators(sourceText, startIndex) > 0 : false;
                } // if
            }

            // Look for the unescaped start of the string
            do
            {
                // Scans back to the unescaped opening delimiter.
                if (startIndex - 1 > 0 && sourceText.charAt(startIndex) == delimiterChar
                    && sourceText.charAt(startIndex - 1) != '\\')
                {
                    startIndex--;
                    if (flowMode == 0)
                    {
                        break;
                    } // if
                } // if
            } while (--startIndex > 0);
        } // else

        return startIndex > 2 ? countTextOperators(sourceText, startIndex) > 0 : false;
        
    } // isTextShowOperator()

    /**
     * Reads the page dictionary once per instance. Inherited values come from parentDocument
     * first. Then each page entry recognized by its key hash overrides them and is marked not
     * visible. With flowMode zero, each recognized entry is handled by its own case alone. The
     * entry with hash 5380275 only sets parsed and stays visible.
     */
    private void ensureLoaded()
    {
        int flowMode = PdfDocument.flowMode;

        if (!loaded)
        {
            ContentSource contentSource = pageObject.getOwner().getDocument()
                .getSource().getSourceObject();
            
            // Load inherited values first
            contentStreamRef = parentDocument.getFieldTree(contentSource);
            rotation = parentDocument.getFormFlags(contentSource);
            pageInfo = parentDocument.getAnnotations(contentSource);

            if (pageInfo == null)
            {
                pageInfo = new FloatHolder();
            } // if

            // Read the page dictionary entries
            ObjectNode currentNode = pageObject.getFirstEntry();
            
            if (flowMode != 0 || currentNode != null)
            {
                do
                {
                    switch (currentNode.getToken().getHash())
                    {
                        case 5479461:
                            // These first two recognized keys are only hidden; no value is read
                            // from them.
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 277293402:
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        // The page's own content reference replaces the inherited one.
                        case 308085382:
                            contentStreamRef = new ContentStreamRef((DictionaryObject)
                                currentNode.getValue().resolve(contentSource), contentSource);
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 314525777:
                            // Rotation is read as an int after resolving and replaces the
                            // inherited value.
                            rotation = ((NumberObject) currentNode.getValue().resolve(contentSource)).getInt();
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 227959193:
                            // The media, crop, bleed, trim and art box entries each resolve to an
                            // array, stored as a RectangleArray in pageInfo.
                            pageInfo.setMediaBox(new RectangleArray((PdfArray) currentNode.getValue()
                                .resolve(contentSource)));
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 63633402:
                            pageInfo.setCropBox(new RectangleArray((PdfArray) currentNode.getValue()
                                .resolve(contentSource)));
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 45249180:
                            pageInfo.setBleedBox(new RectangleArray((PdfArray) currentNode.getValue()
                                .resolve(contentSource)));
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 348819642:
                            pageInfo.setTrimBox(new RectangleArray((PdfArray) currentNode.getValue()
                                .resolve(contentSource)));
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 30097559:
                            pageInfo.setArtBox(new RectangleArray((PdfArray) currentNode.getValue()
                                .resolve(contentSource)));
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 735301909:
                            // This box array is stored without being resolved first.
                            pageInfo.setBoundingBox(new RectangleArray((PdfArray) currentNode.getValue()));
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 29027271:
                            // The collection is built only when the value resolves to an array.
                            if (currentNode.getValue().resolve(contentSource).getType() == ObjectType.ARRAYOBJECT)
                            {
                                resourceArray = new FormFieldCollection(pageObject.getOwner().getDocument()
                                    .getObjectStore(), (PdfArray) currentNode.getValue().resolve(contentSource),
                                    contentSource, this);
                            } // if
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 62652438:
                        {
                            // An array value is kept resolved. Any other value is kept as the
                            // unresolved entry, which ContentStreamBuilder later receives.
                            contentObject = currentNode.getValue();
                            PdfObject contentValue = contentObject.resolve(contentSource);
                            if (contentValue != null && contentValue.getType() == ObjectType.ARRAYOBJECT)
                            {
                                contentObject = contentValue;
                            } // if
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        }
                        case 664001781:
                            hasResources = true;
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 2:
                            resourceInfo = new BeadList((PdfArray) currentNode.getValue().resolve(contentSource),
                                contentSource, this);
                            currentNode.setVisible(false);
                            if (flowMode == 0)
                            {
                                break;
                            } // if
                        case 5380275:
                            parsed = true;
                            break;
                        default:
                            break;
                    } // switch

                    currentNode = currentNode.getNext();
                } while (currentNode != null);
            } // if

            // Fills any box that the dictionary and the inherited values left unset.
            pageInfo.applyDefaults();
            contentSource.close();
            // The source is closed and loaded is set only after every entry has been read.
            loaded = true;
        } // if

    } // ensureLoaded()

    /**
     * XORs each character in place with one of five fixed keys, chosen by position modulo 5, and
     * returns the result as an interned String.
     */
    private static String xorDecode(char[] encoded)
    {
        int length = encoded.length;
        for (int i = 0; length > i; i++)
        {
            char current = encoded[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 116;
                    break;
            }
            encoded[i] = (char) (key ^ current);
        }
        return new String(encoded).intern();
    } // xorDecode()
    
    /**
     * Converts the literal to characters for xorDecode. A one-character value is first XORed with
     * 0x74, so it passes through two XORs in all.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x74;
        }
        return chars;
    } // toXorChars()

    /**
     * Returns 4 when the owning document has no security object and 31 when it has one.
     */
    int getPageFlags()
    {
        return pageObject.getOwner().getDocument().getSecurity() == null ? 4 : 31; 
    } // getPageFlags()

    public void setSourceIndex(int value)
    {
        sourceIndex = value;
        
    } // setSourceIndex()
    
    /**
     * Order matters here. The page's font dictionary is loaded first, so it fills textSegments,
     * and then the page content is parsed into targetContainer. Form XObjects come last: they load
     * their font dictionaries into alternateTextSegments when textSegments is already set, and
     * their runs go after the page's.
     */
    public void parseContents(ObjectList targetContainer)
    {
        if (getContentStreamRef().getFontDictionary() != null)
        {
            loadPageText(getContentStreamRef().getFontDictionary());
        } // if

        // getContents reads through the cached ContentStreamBuilder, which ensureLoaded has
        // prepared by this point.
        byte[] contentBytes = getContents();
        
        if (contentBytes != null)
        {
            parseContentText(contentBytes, targetContainer);
        } // if

        // Look for form XObjects
        DictionaryObject resourceDict = getContentStreamRef().getXObjectDictionary();
        
        // extraContentRef keeps its earlier value when the page has no XObject dictionary.
        if (resourceDict != null)
        {
            extraContentRef = findFormXObject(getContents(), resourceDict, 
                targetContainer);
        } // if

    } // parseContents()
    
    public DictionaryObject getPageObject()
    {
        return pageObject;
        
    } // getPageObject()

    public void setPageNumber(int value)
    {
        pageNumber = value;
        
    } // setPageNumber()

    /**
     * The builder is made from contentObject, so ensureLoaded must run first; the builder is
     * cached for later calls.
     */
    ContentStreamBuilder getContentHolder()
    {
        ensureLoaded();

        if (contentHolder == null)
        {
            contentHolder = new ContentStreamBuilder(contentObject, pageObject.
                getOwner().getDocument().getSource());
        } // if

        return contentHolder;
        
    } // getContentHolder()

    /**
     * Writes the same field as setPageNumber.
     */
    void setPageOrdinal(int value)
    {
        pageNumber = value;
        
    } // setPageOrdinal()

    /**
     * Gets the highest marked content identifier that the logical structure gives for the page.
     */
    int getMaxObjectNumber()
    {
        return maxObjectNumber;
    }

    void setMaxObjectNumber(int value)
    {
        maxObjectNumber = value;
    }

    public int getObjectNumber()
    {
        return objectId;
        
    } // getObjectNumber()

    /**
     * Null unless ensureLoaded found the matching page entry.
     */
    BeadList getResourceInfo()
    {
        ensureLoaded();

        return resourceInfo;
        
    } // getResourceInfo()

    int getObjectIdentifier()
    {
        return objectId;
        
    } // getObjectIdentifier()

    /**
     * After loading this is either the resolved content array or the unresolved content entry.
     */
    PdfObject getPageContent()
    {
        ensureLoaded();

        return contentObject;
        
    } // getPageContent()

    /**
     * Raw bytes from the cached builder.
     */
    public byte [] getContents()
    {
        return (getContentHolder() != null ? getContentHolder().getRaw() : null);
        
    } // getContents()

    /**
     * Finds the first page entry whose key hash and name both equal operatorString and returns its
     * value's raw text, trimmed and decoded with the charset in encodedStrings[14]. The hash test
     * runs first, and the name compare only confirms it. Returns "" when no entry matches, and a
     * charset failure becomes a GeneratorException. This reads the dictionary directly and does
     * not call ensureLoaded.
     */
    public String getDictionaryValue(String operatorString)
    {
        int pathHashCode = NameToken.hashString(operatorString);
        ObjectNode nodeRoot = pageObject.getFirstEntry();
        
        while (nodeRoot != null)
        {
            if (nodeRoot.getToken().getHash() == pathHashCode
                && nodeRoot.getToken().getName().equals(operatorString))
            {
                PdfObject outputObject = nodeRoot.getValue();

                try
                {
                    return ((encodedStrings[14].length() == 0 ? new String(outputObject.getData(), 
                        outputObject.getStart(), outputObject.getEnd() - 
                        outputObject.getStart()) : new String(outputObject.getData(), 
                        outputObject.getStart(), outputObject.getEnd() - 
                        outputObject.getStart(), encodedStrings[14])).trim());
                } // try
                catch (UnsupportedEncodingException charsetException)
                {
                    throw new GeneratorException(encodedStrings[29] + 
                        charsetException);
                } // catch
            } // if

            nodeRoot = nodeRoot.getNext();
        } // while

        return "";
        
    } // getDictionaryValue()

    /**
     * Loads first, so the dimensions reflect inherited boxes and defaults.
     */
    public PageDimensions getDimensions()
    {
        ensureLoaded();

        return pageInfo.getDimensions();
        
    } // getDimensions()

    /**
     * Loads first, so the page's own rotation overrides the inherited one.
     */
    public int getRotate()
    {
        ensureLoaded();

        return rotation;
        
    } // getRotate()

    /**
     * Extracts the page text. A one-block TextLayout receives the runs from parseContents and then
     * the page's text segments with its font dictionary. When a form XObject with a font
     * dictionary was found, it also receives the alternate segments with that dictionary.
     * buildText then produces the string. Each call parses again, and because textSegments is only
     * filled while null, a second call loads the page's font dictionary into
     * alternateTextSegments.
     */
    public String getText()
    {
        TextLayout textRenderer = new TextLayout(1);

        // Load operator tokens
        parseContents(textRenderer.getBlock(0));
        
        textRenderer.setContent(textSegments, getContentStreamRef().getFontDictionary(), 
            getSourceDocument(), 0);
        
        if (getExtraContentRef() != null && getExtraContentRef().getFontDictionary() != null)
        {
            if (alternateTextSegments != null)
            {
                textRenderer.setContent(alternateTextSegments, 
                    getExtraContentRef().getFontDictionary(), getSourceDocument(), 0);
                if (PdfDocument.flowMode != 0)
                {
                    textRenderer.setContent(alternateTextSegments, 
                        getExtraContentRef().getFontDictionary(), getSourceDocument(), 0);
                } // if
            } // if
            else
            {
                textRenderer.setContent(alternateTextSegments, 
                    getExtraContentRef().getFontDictionary(), getSourceDocument(), 0);
            } // else
        } // if
        
        String resultValue = textRenderer.buildText(0);
        
        // Without license 13 the result is wrapped. Under 256 characters it is kept whole between
        // encodedStrings[16] and encodedStrings[18]. Otherwise only its first 280 characters are
        // kept, followed by encodedStrings[17]; a 300-character result keeps characters 0 to 279.
        if (!LicenseManager.isProductLicensed(13))
        {
            StringBuffer writer = new StringBuffer();
            writer.append(encodedStrings[16]);
            
            if (resultValue.length() < 256)
            {
                resultValue = writer.append(resultValue).append
                    (encodedStrings[18]).toString();
            } // if
            else
            {
                resultValue = writer.append(resultValue.substring(0, Math.min(280, resultValue.length()))).
                    append(encodedStrings[17]).toString();
            } // else
        } // if

        return resultValue;
        
    } // getText()

    /**
     * Loads on first use, so the boxes include inherited values and defaults.
     */
    public FloatHolder getPageInfo()
    {
        ensureLoaded();

        return pageInfo;
        
    } // getPageInfo()

    public FormFieldCollection getResourceArray()
    {
        ensureLoaded();

        return resourceArray;
        
    } // getResourceArray()

    /**
     * May hold the inherited reference when the page dictionary has none of its own.
     */
    ContentStreamRef getContentStreamRef()
    {
        ensureLoaded();

        return contentStreamRef;
        
    } // getContentStreamRef()

    /**
     * Same field as getResourceArray, also loaded first.
     */
    FormFieldCollection getArrayValue()
    {
        ensureLoaded();

        return resourceArray;
        
    } // getArrayValue()

    /**
     * Does not call ensureLoaded, so it reads false until some loading getter has run.
     */
    boolean isParsed()
    {
        return parsed;
        
    } // isParsed()

    public int getSourceIndex()
    {
        return sourceIndex;
        
    } // getSourceIndex()

    /**
     * Also read without loading, so it reads false before the first load.
     */
    public boolean hasResourceFlag()
    {
        return hasResources;
        
    } // hasResourceFlag()

    public DocumentCatalog2 getParentDocument()
    {
        return parentDocument;
        
    } // getParentDocument()

    /**
     * Gets the ContentSource associated with the PdfPage.
     */
    public ContentSource getSourceDocument()
    {
        // Walks from the page dictionary's owner to its document's source on every call.
        return pageObject.getOwner().getDocument().getSource().getSourceObject();
        
    } // getSourceDocument()

    public int getPageNumber()
    {
        return pageNumber;
        
    } // getPageNumber()

    int getPageOrdinal()
    {
        return pageNumber;
        
    } // getPageOrdinal()

    /**
     * Null until parseContents, or findFormXObject, has loaded a font dictionary.
     */
    String[] getTextSegments()
    {
        return textSegments;
        
    } // getTextSegments()

    String[] getAlternateTextSegments()
    {
        return alternateTextSegments;
        
    } // getAlternateTextSegments()

    /**
     * Null until parseContents finds an XObject dictionary holding a form with a content
     * reference.
     */
    ContentStreamRef getExtraContentRef()
    {
        return extraContentRef;
        
    } // getExtraContentRef()

} // PdfPage
