package org.jpedal.external;

/**
 * Objects handed into the library, by key.
 */
public interface ExternalObjectAccess {

	void setObject(Object obj, int key);

	Object getObject(int key);
}
