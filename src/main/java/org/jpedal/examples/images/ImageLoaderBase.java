/*
 * Base for image loaders that open a PDF from one of three sources and decode its pages through a
 * shared decoder. A subclass is built with a file path, byte array or stream, then calls
 * initDecoder to create and configure the decoder for its ImageMode, then load to open the
 * document and check access, then setPage for each page it handles, reading pageData, and finally
 * close. openPath handles either a single file or a directory and hands each matching file to the
 * subclass's openFile. The text constants come from lookupStrings, filled by a static block
 * through decode before any instance exists.
 */
package org.jpedal.examples.images;

import com.ixleza.pdfdoc.midlevel.ResourceNames;

import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import org.jpedal.PageModel;
import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PageData;
import org.jpedal.utils.Messages;

/**
 * Helper class to load and setup image loaders
 * 
 */
abstract class ImageLoaderBase{

    //image data if loading from that source
	byte[] imageData;
	
	/**
	 * Set true only at the end of a successful load, and reset at the start of each load.
	 */
	boolean loaded;

	/**
	 * Page last decoded; -1 means none, so the next setPage for any real page number decodes.
	 */
	private int currentPage=-1;
	
	PageData pageData;
		
	String tempName; 

    //Type of image to output as
	String formatName;
	
    //base string used for creating filenames for images
	String baseName;
	
    //source of images
	ImageMode sourceType;
	
    //where we will write the images when done
	String outputDirectory;
	
    /**The PDF decoder object*/
	PageModel decoder;

    //system file separator
	static final String fileSeparator;

	String password;
	
	String filePath;
		
	InputStream inputStream;
	
	/**
     * sub must override
     */
    void openFile(final String fileName) throws PdfException{
		
		// Reached when a subclass does not override openFile, which openPath calls for each
		// matching file.
		throw new UnsupportedOperationException(lookupStrings[14]);
		
	}

	/**
	 * Each constructor fills exactly one source field; load tries filePath, then imageData, then
	 * inputStream, so only the one set here is used.
	 */
	public ImageLoaderBase(final String filePath){
		
		this.formatName=lookupStrings[0];
		this.baseName=lookupStrings[2];
		this.sourceType=ImageMode.IMAGES;
		this.outputDirectory=System.getProperty(lookupStrings[1]);
		
		this.filePath=filePath;
		
	}
	
	public ImageLoaderBase(final byte[] imageData){
		
		this.formatName=lookupStrings[13];
		this.baseName=lookupStrings[12];
		this.sourceType=ImageMode.IMAGES;
		this.outputDirectory=System.getProperty(lookupStrings[11]);
		
		this.imageData=imageData;
		
	}
	
	public ImageLoaderBase(final InputStream inputStream){
		
		this.formatName=lookupStrings[17];
		this.baseName=lookupStrings[15];
		this.sourceType=ImageMode.IMAGES;
		this.outputDirectory=System.getProperty(lookupStrings[16]);
		
		this.inputStream=inputStream;
		
	}
	
	
	public void setPassword(final String password){
		this.password=password;
	}
	
	/**
	 * Must run before load, setPage, getPageCount or close can use the decoder.
	 */
	void initDecoder(){
		
		try {
			// A missing message bundle is reported and ignored so the decoder is still created.
			Messages.setBundle(ResourceBundle.getBundle(ResourceNames.resolve(lookupStrings[18])));
		} catch (final Exception e) {
			e.printStackTrace();
			System.out.println(lookupStrings[20]);
		}

		decoder =new PdfDecoder(false);

		if(this.sourceType==ImageMode.TIFF){

			// Whether this system property exists, not its value, selects between the two
			// extraction modes.
			final String inset=System.getProperty(lookupStrings[19]);

			if(inset==null){
				decoder.setExtractionMode(1030);
				
			}else{
				decoder.setExtractionMode(1286);
				
			}

		}else if(this.sourceType==ImageMode.IMAGES){
			decoder.setExtractionMode(36, 1f);
			decoder.setRenderPage(false);
		}else if(this.sourceType==ImageMode.PDF){
			decoder.setRenderPage(true);
		}

		try {
			// outputDirectory must be non-null here; the separator is added only when absent, so
			// later code can append file names directly.
			if(!this.outputDirectory.endsWith(fileSeparator)){
				this.outputDirectory+= fileSeparator;
			}
		} catch (final RuntimeException ee) {
			throw ee;
		}
		
	}
		
	void setPage(final int page) throws PdfException{

		// Skips decoding when the same page is requested twice in a row; flushing first drops
		// values held from the previous page.
		if(page!=currentPage) {
			//flush the page
			decoder.flushObjectValues(true);
			
			try {
				decoder.decodePage(page);
			} catch (final Exception e) {
				// Any decoding failure surfaces as a PdfException carrying only the original
				// message.
				throw new PdfException(e.getMessage());
			}

			pageData=decoder.getPageData();

			currentPage=page;
		}
		
	}

	public int getPageCount() {
		
		return decoder.getPageCount();
	}
	
