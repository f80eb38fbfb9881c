package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * Main class used for writing PDF files.  Using this class at all is not
 * recommended unless you know what you are doing.
 */
@AtalaInternal
public class PdfDocumentWriter {
    private ImageOutputStream outputStream;
    private IndentedWriter writer;
    private XrefTable xrefTable;
    private long xrefOffset;
    private HashMap<Object,ObjectEntry> references = new HashMap<Object,ObjectEntry>();
    private double version;
    private DocumentInformation documentInformation = null;
    private boolean referenceAdded = false;
    private long headerOffset = -1;

    private DocumentDescriptor documentDescriptor;
    private OutputColorspace globalColorspace = OutputColorspace.NONE;
    private DocumentTrailer trailer = null;
    private EncryptionDictionary encryption;
    int encryptionSuspendCount = 0;
    private static char[] binaryMarker = new char[]{};
    private List<PdfDocument> peerDocuments;
    private CloneServices cloneServices;
    private EnumSet<PdfPermission> permissions = PdfPermission.getDefault();
    private boolean encryptMetadata = true;
    
    private VersionMismatchAction versionMismatchAction = VersionMismatchAction.THROW;
    private URI baseUri;
    OutputIntentProvider outputIntentProvider;
    private boolean usePeerDocumentsForReferences;
    private DateTime signingTime;

    private static final String[] STRINGS;

