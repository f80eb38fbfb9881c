/*
 * Keeps drawing templates as named resources of the templates class and decides when two templates
 * match: same kind, same isolated and knockout flags when transparency is set, equal bounds, the
 * same color space and ICC resource name, and drawing lists whose Java-serialized bytes are
 * identical. It also turns an existing form XObject into a template. To do so it copies the
 * bounding box, records the source document, reads the transparency group and imports fonts, color
 * spaces, images and nested templates. It then rebuilds or imports the content stream. The manager
 * name, the group subtype, the ICC resource name and an error prefix come from an array built once
 * in a static initializer.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.importing.ResourceImporter;
import com.ixleza.pdfdoc.generating.rendering.OriginalPageSourceInformation;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateColorSpaceKind;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.BaseColorSpace;
import com.ixleza.pdfdoc.midlevel.IccColorSpaceStream;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfFormXObject;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.EnumSet;

/**
 * Manages template resources.
 */
public class PdfTemplateManager extends PdfResourceManager<PdfTemplateResource> {

    /// Creates the PDF template manager.
    public PdfTemplateManager() {
        // Passes slot 0 of the string array to the base manager; the static initializer has filled
        // the array before any constructor can run.
        super(strings[0]);
    }

    /// Gets the resource class.
    @Override
    protected PdfResourceClass getResourceClass() {
        return PdfResourceClass.TEMPLATES;
    }

    /// The templates match if they are the same template or have the same drawing list and identical properties.
    @Override
    protected boolean resourcesMatch(PdfTemplateResource first, PdfTemplateResource second) {
        // Matching is by template content, not by wrapper identity, so two resource objects around
        // equal templates match.
        return templatesEqual(first.getTemplate(), second.getTemplate());
    }

    /// Adds a template.
    public String add(DrawingTemplate template) {
        // The wrapper constructor rejects a null template; the returned name comes from the base
        // add.
        return this.add(new PdfTemplateResource(template));
    }

    /// Adds a template using the specified name.
    public void add(String name, DrawingTemplate template) {
        this.add(name, new PdfTemplateResource(template));
    }
    
    /// Compare two DrawingTemplate objects for equality.
    private static boolean templatesEqual(DrawingTemplate first, DrawingTemplate second) {
        // Identity shortcut, which also skips serializing a drawing list against itself.
        if (first == second) {
            return true;
        }
        
        // Kind is an enum set, so equals compares membership; for example {TRANSPARENCY} against
        // an empty set fails here.
        if (!first.getKind().equals(second.getKind())) {
            return false;
        }

        // Isolated and knockout flags are compared only when TRANSPARENCY is in the kind; other
        // templates are not checked on them.
        if (first.getKind().contains(TemplateKind.TRANSPARENCY)) {
            if (first.getTransparencyIsIsolated() != second.getTransparencyIsIsolated()) {
                return false;
            }

            if (first.getTransparencyIsKnockout() != second.getTransparencyIsKnockout()) {
                return false;
            }
        }

        if (!first.getBounds().equals(second.getBounds())) {
            return false;
        }

        // iccColorSpacesMatch repeats this check before it compares ICC names.
        if (first.getColorSpace() != second.getColorSpace()) {
            return false;
        }
        
        if (!iccColorSpacesMatch(first, second)){
            return false;
        }

        // Runs last because it may serialize both drawing lists, the costliest step.
        return drawingListsEqual(first.getDrawingList(), second.getDrawingList());
    }

    /**
     * Two templates with the same non-ICC color space match here; two ICC templates must also
     * carry equal ICC resource names, and an ICC template never matches a template with a
     * different kind.
     */
    private static boolean iccColorSpacesMatch(DrawingTemplate first, DrawingTemplate second) {
        if (first.getColorSpace() != second.getColorSpace()) {
            return false;
        }

        if (first.getColorSpace() != TemplateColorSpaceKind.ICC) {
            return true;
        }

        // The first template's ICC resource name must be non-null here, or this call throws
        // NullPointerException.
        if (!first.getICCResourceName().equals(second.getICCResourceName())) {
            return false;
        }

        return true;
    }

