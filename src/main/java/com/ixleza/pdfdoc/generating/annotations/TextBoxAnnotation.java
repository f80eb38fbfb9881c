package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RendererInternal;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.MLFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 * Describes a "free text" annotation.
 */

public class TextBoxAnnotation extends BaseMarkupAnnotation {
	
	static final private String[ ] stringTable = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};

	private PdfTextAppearance textAppearance;
	private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;
	private String defaultRichTextStyle;	
	
	private BorderEffect effect;
	private PdfBounds insetArea;
	
	private final static double DEFAULT_FONT_SIZE = 10.0;
	private final static String sentinelText = decode("");

	/** Decodes an encoded string constant of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 127;
					break;
				default:
					mask = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/** Creates a default text box annotation */
	public TextBoxAnnotation() {
		setIntent(AnnotationIntent.FREE_TEXT);
	}
	
	/** Creates a text box annotation at the given location */
	public TextBoxAnnotation(PdfBounds r) {
		this(r, null);
	}
	
	/** Creates a text box annotation at the given location, with the given text */
	public TextBoxAnnotation(PdfBounds r, String text) {
		this();
		setBounds(r);
		setContents(text);
		setDefaultTextAppearance(new PdfTextAppearance(stringTable[0], DEFAULT_FONT_SIZE));
	}
	
	
	/**
	 * Creates the final version of this annotation's mid-level annotation
	 *  
	 * @return  A newly-created {@link MLFreeTextAnnotation}
	 */
	@Override
	@AtalaInternal
	public PdfAnnotation makeFinalAnnot() {
		return new MLFreeTextAnnotation();
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * This checks the following:
	 * <ul><li>Default text appearance can't be null</li>
	 * <li>Default text appearance {@link PdfTextAppearance#getFontName()} can't be null</li>
	 * <li>Default text appearance {@link PdfTextAppearance#getFontSize()} must be greater than zero</li>
	 * <li>{@link #getInsetArea()} needs to lie within {@link #getBounds()}, if present</li>
	 * </ul>
	 */
	@Override
	protected void validateProperties(ProblemList problems, PageRepairContext context) {
		super.validateProperties(problems, context);
		if (getInsetArea() != null && !getBounds().contains(getInsetArea())) {
			problems.add(new AnnotationPropertyProblem(this, stringTable[2], stringTable[8], PdfRepairConsequences.minor(stringTable[11]), context, new InsetAreaRepair(this) ) );
		}
		if (getDefaultTextAppearance() == null) {
			problems.add(new AnnotationPropertyProblem(this, stringTable[4], stringTable[7], PdfRepairConsequences.minor(stringTable[6]), context, new TextAppearanceRepair(this) ) );
		}
		else {
			if (getDefaultTextAppearance().getFontName() == null) {
				problems.add(new AnnotationPropertyProblem(this, stringTable[9], stringTable[3], PdfRepairConsequences.minor(stringTable[10]), context, new FontNameRepair(this) ) );
			}
			if (getDefaultTextAppearance().getFontSize() <= 0) {
				problems.add(new AnnotationPropertyProblem(this, stringTable[12], stringTable[5], PdfRepairConsequences.minor(stringTable[1]), context, new FontSizeRepair(this) ) );
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@AtalaInternal
	public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources globalResources, PdfDocument doc, PdfPage p, PdfAnnotation mlannot, ImportedObjectManager iom) {
		throwOnIncorrectAnnotationType(mlannot, MLFreeTextAnnotation.class);
		super.initializeFromMLAnnot(page, globalResources, doc, p, mlannot, iom);
		MLFreeTextAnnotation ml = com.ixleza.internals.reflection.TypeCast.as(mlannot, MLFreeTextAnnotation.class);
		setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(ml.getQ()));
		if (getAppearance() == null) {
			setDefaultTextAppearance( PdfForm.dAStringToAPdfTextAppearance(doc, page.getImportResourceInfo(), ml.getDA() ));
		}
		setDefaultRichTextStyleString(ml.getDS());
		setEffect(BorderEffect.fromMLBorderEffect(ml.getBE()));
		if (ml.getRD() != null && ml.getRD().length == 4) {
			setInsetArea(new PdfBounds(getBounds().getLeft() + ml.getRD()[0], getBounds().getBottom() + ml.getRD()[3], getBounds().getWidth() - (ml.getRD()[2] + ml.getRD()[0]), getBounds().getHeight() - (ml.getRD()[3] + ml.getRD()[1])));
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@AtalaInternal
	public void projectProperties(PdfAnnotation protoAnnot, PdfPageRenderer sr, RendererInternal rendererInternal) {
		throwOnIncorrectAnnotationType(protoAnnot, MLFreeTextAnnotation.class);
		super.projectProperties(protoAnnot, sr, rendererInternal);
		MLFreeTextAnnotation freeText = com.ixleza.internals.reflection.TypeCast.as(protoAnnot, MLFreeTextAnnotation.class);
		freeText.setQ(getTextAlignment().toMLAnnotationQuadding());
		ContentPageRenderer cpr = com.ixleza.internals.reflection.TypeCast.as(sr, ContentPageRenderer.class);
		if (cpr != null) {
			PdfPage page = rendererInternal.getProxy().getPage();
			if (page != null) {
				freeText.setDA( TextBoxAnnotation.buildDAString( cpr, page, getDefaultTextAppearance(), rendererInternal.getPageImportResourceInfo()) );
			}
		}
		freeText.setDS(getDefaultRichTextStyleString());
		if (getEffect() != null) {
			freeText.setBE(getEffect().toMLBorderEffect());
		}
		if (getInsetArea() != null && !getInsetArea().isEmpty()) {
			freeText.setRD(new double[] {
				getInsetArea().getLeft() - getBounds().getLeft(),
				getBounds().getTop() - getInsetArea().getTop(),
				getBounds().getRight() - getInsetArea().getRight(),
				getInsetArea().getBottom() - getBounds().getBottom()
			});
		}
	}
	
	@AtalaInternal
	static String buildDAString(ContentPageRenderer cpr, PdfPage page, PdfTextAppearance appearance, ImportResourceInfo iri) {
		if (appearance == null) {
			return null;
		}
		ResourceAggregator aggregator = new ResourceAggregator(cpr.getContext(), page.getResources(), iri);
		String fontChar = "" + aggregator.aggregateFont(cpr.getLocalResources(),cpr.getGlobalResources(),appearance.getFontName());
		return appearance.toDAString(fontChar);
	}
	
	/**
	 * The default appearance for this annotation's text.
	 */
	public final PdfTextAppearance getDefaultTextAppearance() {
		return getTextAppearance();
	}
	
	public final void setDefaultTextAppearance(PdfTextAppearance value) {
		setTextAppearance(throwIfReadOnly(value));
	}

	/**
	 * The default appearance for this annotation's text.
	 */
	private PdfTextAppearance getTextAppearance() {
		return this.textAppearance;
	}
	private void setTextAppearance(PdfTextAppearance value) {
		this.textAppearance = value;
	}	

	/** Where on the rectangle to align the text */
	public final AnnotationTextAlignment getTextAlignment() {
		return getTextAlignmentValue();
	}
	
	public final void setTextAlignment(AnnotationTextAlignment value) {
		setTextAlignmentValue(throwIfReadOnly(value));
	}
	/** Where on the rectangle to align the text */
	private final AnnotationTextAlignment getTextAlignmentValue() {
		return this.textAlignment;
	}
	private void setTextAlignmentValue(AnnotationTextAlignment value) {
		this.textAlignment = value;
	}

	
	/**
	 * The default rich text style.
	 */
	public final String getDefaultRichTextStyleString() {
		return getDefaultRichTextStyle();
	}
	
	public final void setDefaultRichTextStyleString(String value) {
		setDefaultRichTextStyle(throwIfReadOnly(value));
	}
	/**
	 * The default rich text style.
	 */
	private String getDefaultRichTextStyle() {
		return this.defaultRichTextStyle;
	}
	private void setDefaultRichTextStyle(String value) {
		this.defaultRichTextStyle = value;
	}

	/** An effect to apply to the outline.
	 * 
	 */
	public final BorderEffect getEffect() {
		return getEffectValue();
	}
	
	public final void setEffect(BorderEffect value) {
		setEffectValue(throwIfReadOnly(value));
	}
	/** An effect to apply to the outline.
	 * 
	 */
	private BorderEffect getEffectValue() {
		return this.effect;
	}
	private void setEffectValue(BorderEffect value) {
		this.effect = value;
	}

	
	/** 
	 * The inset area of this annotation that is used to contain text.
	 * If null, no inset area is written for the annotation.
	 */
	public final PdfBounds getInsetArea() {
		return getInsetAreaValue();
	}
	
	public final void setInsetArea(PdfBounds value) {
		setInsetAreaValue(throwIfReadOnly(value));
	}
	/** 
	 * The inset area of this annotation that is used to contain text.
	 * If null, no inset area is written for the annotation.
	 */
	private final PdfBounds getInsetAreaValue() {
		return this.insetArea;
	}
	private void setInsetAreaValue(PdfBounds value) {
		this.insetArea = value;
	}

}
