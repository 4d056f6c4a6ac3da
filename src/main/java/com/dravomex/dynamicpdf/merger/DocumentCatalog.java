/*
 * Reads a source PDF's catalog dictionary in the constructor and later pushes what it found into
 * an output document during a merge. Catalog entries are matched by token hash rather than by
 * name. Each matched entry is stored in a field, and most of those nodes are hidden on the
 * catalog. The nested names and form dictionaries are walked by readNameEntries and
 * readViewerConfig to capture further entries. Page root, open action, page layout, page mode,
 * page labels and structure root are kept unresolved, while the other captured entries are
 * resolved through the ContentSource straight away. The public apply and merge methods then copy
 * the stored values into a MergeDocument or Document, and several of them do nothing when their
 * value was not found.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.ResourceDictionary;
import com.dravomex.dynamicpdf.StructureTreeRoot;

public class DocumentCatalog
{
    private DictionaryObject threads = null;

    /**
     * Kept as the raw catalog value, without resolving it.
     */
    private PdfObject pageRoot = null;

    private PdfObject openAction = null;

    private DictionaryObject viewerPreferences = null;

    private DictionaryObject optionalContent = null;

    /**
     * Created on the first mergeOptionalContent call and reused by later calls, so the optional
     * content dictionary is read only once.
     */
    private PageLabelTable optionalContentHelper = null;

    /**
     * Stored unresolved and later cast straight to NameToken by getPageLayout.
     */
    private PdfObject pageLayoutObject = null;

    /**
     * Stored unresolved and later cast straight to NameToken by getPageMode.
     */
    private PdfObject pageModeObject = null;

    private PdfObject pageLabels = null;

    private PdfString language = null;

    /**
     * Set only when the catalog entry is an indirect reference; a direct value leaves it null.
     */
    private ReferenceObject structRoot = null;

    private PdfArray pageTransition = null;

    private DictionaryObject names = null;

    private DictionaryObject javaScripts = null;

    private DictionaryObject embeddedFiles = null;

    private DictionaryObject acroForm = null;

    private DictionaryObject namedDestinations = null;

    private PdfArray viewerConfig = null;

    private PdfArray configs = null;

    private DictionaryObject pageTree = null;

    private DictionaryObject outlines = null;

    /**
     * Only set inside applyViewerFlags, so it stays false until mergeInto has run.
     */
    private boolean openFullScreen = false;

    /**
     * Two-digit version number such as 17; -1 means the catalog had no version entry.
     */
    private int pdfVersion = -1;

    /**
     * The resolved catalog itself, handed on whole by copyTo.
     */
    private DictionaryObject catalog;

    /**
     * Stays false unless the matching catalog entry holds a direct boolean; this entry is read but
     * never hidden.
     */
    private boolean displayDocTitle;

    public DocumentCatalog(ContentSource sourceReader,
            ReferenceObject catalogRef)
    {
        // Every field below is filled during this single pass over the catalog entries, so all
        // getters and apply methods depend on construction having finished.
        catalog = (DictionaryObject) catalogRef.resolve(sourceReader);
        ObjectNode node = catalog.getFirstEntry();
        while (node != null)
        {
            switch (node.getToken().getHash())
            {
            case 3283879: // language
                language = (PdfString) node.getValue().resolve(sourceReader);
                node.setVisible(false);
                break;
            // The digits are read at fixed offsets after the name's start. For a name stored as
            // "/1.7", start points at '/', major is '1' - 0x30 = 1, minor is '7' - 0x30 = 7, and
            // pdfVersion becomes 17. If the byte at start is not '/', the offsets are shifted by
            // one.
            case 379004679: // get pdf version
            {
                node.setVisible(false);
                NameToken version = (NameToken) node.getValue()
                        .resolve(sourceReader);
                byte[] cont = version.getData();
                int start = version.getStart();
                if (cont[start] != '/')
                {
                    start++;
                }
                int major = cont[start + 1] - 0x30;
                int minor = cont[start + 3] - 0x30;
                pdfVersion = major * 10 + minor;
                break;
            }
            case 483011505: // display doc title
                if (node.getValue().getType() == ObjectType.BOOLEANOBJECT)
                {
                    displayDocTitle = ((BooleanObject) node.getValue())
                            .getValue();
                }
                break;
            case 277248371: // threads
                threads = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                node.setVisible(false);
                break;
            case 26072939: // page root
                pageRoot = node.getValue();
                node.setVisible(false);
                break;
            case 265658970: // open action
                openAction = node.getValue();
                node.setVisible(false);
                break;
            case 19867219: // viewer preferences
                viewerPreferences = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                node.setVisible(false);
                break;

            case 822878847: // opt content
                optionalContent = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                node.setVisible(false);
                break;
            case 828408888: // page layout
                pageLayoutObject = node.getValue();
                node.setVisible(false);
                break;
            case 277119080: // page mode
                pageModeObject = node.getValue();
                node.setVisible(false);
                break;
            case 739295343: // page label object
                pageLabels = node.getValue();
                node.setVisible(false);
                break;
            // The node is hidden whether or not its value was a reference.
            case 227890501: // struc root
                if (node.getValue() instanceof ReferenceObject)
                {
                    structRoot = (ReferenceObject) node.getValue();
                }
                node.setVisible(false);
                break;
            case 1005800483: // page transition
                pageTransition = (PdfArray) node.getValue()
                        .resolve(sourceReader);
                node.setVisible(false);
                break;
            // The sub-entries are captured and hidden before the names dictionary is handed to
            // setNameTree in copyTo.
            case 243718515: // names
                names = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                readNameEntries(names, sourceReader);
                node.setVisible(false);
                break;
            // These two entries are only hidden, and their values are not kept.
            case 278342515:
                node.setVisible(false);
                break;
            case 5479461:
                node.setVisible(false);
                break;
            // The form dictionary is walked at once so its named destinations and config arrays
            // are captured before the applyViewerConfig call.
            case 1067067637: // acro form
                acroForm = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                readViewerConfig(acroForm, sourceReader);
                node.setVisible(false);
                break;
            case 667615218: // page tree root
                // Only a reference value is resolved and hidden; a direct value is left visible
                // and pageTree stays null. The reference must also resolve to a dictionary to be
                // kept.
                if (node.getValue().getType() == ObjectType.REFERENCEOBJECT)
                {
                    PdfObject root = node.getValue().resolve(sourceReader);
                    if (root.getType() == ObjectType.DICTIONARYOBJECT)
                    {
                        pageTree = (DictionaryObject) root;
                    }
                    node.setVisible(false);
                }
                break;

            case 226870118: // outlines
                outlines = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                node.setVisible(false);
                break;
            // Any unmatched entry stays visible on the catalog.
            default:
                break;
            }
            node = node.getNext();
        }

    }

    /**
     * Reads boolean flags from the dictionary stored in outlines and applies them to the output
     * document. The document is marked tagged whenever that dictionary exists. The display title
     * is turned off when the dictionary is missing, when it lacks the entry stored in flagNode, or
     * when that entry is false. It is left unchanged only when the entry is present and true.
     */
    private void applyViewerFlags(Document outputDocument)
    {
        // entry that carried the full screen flag, if any
        ObjectNode flagNode = null;
        if (outlines != null)
        {
            ObjectNode current = outlines.getFirstEntry();
            while (current != null)
            {
                switch (current.getToken().getHash())
                {
                // Marked content only reaches the output when extensions already exist, which
                // mergeInto ensures on its page tree path.
                case 665046161: // marked
                    if (((BooleanObject) current.getValue()).getValue()
                            && outputDocument.getExtensions() != null)
                    {
                        outputDocument.getExtensions().setMarkedContent(true);
                    }
                    break;
                case 226962113:
                    openFullScreen = ((BooleanObject) current.getValue())
                            .getValue();

                    if (!openFullScreen)
                    {
                        outputDocument.setDisplayTitle(false);
                    }
                    flagNode = current;
                    break;
                case 332726550:
                    if (((BooleanObject) current.getValue()).getValue())
                    {
                        outputDocument.setMarkedDocument(true);
                    }
                    break;

                }
                current = current.getNext();
            }

            outputDocument.setTagged(true);
        }

        if (flagNode == null)
        {
            outputDocument.setDisplayTitle(false);
        }

    }

    /**
     * Captures up to three entries from the form dictionary. Other entries are left untouched and
     * visible.
     */
    private void readViewerConfig(DictionaryObject form, ContentSource reader)
    {
        ObjectNode node = form.getFirstEntry();
        while (node != null)
        {
            switch (node.getToken().getHash())
            {
            case 4: // named destinations
                namedDestinations = (DictionaryObject) node.getValue()
                        .resolve(reader);
                node.setVisible(false);
                break;
            case 3944947: // viewer config
                viewerConfig = (PdfArray) node.getValue().resolve(reader);
                node.setVisible(false);
                break;
            case 6284092: // configs
                configs = (PdfArray) node.getValue().resolve(reader);
                node.setVisible(false);
                break;
            }
            node = node.getNext();
        }
    }

    /**
     * Only two entries are captured and hidden; if a hash repeats, the last matching entry wins.
     */
    private void readNameEntries(DictionaryObject namesDictionary,
            ContentSource sourceReader)
    {
        ObjectNode node = namesDictionary.getFirstEntry();
        while (node != null)
        {
            if (node.getToken().getHash() == 692974695)
            {
                javaScripts = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                node.setVisible(false);
            }

            if (node.getToken().getHash() == 555917758)
            {
                embeddedFiles = (DictionaryObject) node.getValue()
                        .resolve(sourceReader);
                node.setVisible(false);
            }

            node = node.getNext();
        }

    }

    /**
     * Maps the stored page mode name, by hash, to a PageMode. A missing value or an unrecognized
     * hash both give SHOW_NONE.
     */
    private PageMode getPageMode()
    {
        PageMode mode;

        if (pageModeObject == null)
        {
            return PageMode.SHOW_NONE;
        }
        switch (((NameToken) pageModeObject).getHash())
        {
        case 365843395:
            mode = PageMode.SHOW_OPTIONALCONTENT;
            break;
        case 561825891:
            mode = PageMode.SHOW_OUTLINES;
            break;
        case 353930651:
            mode = PageMode.SHOW_THUMBNAILS;
            break;
        case 568231786:
            mode = PageMode.SHOW_ATTACHMENTS;
            break;
        case 365844490:
            mode = PageMode.SHOW_NONE;
            break;
        case 622629501:
            mode = PageMode.FULLSCREEN;
            break;
        default:
            mode = PageMode.SHOW_NONE;
        }
        return mode;
    }

    /**
     * Maps the stored page layout name, by hash, to a PageLayout. A missing value or an
     * unrecognized hash both give SINGLE_PAGE.
     */
    private PageLayout getPageLayout()
    {
        PageLayout mode;

        if (pageLayoutObject == null)
        {
            return PageLayout.SINGLE_PAGE;
        }
        switch (((NameToken) pageLayoutObject).getHash())
        {
        case 252251009:
            mode = PageLayout.ONE_COLUMN;
            break;
        case 940208855:
            mode = PageLayout.TWO_COLUMN_LEFT;
            break;
        case 950948169:
            mode = PageLayout.TWO_COLUMN_RIGHT;
            break;
        case 860503411:
            mode = PageLayout.TWO_PAGE_LEFT;
            break;
        case 860607602:
            mode = PageLayout.TWO_PAGE_RIGHT;
            break;
        case 920973321:
            mode = PageLayout.SINGLE_PAGE;
            break;

        default:
            mode = PageLayout.SINGLE_PAGE;
        }
        return mode;
    }

    /**
     * Obtains the page tree of the current document
     * 
     * @return The page tree dictionary object.
     */
    public DictionaryObject getPageTree()
    {
        return pageTree;
    }

    /**
     * Merges PDF structure tree information
     * 
     * @param startIdx
     *            the start index of the page to copy
     * @param endIdx
     *            the end index of the page to copy
     */
    public void mergeInto(Document outputDocument, ContentSource reader,
            int startIdx, int endIdx)
    {
        // Extensions are created before applyViewerFlags runs so that the marked content flag can
        // be set on them. The viewer flags are applied on both paths, but the page structure is
        // built only when a page tree was found.
        if (pageTree != null)
        {
            if (outputDocument.getExtensions() == null)
            {
                outputDocument.setExtensions(new StructureTreeRoot());
            }
            applyViewerFlags(outputDocument);
            outputDocument.getExtensions().buildPageStructure(outputDocument,
                    pageTree, reader, startIdx, endIdx);
            return;
        }
        applyViewerFlags(outputDocument);
    }

    /**
     * copy catalog level objects to the merge buffer.
     */
    public void copyTo(MergeDocument document)
    {
        // The catalog and the names dictionary are passed on as-is; the language is passed only
        // when the catalog had one.
        document.setSourceCatalog(catalog);
        document.setNameTree(names);
        if (language != null)
        {
            document.setLanguage(language.getText());
        }
    }

    /**
     * applies the viewer configuration of the source document
     */
    public void applyViewerConfig(MergeDocument document, ContentSource reader)
    {
        // Each of the three values was captured from the form dictionary by readViewerConfig in
        // the constructor; an absent one is skipped.
        if (namedDestinations != null)
        {
            document.getDocumentPermissions().getDefaultConfig().readEntries(namedDestinations, reader);

        }

        if (viewerConfig != null)
        {
            document.getDocumentPermissions().getOcgs().addItems(viewerConfig, reader);
        }

        if (configs != null)
        {
            ResourceDictionary configDictionary = new ResourceDictionary();
            configDictionary.setResourceDict(document, configs);
            document.getDocumentPermissions().addConfig(configDictionary);
        }
    }

    /**
     * performs optional content merge
     * 
     * @param startIdx
     *            the start index of the page in the source document
     * @param endIdx
     *            the end index of the page in the source document
     */
    public void mergeOptionalContent(MergeDocument outputDocument,
            ContentSource reader, int startIdx, int endIdx)
    {
        // The reader is used only when the helper is first built, and later ranges reuse the
        // helper that call built.
        if (optionalContent != null)
        {
            if (optionalContentHelper == null)
            {
                optionalContentHelper = new PageLabelTable(optionalContent,
                        reader);
            }
            optionalContentHelper.updateSections(outputDocument, startIdx,
                    endIdx);
        }
    }

    /**
     * applies the page transition from the source document to the output
     * document.
     * 
     * @param startpage
     *            the start page of the source document page range
     * @param endPage
     *            the end page of the source document page range
     */
    public void applyPageTransition(MergeDocument outputDocument,
            ContentSource reader, PdfString startpage, PdfString endPage)
    {
        // pageTransition is passed even when the source had none, so the output document receives
        // null in that case.
        outputDocument.setOutputIntent(reader, startpage, endPage, pageTransition);
    }

    /**
     * returns a dictionary of the sources table of contents
     */
    public DictionaryObject getOutlines()
    {
        return outlines;
    }

    /**
     * applies the page labels of the source document to pages of the output
     * document.
     */
    public void applyPageLabels(MergeDocument mergeDocument)
    {
        // pageLabels is passed unresolved and may be null.
        mergeDocument.mergePageLabels(pageLabels);
    }

    /**
     * applies javascript objects to the output document.
     */
    public void applyJavaScripts(MergeDocument outputDocument,
            ContentSource reader)
    {
        if (javaScripts != null)
        {
            outputDocument.getJavaScripts().merge(javaScripts, reader);
        }
    }

    /**
     * applies the embedded files of the source document to the output document.
     */
    public void applyEmbeddedFiles(MergeDocument outputDocument,
            ContentSource reader)
    {
        if (embeddedFiles != null)
        {
            outputDocument.getEmbeddedFiles().load(embeddedFiles, reader);
        }
    }

    /**
     * returns a boolean indicating if the document should be opened in full
     * screen mode.
     * 
     * @return true if the document requests open full screen mode.
     */
    public boolean isOpenFullScreen()
    {
        return openFullScreen;
    }

    /**
     * applies the viewer preferences of the source document to the output
     * document
     */
    public void applyViewerPreferences(MergeDocument outputDocument,
            ContentSource reader)
    {
        // A missing layout disables the layout setting rather than applying the SINGLE_PAGE
        // default, while the page mode is always set.
        if (pageLayoutObject != null)
        {
            outputDocument.setInitialPageLayout(getPageLayout());
        }
        else
        {
            outputDocument.setPageLayoutEnabled(false);

        }
        outputDocument.setInitialPageMode(getPageMode());
        if (viewerPreferences != null)
        {
            outputDocument.getViewerPreferences().merge(viewerPreferences, reader);
        }

        if (pdfVersion != -1)
        {
            // The version is only raised, never lowered, and only values 13 to 17 are mapped. For
            // example, a source version of 17 against a lower output value sets v1_7, while 18
            // changes nothing.
            if (outputDocument.getPdfVersion().getValue() < pdfVersion)
            {
                switch (pdfVersion)
                {
                case 13:
                    outputDocument.setPdfVersion(PdfVersion.v1_3);
                    break;
                case 14:
                    outputDocument.setPdfVersion(PdfVersion.v1_4);
                    break;
                case 15:
                    outputDocument.setPdfVersion(PdfVersion.v1_5);
                    break;
                case 16:
                    outputDocument.setPdfVersion(PdfVersion.v1_6);
                    break;
                case 17:
                    outputDocument.setPdfVersion(PdfVersion.v1_7);
                    break;
                }
            }
        }

    }

    /**
     * Applies the structure treeroot of the source document to the output
     * buffer
     */
    public void applyStructTree(MergeDocument buffer, ContentSource source)
    {
        if (structRoot != null)
        {
            // The root is resolved each time this method is called, and it is set on the buffer
            // only if the counted entry is present and nonzero. If that entry is absent, count
            // stays 0 and nothing is set.
            DictionaryObject root = (DictionaryObject) structRoot.resolve(source);
            ObjectNode node = root.getFirstEntry();
            int count = 0;

            while (node != null)
            {
                switch (node.getToken().getHash())
                {
                case 211216860:
                    count = ((NumberObject) node.getValue().resolve(source)).getInt();
                    break;
                default:
                    break;
                }
                node = node.getNext();
            }
            if (count != 0)
            {
                buffer.setStructTreeRoot(structRoot);
            }
        }
    }

    public DictionaryObject getThreads()
    {
        return threads;
    }

    public PdfObject getOpenAction()
    {
        return openAction;
    }

    public PdfObject getPageRoot()
    {
        return pageRoot;
    }

    public boolean isDisplayDocTitle()
    {
        return displayDocTitle;
    }

    DictionaryObject getViewerPreferences()
    {
        return viewerPreferences;
    }
}
