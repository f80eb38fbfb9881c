/*
 * Turns an array of LayerData into an XMP XML stream and reads such a stream back. serialize
 * writes a fixed header, a creation date and a scale, then walks each layer by reflection:
 * writeObject opens an element named after the class, and writeProperties calls every public
 * method annotated with AtalaXmpProp with no arguments and writes its result as text, CDATA, a
 * nested object, a collection or base64 Java serialization. deserialize parses the stream with
 * DOM, takes the first node with a fixed tag name and hands it to a formatter that
 * XmpFormatterFactory picks for that document. That formatter reads child nodes through
 * DeserializeNode and typed values through ParseValue. Element, attribute and message names come
 * from a string table that is filled once when the class loads and is used by index.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Supports serialization and deserialization of XMP data.
 */
public class XmpFormatter {
    /**
     * Scale written into every document as its x value followed directly by its y value; it starts
     * at (1,1) and nothing shown here changes it.
     */
    private Point2D.Float scale = new Point2D.Float(1,1);
    
    /**
     * Creates a new instance of XmpFormatter
     */
    public XmpFormatter(){
        // The license check runs before anything else, so a failing check stops the instance from
        // being built at all.
        ImagingProduct.checkLicense();
    }
    
    /**
     * Serializes XMP annotation data to a stream.
     * @param stream Destination stream for XMP data
     * @param object XMP object data to serialize
     * @throws XMLStreamException Thrown if there is a problem creating XML stream writer
     * @throws IllegalArgumentException Thrown if there is a problem reflecting XMP object
     * @throws IllegalAccessException Thrown if there is a problem reflecting XMP object
     * @throws InvocationTargetException Thrown if there is a problem reflecting XMP object
     * @throws IOException Thrown if there is a problem writing to the destination stream
     * @throws SecurityException Thrown if there is a problem reflecting XMP object
     * @throws NoSuchMethodException Thrown if there is a problem reflecting XMP object
     */
    public void serialize(OutputStream stream, Object object) throws XMLStreamException,IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException, SecurityException, NoSuchMethodException{
        // Both arguments are checked before any output is produced, so a null argument leaves the
        // stream untouched.
        if (stream == null) {
            throw new NullPointerException(strings[23]);
        }
        if (object == null) {
            throw new NullPointerException(strings[2]);
        }
        
        // A new output factory is made on each call, and a property from the string table is
        // switched on for it before the event writer is created on the caller's stream.
        XMLOutputFactory out = XMLOutputFactory.newInstance();
        out.setProperty(strings[34], true);
        XMLEventWriter writer = out.createXMLEventWriter(stream);
        
        XMLEventFactory factory = XMLEventFactory.newInstance();
        // Every start element written from here on must be closed in reverse order by the matching
        // end element near the end of the method; the two outermost elements carry a prefix and a
        // namespace, and the inner ones are plain.
        writer.add(factory.createStartDocument());
        writeStartElement(writer, factory, "", strings[18], strings[16]);
        writeStartElement(writer, factory, strings[13], strings[35], strings[28]);
        openElement(writer, factory, strings[12]);
        writeAttributeNs(writer, factory, strings[27], strings[7], null, "");
        writeAttributeNs(writer, factory, strings[33], strings[6], null, strings[25]);
        
        // For a LayerData[] argument arrayMarker adds an empty string, so the element text is just
        // table entry 29.
        writeElement(writer, factory, strings[19], strings[29] + arrayMarker(object));
        
        openElement(writer, factory, strings[21]);
        // The creation time is formatted with the same pattern as every Date property, so readers
        // can parse both the same way.
        writeCData(writer, factory, currentDate());
        closeElement(writer, factory,  strings[10]);
        closeElement(writer, factory, strings[5]);
        
        openElement(writer, factory, strings[32]);
        writeAttributeNs(writer, factory, strings[11], strings[8], null, strings[24]);
        writeAttributeNs(writer, factory, strings[20], strings[4], null, strings[22]);
        // Two doubles joined with an empty string and no separator: the default scale of (1,1) is
        // written as "1.01.0".
        writeElement(writer, factory, strings[9], scale.getX() + "" + scale.getY());
        
        // The argument must be a LayerData[] or this cast throws ClassCastException, after the
        // header has already been written to the stream.
        LayerData[] layers = (LayerData[])object;
        if(layers != null){
            openElement(writer, factory, strings[1]);
            // Each layer becomes one element named after its class; null entries are skipped by
            // writeObject and leave no trace.
            for(Object o:layers){
                writeObject(writer, factory, o, false);
            }
            closeElement(writer, factory, strings[3]);
        }
        
        // These three closes mirror the element opened at 92 and the two namespaced starts at 79
        // and 80, in reverse order.
        closeElement(writer, factory, strings[31]);
        writeEndElement(writer, factory, strings[26], strings[30], strings[15]);
        writeEndElement(writer, factory, "", strings[17], strings[14]);
        writer.add(factory.createEndDocument());
        // The pending events are flushed before the close. XMLEventWriter.close does not close the
        // underlying stream, so the caller still owns it and must close it.
        writer.flush();
        writer.close();
    }
    
