/*
 * Holds a match result as a flag and a confidence value; setters are protected, so only this
 * package or subclasses write them.
 */
package com.rendatec.FPJni;

public class FP_MatchInfo
{
	protected boolean bMatch;
	protected int wConfidence;
	protected long cbSize;
	protected void dumpContent()
	{
		System.out.println("bMatch: " + bMatch);
		System.out.println("wConfidence: " + wConfidence);
	}
	public int getConfidence()
	{
		return wConfidence;
	}
	public boolean getMatch()
	{
		return bMatch;
	}
	protected void setConfidence( int conf )
	{
		this.wConfidence = conf;
	}
	protected void setMatch( boolean m )
	{
		this.bMatch = m;
	}
}
