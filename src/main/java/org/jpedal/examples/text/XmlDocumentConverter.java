/*
 * Converts a PDF file, or each matching file in a directory, into an XML file. The inherited
 * decoder, set up in outline mode, supplies a DOM Document, which is run through a stylesheet
 * loaded as a class resource. convert builds the converter, sets the output directory, walks the
 * input with processPath (which calls exportFile for each file), and then closes the decoder. The
 * constructors run initDecoder, so the decoder exists before openDocument uses it.
 */
package org.jpedal.examples.text;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jpedal.exception.PdfException;
import org.w3c.dom.Document;

public class XmlDocumentConverter extends DocumentConverter {

    /** encoded strings, decoded once when the class is loaded */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * initDecoder runs here because the overridden version must set outline mode before the base
     * class builds the decoder.
     */
    public XmlDocumentConverter(String filePath) {
        super(filePath);
        initDecoder();
    }

    public XmlDocumentConverter(byte[] data){
        super(data);
        initDecoder();
    }

    /**
     * xor each character with a key repeating every five characters
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the character index; for example, index 7 gives 7 % 5 = 2, so
            // key 120.
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    void exportFile(String inFile) throws PdfException {

        //store file and decode
        this.filePath=inFile;

        //open
        if (openDocument()) {

            // Taken only after openDocument succeeds, so it reflects the document just opened.
            Document doc=getDocument();

            // The stylesheet is read from the classpath relative to this class, and
            // try-with-resources closes the stream.
            try (InputStream is=getClass().getResourceAsStream(STRINGS[6])) {

                Transformer transformer = TransformerFactory.newInstance()
                        .newTransformer(new StreamSource(is));
                String name = STRINGS[8];
                // The name is the text after the last separator minus its final four characters,
                // so "/in/report.pdf" gives "report"; with no separator the fixed fallback name is
                // used.
                int ptr = inFile.lastIndexOf(fileSeparator);
                if (ptr != -1)
                    name = inFile.substring(ptr + 1, inFile.length() - 4);
                // outputDir already ends with a separator because setOutputDir adds one.
                String outDir = outputDir + name + fileSeparator;
                DOMSource source = new DOMSource(doc);

                if (source.getNode() != null) {

                    File outXML = new File(outDir + STRINGS[7]);
                    // Folders are created only when the target file is missing; an existing file
                    // is overwritten by the stream below.
                    if (!outXML.exists()) {
                        new File(outDir).mkdirs();
                        outXML.createNewFile();
                    }

                    try (FileOutputStream fout = new FileOutputStream(outXML)) {

                        transformer.transform(source, new StreamResult(fout));
                    }

                }


            } catch (TransformerConfigurationException e) {
                // Each failure is rewrapped as a PdfException that keeps only the message.
                throw new PdfException(e.getMessage());
            } catch (TransformerException e) {
                throw new PdfException(e.getMessage());
            } catch (IOException e) {
                throw new PdfException(e.getMessage());
            }

        }


    }

    public static void main(String[] args) {
        // No arguments prints usage and exits, exactly two runs a conversion, and any other count
        // echoes the arguments one per line.
        if(args.length == 0){
            System.out.println(STRINGS[4]);
            System.out.println(STRINGS[1]);
            System.out.println(STRINGS[0]);
            System.exit(0);

        } else if(args.length == 2){
            try {
                XmlDocumentConverter.convert(args[0],args[1]);
            } catch (PdfException e) {
                e.printStackTrace();
            }

        } else {
            System.out.println(STRINGS[5]);
            StringBuilder params = new StringBuilder();
            for(String param:args)
                params.append(param).append('\n');

            System.out.println(STRINGS[3] + params + STRINGS[2]);

        }
    }

    /**
     * use the outline mode
     */
    @Override
    void initDecoder(){
        // This must precede the super call, since the base switch reads outputMode to choose the
        // decoder setup.
        outputMode = OutputMode.OUTLINE;
        super.initDecoder();
    }

    public static void convert(final String inputFile, final String outPath) throws PdfException {

        final XmlDocumentConverter converter = new XmlDocumentConverter(inputFile);
        converter.setOutputDir(outPath);
        // For a directory, processPath and exportFile overwrite filePath for each matching file,
        // so the constructor's path only matters for a single file.
        converter.processPath(inputFile);
        converter.closeDecoder();

    }

    private void setOutputDir(String outPath) {
        // For example, "out" becomes "out/" where the separator is "/".
        if(!outPath.endsWith(fileSeparator)){
            outPath = outPath + fileSeparator;
        }
        this.outputDir = outPath;
    }

    public Document getDocument() {
        return decoder.q();
    }
}
