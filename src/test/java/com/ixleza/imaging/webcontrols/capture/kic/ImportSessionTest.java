/*
 * Marshals the two import-session classes with JAXB and compares the XML text. CustomImportSession
 * nests batch fields and one document that holds index fields and pages.
 * CustomLoosePageImportSession puts its pages directly under the batch. The batch ID comes out as
 * the RelativeImageFilePath attribute.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import javax.xml.bind.JAXBContext;
import org.junit.jupiter.api.Test;

class ImportSessionTest {

    /**
     * A JAXBContext is built for the runtime class, so both session types use the same helper.
     */
    private static String marshal(Object session) throws Exception {
        StringWriter out = new StringWriter();
        JAXBContext.newInstance(session.getClass()).createMarshaller().marshal(session, out);
        return out.toString();
    }

    private static BatchTypeBatchField field(String name, String value) {
        BatchTypeBatchField f = new BatchTypeBatchField();
        f.name = name;
        f.value = value;
        return f;
    }

    @Test
    void customImportSessionMarshalsBatchFieldsIndexFieldsAndPages() throws Exception {
        CustomImportSession session = new CustomImportSession();
        session.userID = "scanner";
        // The expected XML has Dept set to "Sales" from setBatchFieldValues, and Desk, whose value
        // is null, has no Value attribute.
        session.setBatchFields(new BatchTypeBatchField[] { field("Dept", "not copied"), field("Desk", null) });
        session.setBatchFieldValues("Dept", "Sales");
        IndexFieldDefinition invoice = new IndexFieldDefinition();
        invoice.name = "Invoice";
        IndexFieldDefinition date = new IndexFieldDefinition();
        date.name = "Date";
        session.setDocumentIndexFields(new IndexFieldDefinition[] { invoice, date });
        // Only Date receives a value, so Invoice is marshalled without a Value attribute.
        session.setFieldValue("Date", "1/2/03");
        session.addPage("p1.tif");
        session.addPage("p2.tif");
        // The batch ID shows up as RelativeImageFilePath, next to a Priority of 0.
        session.setBatchID("batch-7");

        String xml = marshal(session);
        // contains is used so that text before the ImportSession element, such as an XML
        // declaration, does not matter.
        assertTrue(xml.contains("<ImportSession UserID=\"scanner\"><Batches><Batch Priority=\"0\" RelativeImageFilePath=\"batch-7\">"
                + "<BatchFields><BatchField Name=\"Dept\" Value=\"Sales\"/><BatchField Name=\"Desk\"/></BatchFields>"
                + "<Documents><Document><IndexFields><IndexField Name=\"Invoice\"/><IndexField Name=\"Date\" Value=\"1/2/03\"/></IndexFields>"
                + "<Pages><Page ImportFileName=\"p1.tif\"/><Page ImportFileName=\"p2.tif\"/></Pages></Document></Documents></Batch></Batches>"), xml);
    }

    @Test
    void customLoosePageImportSessionMarshalsBatchFieldValuesAndPages() throws Exception {
        CustomLoosePageImportSession session = new CustomLoosePageImportSession();
        // Here Dept keeps the value "Sales" given in the array, and neither UserID nor Priority is
        // written.
        session.setBatchFields(new BatchTypeBatchField[] { field("Dept", "Sales") });
        session.addPage("loose.tif");
        session.setBatchID("b8");

        // The loose-page XML has no Documents element, and Pages sits directly inside Batch.
        assertTrue(marshal(session).endsWith("<ImportSession><Batches><Batch RelativeImageFilePath=\"b8\">"
                + "<BatchFields><BatchField Name=\"Dept\" Value=\"Sales\"/></BatchFields>"
                + "<Pages><Page ImportFileName=\"loose.tif\"/></Pages></Batch></Batches></ImportSession>"));
    }
}
