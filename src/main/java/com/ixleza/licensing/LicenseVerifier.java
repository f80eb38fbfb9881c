/*
 * Checks that a license document carries a valid signature, a SHA-1 digest checked against an RSA
 * public key, and separately reads the same kind of XML into a LicenseData. The constructor builds
 * the public key from two base64 entries of the static string table and prepares the verifier.
 * verifyLicense calls deserializeLicenseToSign, which joins the signed text from the XML and, as a
 * side effect, stores the signature element's text in a field that verifyLicense decodes next. Tag
 * names, charset names and the hex digit alphabet all come from the static table, which the static
 * initializer fills once before any other member can run.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AtalaInternal
class LicenseVerifier {

    /**
     * Base64 signature text written by deserializeLicenseToSign and read by verifyLicense just
     * after it; it is never reset, so a document without the signature element leaves an earlier
     * call's value in place.
     */
    private String signatureText = "";
    /**
     * Intermediate results of the last verifyLicense call, kept on the instance, so calls on one
     * instance overwrite each other's values.
     */
    private String signedText = "";
    private byte[] signedBytes = null;
    private byte[] signatureBytes = null;

    /**
     * Built once in the constructor and reused by every verifyLicense call on this instance.
     */
    private DigestSignatureVerifier verifier;

    /**
     * Reads the modulus and exponent from table entries 0 and 1, which must be base64; bad text
     * makes convertToBigInteger throw rather than yield a half-built verifier.
     */
    public LicenseVerifier()
            throws IOException {
        // Create the public key params.
        final BigInteger modulus = convertToBigInteger(strings[0]);
        final BigInteger exponent = convertToBigInteger(strings[1]);
        // The false flag marks these parameters as a public key, which is all a signature check
        // needs.
        final RSAKeyParameters pubKey = new RSAKeyParameters(false, modulus, exponent);

        // Create the signature verifier.
        verifier = new DigestSignatureVerifier(new SHA1Digest());
        // The false argument goes with the public-only parameters prepared above.
        verifier.init(false, pubKey);
    }

    /**
     * Returns true only when the signature taken from the document matches the text joined from
     * its other elements; a parse error, a missing charset, bad base64 or a failed check all give
     * false, never an exception.
     */
    public boolean verifyLicense(String signedLicense) {
        try {
            // Convert the XML to byte array.
            signedText = deserializeLicenseToSign(signedLicense);
            // The charset for the signed bytes is named by table entry 26, so changing that entry
            // changes every digest and breaks every existing signature.
            signedBytes = signedText.getBytes(strings[26]);
            // This line has to come after deserializeLicenseToSign, because that call is what
            // fills signatureText.
            signatureBytes = DatatypeConverter.parseBase64Binary(signatureText);

            // Check the signature.
            verifier.update(signedBytes, 0, signedBytes.length);
            return verifier.verifySignature(signatureBytes);
        } catch (Exception e) {
            // The catch covers runtime failures too, such as a NullPointerException from an empty
            // signature element, so callers only ever see a boolean.
            return false;
        }
    }

    /**
     * Builds the signed text by walking the direct element children of the root in document order.
     * Two tag kinds first add all their attribute values, then each element except the signature
     * adds the value of its first child node. For example, a child with text "A" followed by one
     * with text "B" yields "AB". As a side effect it stores the signature element's text in
     * signatureText.
     */
    public String deserializeLicenseToSign(String aSerializeLicense)
            throws ParserConfigurationException, SAXException, IOException {
        NodeList tNodeList;
        Node tNode;
        Element tElement;
        String tElementName, tSubElementName;
        String tSubElementValue;
        NamedNodeMap tNamedNodeMap;
        Node tAttributeNode;

        // With DOCTYPE declarations disallowed, a document that has one fails to parse and throws
        // SAXException.
        DocumentBuilderFactory tDBFactory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities are resolved
        tDBFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder tDB = tDBFactory.newDocumentBuilder();
        // The input string is encoded with the charset named by table entry 23; an unknown name
        // throws UnsupportedEncodingException, which is an IOException.
        Document tDoc = tDB.parse(new InputSource(new ByteArrayInputStream(aSerializeLicense.getBytes(strings[23]))));

        Element tRoot = tDoc.getDocumentElement();
        tNodeList = tRoot.getChildNodes();
        StringBuilder tStringBuilder = new StringBuilder();
        // Only direct children of the root count; text between elements, comments and deeper
        // nesting are skipped, except for each element's first child.
        for (int i = 0; i < tNodeList.getLength(); i++) {
            tNode = tNodeList.item(i);
            if (tNode.getNodeType() == Node.ELEMENT_NODE) {
                tElement = (Element) tNode;

                tElementName = tElement.getTagName();

                // For the two tag names at table entries 22 and 25, attribute values come before
                // the element's own text, in the order the NamedNodeMap gives.
                if (tElementName.equals(strings[22]) || tElementName.equals(strings[25])) {
                    // get attributes
                    tNamedNodeMap = tElement.getAttributes();

                    for (int j = 0; j < tNamedNodeMap.getLength(); j++) {
                        tSubElementName = tNamedNodeMap.item(j).getNodeValue();
                        tStringBuilder.append(tSubElementName);
                    }
                }

                // handle properties
                if (!tElementName.equals(strings[24])) {
                    // If the first child is an element rather than text, getNodeValue returns null
                    // and StringBuilder appends the four letters "null".
                    tAttributeNode = tElement.getChildNodes().item(0);

                    if (tAttributeNode != null) {
                        tSubElementValue = tAttributeNode.getNodeValue();
                        tStringBuilder.append(tSubElementValue);
                    }
                }
                else {
                    // The signature element is left out of the signed text; if it has no child
                    // node, item(0) is null and this line throws.
                    signatureText = tElement.getChildNodes().item(0).getNodeValue();
                }
            }
        }
        return tStringBuilder.toString();
    }

    /**
     * Turns base64 text into a non-negative BigInteger by decoding it to bytes, writing those
     * bytes as hex and parsing the hex in radix 16. Input that decodes to no bytes gives an empty
     * hex string, which the BigInteger constructor rejects with NumberFormatException.
     */
    public static BigInteger convertToBigInteger(final String aRSAKeyPiece)
            throws IOException {
        final byte[] tKeyPiece = DatatypeConverter.parseBase64Binary(aRSAKeyPiece);
        final StringBuilder sb = new StringBuilder();
        sb.append(bytesToHex(tKeyPiece));
        final String tKeyPiece2 = sb.toString().replace("", "");
        // Radix 16 needs every character from bytesToHex to be a valid hex digit, so the table's
        // hex alphabet must hold sixteen such characters.
        return new BigInteger(tKeyPiece2, 16);
    }

    /**
     * Writes each byte as two characters, the high nibble first, and returns an empty string for
     * null input.
     */
    private static String bytesToHex(final byte[] aKeyPiece) {
        final StringBuilder hex = new StringBuilder();

        if (aKeyPiece == null) {
            return "";
        }

        for (int i = 0; i < aKeyPiece.length; i++) {
            // Masking with 0xFF undoes sign extension: byte 0xA7 is -89 as a Java byte but 167
            // here, giving nibbles 10 and 7 and so hexDigit(10) then hexDigit(7).
            final int v = aKeyPiece[i] & 0xFF;
            hex.append(hexDigit((v >> 4) & 0x0f));
            hex.append(hexDigit(v & 0xf));
        }

        return hex.toString();
    }

    /**
     * Maps each direct child element of the root to a LicenseData field by tag name, using the
     * value of the element's first child node, or an empty string when it has none. Tags that
     * match no entry are ignored, and a repeated single-value tag leaves the last value read.
     */
    public LicenseData deserializeLicense(String aSerializeLicense)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory tDBFactory;
        DocumentBuilder tDB;
        Element tRoot;
        Document tDoc;
        Element tElement;
        Node tNode;
        NodeList tNodeList;

        String tElementName, tElementValue, tSubElementValue;
        Node tAttributeNode;

        tDBFactory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities are resolved
        tDBFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        tDB = tDBFactory.newDocumentBuilder();
        // Same parser setup as deserializeLicenseToSign, but the input is encoded with the charset
        // named by table entry 17.
        tDoc = tDB.parse(new InputSource(new ByteArrayInputStream(aSerializeLicense.getBytes(strings[17]))));

        tRoot = tDoc.getDocumentElement();
        tNodeList = tRoot.getChildNodes();
        LicenseData tLicense = new LicenseData();
        for (int i = 0; i < tNodeList.getLength(); i++) {
            tNode = tNodeList.item(i);
            if (tNode.getNodeType() == Node.ELEMENT_NODE) {
                tElement = (Element) tNode;

                tElementName = tElement.getTagName();
                tElementValue = "";

                tAttributeNode = tElement.getChildNodes().item(0);

                if (tAttributeNode != null)
                    tElementValue = tAttributeNode.getNodeValue();

                // The chain is checked in order and only the first matching name applies; table
                // entry 10 adds to a list, so repeats keep their document order. The CPU count
                // goes through Integer.parseInt, which throws NumberFormatException on empty or
                // non-numeric text and ends the whole parse.
                if (tElementName.equals(strings[10]))
                    tLicense.Assembly.add(tElementValue);
                else if (tElementName.equals(strings[19]))
                    tLicense.Version = tElementValue;
                else if (tElementName.equals(strings[3]))
                    tLicense.SerialNumber = tElementValue;
                else if (tElementName.equals(strings[13]))
                    tLicense.Name = tElementValue;
                else if (tElementName.equals(strings[5]))
                    tLicense.setExpirationDate(tElementValue);
                else if (tElementName.equals(strings[20]))
                    tLicense.WebDeployUrl = tElementValue;
                else if (tElementName.equals(strings[7]))
                    tLicense.MachineID = tElementValue;
                else if (tElementName.equals(strings[14]))
                    tLicense.ServerCPUs = Integer.parseInt(tElementValue);
                else if (tElementName.equals(strings[16]))
                    tLicense.ServerIP = tElementValue;
                else if (tElementName.equals(strings[18]))
                    tLicense.Flags = tElementValue;
                else if (tElementName.equals(strings[9]))
                    tLicense.TiedAssembly = tElementValue;
                else if (tElementName.equals(strings[21]))
                    tLicense.Signature = tElementValue;
                else if (tElementName.equals(strings[15]))
                    tLicense.MachineName = tElementValue;
                else if (tElementName.equals(strings[4]))
                    tLicense.UserName = tElementValue;
                else if (tElementName.equals(strings[12])) {
                    // get the attribute
                    Attr attrName = tElement.getAttributeNode(strings[6]);
                    if (attrName != null) {
                        tSubElementValue = attrName.getValue();
                        // The lookup uses the attribute value as written, but the store uses its
                        // upper-case form. So two elements with key "ab" both miss the lookup and
                        // the second overwrites "AB", while a key already in upper case keeps its
                        // first value and skips later ones.
                        if (tLicense.Flag.containsKey(tSubElementValue) || tSubElementValue == null)
                            continue;
                        tLicense.Flag.put(tSubElementValue.toUpperCase(), tElementValue);
                    }
                }
                else if (tElementName.equals(strings[11])) {
                    // add to the Dictionary
                    Attr tItem = tElement.getAttributeNode(strings[8]);
                    // Table entry 11 fills the same Flag map as entry 12, but reads the attribute
                    // named by entry 8 instead of entry 6.
                    if (tItem != null) {
                        tSubElementValue = tItem.getNodeValue();
                        if (tLicense.Flag.containsKey(tSubElementValue) || tSubElementValue == null)
                            continue;
                        tLicense.Flag.put(tSubElementValue.toUpperCase(), tElementValue);
                    }
                }
                else if (tElementName.equals(strings[2]))
                    tLicense.PublicKey = tElementValue;
            }
        }
        return tLicense;
    }

    /**
     * Hex alphabet, assigned only by the static initializer in its last step.
     */
    private static String hexDigits;

    /**
     * Callers pass only values 0 to 15, so the alphabet must be at least sixteen characters long.
     */
    private static char hexDigit(int i) {
        return hexDigits.charAt(i);
    }

    /**
     * Table of 27 tag names, charset names and key parts, filled once by the static initializer
     * and then only read.
     */
    private final static String[] strings;

    // Decode the obfuscated string table, then the hex digit alphabet.
    static {
        // Runs 28 decode passes: 27 fill table slots 0 to 26 in order, and the last gives the hex
        // alphabet.
        String[] strs = new String[27];
        String current = "";
        // The state starts at -1, so the default branch stores the first result in slot 0. After
        // that, state n stores into slot n+1, and state 26 ends the loop.
        int state = -1;
        int accum = 0;
        String[] cases = strs;
        outer:
        while (true) {
            char[] chars = current.toCharArray();
            int length = chars.length;
            char[] chars2 = chars;
            int int0 = 0;
            // The decode walks through the characters with int0 as its position; the one-character
            // case starts straight in the XOR branch, and both paths handle each character exactly
            // once.
            int i = length != 1 ? 1 : 0;
            int int1 = length;
            while (true) {
                if (i == 0) {
                    char[] chars3 = chars2;
                    int int4 = int0;
                    do {
                        char char2 = chars3[int4];
                        int i0 = 0;
                        // The key cycles with a period of five, chosen by the character's
                        // position; for example positions 0 and 5 both use 17.
                        int switchy = int0 % 5;
                        if (switchy == 0) i0 = 17;
                        else
                            if (switchy == 1) i0 = 123;
                            else if (switchy == 2) i0 = 58;
                            else if (switchy == 3) i0 = 21;
                            else i0 = 69;
                        // XOR with the same value gives back the input, so the same routine turns
                        // text to stored form and back.
                        char ch = (char) (i0 ^ char2);
                        chars3[int4] = ch;
                        int0++;
                        // Since int1 is nonzero whenever this branch runs, the do-while body runs
                        // once per outer step, and int4 resets to int0 on the next entry.
                        int4 = int1;
                    } while (int1 == 0);
                    i = 1;
                    continue;
                }
                // The loop ends once int0 has reached the length, meaning every character has been
                // XORed.
                int int2 = int0;
                if (int1 <= int2)
                    break;
                i = 0;
            }
            // Each decoded value is interned, so the string constants compared with equals later
            // are shared instances.
            String string = new String(chars2).intern();
            switch (state) {
                case 1:
                    accum = 2;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 2;
                    continue;
                case 2:
                    accum = 3;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 3;
                    continue;
                case 3:
                    accum = 4;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 4;
                    continue;
                case 4:
                    accum = 5;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 5;
                    continue;
                case 5:
                    accum = 6;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 6;
                    continue;
                case 6:
                    accum = 7;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 7;
                    continue;
                case 7:
                    accum = 8;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 8;
                    continue;
                case 0:
                    accum = 1;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 1;
                    continue;
                case 8:
                    accum = 9;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 9;
                    continue;
                case 9:
                    accum = 10;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 10;
                    continue;
                case 10:
                    accum = 11;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 11;
                    continue;
                case 11:
                    accum = 12;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 12;
                    continue;
                case 12:
                    accum = 13;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 13;
                    continue;
                case 13:
                    accum = 14;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 14;
                    continue;
                case 14:
                    accum = 15;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 15;
                    continue;
                case 15:
                    accum = 16;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 16;
                    continue;
                case 16:
                    accum = 17;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 17;
                    continue;
                case 17:
                    accum = 18;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 18;
                    continue;
                case 18:
                    accum = 19;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 19;
                    continue;
                case 19:
                    accum = 20;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 20;
                    continue;
                case 20:
                    accum = 21;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 21;
                    continue;
                case 21:
                    accum = 22;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 22;
                    continue;
                case 22:
                    accum = 23;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 23;
                    continue;
                case 23:
                    accum = 24;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 24;
                    continue;
                case 24:
                    accum = 25;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 25;
                    continue;
                case 25:
                    accum = 26;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 26;
                    continue;
                case 26:
                    // The table is published only here, after all 27 slots are filled, together
                    // with the alphabet from this last pass.
                    strings = strs;
                    hexDigits = string;
                    break outer;
                // Reached only on the first pass, when state is still -1.
                default:
                    accum = 0;
                    cases[accum] = string;
                    cases = strs;
                    current = "";
                    state = 0;
                    continue;
            }
        }
    }
}