    public boolean load() throws PdfException{
	
    	this.loaded=false;
		
    	// Resetting the page forces the first setPage on the newly opened document to decode.
    	this.currentPage=-1;
    	
		//setup filename if file based
		if(filePath!=null){
			int index = filePath.lastIndexOf(fileSeparator);
			
			try {
				if(index !=-1){
					
					 // Drops the name's last four characters, so a file named "scan.pdf" after the
					 // final separator gives baseName "scan"; shorter names throw
					 // StringIndexOutOfBoundsException here, outside the wrapping try below.
					 baseName=filePath.substring(index+1,filePath.length()-4);
				}
			} catch (final RuntimeException e) {
				throw e;
			}
			
		}
		
		try{
			//open the file
			if(filePath!=null){
				
				if(password==null){
					decoder.openPdfFile(filePath);
					
				}else{
					decoder.openPdfFile(filePath,password);
					
				}
				
			}else if(imageData!=null){
				
				if(password==null){
					decoder.openPdfArray(imageData);
					
				}else{
					decoder.openPdfArray(imageData,password);
					
				}
				
			}else if(inputStream!=null){
				
				if(password==null){
					decoder.openPdfStream(inputStream,false);
					
				}else{
					decoder.openPdfStream(inputStream,false,password);
					
				}
				
			}
			
			// An encrypted document opened without a password is accepted only if the decoder
			// reports it viewable; otherwise a PdfException is raised.
			if(decoder.isEncrypted()){
				
				if(decoder.isPasswordSupplied()){
					
					//password given, nothing more to check
					
				}else{ //check user access (OK for all if no encryption)
					
					if(decoder.isFileViewable()){
						//file can be viewed without a password
					}else{
						try {
							if(!decoder.isFileViewable()){
								throw new PdfException(lookupStrings[3]);
							}
						} catch (final RuntimeException e) {
							throw e;
						}
						
						if(password==null){
							
							throw new PdfException(lookupStrings[4]);
							
						}
						
						if(password!=null){
							throw new PdfException(lookupStrings[5]+password);
						}
					}
					
				}
				

			}

			this.loaded=true;
			
		}catch(final Exception e){
			
			// Every failure, including the access checks above, leaves loaded false and is
			// rewrapped keeping only its message.
			throw new PdfException(e.getMessage());
		}
		
		return this.loaded;
    }
    
    
    public void close(){
		
		try {
			// Returns quietly when initDecoder has not run.
			if(decoder==null){
				return;
			}
		} catch (final UnsupportedOperationException e) {
			throw e;
		}
		
    		
		try {
			if(decoder.isOpen()){
				decoder.flushObjectValues(true);
				decoder.closePdfFile();
			}
		} catch (final UnsupportedOperationException e) {
			throw e;
		}
	}
    
    void openPath(final String inputPath) throws PdfException {
		
		try{
			// A path ending in this suffix is opened as one document; anything else is treated as
			// a directory.
			if(inputPath.toLowerCase().endsWith(lookupStrings[9])) {
				openFile(inputPath);
				
				return;
			}
		}catch(final RuntimeException e1){
			throw e1;
		}
			
		//make sure it ends with a separator
		String path = inputPath;
		
		try {
			if(!path.endsWith("") && !path.endsWith("")){
				path += fileSeparator;
			}
		} catch (final RuntimeException e1) {
			throw e1;
		}
		 
		
		//check it exists
		final File infile = new File(path);
		try {
			// A path that is not a directory stops here with a PdfException naming it.
			if(!infile.isDirectory()){
				throw new PdfException(lookupStrings[7]+path);
			}
		} catch (final RuntimeException e1) {
			throw e1;
		}
		
		String[] filesToRead = null;
		
		try {
			final File currentFolder = new File(path);
			
			if(!currentFolder.isDirectory()){
				System.err.println(path+lookupStrings[6]);
			}else{
				filesToRead = currentFolder.list();
			}
		} catch (final RuntimeException e) {
			throw new PdfException(lookupStrings[8]+e.getMessage());
		}
		
		// read each file
		
		for (final String file : filesToRead) {
			try {
				if (file.toLowerCase().endsWith(lookupStrings[10])) {
					
					// filePath is set before openFile so that a later load derives baseName from
					// this file.
					filePath = path + file;
					openFile(path + file);
				}
			} catch (final RuntimeException e) {
				throw e;
			}
		}
	}
	
	/**encoded strings, decoded in the static block below*/
	private static final String[] lookupStrings={"","","","","","","","","","","","","","","","","","","","",""};
		    
    static {
		// Decodes all 21 entries in place during class initialisation, before any constructor
		// reads them; fileSeparator is resolved the same way.
		for(int ii=0;ii<21;ii++){
            //reset the encoded string
            lookupStrings[ii]=decode(lookupStrings[ii]);
    	}
		
		fileSeparator=System.getProperty(decode(""));
	}
    
    /**
     * Xor each character with a repeating 5 value key
     */
    private static String decode(final String encoded){
    	
    	final char[] charString=encoded.toCharArray();
		
        for(int q=0;q<charString.length;q++){
        	
        	// The key cycles every five characters and position 4 keeps the default 64; for
        	// example character 7 gives 7%5=2 and is XORed with 83.
        	int mask=64;
        	
        	switch(q%5){
        		case 0: mask=119;
        			break;
        		case 1: mask=114;
        			break;
        		case 2: mask=83;
        			break;
        		case 3: mask=67;
        			break;
        	}

            //and do Xor
            charString[q]=(char) (charString[q]^mask);
        }
        
        // Interning makes equal decoded strings share one instance.
        return new String(charString).intern();
    }
    
}