    /// Comparing drawing list by serializing them into byte arrays and comparing each byte to see if they
    /// are exactly alike or not.
    private static boolean drawingListsEqual(PdfDrawingList first, PdfDrawingList second) {
        if (first == second) {
            return true;
        }

        // A cheap size test rejects lists of different length before any serialization.
        if (first.size() != second.size()) {
            return false;
        }

        // The drawing list and everything it refers to must be serializable; otherwise serialize
        // returns an empty array.
        byte[] firstSerialized = PdfTemplateManager.serialize(first);
        byte[] secondSerialized = PdfTemplateManager.serialize(second);

        return Arrays.equals(firstSerialized, secondSerialized);
    }

    /// Serialize the object into a byte array.
    /// Returns an empty array if serialization fails.
    private static byte[] serialize(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutput s = null;
        
        try {
            // ObjectOutputStream writes its stream header on construction and can throw, which is
            // why it is created inside the try.
            s = new ObjectOutputStream(out);
            s.writeObject(obj);
            return out.toByteArray();
        }
        catch (IOException exc) {
            // Any write failure, including NotSerializableException, gives an empty array instead
            // of an exception.
            return new byte[0];
        }
        finally {
            // Close failures are ignored; the byte array has already been taken or the method is
            // already returning an empty one.
            try {
                if (s != null) {
                    s.close();
                }
            }
            catch (IOException ex) {
                
            }
            
            try {
                out.close();
            }
            catch (IOException exc) {
                
            }
        }
    }

    /// Build a PdfTemplateResource from an existing Form XObject.
    @AtalaInternal
    public static PdfTemplateResource fromMLPdfForm(PdfDocument document, PdfFormXObject form, GlobalResources globalResources) {
        // The new resource's form holder stays unset.
        return new PdfTemplateResource(PdfTemplateManager.buildTemplate(document, form, globalResources));
    }

    /// Build a template from an existing Form XObject.
    private static DrawingTemplate buildTemplate(PdfDocument document, PdfFormXObject form, GlobalResources globalResources) {
        // This single object manager is passed to each of the four resource import calls for the
        // form.
        ImportedObjectManager objectManager = new ImportedObjectManager();

        // Bounds are origin plus size taken from the form's bounding box; for example, a box with
        // minimum corner (10, 20) gives x 10 and y 20 plus the box's width and height.
        DrawingTemplate template = new DrawingTemplate(new PdfBounds(
            form.getBBox().getMinX(),
            form.getBBox().getMinY(),
            form.getBBox().getWidth(),
            form.getBBox().getHeight()));

        // Records the source document's stream, passwords and repair options in the template's
        // import info, with -1 as the second argument.
        template.getImportResourceInfo().setPageSource(new OriginalPageSourceInformation(
            document.getStream(),
            -1,
            document.getUserPassword(),
            document.getOwnerPassword(),
            document.getRepairOptions()));

        // The form is set as the resource provider before any of the imports below run.
        template.getImportResourceInfo().setResourceProvider(form);

        // A group makes this a transparency template only when its subtype equals slot 3.
        // Otherwise kind, flags and color space stay as the DrawingTemplate constructor left them.
        if (form.getGroup() != null) {
            if (form.getGroup().getS().equals(strings[3])) {
                template.setKind(EnumSet.of(TemplateKind.TRANSPARENCY));
                template.setTransparencyIsIsolated(form.getGroup().getI());
                template.setTransparencyIsKnockout(form.getGroup().getK());
                // Called after setKind, so a color space is set only for transparency groups.
                applyGroupColorSpace(template, form, globalResources);
            }
        }

        // Imported fonts go to the template's hidden imported fonts and to its import info.
        ResourceImporter.importFonts(
            template.getImportResourceInfo(),
            template.getHiddenImportedFonts(),
            document,
            objectManager,
            form.getResources(),
            globalResources);

        ResourceImporter.importColorspaces(template.getImportResourceInfo(), document, objectManager, form.getResources(), globalResources);
        ResourceImporter.importImages(template.getImportResourceInfo(), document, objectManager, form.getResources(), globalResources);
        ResourceImporter.importTemplates(template.getImportResourceInfo(), document, objectManager, form.getResources(), globalResources);

        // Reconstitution is tried first; the raw content stream is imported only when it returns
        // false.
        if (!ResourceImporter.reconstituteXObjectContentStream(template, document, form, globalResources)) {
            ResourceImporter.importXObjectContentStream(template, document, form);
        }

        return template;
    }
    