    /**
     * Writes one object, either inside its own element named after the class's simple name
     * (omitTag false) or straight into an element the caller has already opened (omitTag true,
     * used for nested property values). Nulls are ignored.
     */
    @SuppressWarnings("rawtypes")
    private void writeObject(XMLEventWriter writer, XMLEventFactory factory, Object object,boolean omitTag) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, XMLStreamException, IOException, SecurityException, NoSuchMethodException{
        if (object == null) {
            return;
        }
        
        // The class is read once and reused for the element name, for both package attributes and
        // for the reflective property walk.
        Class type = object.getClass();
        
        try {
            // Only Serializable objects are written; any other object stops the whole
            // serialization with a NullPointerException that carries table entry 63 as its
            // message.
            if (!(object instanceof Serializable)) {
                throw new NullPointerException(strings[63]);
            }
            
            // The attribute named by table entry 64 always holds the package name, which
            // classFromNode later joins to the element name to rebuild the full class name. For
            // example, package a.b with element Foo gives a.b.Foo.
            if(!omitTag){
                openElement(writer, factory, type.getSimpleName());
                String packageName =type.getPackage().getName();
                if(packageName!=strings[65]){
                    writeAttribute(writer, factory, strings[66], packageName);
                }
                writeAttribute(writer, factory, strings[64], type.getPackage().getName());
            }
            
            // The object's content goes inside the element that was just opened, or inside the
            // caller's element when omitTag is true.
            writeProperties(writer, factory, type, object);
        } finally {
            // Closing in finally emits the end tag even when writing the properties throws; the
            // exception still propagates to the caller.
            if(!omitTag){
                closeElement(writer, factory, type.getSimpleName());
            }
        }
        
    }
    
