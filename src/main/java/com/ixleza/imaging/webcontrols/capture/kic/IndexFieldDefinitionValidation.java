/*
 * Checks a map of index field definitions before they are used. Each field fails if it is required
 * but empty, or if it has a value and a type name but the value does not parse as that type: a
 * short locale date, a double, a float or a locale currency amount. validateIndexFields calls
 * validateField for every entry and catches each failure. It gathers the failing names into one
 * IllegalArgumentException, so every bad field is reported at once rather than only the first.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IndexFieldDefinitionValidation {

	private static final int[] KEY = {92, 90, 21, 28, 52};

	// Strings are stored XOR-encoded with a repeating five-value key
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * Validate all the index fields
	 */
	public static void validateIndexFields(LinkedHashMap<String, IndexFieldDefinition> indexFields, Locale locale)
	{		
		// Copying the keys keeps the map's insertion order, so failing fields are listed in the
		// order they were defined.
		List<String> keys = new ArrayList<String>(indexFields.keySet());
		String errorFields = "";
		for (int i = 0; i < keys.size(); i++) {
			IndexFieldDefinition indexField = indexFields.get(keys.get(i));
			try
			{
				validateField(indexField, locale);
			}
			catch(Exception e)
			{
				// Only the field name is recorded; the caught exception's message is discarded, so
				// callers learn which fields failed but not why.
				errorFields = errorFields + indexField.name + "" ;
			}			
		}
		
		if(errorFields.length() > 0)
		{
			errorFields = errorFields.substring(0, errorFields.length() - 1);
			throw new IllegalArgumentException(strings[11] + errorFields);
		}
	}
	
	/**
	 *  Validate field
	 */
	private static void validateField(IndexFieldDefinition indexField, Locale locale) throws IllegalArgumentException
	{
		try
		{
			//required fields
			if ((indexField.required != null && indexField.required
					.toLowerCase().equals(strings[1])))
			{
				// A required field fails when its value is null or zero-length; a value of only
				// spaces passes.
				if ((indexField.fieldValue == null || indexField.fieldValue
						.length() == 0))
				{
					throw new IllegalArgumentException(strings[8] + indexField.name + strings[7]);
				}
			}
		
			//check value type
			if ((indexField.fieldValue != null)
					&& (indexField.fieldValue.length() != 0) && (indexField.fieldTypeName != null))
			{
				// Any parse failure below, such as NumberFormatException or ParseException, is
				// rethrown with the field name and the offending value. A type name matching no
				// branch is accepted without a check.
				try
				{
					if ((indexField.fieldTypeName.equals(strings[5])) || (indexField.fieldTypeName.equals(strings[9])))
					{
						validateDate(indexField.fieldValue, locale);
					}
					else if ((indexField.fieldTypeName.equals(strings[4])) || (indexField.fieldTypeName.equals(strings[0])))
					{
						// Called only for its exception; the parsed number is thrown away.
						Double.parseDouble(indexField.fieldValue);
					}
					else if (indexField.fieldTypeName.equals(strings[6]))
					{
						Float.parseFloat(indexField.fieldValue);
					}
					else if (indexField.fieldTypeName.equals(strings[2]))
					{
						// NumberFormat.parse reads the longest valid prefix, so text after a valid
						// amount is not rejected, while a value not starting in the locale's
						// currency form throws ParseException.
						NumberFormat format = NumberFormat.getCurrencyInstance(locale);	
						format.parse(indexField.fieldValue);
					}
				}
				catch (Exception e)
				{
					throw new IllegalArgumentException(strings[3]
							+ indexField.name + strings[10]
							+ indexField.fieldValue);
				}
			}
		}
		catch (Exception e)
		{
			// Rethrows unchanged, so required-field and type errors both reach validateIndexFields
			// as they were raised.
			throw e;
		}
	}
	
	/**
	 * The null check is only defensive, since validateField calls this only with non-empty values;
	 * a null locale falls back to the JVM default.
	 */
	private static void validateDate(String fieldValue, Locale locale) throws ParseException
	{
		if (fieldValue == null)
			return;
		DateFormat formatter = null;
		if(locale!=null)
			formatter = DateFormat.getDateInstance(DateFormat.SHORT,locale);
		else
			formatter = DateFormat.getDateInstance(DateFormat.SHORT,Locale.getDefault());
		// Strict parsing rejects out-of-range parts, such as month 13, instead of rolling them
		// into the next year.
		formatter.setLenient(false);
		
		try
		{
			formatter.parse(fieldValue);
		}
		catch (ParseException e)
		{
			throw e;
		}
	}
}
