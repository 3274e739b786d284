/*
 * Version record with major and minor numbers, a text and three sizes held as longs; the class has
 * only getters, so its fields keep their defaults (zero or null) unless assigned by other means.
 */
package com.rendatec.FPJni;

public class FP_VersionInfo
{
	private long cbSize;
	private int wMajorVersion;
	private int wMinorVersion;
	private String szVersionText;
	private long dwTemplateSize;
	private long dwCapturedSize;
	private long dwEnhancedSize;

	/**
	 * Calls toString on szVersionText, so it throws NullPointerException when that text is null.
	 */
	protected void dumpContent()
	{
		System.out.println("cbSize:  " + cbSize);
		System.out.println("wMajorVersion: " + wMajorVersion);
		System.out.println("wMinorVerion: " + wMinorVersion);
		System.out.println("szVersionText: " + szVersionText.toString());
		System.out.println("dwTemplateSize: " + dwTemplateSize);
		System.out.println("dwCapturedSize: " + dwCapturedSize);
		System.out.println("dwEnhancedSize: " + dwEnhancedSize);
	}
	public long getCapturedSize()
	{
		return dwCapturedSize;
	}
	public long getEnhancedSize()
	{
		return dwEnhancedSize;
	}
	public int getMajorVersion()
	{
		return wMajorVersion;
	}
	public int getMinorVersion()
	{
		return wMinorVersion;
	}
	public long getTemplateSize()
	{
		return dwTemplateSize;
	}
	public String getVersionText()
	{
		return szVersionText;
	}
}
