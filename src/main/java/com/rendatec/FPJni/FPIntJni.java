package com.rendatec.FPJni;

/**
 * Fingerprint API Interface.
 * <p>
 * Declares the native Fingerprint API methods provided by the
 * FPJni library. The methods are not synchronized; callers
 * serialize access themselves.
 *
 */
public class FPIntJni
{
    /**
     * Each native call returns a result code. FPJni treats 0 as success, negative values as
     * failures and positive values as warnings.
     */
    public native int FP_AcquireMaster(int hfpr,
                                       FP_AcqInfo reqImage,
                                       FP_ImageDesc[] imageOut);

    public native int FP_Auth_DisMatch(int hfpr, byte[] lpMTRef,
                                       byte[] lpMT);

    public native int FP_Auth_Extract(int hfpr,
                                      FP_AcqInfo reqImage,
                                      FP_ImageDesc[] imageSnaps,
                                      byte[] lpMT);

    public native int FP_Auth_Match(int hfpr, FP_AcqInfo reqImage,
                                    FP_ImageDesc[] imageSnaps,
                                    byte[] lpMTRef);

    public native int FP_Authenticate(int hfpr,
                                      FP_AcqInfo reqImage,
                                      FP_ImageDesc[] imageSnaps,
                                      byte[] lpMTRef);

    public native int FP_GetOptions(int hfpr, FP_Options optionsOut);

    public native int FP_GetVersionInfo(FP_VersionInfo versOut);

    public native int FP_Initialize(String strParentWindow);

    public native boolean FP_IsDeviceConnected();

    public native int FP_SetOptions(int hfpr, FP_Options options);

    public native int FP_Terminate(int hfpr);

    /**
     * Method that puts into this.wMatchInfo a match Info
     *   during Match operation only.
     *
     * @param boolean     match
     *                    indication of whether the 2 templates match
     * @param int         conf
     *                    the confidence level of template comparison
     */
    protected void copyMatchInfo(
        boolean match,
        int conf)
    {
        // setMatchInfo() must have been called first, or wMatchInfo is null. FPJni calls it before
        // every match call.
        wMatchInfo.setMatch(match);
        wMatchInfo.setConfidence(conf);
    }

    /**
     * Sets the match information object that copyMatchInfo fills.
     */
    public void setMatchInfo(FP_MatchInfo i)
    {
        wMatchInfo = i;
    }

    private FP_MatchInfo    wMatchInfo;

    /**
     * This runs once, when the class is first initialized, so the library is loaded before any
     * native method here can be called.
     */
    static
    {
        try {

            // load the native library
            System.loadLibrary("FPJni");
        }
        catch (Exception e) {

            e.printStackTrace(System.out);
        }
    }

}
