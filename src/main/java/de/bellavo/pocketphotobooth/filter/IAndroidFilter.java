/*
 * Contract for filters that take an AndroidImage and return the processed image.
 */
package de.bellavo.pocketphotobooth.filter;

public interface IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn);
	
}
