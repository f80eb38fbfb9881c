/*
 * Carries a form field's shared state between a FormElement and a key-value table. The FormElement
 * constructor records the field's full name and its required and read-only flags. ImportInto
 * writes these back onto a FormElement, then walks the stored children in step with the element's
 * own children. The map constructor stores nothing itself. Keys come from public static mutable
 * fields, so they must be set before any instance is built or read.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

abstract class BaseFormField extends BasePdfHashtable
{
	private static final long serialVersionUID = 1L;
	public static String TypeField = "";
	public static String FieldFullNameField = "";
	public static String RequiredField = "";
	public static String ReadonlyField = "";
	public static String ChildrenField = "";
	public static String ChildIndexField = "";
	public static String GroupField = "";

	protected BaseFormField(PdfForm form, GlobalResources resources, FormElement senderFormElement)
	{
		// A nameless element gets a generated name built from its parent's full name and its
		// position in the parent's child list. A root element uses position 0, and indexOf yields
		// -1 if the parent does not list the element.
		if (senderFormElement.getFieldName() == null)
		{
			int fieldOrderInParent = 0;
			FormElement parent = senderFormElement.getParentField();
			if (parent != null)
			{
				fieldOrderInParent = parent.getChildFields().indexOf(senderFormElement);
			}
			String fieldName = (parent != null ? parent.getFieldFullName() + "" : "")
					+ PdfNameGenerator.GenerateName(senderFormElement.getFieldName(), fieldOrderInParent);
			put(FieldFullNameField, fieldName);
		}
		else
		{
			put(FieldFullNameField, senderFormElement.getFieldFullName());
		}

		put(RequiredField, senderFormElement.getIsFieldRequired());
		put(ReadonlyField, senderFormElement.getIsFieldReadOnly());
	}

	/**
	 * Stores nothing; BaseWidgetField's map constructor copies the entries in after this returns.
	 */
	protected BaseFormField(HashMap hashMap)
	{

	}

    public void ImportInto(PdfForm form, FormElement formElement, GlobalResources resources) throws IOException
    {
        if (formElement != null)
        {
            AtomicInteger generatedIndex = new AtomicInteger();
            // StripGeneratedName turns the stored full name into the name set on the element, and
            // reports an index through generatedIndex.
            String autoFieldName = PdfNameGenerator.StripGeneratedName(getString(FieldFullNameField), generatedIndex);

            formElement.setFieldName(autoFieldName);
            String parentName = "";
            if (formElement.getParentField() != null)
            {
                parentName = formElement.getParentField().getFieldFullName() + "";
            }
            try
            {
               // When the element's full name equals its parent's, the element has no name of its
               // own, so its field name is reset to null; this mirrors the null-name case the
               // constructor handles by generating a name.
               if (parentName.equals(formElement.getFieldFullName())) {
                    formElement.setFieldName(null);
               }
            } catch (IOException e)
                {
                    throw e;
                }

            formElement.setIsFieldRequired(getBoolean(RequiredField));
            formElement.setIsFieldReadOnly(getBoolean(ReadonlyField));

            // Stored children are matched to the element's children by position, so the stored
            // list must hold at least as many entries as getChildFields returns, or get throws. A
            // null entry or one that is not a BaseFormField is skipped, leaving that child
            // unchanged.
            if (get(ChildrenField) != null)
            {
                ArrayList fields = (ArrayList)get(ChildrenField);
                int i = 0;
                for (FormElement childField : formElement.getChildFields())
                {
		    	    BaseFormField nextField = null;
		    	    Object object = fields.get(i++);
		    	    if (object != null)
		    	    {
		       	    	    if (object instanceof BaseFormField)
		       	    	    {
		          	    	    nextField = (BaseFormField)object;
		       	    	    }
		    	    }
                    try {
                        if (nextField != null)
                        {
                            nextField.ImportInto(form, childField, resources);
                        }
                    } catch(IOException e){
                        throw e;
                    }
                }
            }
        }
    }
}
