/*
 * Turns drawing templates from the global resources into PDF form objects wrapped in FormHolder
 * instances for a local resource context. makeMLPdfObjectForGlobalResource looks up the template
 * by id and builds its form at most once, caching the holder on the template resource.
 * pdfFormFromResource fills in the procedure set, bounding box and matrix. For transparency
 * templates it also adds a group whose isolated and knockout flags and color space come from the
 * template.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceContext;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.midlevel.MLPdfFormObject;
import com.ixleza.pdfdoc.midlevel.MLPdfGroupAttributes;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.util.EnumSet;

/**
 * Local resource manager for drawing templates, which are emitted as pdf forms.
 */
public class PdfLocalTemplateManager extends PdfLocalResourceManager<FormHolder> {

	public PdfLocalTemplateManager(ResourceContext<FormHolder> context) {
		super(context);
	}

	/**
	 * Arguments are checked before lookup, and an unknown id raises PdfException with the id
	 * appended. The holder is stored on the shared template resource, so later calls for the same
	 * id return that same holder instead of building another form.
	 */
	@Override
	protected FormHolder makeMLPdfObjectForGlobalResource(String resourceId, GlobalResources resources) {
		if (resourceId == null) throw new IllegalArgumentException(messages[1]);
		if (resources == null) throw new IllegalArgumentException(messages[0]);

        PdfTemplateResource templateResource = resources.getTemplates().get(resourceId);
		if (templateResource == null) throw new PdfException(messages[2] + resourceId);

		if (templateResource.getFormHolder() == null) {
			// The form is created once and shared through the template resource.
			templateResource.setFormHolder(new FormHolder(pdfFormFromResource(resources, templateResource)));
		}

		return templateResource.getFormHolder();
	}

	/**
	 * Enables the ImageB, ImageC, ImageI and Text procedure sets before copying geometry from the
	 * template.
	 */
	@AtalaInternal
	public static MLPdfFormObject pdfFormFromResource(GlobalResources resources, PdfTemplateResource templateResource)
	{
		MLPdfFormObject form = new MLPdfFormObject();
		form.getResources().getProcSet().setImageB(true);
		form.getResources().getProcSet().setImageC(true);
		form.getResources().getProcSet().setImageI(true);
		form.getResources().getProcSet().setText(true);

		// Rectangle2D.Float takes x, y, width, height, so bounds with left 10, bottom 20, width
		// 100 and height 50 give a box from (10,20) to (110,70).
		form.setBBox(new Rectangle2D.Float(
				(float) templateResource.getTemplate().getBounds().getLeft(),
				(float) templateResource.getTemplate().getBounds().getBottom(),
				(float) templateResource.getTemplate().getBounds().getWidth(),
				(float) templateResource.getTemplate().getBounds().getHeight()
		));

		form.setMatrix(templateResource.getTemplate().getTransformationMatrix().getMatrix());

        // Set equality means only a kind of exactly TRANSPARENCY gets a group; a kind holding
        // TRANSPARENCY plus another flag gets none.
        if (templateResource.getTemplate().getKind().equals(EnumSet.of(TemplateKind.TRANSPARENCY))) {
            form.setGroup(new MLPdfGroupAttributes());
            form.getGroup().setI(templateResource.getTemplate().getTransparencyIsIsolated());
            form.getGroup().setK(templateResource.getTemplate().getTransparencyIsKnockout());

            applyColorSpace(resources, form.getGroup(), templateResource.getTemplate());
        }

        return form;
	}

    /**
     * Maps the template's color space onto the group: HSV is written as CAL_RGB, ICC uses the
     * color space array registered under the template's ICC name, and any other value raises
     * IllegalArgumentException naming it.
     */
    private static void applyColorSpace(GlobalResources resources, MLPdfGroupAttributes group, DrawingTemplate template) {
        switch (template.getColorSpace()) {
            case GRAY:
                group.setCS(OutputColorspace.DEVICE_GRAY);
                break;
            case RGB:
                group.setCS(OutputColorspace.DEVICE_RGB);
                break;
            case HSV:
                group.setCS(OutputColorspace.CAL_RGB);
                break;
            case CMYK:
                group.setCS(OutputColorspace.DEVICE_CMYK);
                break;
            case LAB:
                group.setCS(OutputColorspace.LAB);
                break;
            case ICC:
                // Use the named ICC color space if there is one, else fall back to device RGB.
                if (template.getICCResourceName() != null && !template.getICCResourceName().isEmpty()) {
                    group.setCSArray(resources.getColorSpaces().get(template.getICCResourceName())
                            .getColorSpaceHolder().getColorSpace());
                } else {
                    group.setCS(OutputColorspace.DEVICE_RGB);
                }
                break;
            default:
                throw new IllegalArgumentException(messages[3] + template.getColorSpace().toString());
        }
    }

    /**
     * Answers from the global template table alone, unlike makeMLPdfObjectForGlobalResource, which
     * also rejects null arguments.
     */
    @Override
	protected boolean hasResource(String resourceId, GlobalResources resources) {
		return resources.getTemplates().contains(resourceId);
	}

    private static final String[] messages = {
    	decode(""),
    	decode(""),
    	decode(""),
    	decode("")
    };

    /**
     * XORs each character with a key chosen by index modulo 5, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