    /**
     * Writes an object's content. Each public method annotated with AtalaXmpProp becomes a child
     * element named by propertyName. When the type has no such method, the whole object is written
     * as base64 Java serialization, or as toString text if it is not Serializable.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    void writeProperties(XMLEventWriter writer, XMLEventFactory factory, Class<? extends Object> type, Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, XMLStreamException, IOException, SecurityException, NoSuchMethodException{
        boolean wroteProp = false;
        // getMethods includes inherited public methods, and the platform does not fix their order,
        // so the order of the child elements is not guaranteed to be stable.
        for (Method method:type.getMethods()) {
            if (method.isAnnotationPresent(AtalaXmpProp.class)) {
                // Annotated methods are called with no arguments; a method that needs parameters
                // makes invoke throw IllegalArgumentException.
                Object value = method.invoke(object, new Object[0]);
                
                // Set before the null check, so a type whose annotated values are all null still
                // counts as written and gets no base64 fallback.
                wroteProp = true;
                if (value == null) {
                    continue;
                }
                
                AtalaXmpProp prop = method.getAnnotation(AtalaXmpProp.class);
                
                // A non-empty format on the annotation takes precedence over every type branch
                // below, except collections and arrays, which pass the format on to each item.
                boolean hasFormat = !prop.format().equals("");
                
                openElement(writer, factory, propertyName(method));
                
                // The attribute named by table entry 47 is added only for values whose package
                // does not start with table entry 49; types without a package skip it.
                if (value.getClass() != null && value.getClass().getPackage() != null &&
                        !value.getClass().getPackage().getName().startsWith(strings[49])) {
                    writeAttribute(writer, factory,  strings[47], value.getClass().getPackage().getName());
                }
                // The full class name is always recorded, and checkForType reads it back during
                // parsing.
                writeAttribute(writer, factory, strings[48], value.getClass().getName());
                // Branch order matters: Collections and arrays come first, then a custom format,
                // then Hashtable, String, Number, Boolean, Byte and Date, and any other value is
                // written as a nested object without its own tag.
                if (value instanceof Collection) {
                    writeCollection(writer, factory, (Collection)value, propertyName(method), prop.format());
                } else if (value.getClass().isArray()) {
                    writeCollection(writer, factory, toList(value), propertyName(method), prop.format());
                } else if(hasFormat) {
                    writeFormatted(writer, factory, value, prop.format());
                    
                } else if (value instanceof Hashtable) {
                    // Each entry becomes a child element named by its key with the value as text;
                    // values are cast to String, so any other value type throws
                    // ClassCastException.
                    Hashtable hashtable = (Hashtable)value;
                    for (Object keyObject : hashtable.keySet()) {
                        String key = "";
                        if(keyObject instanceof String){
                            key = (String)keyObject;
                        }
                        writeElement(writer, factory, key, (String)hashtable.get(key));
                    }
                } else if (value instanceof String) {
                    writeCData(writer, factory, value.toString());
                } else if (value instanceof Number) {
                    writeText(writer, factory, value.toString());
                } else if (value instanceof Boolean){
                    writeText(writer, factory, value.toString());
                } else if(value instanceof Byte){
                    writeText(writer, factory, ((Byte)value).toString());
                } else if(value instanceof Date){
                    writeCData(writer, factory, formatDate((Date)value));
                } else {
                    // The nested object is written inside the property element that is already
                    // open, so omitTag is true and no second element is added.
                    writeObject(writer, factory, value, true);
                }
                closeElement(writer, factory, propertyName(method));
            }
        }
        // Fallback for types that expose no annotated properties: their serialized bytes or text
        // become the element's content.
        if (!wroteProp) {
            if (object instanceof Serializable) {
                ByteArrayOutputStream bost = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(bost);
                // The ObjectOutputStream is flushed through the buffer before toByteArray is read;
                // without the flush, buffered bytes would be missing from the base64 text.
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(object);
                oos.flush();
                // These base64 bytes are what ParseValue turns back into an object through
                // ObjectInputStream.
                writeBase64(writer, factory, bost.toByteArray());
            } else {
                writeText(writer, factory, object.toString());
            }
        }
    }
    
    
    /**
     * Copies an array into an ArrayList, boxing each primitive. The class name picks the branch,
     * so for example an int[] {1, 2} gives the Integers 1 and 2.
     */
    private ArrayList<?> toList(Object array){
        ArrayList arrayList = new ArrayList();
        if( array.getClass().getName().equals(strings[45])){
            for(int i = 0; i < ((boolean[])array).length; i++){
                arrayList.add(((boolean[])array)[i]);
            }
        }else if( array.getClass().getName().equals(strings[42])){
            for(int i = 0; i < ((byte[])array).length; i++){
                arrayList.add(((byte[])array)[i]);
            }
        }else if( array.getClass().getName().equals(strings[43])){
            for(int i = 0; i < ((char[])array).length; i++){
                arrayList.add(((char[])array)[i]);
            }
        }else if( array.getClass().getName().equals(strings[44])){
            for(int i = 0; i < ((short[])array).length; i++){
                arrayList.add(((short[])array)[i]);
            }
        }else if( array.getClass().getName().equals(strings[38])){
            for(int i = 0; i < ((int[])array).length; i++){
                arrayList.add(((int[])array)[i]);
            }
        }else if( array.getClass().getName().equals(strings[40])){
            for(int i = 0; i < ((float[])array).length; i++){
                arrayList.add(((float[])array)[i]);
            }
        }else if( array.getClass().getName().equals(strings[46])){
            for(int i = 0; i < ((double[])array).length; i++){
                arrayList.add(((double[])array)[i]);
            }
        }else if( array.getClass().getName().equals(strings[39])){
            for(int i = 0; i < ((long[])array).length; i++){
                arrayList.add(((long[])array)[i]);
            }
        }else if(array.getClass().getName().contains(strings[37])){
            // For object arrays, nested arrays are flattened recursively into nested lists. A null
            // element throws NullPointerException at getClass.
            for(int i = 0; i < ((Object[])array).length; i++){
                if(((Object[])array)[i].getClass().isArray()){
                    arrayList.add(toList(((Object[])array)[i]));
                }else{
                    arrayList.add(((Object[])array)[i]);
                }
            }
        }else{
            // Any array type that matches none of the table entries is rejected.
            throw new IllegalArgumentException(strings[41]);
        }
        return arrayList;
    }
    
