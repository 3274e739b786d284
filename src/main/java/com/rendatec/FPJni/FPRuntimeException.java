package com.rendatec.FPJni;

/**
 * Exceptions generated from FPJni are communicated through this
 * unchecked exception, carrying the native error code together
 * with a readable message.
 */
public class FPRuntimeException extends RuntimeException
{
    /**
     * Constructs a FPRuntimeException with the
     * specified detailed message, errCode.
     *
     * @param msg     the detailed error message.
     * @param errCode the error code returned by the native library.
     */
    public FPRuntimeException(String msg, int errCode)
    {
        // The message comes from FPJni.generateException() and is what getMessage() returns.
        super(msg);
        // The code is kept so callers can tell failures apart without parsing the message.
        errorCode = errCode;
    }

    /**
     * Returns the error code of this exception.
     *
     */
    synchronized public int getErrorCode( )
    {
        return errorCode;
    }

    // FPI warning codes (positive numbers)
    public static final int FPWARN_ACQCAN = 0x002;
    /**
     * Every FPWARN value is positive. FPJni returns normally for these and throws only for
     * negative codes.
     */
    public static final int FPWARN_ACQMODE = 0x00B;
    public static final int FPWARN_TIMEOUT = 0x00C;
    public static final int FPWARN_MASTERCNT = 0x00D;
    public static final int FPWARN_REJECTCNT = 0x00E;
    public static final int FPWARN_MSTRICT = 0x00F;
    public static final int FPWARN_IMGTYPE = 0x010;
    public static final int FPWARN_ACQOUTMODE = 0x011;
    public static final int FPWARN_MTOUTMODE = 0x012;
    public static final int FPWARN_DATAPTR = 0x013;
    public static final int FPWARN_NOMT = 0x014;
    public static final int FPWARN_ASNAP = 0x015;
    public static final int FPWARN_IMGARCHIVE = 0x01F;
    public static final int FPWARN_IMGOPEN = 0x020;
    public static final int FPWARN_IMGWRITE = 0x021;
    public static final int FPWARN_RENDER = 0x029;
    public static final int FPWARN_REMASTER = 0x033;

    // FPI errors (negative numbers)
    public static final int FPFAIL_MEM = 0xFFFFFFFF;
    /**
     * 0xFFFFFFFE is -2 as an int. Every FPFAIL value here is negative, which is what makes FPJni
     * throw for it.
     */
    public static final int FPFAIL_SYSTEM =  0xFFFFFFFE;
    public static final int FPFAIL_READONLY = 0xFFFFFFF5;
    public static final int FPFAIL_WRITE =  0xFFFFFFF4;
    public static final int FPFAIL_CREATECAP =  0xFFFFFFF3;
    public static final int FPFAIL_OPENCAP =  0xFFFFFFF2;
    public static final int FPFAIL_WRITECAP =  0xFFFFFFF1;
    public static final int FPFAIL_INUSE =  0xFFFFFFEB;
    public static final int FPFAIL_HFPR =  0xFFFFFFEA;
    public static final int FPFAIL_LPTR =  0xFFFFFFE9;
    public static final int FPFAIL_TIMEOUT = 0xFFFFFFE1;
    public static final int FPFAIL_NODRIVER = 0xFFFFFFE0;
    public static final int FPFAIL_WRONG_DEVICE = 0xFFFFFFDF;
    public static final int FPFAIL_FPR_INUSE = 0xFFFFFFDE;
    public static final int FPFAIL_FPR_INIT = 0xFFFFFFDD;
    public static final int FPFAIL_FPR_ERR = 0xFFFFFFDC;
    public static final int FPFAIL_FPR_RES = 0xFFFFFFDB;
    public static final int FPFAIL_NOPREVIEW = 0xFFFFFFCD;
    public static final int FPFAIL_NOFEAT = 0xFFFFFFCC;
    /**
     * FPFAIL_MULTHREAD (0xFFFFFFCA, -54) is declared only in FPJni, not here.
     */
    public static final int FPFAIL_INVALIDMT = 0xFFFFFFCB;

    private int errorCode;
}