    /// Sets the template's color space from the form's transparency group.
    private static void applyGroupColorSpace(DrawingTemplate template, PdfFormXObject form, GlobalResources globalResources) {
        // A group color space given as an array is treated as ICC, with element 1 holding the
        // profile. A single color space goes through fromMLColorSpace instead.
        if (form.getGroup().getCSArray() != null) {
            template.setColorSpace(TemplateColorSpaceKind.ICC);
            // The ICC resource name is always slot 2, so any two ICC group templates pass the name
            // check in iccColorSpacesMatch.
            template.setICCResourceName(strings[2]);
            
            Object rawCS = form.getGroup().getCSArray().get(1);
            
            // A generic stream is re-read as an ICC color space stream so the cast below succeeds;
            // an existing ICC stream is used as it is.
            if (rawCS instanceof PdfStream && !(rawCS instanceof IccColorSpaceStream)) {
                IccColorSpaceStream iccStream = new IccColorSpaceStream();
                iccStream.initializeFromPdfDictionary(TypeCast.as(rawCS, PdfStream.class));
                rawCS = iccStream;
            }

            BaseColorSpace groupColorSpace = TypeCast.as(rawCS, BaseColorSpace.class);

            // If element 1 still isn't a BaseColorSpace, a PdfException is thrown whose message
            // ends with that element's class name.
            if (groupColorSpace == null){
                throw new PdfException(strings[1] +
                    form.getGroup().getCSArray().get(1).getClass().getName());
            }

            // Registers the color space in the global resources under the template's ICC resource
            // name.
            ResourceImporter.reconstituteBaseColorSpace(globalResources, template.getICCResourceName(), groupColorSpace);
        }
        else {
           template.setColorSpace(TemplateColorSpaceKind.fromMLColorSpace(form.getGroup().getCS()));
        }
    }

    // Load strings
    private static final String[] strings;
    static {
        // Makes four passes for mode 0 to 3. Each pass XORs the current text with a key that
        // cycles through five values by character position and stores the result in slot mode. It
        // then loads the next input, and the loop ends once slot 3 is filled.
        int mode = -1;
        String[] encodedStrings = new String[4];
        String encodeStr = "";
        char[] encodeChars = null;
        do {
            {
                mode = (mode + 1) % 4;
                encodeChars = encodeStr.toCharArray();
                for (int encodePos = 0; encodePos < encodeChars.length; encodePos++) {
                    char encodeThis = encodeChars[encodePos];
                    int encodeKey = 0;
                    switch (encodePos % 5) {
                    case 0:
                        encodeKey = 0x51;
                        break;
                    case 1:
                        encodeKey = 0x3;
                        break;
                    case 2:
                        encodeKey = 0x41;
                        break;
                    case 3:
                        encodeKey = 0x23;
                        break;
                    default:
                        encodeKey = 0x11;
                        break;
                    }
                    encodeThis ^= encodeKey;
                    encodeChars[encodePos] = encodeThis;
                }
                // Interned, so equal texts share one instance.
                encodeStr = new String(encodeChars).intern();
                encodedStrings[mode] = encodeStr;
                if (mode == 0)
                    encodeStr = "";
                if (mode == 1)
                    encodeStr = "";
                if (mode == 2)
                    encodeStr = "";
            }
        } while (!(mode == 3));
        strings = encodedStrings;
    }
}