    /**
     * Builds one CDATA section from a format: the first piece of the format is copied as it is,
     * and each later piece names a getter on value whose result is appended, followed by the
     * piece's optional literal second part.
     */
    private void writeFormatted(XMLEventWriter writer, XMLEventFactory factory, Object value,String format) throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, XMLStreamException{
        String formatted = "";
        boolean first = true;
        // Pieces are handled in order, so the literal text and the getter results appear in the
        // output exactly as they are listed in the format.
        for(String getter:format.split("")){
            if(first){
                formatted += getter;
            }else{
                String[] getterParts = getter.split("");
                formatted += invokeGetter(getterParts[0], value);
                if(getterParts.length == 2){
                    formatted += getterParts[1];
                }
            }
            first = false;
        }
        // The result goes out as CDATA, so characters such as < or & in getter results need no
        // escaping.
        writer.add(factory.createCData(formatted));
    }
    
    /**
     * Calls a public no-argument method on value, named by table entry 36 followed by property and
     * passed through NameResolver, and returns the result's toString.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private String invokeGetter(String property,Object value) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
        Object result = null;
        Class type = value.getClass();
        String methodName = strings[36] + property;
        Class[] parameterTypes = new Class[0];
        // getMethod finds only public methods; if the resolved name does not exist,
        // NoSuchMethodException propagates up to serialize.
        result = type.getMethod(NameResolver.resolveMethodName(methodName, type, parameterTypes), parameterTypes).invoke(value);
        // A getter that returns null makes this throw NullPointerException.
        return result.toString();
    }
    
    private void writeBase64(XMLEventWriter writer, XMLEventFactory factory, byte[] bytes) throws XMLStreamException{
        writer.add(factory.createCharacters(DatatypeConverter.printBase64Binary(bytes)));
    }
    
    private void writeText(XMLEventWriter writer, XMLEventFactory factory, final String text) throws XMLStreamException{
        writer.add(factory.createCharacters(text));
    }
    
    /**
     * Writes each item of a collection into the property element that is already open. Formatted
     * items get their own element with type attributes; items whose class name ends in one of
     * eight table entries become plain text; any other item becomes a tagged nested object.
     */
    @SuppressWarnings("rawtypes")
    private void writeCollection(XMLEventWriter writer, XMLEventFactory factory, Collection<?> value, String listName, String format) throws XMLStreamException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException, SecurityException, NoSuchMethodException{
        // A null item throws NullPointerException in every branch, from getClass or from toString.
        for (Object item:value) {
            // The format is checked for each item, but it is the same for all of them, so every
            // item of one collection takes the same branch style.
            if(format != null && !format.equals("")){
                openElement(writer, factory, listName + strings[54]);
                Class itemType = item.getClass();
                String packageName = itemType.getPackage().getName();
                if(packageName != strings[57]){
                    writeAttribute(writer, factory, strings[61], packageName);
                }
                writeAttribute(writer, factory, strings[51], itemType.getName());
                writeFormatted(writer, factory, item, format);
                closeElement(writer, factory, listName + strings[50]);
            }else if(item.getClass().getName().endsWith(strings[55]) ||
                    item.getClass().getName().endsWith(strings[60]) ||
                    item.getClass().getName().endsWith(strings[56]) ||
                    item.getClass().getName().endsWith(strings[58]) ||
                    item.getClass().getName().endsWith(strings[52]) ||
                    item.getClass().getName().endsWith(strings[59]) ||
                    item.getClass().getName().endsWith(strings[53]) ||
                    item.getClass().getName().endsWith(strings[62]) ){
                // Items written as plain text are put next to each other with no separator between
                // them.
                writeText(writer,factory, ""+ item.toString() +"");
            }else {
                // Other items get their own element named after their class, so the reader can
                // tell the items apart.
                writeObject(writer, factory, item, false);
            }
        }
    }
    
