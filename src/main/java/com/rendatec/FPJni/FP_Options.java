/*
 * Holds acquisition and matching settings as plain fields with getters and setters. No setter
 * checks its argument against the listed constants or range, so any int is stored as given. The
 * system-modal setting has no field of its own: it is bit 0x0001 of wFlags, and only isSystemModal
 * and setSystemModal touch that field.
 */
package com.rendatec.FPJni;

/**
Option values passed to the fingerprint driver.

acquire modes: FPACQ_PREVIEW, FPACQ_AUTO, FPACQ_IMMEDIATE.

matching strictness: FP_MSTRICT_LOW, FP_MSTRICT_MEDIUM, FP_MSTRICT_HIGH.

auto snap modes: FP_ASNAP_OFF, FP_ASNAP_MASTER, FP_ASNAP_LIVE,
FP_ASNAP_ALL, FP_ASNAP_1PLUS.

auto speed ranges from FP_ASPEED_MIN to FP_ASPEED_MAX.

Bit 0x0001 of the flags marks the system modal setting.
*/


public class FP_Options
{
	public static final int FPACQ_PREVIEW = 0;
	public static final int FPACQ_AUTO = 1;
	public static final int FPACQ_IMMEDIATE = 2;

	public static final int FP_MSTRICT_HIGH = 2;
	public static final int FP_MSTRICT_MEDIUM = 1;
	public static final int FP_MSTRICT_LOW = 0;

	public static final int FP_ASNAP_OFF = 0;
	public static final int FP_ASNAP_MASTER = 1;
	public static final int FP_ASNAP_LIVE = 2;
	public static final int FP_ASNAP_ALL = 3;
	public static final int FP_ASNAP_1PLUS = 4;

	/**
	 * The speeds run from 0 to 3, four steps in all, but setAutoSpeed stores values outside this
	 * range unchanged.
	 */
	public static final int FP_ASPEED_MAX = 3;
	public static final int FP_ASPEED_MIN = 0;

	private long cbSize;
	private int wAcquireMode;
	private int wAutoTimeout;
	private int wMasteringCount;
	private int wRejectionCount;
	private int wMatchingStrict;
	private int wAutoSnap;
	private int wFlags;
	private int wExtFlags;
	private int wAutoSpeed;

	protected void dumpContent()
	{
		System.out.println("cbSize:  " + cbSize);
		System.out.println("wAcquireMode: " + wAcquireMode);
		System.out.println("wAutoTimeout: " + wAutoTimeout);

		System.out.println("wMasteringCount: " + wMasteringCount);
		System.out.println("wRejectionCount: " + wRejectionCount);
		System.out.println("wMatchingStrict: " + wMatchingStrict);
		System.out.println("wAutoSnap: " + wAutoSnap);
		System.out.println("wAutoSpeed: " + wAutoSpeed);

		System.out.println("wFlags: " + wFlags);
	}
	public int getAcquireMode()
	{
		return wAcquireMode;
	}
	public int getAutoSnap()
	{
		return wAutoSnap;
	}
	public int getAutoSpeed()
	{
		return wAutoSpeed;
	}
	public int getAutoTimeout()
	{
		return wAutoTimeout;
	}
	public int getMasteringCount()
	{
		return wMasteringCount;
	}
	public int getMatchingStrict()
	{
		return wMatchingStrict;
	}
	public int getRejectionCount()
	{
		return wRejectionCount;
	}
	/**
	 * Tests only bit 0; for example wFlags 0x0003 gives true and 0x0002 gives false.
	 */
	public boolean isSystemModal()
	{
		if ((wFlags & 0x0001) != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public void setAcquireMode( int newMode )
	{
		wAcquireMode = newMode;
	}
	public void setAutoSnap( int newSnap )
	{
		wAutoSnap = newSnap;
	}
	public void setAutoSpeed( int newSpeed )
	{
		wAutoSpeed = newSpeed;
	}
	public void setAutoTimeout( int newTimeout )
	{
		wAutoTimeout = newTimeout;
	}
	public void setMasteringCount( int newCount )
	{
		wMasteringCount = newCount;
	}
	public void setMatchingStrict( int newStrict )
	{
		wMatchingStrict = newStrict;
	}
	public void setRejectionCount( int newCount )
	{
		wRejectionCount = newCount;
	}
	public void setSystemModal( boolean modal )
	{
		if ( modal )
		{
			// OR sets bit 0 and leaves the other bits, so 0x0004 becomes 0x0005.
			wFlags |= 0x0001;
		}
		else
		{
			// The mask 0xFFFE clears bit 0 and keeps bits 1 to 15, but it also clears bits 16 and
			// up. For example 0x0007 becomes 0x0006, while 0x10001 becomes 0x0000.
			wFlags &= 0xFFFE;
		}
	}
}
