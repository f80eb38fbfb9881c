package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;

/**
 * A shape that represents a PDF template placed on the page.
 * 
 */
public class PdfTemplateShape extends PdfBaseShape
		implements PdfResourceConsumer
	{

	private static final long serialVersionUID = 1L;

	/** The name of the PDF template. */
	private String templateName;

	/** The bounds where the template will be placed. */
	private PdfBounds bounds;

	/** The messages used by the null checks. */
	private static final String[] ERROR_MESSAGES;

	static
		{
		// decodes the stored messages
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			{
			char[] chars = encoded[n].toCharArray();
			for (int index = 0; index < chars.length; index++)
				{
				int mask;
				switch (index % 5)
					{
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 27;
						break;
					default:
						mask = 78;
						break;
					}
				chars[index] = (char) (chars[index] ^ mask);
				}
			decoded[n] = new String(chars).intern();
			}
		ERROR_MESSAGES = decoded;
		}

	/**
	 * @exclude
	 */
	public PdfTemplateShape(String templateName, PdfBounds bounds)
		{
		super(PdfColorFactory.fromGray(0),
					1, PdfColorFactory.fromGray(0));

		setTemplateName(templateName);
		setBounds(bounds);
		}

	/**
	 * @exclude
	 */
	public PdfTemplateShape(PdfTemplateShape shape)
		{
		shape.copyBaseShapePropertiesTo(this, true);
		setTemplateName(shape.getTemplateName());
		setBounds(shape.getBounds());
		}

	/**
	 * @exclude
	 */
	public PdfTemplateShape()
		{
		this("", PdfBounds.empty());
		}

	/**
	 * Gets the name of the PDF template.
	 * 
	 * @return the templateName
	 */
	public final String getTemplateName()
		{
		return templateName;
		}

	/**
	 * @param templateName
	 *            the templateName to set
	 */
	public final void setTemplateName(String templateName)
		{
		if (templateName == null)
			throw new IllegalArgumentException(ERROR_MESSAGES[0]);
		this.templateName = templateName;
		}

	/**
	 * The location on the page where the template will be placed.
	 * 
	 * @return the bounds
	 */
	public final PdfBounds getBounds()
		{
		return bounds;
		}

	/**
	 * @param bounds
	 *            the bounds to set
	 */
	public final void setBounds(PdfBounds bounds)
		{
		if (bounds == null)
			throw new IllegalArgumentException(ERROR_MESSAGES[1]);

		this.bounds = new PdfBounds(bounds);
		}

	@Override
	protected void drawShape(PdfPageRenderer renderer)
		{
		renderer.getDrawingSurface().placeTemplate(getTemplateName(), getBounds());
		}

	@Override
	protected void onResourceRenamed(GlobalResources resources,
			PdfResourceClass prc, String oldName, String newName)
		{
		
		super.onResourceRenamed(resources, prc, oldName, newName);
		if (prc != PdfResourceClass.TEMPLATES)
			return;
		
		if( this.getTemplateName().equals(oldName))
			{
			this.setTemplateName(newName);
			}
		
		}
	
	@Override
	protected Iterable<String> onResourcesRequested(
			GlobalResources resources, PdfResourceClass prc)
	{
		ArrayList<String> resourceList = new ArrayList<String>();
		
		if (prc == PdfResourceClass.TEMPLATES)
		{
			resourceList.add(this.getTemplateName());
		}

		if (resources.getTemplates().contains(this.getTemplateName()))
		{
			for (String r : resources.getTemplates()
					.get(this.getTemplateName()).getTemplate().getDrawingList()
					.resourcesUsed(resources, prc))
			{
				resourceList.add(r);
			}
		}

		return resourceList;
	}
	
	}