    /**
     * Element name for a property method: when the name starts with table entry 0, its first three
     * characters are dropped, so an eight-character name gives a five-character element name; any
     * other name is used as it is.
     */
    private String propertyName(Method m) {
        String name = m.getName();
        if (name.startsWith(strings[0])) {
            name = name.substring(3);
        }
        return name;
    }
    
    private void writeAttribute(XMLEventWriter writer, XMLEventFactory factory, String name, String value)throws XMLStreamException{
        writeAttributeNs(writer, factory, "", name, "" , value);
    }
    
    private String currentDate(){
        return formatDate(new Date());
    }
    
    /**
     * A new SimpleDateFormat is made on every call because instances are not thread-safe;
     * ParseValue parses Date properties with the same pattern, table entry 67.
     */
    private String formatDate(Date date){
        return new SimpleDateFormat(strings[67]).format(date);
    }
    
    private void writeCData(XMLEventWriter writer, XMLEventFactory factory, String cdata) throws XMLStreamException{
        writer.add(factory.createCData(cdata));
    }
    
    /**
     * An element with plain, escaped character content; compare writeCData, which is used for free
     * text.
     */
    private void writeElement(XMLEventWriter writer, XMLEventFactory factory, String elmName, String value) throws XMLStreamException{
        openElement(writer, factory, elmName);
        writer.add(factory.createCharacters(value));
        closeElement(writer, factory, elmName);
    }
    
    
    
    private void closeElement(XMLEventWriter writer, XMLEventFactory factory, String elmName) throws XMLStreamException{
        writeEndElement(writer, factory, "", elmName, "");
    }
    
    
    private void writeEndElement(XMLEventWriter writer, XMLEventFactory factory, String prefix, String elmName, String nameSpace) throws XMLStreamException{
        writer.add(factory.createEndElement(prefix, nameSpace,  elmName));
    }
    
    
    /**
     * Returns an empty marker only for LayerData[]; for any other argument the marker is null.
     */
    private String arrayMarker(Object ann){
        if (ann instanceof LayerData[]) {
            return "";
        } else {
            return null;
        }
    }
    
    /**
     * All attribute writes go through this method; plain attributes pass an empty prefix and an
     * empty namespace.
     */
    private void writeAttributeNs(XMLEventWriter writer, XMLEventFactory factory, String prefix, String name, String nameSpace, String value)throws XMLStreamException{
        writer.add(factory.createAttribute(prefix, nameSpace, name, value));
    }
    
    
    private void openElement(XMLEventWriter writer, XMLEventFactory factory, String elmName) throws XMLStreamException{
        writeStartElement(writer, factory, "", elmName, "");
    }
    
    
    private void writeStartElement(XMLEventWriter writer, XMLEventFactory factory, String prefix, String elmName, String nameSpace) throws XMLStreamException{
        writer.add(factory.createStartElement(prefix, nameSpace, elmName));
    }
    
    
    /**
     * Deserializes XMP data from an input stream
     * @param stream Stream to read XMP data from
     * @return The deserialized XMP data
     */
    public Object deserialize(InputStream stream){
        // Reads a whole XMP stream. Any failure during parsing or reading, including a document
        // with no matching node, is wrapped in an IllegalArgumentException with the cause kept.
        if (stream == null) {
            throw new NullPointerException(strings[69]);
        }
        
        try{
            // The whole stream is parsed into memory before any node is looked at.
            Document document = CreateDocument(stream);
            // Only the first element with this tag name is read; later ones are ignored, and with
            // no match item(0) returns null and the read below fails.
            NodeList nodes = document.getElementsByTagName(strings[70]);
            Node annotNode = nodes.item(0);
            // The formatter that reads the node is chosen from the document, so different dialects
            // can share this entry point.
            return XmpFormatterFactory.getFormatterForDocument(document).DeserializeObject(annotNode);
        } catch (Exception ex){
            throw new IllegalArgumentException(strings[68], ex);
        }
    }
    
