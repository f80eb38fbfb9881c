package org.jpedal.examples.text;

import com.ixleza.pdfdoc.midlevel.ResourceNames;

import java.io.File;
import java.util.ResourceBundle;

import org.jpedal.j;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.k;
import org.jpedal.utils.Messages;

/**
 * base class for text extraction demos
 */
@SuppressWarnings("UnusedDeclaration")
abstract class DocumentConverter {

    /** encoded strings, decoded once when the class is loaded */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    static final String fileSeparator = System.getProperty(decode(""));

	/** output directory */
	String outputDir;

	/** base path read from the system properties */
	String basePath;

    /**path to pdf file if needed*/
    String filePath;

    /** grouping data of the current page */
	org.jpedal.grouping.b grouping;

	/** if required, the full stream */
	byte[] data;

	/** real object being used internally to access files */
	j decoder;

	String password;

    int pageCount=-1;

    /**current page being read if not -1*/
    private int currentPage=-1;

    boolean converted;

    /**
     * saved state of the decoder
     */
    k savedDecoderState;

    /**
     * what type of extraction we required (see OutputMode class for options)
     */
    OutputMode outputMode;

    public DocumentConverter(String filePath) {

        basePath = System.getProperty(STRINGS[0]);
        this.filePath = filePath;

    }

    public DocumentConverter(byte[] data){

        basePath = System.getProperty(STRINGS[7]);
        this.data=data;
    }

    /**
     * xor each character with a key repeating every five characters
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
	
	public void setPassword(String password) {
		
		this.password=password;
		
	}

    /**
     * direct switch on type and set decoder options
     */
     void initDecoder() {

        //set messages bundle
        try {
            Messages.setBundle(ResourceBundle.getBundle(ResourceNames.resolve(STRINGS[12])));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(STRINGS[11]);
        }

		//create it
		switch(outputMode){
			
			case JSON:
				decoder=new org.jpedal.k(false);
				decoder.i(1);
				org.jpedal.k.g(true);
                break;

			case OUTLINE:
				decoder=new org.jpedal.k(false);
				decoder.i(1);
				org.jpedal.k.g(true);
				break;

            case TEXTLINES:
                decoder=new org.jpedal.k(false);
                org.jpedal.fonts.a.d();
                decoder.N();
                decoder.i(1);
                org.jpedal.k.g(true);
                break;

            case TEXTBLOCKS:

                decoder=new org.jpedal.k(true);
                org.jpedal.fonts.a.d();
                decoder.i(1);
                org.jpedal.k.g(true);
                decoder.M();
                org.jpedal.grouping.b.B =false;
                break;

            default:
                decoder=new org.jpedal.k(false);
                break;
				
		}

        //make sure it ends with eg slash
        if(!basePath.endsWith(fileSeparator))
            basePath=basePath+fileSeparator;
	}

    /**
     * move to requested page and save data
     * @throws PdfException
     */
    void setPage(int n)throws PdfException {

        if(n!=currentPage) {

            //save state of decoder
            savedDecoderState = decoder.r();

            decoder.a(true);

            /**
             * decode page so all data read and ready to parse
             */
            try {
                boolean currentValue = decoder.P().b().e();
                decoder.P().b().a(true);

                    decoder.j(n);
                
                decoder.P().b().a(currentValue);
            } catch (Exception e) {
                throw new PdfException(e.getMessage());
            }

            grouping=decoder.a();

            currentPage=n;

        }

    }

    /**
     * return current page count
     */
    public int getPageCount(){
        return decoder.F();
    }

    /**
     * subclass to do the work
     */
    void exportFile(String path) throws PdfException {
        throw new UnsupportedOperationException(STRINGS[6]);
    }

	 /**
	  * open either a single file or a directory of files and convert each one
	  * @param inputPath
	  */
	void processPath(String inputPath) throws PdfException {

		if(inputPath.toLowerCase().endsWith(STRINGS[5])){
			exportFile(inputPath);
		}else{

            if(!inputPath.endsWith("") && !inputPath.endsWith("")){
                inputPath=inputPath+fileSeparator;
            }

            File f=new File(inputPath);
            if(!f.isDirectory()) {
                throw new PdfException(STRINGS[1] + inputPath);
            } else {

                String[] fileList = null;
                try {
                    File fDir=new File(inputPath);
                    if (fDir.isDirectory()) {
                        fileList = fDir.list();
                    } else {
                        System.err.println(inputPath + STRINGS[3]);
                    }
                } catch (Exception e) {
                    throw new PdfException(STRINGS[4] + e.getMessage());
                }

                //loop through files and export the matching ones
                for (String currentFile: fileList) {
                    if (currentFile.toLowerCase().endsWith(STRINGS[2])) {
                        filePath=inputPath+currentFile;
                        exportFile(inputPath + currentFile);
                    }
                }

            }
            
        }
	}

    /**
     * open the file or byte stream and return true if it can be converted
     */
    public boolean openDocument()throws PdfException {

        converted=false;

        //reset so knows set page must have values
        currentPage=-1;

        try {

            //open file or stream
            if(filePath != null){
                if(password == null)
                    decoder.b(filePath);
                else
                    decoder.a(filePath,password);
            }else if(data != null){
                if(password == null)
                    decoder.a(data);
                else
                    decoder.a(data,password);
            }

            if (decoder.G()) {
                if (!decoder.H() && !decoder.K()) {

                    if (!decoder.K())
                        throw new PdfException(STRINGS[9]);

                    if (password == null)
                        throw new PdfException(STRINGS[8]);

                    if (password != null)
                        throw new PdfException(STRINGS[10] + password);

                    converted = true;

                } else {
                    converted = true;

                }
            } else {
                converted = true;

            }
        } catch (Exception e) {
            throw new PdfException(e.getMessage());
        }

        return converted;
    }

    public void closeDecoder(){
        if(decoder != null){
            if(decoder.f()){
                decoder.a(true);
                decoder.n();
            }

        }
    }
	
}