    // the strings are stored XOR-masked and unmasked once when the class is loaded
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ maskAt(index));
            index++;
        }
        return new String(chars).intern();
    }

    private static int maskAt(int index) {
        switch (index % 5) {
            case 0:
                return 5;
            case 1:
                return 63;
            case 2:
                return 4;
            case 3:
                return 87;
            default:
                return 20;
        }
    }
    
    /**
     * Create the writer.
     * @param imageOutputStream output stream to use for writing
     * @param xrefTable xref table for use in the document
     * @param documentDescriptor the document descriptor governing how this document
     * is created.
     */
    public PdfDocumentWriter(ImageOutputStream imageOutputStream, XrefTable xrefTable,
            DocumentDescriptor documentDescriptor) {
        this.writer = new IndentedWriter(imageOutputStream);
        this.outputStream = imageOutputStream;
        this.xrefTable = xrefTable;
        this.documentDescriptor = documentDescriptor;
        this.loadVersion();
        this.setPeerDocuments(new ArrayList<PdfDocument>());
        this.cloneServices = new CloneServices();
    }

    public PdfDocumentWriter(ImageOutputStream imageOutputStream, XrefTable xrefTable) {
        this(imageOutputStream, xrefTable, new DefaultDocumentDescriptor());
    }

    public PdfDocumentWriter(ImageOutputStream imageOutputStream, DocumentDescriptor documentDescriptor) {
         this(imageOutputStream, createXrefTable(), documentDescriptor);
    }

    public PdfDocumentWriter(ImageOutputStream imageOutputStream) {
        this(imageOutputStream, createXrefTable(), new DefaultDocumentDescriptor());
    }

    private static XrefTable createXrefTable() {
        XrefTable table = new XrefTable();
        table.add();
        return table;
    }

    public String getHeaderString() {
        return STRINGS[21] + Double.toString(this.version);
    }

    /**
     * write the header for the PDF
     * @throws IOException
     */
    public void writeDocumentHeader() throws IOException {
        // keep the header offset in case we need to rewrite it later
        this.headerOffset = this.writer.getBaseStream().getStreamPosition();
        writeCommentNoSpace(getHeaderString());
        // now write the binary marker comment
        getWriter().print('%');
        for (char c : binaryMarker) {
            getWriter().print(c);
        }
        getWriter().println();        
        
    }

	/**
	 * Rewrite the document header. If the header offset is already set, the
	 * last character of the version is rewritten in place. If no header offset
	 * is present, a PdfException is thrown.
	 * 
	 * @throws IOException
	 */
    public void rewriteDocumentHeader() throws IOException {
    	if (this.headerOffset == -1) {
    		throw new PdfException(STRINGS[22]);
    	}
    	// keep the current position in the stream
    	long currentPos = this.writer.getBaseStream().getStreamPosition();    	
    	String header = getHeaderString();
    	this.writer.getBaseStream().seek(this.headerOffset + header.length() - 1);
    	byte newVersion = (byte)header.charAt(header.length() - 1);
    	this.writer.getBaseStream().writeByte(newVersion);
    	
    	this.writer.getBaseStream().seek(currentPos);
    }    
    
    /**
     * Write out the given document using the writer as configured.
     * @param context the document to write
     * @throws IOException
     */
    public void writeDocument(MidPdfWriteContext context, boolean writeHeader)
            throws IOException {
        prepareDocument(context);

        if (writeHeader) {
            writeDocumentHeader();
        }

        ObjectEntry catalogRef = createReference(context);
        if (context.getPerms() != null) {
            if (context.getPerms().getDocMDP() != null) {
                context.getPerms().getDocMDP().setDelayWriting(false);
            }
        }

        // write the document
        context.toStream(catalogRef, this);

        // add in the document information
        if (getDocumentInformation() != null) {
            createReference(getDocumentInformation());
        }

        if (getEncryption() != null) {
            createReference(getEncryption());
        }

        // write the pending references
        writePendingReferences();

        // now we can write the xref table
        getXrefTable().toStream(null, this);

        writer.println(STRINGS[12]);

        DocumentTrailer t;
        if (this.trailer != null) {
            t = this.trailer;
        }
        else {
            t = new DocumentTrailer();
        }
        if (documentDescriptor.getEnforceDocumentID()) {
            if (t.getID() == null) {
                t.generateAndAssignDocumentID();    
            }
        }
        t.setInfo(documentInformation);
        t.setRoot(context);
        t.setSize(getXrefTable().getCount());
        t.toStream(null, this);
        writer.println(STRINGS[11]);
        writer.println(getXrefOffset());
        writeCommentNoSpace(STRINGS[13]);
        
        getCloneServices().processTasks(CloneEvent.END_EOF, this);
    }

    private void loadVersion() {
        this.version = this.documentDescriptor.getPdfVersion();
    }


    private void prepareDocument(MidPdfWriteContext context) {
        if (!(this.documentDescriptor instanceof DefaultDocumentDescriptor)) {
            if (this.getVersion() != this.documentDescriptor.getPdfVersion()) {
                throw new PdfException(
                        STRINGS[16]
                                + this.getVersion()
                                + STRINGS[15]
                                + this.documentDescriptor.getPdfVersion());
            }
        }

        if (this.documentDescriptor.getMakeOutputIntentAnICCColorSpace()
            && this.globalColorspace != OutputColorspace.NONE)
        {
            context.setOutputIntents(new OutputIntentList());
            OutputIntent oi = getOutputIntentProvider().provideIntent(this.globalColorspace);
            context.getOutputIntents().add(oi);
        }
        if (this.documentDescriptor.getPdfDocumentInformationMustMatchXMP()) {
            context.setMetadata(new XmpMetadata(this.getDocumentInformation()));
        }

        if (this.documentDescriptor.getVisibleFontsMustBeEmbedded()) {
            // font embedding is not checked here
        }
    }

    /**
     * Write out the given PdfWritableObject.
     * @param object
     * @throws IOException
     */
    public void writeObjectEarly(PdfWritableObject object) throws IOException {
        ObjectEntry entry = getReference(object);
        if (entry.isUnwritten()) {
            object.toStream(entry, this);
        }
        writePendingReferences();
    }

    /**
     * Write out the given PdfWritable.
     * @param writable
     * @throws IOException
     */
    public void writeObjectEarly(PdfWritable writable) throws IOException {
        ObjectEntry entry = getReference(writable);
        if (entry.isUnwritten()) {
            writable.toStream(entry, this);
        }
        writePendingReferences();
    }

    public final void writeCommentNoSpace(String comment) throws IOException {
        getWriter().print("");
        getWriter().println(comment);
    }

    public final void writeComment(String comment) throws IOException {
        getWriter().print(STRINGS[20]);
        getWriter().println(comment);
    }


    /**
     * Write out the pending indirect references.
     * @throws IOException
     */
    public void writePendingReferences() throws IOException {
        boolean moreReferences;

        FieldDictionary fieldDictionary = new FieldDictionary();
        do {
            moreReferences = false;
            referenceAdded = false;
            // after a new reference is added, start again from the beginning
            Object[] objs = references.keySet().toArray();
            for (Object obj : objs) {
                ObjectEntry entry = findReference(obj);

                if (entry.isUnwritten() && isWritableNow(obj)) {
                    moreReferences = true;
                    PdfWritableObject.writeObject(obj, entry, this, fieldDictionary);
                    if (referenceAdded) {
                        break;
                    }
                }
            }
        } while (moreReferences);
    }

    /**
     * Return the list of documents which can be used to determine if objects
     * are already written or not.
     * 
     * @return the list of peer documents
     */
    public List<PdfDocument> getPeerDocuments() {
        return this.peerDocuments;
    }

    public void setPeerDocuments(List<PdfDocument> peerDocuments) {
        this.peerDocuments = peerDocuments;
    }

    private boolean isReferencedByPeers(Object value) {
        for (PdfDocument doc : getPeerDocuments()) {
            if (doc.isReferencedObject(value)) {
                return true;
            }
        }
        return false;
    }

    public final CloneServices getCloneServices() {
        return cloneServices;
    }

    public void setCloneServices(CloneServices cloneServices) {
        this.cloneServices = cloneServices;
    }

    private boolean isWritableNow(Object obj) {
        if (obj instanceof DelayableObject) {
            DelayableObject delayable = (DelayableObject) obj;

            return !delayable.getDelayWriting();
        }
        return true;
    }

    /**
     * Do an incremental (appending) update of this document
     *
     * @param doc
     *            a valid PdfDocument to append with
     * @throws IOException
     */
    public void appendNewObjects(PdfDocument doc) throws IOException {
        appendNewObjects(doc, true);
    }

    /**
     * Do an incremental (appending) update of this document, optionally not adding the objects in the incoming document.
     *
     * @param doc a valid PdfDocument to append with
     * @param copyReferences true if the references of the incoming document should be copied
     * @throws IOException
     */
    public void appendNewObjects(PdfDocument doc, boolean copyReferences) throws IOException {
        // this method has the same basic purpose as writeDocument but
        // differs in it creates an incremental update instead some fresh
        // writing.
        if (copyReferences) {
            doc.copyReferencedObjects(this.references);
        }

        if (xrefTable.getNext() == null) {
            throw new RuntimeException(STRINGS[1]);
        }

        // seek back to the end of the document in the stream
        getWriter().getBaseStream().seek(getWriter().getBaseStream().length());
        getWriter().println();
        writePendingReferences();

        DocumentTrailer trailer = buildIncrementalTrailer(doc);

        if (xrefTable.fromXrefStream()) {
            // write the xref stream - it's the object and the tail
            XrefStream xrefStream = XrefStream.createFrom(this, trailer);
            getReference(xrefStream);
            xrefTable.removeRootLink();
            xrefStream.toStream(null, this);
        }
        else {
            xrefTable.toStream(null, this);
            writer.println(STRINGS[4]);
            trailer.toStream(null, this);
        }

        writer.println(STRINGS[3]);
        writer.println(getXrefOffset());
        writeCommentNoSpace(STRINGS[2]);
        
        getCloneServices().processTasks(CloneEvent.END_EOF, this);

    }

    private DocumentTrailer buildIncrementalTrailer(PdfDocument doc) {
        // grab the previous trailer for file information
        DocumentTrailer trailer = null;
        DocumentTrailer origTrailer = doc.getTrailer();
        if (origTrailer != null) {
            trailer = (DocumentTrailer) origTrailer.clone();
            trailer.generateAndAssignDocumentID();
            if (trailer.getExtraEntries().get(STRINGS[5]) != null) {
                trailer.getExtraEntries().remove(STRINGS[7]);
            }
        }
        else {
            if (this.trailer != null) {
                trailer = this.trailer;
            }
            else {
                trailer = new DocumentTrailer();
            }            
        }
        // configure the trailer
        if (documentInformation != null) {
            trailer.setInfo(documentInformation);
        }
        trailer.setRoot(doc.getCatalog());
        trailer.setSize(this.getXrefTable().getCount());
        // lastly we need to find the previous xref entry location and link it
        // in
        long prevOffset = xrefTable.getNext().getOriginalStreamOffset();
        if (prevOffset <= 0) {
            throw new RuntimeException(STRINGS[6]);
        }
        trailer.setPrev((int) prevOffset);
        return trailer;
    }

    
    /**
     * Determine if the given object reference has been assigned. If peer
     * documents are not used for references and a peer document references
     * the object, a reference is created in this document.
     * 
     * @param value
     *            value to locate
     * @return true if a reference was located
     */
    public boolean hasReference(Object value) {
        if (findReference(value) != null) {
            return true;
        }
        if (getUsePeerDocumentsForReferences()) {
            return isReferencedByPeers(value);
        }
        if (isReferencedByPeers(value)) {
            // The reference exists in a peer, we need to create
            // a reference here so that we also have a pointer to
            // the object
            getReference(value);
            return true;
        }
        return false;
    }
    
    
    public void beginWritingReferenceableObject(Object obj)
            throws IOException {
        ObjectEntry xr = this.getReference(obj);
        if (xr.isUnwritten()) {
            xr.setOffset(this.writer.getBaseStream().getStreamPosition());
        }
        else {
            throw new IllegalArgumentException(STRINGS[10] + obj.getClass().getName()
                    + STRINGS[8] + xr.getID() + STRINGS[9]
                    + xr.getGeneration());
        }
    }

    public final ObjectEntry getReference(Object value) {
        ObjectEntry xr = findReference(value);
        if (xr == null) {
            xr = createReference(value);
        }
        return xr;
    }

    private final ObjectEntry findReference(Object value) {
        if (value instanceof DeferredStreamHolder) {
            value = ((DeferredStreamHolder)value).getDeferredStream();
        }
        
        return references.get(value);
    }

    private final ObjectEntry createReference(Object obj) {
        if (getUsePeerDocumentsForReferences()) {
            // See if we can get one from a peer
            for (PdfDocument peer : getPeerDocuments()) {
                ObjectEntry xr = peer.getXrefEntry(obj);
                if (xr != null) {
                    return xr;
                }
            }
        }
        
        if (obj instanceof DeferredStreamHolder) {
            obj = ((DeferredStreamHolder) obj).getDeferredStream();
        }

        // create a new entry and register it
        ObjectEntry xr = xrefTable.add();
        xr.setIsFree(false);
        xr.setOffset(-1);
        references.put(obj, xr);
        referenceAdded = true;
        return xr;
    }

    /**
     * Add an existing reference to the given value
     * @param value value to use as a lookup in references
     * @param entry entry to use
     * @return object entry
     */
    public final ObjectEntry addReference(Object value, ObjectEntry entry) {
        if (value instanceof DeferredStreamHolder) {
            value = ((DeferredStreamHolder) value).getDeferredStream();
        }
        xrefTable.add(entry);
        entry.setIsFree(false);
        entry.setOffset(-1);
        this.references.put(value, entry);
        referenceAdded = true;
        return entry;
    }

    
    /**
     * Using this.VersionMismatchAction the appropriate action will be taken. If
     * the VersionMismatchAction is set to THROW, then an IllegalArgumentException will be thrown. If the
     * VersionMismatchAction is set to REWRITE, then the document's header will be
     * rewritten with the requested version. If
     * the VersionMismatchAction is set to IGNORE, then nothing will happen.
     * 
     * @throws IOException
     */
    public void conditionallyThrowOnBadVersion(double requestedVersion) throws IOException {
    	if (getVersionMismatchAction() == VersionMismatchAction.IGNORE) {
    		return;
    	}
    	if (this.version > 0.0) {
    		if (requestedVersion > this.version) {
    			if (getVersionMismatchAction() == VersionMismatchAction.THROW) {
    				throw new IllegalArgumentException(
    						STRINGS[18]
    								+ requestedVersion + STRINGS[17] + this.version);
    			}
    			else {
    				// REWRITE the header of this document
    				if (getVersionMismatchAction() == VersionMismatchAction.REWRITE) {
    					setVersion(requestedVersion);
        				rewriteDocumentHeader();
    				}
    			}
    		}
    	}    	
    }
    

    /**
     * Add a new XrefTable to this document - this will push the current XrefTable down the line
     * and change the xrefTable field.
     */
    public void addNewXrefTable() {
        XrefTable newTable = new XrefTable();
        newTable.add();
        newTable.setNext(xrefTable);
        newTable.setFromXrefStream(xrefTable.fromXrefStream());
        xrefTable = newTable;
    }

    /**
     * Return the currently loaded global colorspace
     * 
     * @return a valid OutputColorspace
     */
    public final OutputColorspace getGlobalColorspace() {
        return globalColorspace;
    }

    /**
     * Set the global colorspace to use
     * @param globalColorspace OutputColorspace to use
     */
    public final void setGlobalColorspace(OutputColorspace globalColorspace) {
        this.globalColorspace = globalColorspace;
    }
    
    /**
     * Determine if the given colorspace is allowed in this document
     * @param colorspace OutputColorspace to consider
     * @return true if the given colorspace is allowed by the DocumentDescriptor
     */
    public boolean areColorSettingsAcceptable(OutputColorspace colorspace) {
        if (!documentDescriptor.getEnforceColorProfileSettings()) {
            return true;
        }
        if (colorspace == OutputColorspace.NONE) {
            return false;
        }
        if (colorspace == OutputColorspace.DEVICE_GRAY) {
            return true;
        }
        
        if (this.globalColorspace == OutputColorspace.NONE &&
                (colorspace == OutputColorspace.DEVICE_CMYK ||
                 colorspace == OutputColorspace.DEVICE_RGB))
        {
            this.globalColorspace = colorspace;
            return true;
        }
        
        if (this.globalColorspace == colorspace) {
            return true;
        }
        if (colorspace == OutputColorspace.DEVICE_RGB ||
            colorspace == OutputColorspace.DEVICE_CMYK)
        {
            return false;
        }
        if (colorspace != OutputColorspace.DEVICE_GRAY) {
            throw new PdfException(STRINGS[23]
                    + colorspace.nameString());
        }
        return true;
    }


    public static <T> T replaceReferencedObject(
            T originalObject, T replacementObject,
            PdfDocument sourceDocument, PdfDocumentWriter writer) {
        if (writer.hasReference(replacementObject)) {
            return replacementObject;
        }
        return replaceReferencedObject(originalObject, replacementObject, sourceDocument.getXrefEntry(originalObject), writer);
    }

    public static <T> T replaceReferencedObject(
            T originalObject, T replacementObject,
            ObjectEntry originalEntry, PdfDocumentWriter writer) {

        ObjectEntry objEntry = new ObjectEntry(originalEntry.getID(), 0, originalEntry.getGeneration());
        objEntry.setIsFree(false);
        writer.addReference(replacementObject, objEntry);

        return replacementObject;
    }


    /**
     * Sets the document password to the given userPassword
     * @param userPassword 
     * @param ownerPassword 
     */
    public void setPassword(String userPassword, String ownerPassword) {
        if (ownerPassword == null) {
            ownerPassword = userPassword;
        }
        if (userPassword == null) {
            trailer = null;
            return;
        }
        trailer = new DocumentTrailer();
        trailer.generateAndAssignDocumentID();
        encryption = createEncryptionDictionary();
        PdfEncryption.computeEncryptionKeys(ownerPassword, userPassword, encryption, trailer);
        trailer.setEncrypt(encryption);
    }

    private EncryptionDictionary createEncryptionDictionary() {
        EncryptionDictionary d = new EncryptionDictionary();
        
        d.setFilter(STRINGS[19]);
        d.setV(2);
        d.setLength(128);
        d.setR(3);
        EnumSet<PdfPermission> all = EnumSet.copyOf(getPermissions());
        all.addAll(PdfPermission.getAllReserved());
        d.setP(all);
        d.setEncryptMetadata(getEncryptMetadata());
        
        return d;
    }

    public boolean isEncrypting() {
        return encryption != null && encryptionSuspendCount == 0;
    }

    public void suspendEncryption() {
        encryptionSuspendCount++;
    }
    
    public void resumeEncryption() {
        encryptionSuspendCount--;
        if (encryptionSuspendCount < 0) {
            throw new PdfException(STRINGS[0]);
        }
    }

    public Encryption getEncryption() {
        return encryption;
    }

    public final EnumSet<PdfPermission> getPermissions() {
        return permissions;
    }

    public final void setPermissions(EnumSet<PdfPermission> permissions) {
        this.permissions = EnumSet.copyOf(permissions);
    }

    public final boolean getEncryptMetadata() {
        return encryptMetadata;
    }

    public final void setEncryptMetadata(boolean encryptMetadata) {
        this.encryptMetadata = encryptMetadata;
    }

    public final XrefTable getXrefTable() {
        return xrefTable;
    }

    public final IndentedWriter getWriter() {
        return writer;
    }

    public final long getXrefOffset() {
        return xrefOffset;
    }

    public final void setXrefOffset(long value) {
        xrefOffset = value;
    }

	public final double getVersion() {
		return version;
	}

	public final void setVersion(double version) {
		if (version < 1.0) {
			throw new IllegalArgumentException(STRINGS[14]);
		}
		
		this.version = version;
	}

    public final DocumentInformation getDocumentInformation() {
        return documentInformation;
    }

    public final void setDocumentInformation(DocumentInformation documentInformation) {
        this.documentInformation = documentInformation;
    }

	public final DocumentDescriptor getDocumentDescriptor() {
		return documentDescriptor;
	}

    public final VersionMismatchAction getVersionMismatchAction() {
        return versionMismatchAction;
    }

    public final void setVersionMismatchAction(
            VersionMismatchAction versionMismatchAction) {
        this.versionMismatchAction = versionMismatchAction;
    }

    public final URI getBaseUri() {
        return baseUri;
    }

    public final void setBaseUri(URI baseUri) {
        this.baseUri = baseUri;
    }

    public final OutputIntentProvider getOutputIntentProvider() {
        return outputIntentProvider;
    }

    public final void setOutputIntentProvider(
            OutputIntentProvider outputIntentProvider) {
        this.outputIntentProvider = outputIntentProvider;
    }

    public final boolean getUsePeerDocumentsForReferences() {
        return usePeerDocumentsForReferences;
    }

    public final void setUsePeerDocumentsForReferences(
            boolean usePeerDocumentsForReferences) {
        this.usePeerDocumentsForReferences = usePeerDocumentsForReferences;
    }

    public final DateTime getSigningTime() {
        return signingTime;
    }

    public final void setSigningTime(DateTime signingTime) {
        this.signingTime = signingTime;
    }
}