    /**
     * Parses a stream into a DOM document. The factory is not namespace aware by default, so tag
     * lookups match the qualified names exactly as they are written.
     */
    protected Document CreateDocument(InputStream stream) throws SAXException,IOException,ParserConfigurationException{
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // Keep external entities and DTDs from being loaded while parsing
        docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The builder does not close the stream, so it stays owned by the caller of deserialize.
        return docFactory.newDocumentBuilder().parse(stream);
    }

    /**
     * Reads the layers held by the given node of an XMP document.
     * @param node Node whose child elements are the serialized layers
     * @return The layers, as an array of LayerData
     * @throws Exception Thrown if a layer cannot be read
     */
    Object DeserializeObject(Node node) throws Exception {
        // Whitespace-only text between elements is skipped, and every other child becomes one
        // item.
        ArrayList<AnnotationData> items = new ArrayList<AnnotationData>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!isWhiteSpace(children.item(i))) {
                deserializeChildren(items, children.item(i));
            }
        }
        // The items are copied into a LayerData array, so each one must be a LayerData or toArray
        // throws ArrayStoreException.
        return items.toArray(new LayerData[0]);
    }

    /**
     * Reads one annotation from its node; the dialect's deserializer knows how.
     * @param node Node of the annotation
     * @return The annotation
     * @throws Exception Thrown if the annotation cannot be read
     */
    public AnnotationData DeserializeNode(Node node) throws Exception {
        // The base implementation reads nothing, so DeserializeObject and ParseArrayList on this
        // class fail at the first non-whitespace child unless a subclass overrides this method.
        throw new UnsupportedOperationException();
    }

    /**
     * Adds the annotation read from one node; a null result is dropped, unlike ParseArrayList,
     * which keeps nulls.
     */
    void deserializeChildren(Collection<AnnotationData> items, Node element) throws Exception {
        AnnotationData item = DeserializeNode(element);
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Reads the value of a property node as the given type.
     * @param node Node of the property
     * @param type Type the value is read as
     * @return The value
     * @throws Exception Thrown if the value cannot be read
     */
    Object ParseValue(Node node, Class<?> type) throws Exception {
        // Annotation pens, brushes and fonts parse their own nodes, and collections are read item
        // by item.
        if (type == AnnotationPen.class) {
            return AnnotationPen.parse(node);
        } else if (type == AnnotationBrush.class) {
            return AnnotationBrush.parse(node);
        } else if (type == AnnotationFont.class) {
            return AnnotationFont.parse(node);
        } else if (Collection.class.isAssignableFrom(type)) {
            return ParseArrayList(node);
        } else if (type == String.class) {
            return node.getTextContent();
        }
        // For every remaining type, the whitespace is removed before the text is read.
        String text = getTextContentWithNoWhiteSpace(node);
        // Primitive types are mapped to their wrapper types, so int.class becomes Integer.class
        // and the valueOf lookup below works for both.
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        // Uses the same pattern that formatDate writes with, so dates written by serialize read
        // back.
        if (type == Date.class) {
            return new SimpleDateFormat(strings[67]).parse(text);
        } else if (Number.class.isAssignableFrom(boxed) || boxed == Boolean.class) {
            // The static valueOf(String) of the wrapper type does the parsing: for example, int
            // with the text 42 gives Integer.valueOf("42"), and a value that cannot be parsed
            // surfaces as InvocationTargetException.
            return boxed.getMethod("valueOf", String.class).invoke(null, text);
        }
        // Any other type is expected as base64 Java serialization, as writeProperties writes it
        // for types without annotated properties.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(DatatypeConverter.parseBase64Binary(text)));
        // only objects of the type the value is read as may come from the stream (with that type's superclasses
        // and arrays of primitives, as a colour made from floats holds)
        ois.setObjectInputFilter(info -> info.serialClass() == null || type.isAssignableFrom(info.serialClass())
                || info.serialClass().isArray() && info.serialClass().getComponentType().isPrimitive()
                || info.serialClass().isAssignableFrom(type) ? ObjectInputFilter.Status.UNDECIDED : ObjectInputFilter.Status.REJECTED);
        return ois.readObject();
    }

    /**
     * Reads each non-whitespace child through DeserializeNode; null results are kept in the list,
     * so its size matches the number of element children.
     */
    protected ArrayList<?> ParseArrayList(Node n) throws Exception {
        ArrayList<AnnotationData> list = new ArrayList<AnnotationData>();
        NodeList children = n.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!isWhiteSpace(children.item(i))) {
                list.add(DeserializeNode(children.item(i)));
            }
        }
        return list;
    }

    /**
     * Kept as an overridable method so dialect formatters can change what counts as whitespace.
     */
    boolean isWhiteSpace(Node node) {
        return NodeUtil.isWhiteSpace(node);
    }

    String getTextContentWithNoWhiteSpace(Node node) {
        return NodeUtil.getTextContentWithNoWhiteSpace(node);
    }

    /**
     * Gets the class name a property node was written with.
     */
    String checkForType(Node node) {
        // Reads the class name attribute that writeProperties writes on each property; a node
        // without that attribute makes getNamedItem return null and this line throw
        // NullPointerException.
        return node.getAttributes().getNamedItem(strings[48]).getNodeValue();
    }

    /**
     * Gets the class of an object node from its element name and package.
     */
    Class<?> classFromNode(Node node) throws ClassNotFoundException {
        // Joins the package attribute to the element name, which together undo what writeObject
        // wrote; a missing attribute throws NullPointerException.
        return getClass(node.getAttributes().getNamedItem(strings[64]).getNodeValue() + "." + node.getNodeName());
    }

    /**
     * Gets the class of the given name; primitive type names give the primitive classes.
     */
    Class<?> getClass(String name) throws ClassNotFoundException {
        // Class.forName cannot find primitive names such as int, so these eight names are matched
        // first.
        for (Class<?> primitive : new Class<?>[] { boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class }) {
            if (primitive.getName().equals(name)) {
                return primitive;
            }
        }
        // Passing false loads the class without running its static initializers; lookup goes
        // through this class's own loader.
        return Class.forName(name, false, XmpFormatter.class.getClassLoader());
    }
    
    /**
     * A table of 71 strings, filled once by the static initializer below and then only read
     * through its indexes.
     */
    private static final String[] strings;

    static {
        // cindex starts at -1 and steps up by one each pass, and each pass stores one entry, so 71
        // passes fill indexes 0 to 70 exactly.
        String[] decoded = new String[71];
        int index = 0;
        String constant = "";
        int cindex = -1;
        
        decode: while (true) {
            char[] chars = constant.toCharArray();
            int i = 0;
            // XOR with a five-value repeating key
            while (i < chars.length) {
                char v;
                // The key character depends on the position modulo 5, so it repeats every five
                // characters.
                switch (i % 5) {
                case 0:v = 'h';break;
                case 1:v = '+';break;
                case 2:v = '$';break;
                case 3:v = '@';break;
                default:v = 23;break;
                }
                chars[i] = (char)(chars[i] ^ v);
                i++;
            }
            // Interning makes equal entries the same String instance.
            String value = new String(chars).intern();
            // The default case handles the first pass, when cindex is -1; each case then moves on
            // to the next, and case 69 stores the last entry and leaves the loop.
            switch (cindex) {
            default:decoded[index++] = value;constant = "";cindex = 0;continue;
            case 0:decoded[index++] = value;constant = "";cindex = 1;continue;
            case 1:decoded[index++] = value;constant = "";cindex = 2;continue;
            case 2:decoded[index++] = value;constant = "";cindex = 3;continue;
            case 3:decoded[index++] = value;constant = "";cindex = 4;continue;
            case 4:decoded[index++] = value;constant = "";cindex = 5;continue;
            case 5:decoded[index++] = value;constant = "";cindex = 6;continue;
            case 6:decoded[index++] = value;constant = "";cindex = 7;continue;
            case 7:decoded[index++] = value;constant = "";cindex = 8;continue;
            case 8:decoded[index++] = value;constant = "";cindex = 9;continue;
            case 9:decoded[index++] = value;constant = "";cindex = 10;continue;
            case 10:decoded[index++] = value;constant = "";cindex = 11;continue;
            case 11:decoded[index++] = value;constant = "";cindex = 12;continue;
            case 12:decoded[index++] = value;constant = "";cindex = 13;continue;
            case 13:decoded[index++] = value;constant = "";cindex = 14;continue;
            case 14:decoded[index++] = value;constant = "";cindex = 15;continue;
            case 15:decoded[index++] = value;constant = "";cindex = 16;continue;
            case 16:decoded[index++] = value;constant = "";cindex = 17;continue;
            case 17:decoded[index++] = value;constant = "";cindex = 18;continue;
            case 18:decoded[index++] = value;constant = "";cindex = 19;continue;
            case 19:decoded[index++] = value;constant = "";cindex = 20;continue;
            case 20:decoded[index++] = value;constant = "";cindex = 21;continue;
            case 21:decoded[index++] = value;constant = "";cindex = 22;continue;
            case 22:decoded[index++] = value;constant = "";cindex = 23;continue;
            case 23:decoded[index++] = value;constant = "";cindex = 24;continue;
            case 24:decoded[index++] = value;constant = "";cindex = 25;continue;
            case 25:decoded[index++] = value;constant = "";cindex = 26;continue;
            case 26:decoded[index++] = value;constant = "";cindex = 27;continue;
            case 27:decoded[index++] = value;constant = "";cindex = 28;continue;
            case 28:decoded[index++] = value;constant = "";cindex = 29;continue;
            case 29:decoded[index++] = value;constant = "";cindex = 30;continue;
            case 30:decoded[index++] = value;constant = "";cindex = 31;continue;
            case 31:decoded[index++] = value;constant = "";cindex = 32;continue;
            case 32:decoded[index++] = value;constant = "";cindex = 33;continue;
            case 33:decoded[index++] = value;constant = "";cindex = 34;continue;
            case 34:decoded[index++] = value;constant = "";cindex = 35;continue;
            case 35:decoded[index++] = value;constant = "";cindex = 36;continue;
            case 36:decoded[index++] = value;constant = "";cindex = 37;continue;
            case 37:decoded[index++] = value;constant = "";cindex = 38;continue;
            case 38:decoded[index++] = value;constant = "";cindex = 39;continue;
            case 39:decoded[index++] = value;constant = "";cindex = 40;continue;
            case 40:decoded[index++] = value;constant = "";cindex = 41;continue;
            case 41:decoded[index++] = value;constant = "";cindex = 42;continue;
            case 42:decoded[index++] = value;constant = "";cindex = 43;continue;
            case 43:decoded[index++] = value;constant = "";cindex = 44;continue;
            case 44:decoded[index++] = value;constant = "";cindex = 45;continue;
            case 45:decoded[index++] = value;constant = "";cindex = 46;continue;
            case 46:decoded[index++] = value;constant = "";cindex = 47;continue;
            case 47:decoded[index++] = value;constant = "";cindex = 48;continue;
            case 48:decoded[index++] = value;constant = "";cindex = 49;continue;
            case 49:decoded[index++] = value;constant = "";cindex = 50;continue;
            case 50:decoded[index++] = value;constant = "";cindex = 51;continue;
            case 51:decoded[index++] = value;constant = "";cindex = 52;continue;
            case 52:decoded[index++] = value;constant = "";cindex = 53;continue;
            case 53:decoded[index++] = value;constant = "";cindex = 54;continue;
            case 54:decoded[index++] = value;constant = "";cindex = 55;continue;
            case 55:decoded[index++] = value;constant = "";cindex = 56;continue;
            case 56:decoded[index++] = value;constant = "";cindex = 57;continue;
            case 57:decoded[index++] = value;constant = "";cindex = 58;continue;
            case 58:decoded[index++] = value;constant = "";cindex = 59;continue;
            case 59:decoded[index++] = value;constant = "";cindex = 60;continue;
            case 60:decoded[index++] = value;constant = "";cindex = 61;continue;
            case 61:decoded[index++] = value;constant = "";cindex = 62;continue;
            case 62:decoded[index++] = value;constant = "";cindex = 63;continue;
            case 63:decoded[index++] = value;constant = "";cindex = 64;continue;
            case 64:decoded[index++] = value;constant = "";cindex = 65;continue;
            case 65:decoded[index++] = value;constant = "";cindex = 66;continue;
            case 66:decoded[index++] = value;constant = "";cindex = 67;continue;
            case 67:decoded[index++] = value;constant = "";cindex = 68;continue;
            case 68:decoded[index++] = value;constant = "";cindex = 69;continue;
            case 69:decoded[index++] = value;break decode;
            }
        }
        // Assigned only after every entry is filled, so other code never sees a partly filled
        // table.
        strings = decoded;
    }
}
