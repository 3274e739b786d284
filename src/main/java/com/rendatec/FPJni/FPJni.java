package com.rendatec.FPJni;

import java.awt.Container;

/**
 * FPJni encapsulates JNI calls to the fingerprint peripheral.
 * <p>
 * Acquisition and authentication calls that use the reader are
 * run on a single shared FPThread; the parent container given to
 * FPInitialize() is disabled while such a call is running.
 * <p>
 * Negative result codes are thrown as FPRuntimeException;
 * positive warning codes are kept and can be read with
 * getErrorCode().
 */
public class FPJni
{
    /**
     * Constructor starts the shared worker thread on first use
     * and waits until its FPIntJni is available.
     */
    public FPJni()
    {
        //If no thread exist, create it
        if (wFpThread == null)
        {
            //Remember who created the thread
            wCreator = Thread.currentThread();
            //Create a thread to perform FPJni native calls
            wFpThread = new FPThread();
            //Start the thread
            wFpThread.start();
        }
        //Wait until FPIntJni is created
        while (wFpThread.getJni() == null)
        {

        }
        //Remember the FPIntJni created by the thread
        wJni = wFpThread.getJni();
    }

    /**
     * Acquires a fingerprint from the peripheral on the worker
     * thread and fills the FP_AcqInfo passed as argument.
     * <p>
     * This method blocks until the native call returns.
     *
     * NOTE: negative result codes are thrown as FPRuntimeException.
     *
     * @param FP_AcqInfo  acqInfo
     *                    The acquisition request to be filled.
     *                    See FP_AcqInfo for more information.
     */
    synchronized public void FPAcquireMaster(
        FP_AcqInfo acqInfo)
    {
        //Reset error code to zero
        errorCode = 0;
        // Both branches below assign rc, so -1 is never the value that gets checked.
        int rc = -1;

        //Disable the parent while the reader is in use
        handleState(false);

        // With a null acqInfo, a null image array is passed and nothing is rendered. The native
        // code decides the result code.
        if (acqInfo != null)
        {
            //call the JNI to perform the acquisition
            rc = wFpThread.FP_AcquireMaster(
                     hfpr,
                     acqInfo,
                     acqInfo.getImageDescArray());
            //Render an image
            acqInfo.handleRender();
        }
        else
        {
            //call the JNI to perform the acquisition
            rc = wFpThread.FP_AcquireMaster(
                     hfpr,
                     acqInfo,
                     null);
        }

        //Restore the parent state
        handleState(true);

        //If error, generate exception
        if (rc != 0) {
            //Generate exception
            generateException(rc);
            //Throw exception if so
            if (rc < 0) {
                // Only negative codes throw. A positive warning leaves errorCode and errorMsg set
                // and returns normally, so callers must check getErrorCode().
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }
    }

    /**
     * Method checks for a match between minutiae Template 1 and
     * minutiae Template 2.
     *
     * @return FP_MatchInfo
     */
    synchronized public FP_MatchInfo FPAuth_DisMatch(
        byte[] lpMT1,
        byte[] lpMT2)
    {
        //Reset error code to zero
        errorCode = 0;


        //Re-initialize wMatchInfo
        wMatchInfo = new FP_MatchInfo();

        // A fresh FP_MatchInfo is handed over on every call, so this call never overwrites an
        // object returned by an earlier call.
        wJni.setMatchInfo(wMatchInfo);
        //call the JNI to compare the templates
        int rc = wJni.FP_Auth_DisMatch(
                     hfpr,
                     lpMT1,
                     lpMT2);

        //If error, generate exception
        if (rc != 0) {
            //Generate exception
            generateException(rc);
            //Throw exception if so
            if (rc < 0) {
                // On a warning the method returns normally with the match result filled in, and
                // errorCode keeps the warning.
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }

        //Return wMatchInfo
        return wMatchInfo;
    }

    /**
     * Acquires a fingerprint on the worker thread and extracts
     * a master template into the given buffer.
     * <p>
     * This method fills the FP_AcqInfo passed as method argument
     * and blocks until the native call returns.
     *
     * NOTE: negative result codes are thrown as FPRuntimeException.
     *
     * @param FP_AcqInfo
     *                    The acquisition request to be filled.
     * @param byte[]      mt
     *                    master template buffer space
     */
    synchronized public void FPAuth_Extract(
        FP_AcqInfo acqInfo,
        byte[] mt)
    {
        //Reset error code to zero
        errorCode = 0;
        int rc = -1;

        //Disable the parent while the reader is in use
        handleState(false);

        if (acqInfo != null)
        {
            //call the JNI to perform the extraction
            rc = wFpThread.FP_Auth_Extract(
                     hfpr,
                     acqInfo,
                     acqInfo.getImageDescArray(),
                     mt);
                     
            //Render an image
            acqInfo.handleRender();
        }
        else 
        {
            //call the JNI to perform the extraction
            rc = wFpThread.FP_Auth_Extract(
                     hfpr,
                     acqInfo,
                     null,
                     mt);
        }

        //Restore the parent state
        handleState(true);

        //If error, generate exception
        if (rc != 0) {
            //Generate exception
            generateException(rc);
            //Throw exception if so
            if (rc < 0) {
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }
    }

    /**
     * Method checks for a match between the fingerprint described
     * by the acqInfo argument and the master template in the mt
     * argument.
     * <p>
     * Unlike the other acquisition methods, this one calls the
     * native library directly on the calling thread and does not
     * disable the parent container.
     *
     * NOTE: negative result codes are thrown as FPRuntimeException.
     *
     * @param FP_AcqInfo  acqInfo
     *                    the acquisition information being verified; may be null.
     * @param byte[]      mt
     *                    the master template to verify the FP_AcqInfo with.
     *
     * @return FP_MatchInfo
     *                    FP Match Information Structure
     */
    synchronized public FP_MatchInfo FPAuth_Match(
        FP_AcqInfo acqInfo,
        byte[] mt)
    {
        //Reset error code to zero
        errorCode = 0;


        //Re-initialize wMatchInfo
        wMatchInfo = new FP_MatchInfo();

        // This call runs on the calling thread through wJni. It is not queued on the worker thread
        // with the acquisition commands.
        wJni.setMatchInfo(wMatchInfo);
        //call the JNI to perform the match
        int rc = -1;

        if (acqInfo != null)
        {
            rc = wJni.FP_Auth_Match(
                     hfpr,
                     acqInfo,
                     acqInfo.getImageDescArray(),
                     mt);
                     
            //Render an image
            acqInfo.handleRender();
        }
        else
        {
            rc = wJni.FP_Auth_Match(
                     hfpr,
                     acqInfo,
                     null,
                     mt);
        }
        
        //If error, generate exception
        if (rc != 0) {

            //Generate exception
            generateException(rc);
            //Throw exception if so
            if (rc < 0) {
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }

        //Return wMatchInfo
        return wMatchInfo;
    }

    /**
     * Acquires a fingerprint on the worker thread and matches it
     * against the master template in mt, combining
     * FPAcquireMaster() and FPAuth_Match() in one call.
     * <p>
     * This method blocks until the native call returns.
     *
     * NOTE: negative result codes are thrown as FPRuntimeException.
     *
     * @param FP_AcqInfo
     *                    The acquisition information being verified; may be null.
     * @param byte[]      mt
     *                    master template buffer space
     *
     * @return FP_MatchInfo
     */
    synchronized public FP_MatchInfo FPAuthenticate(
        FP_AcqInfo acqInfo,
        byte[] mt)
    {
        //Reset error code to zero
        errorCode = 0;
        int rc = -1;


        //Re-initialize wMatchInfo
        wMatchInfo = new FP_MatchInfo();


        // wJni is the same FPIntJni object the worker thread uses. Setting the match info here is
        // what lets FP_Authenticate on the worker fill wMatchInfo.
        wJni.setMatchInfo(wMatchInfo);
        //Disable the parent while the reader is in use
        handleState(false);

        //call the JNI to perform the authentication
        if (acqInfo != null)
        {
            // This blocks until the worker thread has run the native call. Callers from other
            // FPJni instances queue on the same thread.
            rc = wFpThread.FP_Authenticate(
                     hfpr,
                     acqInfo,
                     acqInfo.getImageDescArray(),
                     mt);
                     
            //Render an image
            acqInfo.handleRender();
        }
        else
        {
            rc = wFpThread.FP_Authenticate(
                     hfpr,
                     acqInfo,
                     null,
                     mt);
        }
            
        //Restore the parent state
        handleState(true);                 

        //If error, generate exception
        if (rc != 0) {
            //Generate exception
            generateException(rc);
            //Throw exception if so
            if (rc < 0) {
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }

        //Return wMatchInfo
        return wMatchInfo;
    }

    /**
     * Gets the current options of the fingerprint subsystem.
     *
     * NOTE: any non-zero result code, warnings included, is
     *    thrown as FPRuntimeException.
     *
     * @return FP_Options the options filled by the native library
     */
    synchronized public FP_Options FPGetOptions()
    {
        //Reset error code to zero
        errorCode = 0;

        //Re-initialize options
        options= new FP_Options();

        //call the JNI to retrieve information
        int err = wJni.FP_GetOptions(
                      hfpr,
                      options);

        //If error, generate exception
        if (err != 0) {
            //Generate exception
            generateException(err);
            //Throw exception if so
            throw new FPRuntimeException( errorMsg, errorCode );
        }

        //Return options
        return options;
    }

    /**
     * Retrieves the fingerprint subsystem version information.
     *
     * NOTE: any non-zero result code, warnings included, is
     *    thrown as FPRuntimeException.
     *
     * @return FP_VersionInfo the version data filled by the native library
     */
    synchronized public FP_VersionInfo FPGetVersionInfo()
    {
        //Reset error code to zero
        errorCode = 0;

        //Re-initialize versionInfo

        versionInfo= new FP_VersionInfo();

        //call the JNI to retrieve information
        int err = wJni.FP_GetVersionInfo(
                      versionInfo);

        //If error, generate exception
        if (err != 0) {
            //Generate exception
            generateException(err);
            //Throw exception if so
            throw new FPRuntimeException( errorMsg, errorCode );
        }

        //Return versionInfo
        return versionInfo;
    }

    /**
     * Initializes the fingerprint subsystem and remembers the parent
     * container that is disabled while the reader is in use.
     *
     * NOTE: an invalid subsystem handle is thrown as
     *    FPRuntimeException with FPFAIL_HFPR.
     *
     * @param Container   parent container, may be null
     * @param String      Initialization string passed to the native library
     */
    synchronized public void FPInitialize(
        Container handle,
        String client)
    {
        //Reset error code to zero
        errorCode = 0;
        // The parent is stored before the native call, so it is kept even when initialization
        // fails.
        try
        {
            //Remember the parent
            parentHandle = handle;

            //call the JNI to initialize the subsystem
            hfpr = wJni.FP_Initialize(client);

            // A handle of 0 means initialization failed. It is also the value FPTerminate() leaves
            // behind.
            if (hfpr == 0) {

                //Generate exception
                generateException(FPRuntimeException.FPFAIL_HFPR);
                //Throw exception if so
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }
        catch( RuntimeException excp )
        {
            throw excp;
        }
    }

    /**
     * Checks the presence of a fingerprint reader.
     *
     * @return boolean    returns true if a device exists, false if not
     */
    synchronized public boolean FPIsDeviceConnected()
    {
       // This call runs on the calling thread, not through the worker thread.
       return wJni.FP_IsDeviceConnected();
    }

    /**
     * Stops the shared worker thread and waits for it to exit.
     * <p>
     * Only takes effect when called on the thread that created
     * the worker thread.
     */
    synchronized public void FPProcessExit()
    {
        // Only the FPJni instance whose constructor started the worker sets wCreator. On any other
        // instance or thread this does nothing.
        if ( Thread.currentThread() == wCreator && wFpThread != null && wFpThread.isAlive() == true )
        {
            //Terminate the thread
            wFpThread.TerminateThread();
            // join() returns once run() sees FP_Quit and leaves its loop.
            try
            {
                //Wait until the thread exited
                wFpThread.join();
            }
            catch (InterruptedException ex)
            {
                // An interrupt is printed and swallowed. The method then returns without knowing
                // whether the worker has exited.
                System.out.println( ex );
            }
        }
    }
    /**
     *
     * Method that lets the fingerprint interface user set the
     * options of the fingerprint subsystem.
     * <p>
     *
     * NOTE: negative result codes are thrown as FPRuntimeException.
     *
     * @param opt         The structure of the options
     */
    synchronized public void FPSetOptions(
        FP_Options opt)
    {
        //Remember the options
        options = opt;

        //call the JNI to apply the options
        int err = wJni.FP_SetOptions(
                      hfpr,
                      options);

        //If error, generate exception
        if (err != 0) {
            //Generate exception
            generateException(err);
            //Throw exception if so
            if (err < 0) {
                // The options are stored in this object before the call, so they stay even if the
                // native layer rejects them.
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }
    }

    /**
     * Terminates the fingerprint subsystem instance and clears
     * the state kept by this object until FPInitialize() is
     * called again.
     * <p>
     * NOTE: negative result codes are thrown as FPRuntimeException.
     */
    synchronized public void FPTerminate()
    {
        //Reset error code to zero
        errorCode = 0;

        //call the JNI to terminate the subsystem
        int err = wJni.FP_Terminate(hfpr);
        // The handle is cleared before the result is checked, so even a failed terminate needs
        // FPInitialize() before further use.
        hfpr = 0;

        versionInfo = null;
        options = null;
        acqInfo = null;
        wMatchInfo = null;
        // With no parent, handleState() does nothing until FPInitialize() supplies one again.
        parentHandle = null;

        //If error, generate exception
        if (err != 0) {
            //Generate exception
            generateException(err);
            //Throw exception if so
            if (err < 0) {
                throw new FPRuntimeException( errorMsg, errorCode );
            }
        }

    }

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
        // wMatchInfo must be non-null here. It is null before the first match call and after
        // FPTerminate().
        wMatchInfo.setMatch(match);
        wMatchInfo.setConfidence(conf);
    }

    /*****************HELPER METHODS/EXCEPTION GENERATOR**********************/

    /**
     * Remembers the given error code and sets the matching
     * error message.
     *
     * @param int         errCode
     *                    Error Code returned by the native method
     */
    private void generateException( int errCode ) {

        //Remember the error code
        errorCode = errCode;

        //generate string messages for the exceptions
        switch (errorCode) {

            // Every case label must be a distinct compile-time constant, so two codes with the
            // same value would not compile.
            case FPRuntimeException.FPFAIL_MEM :
                errorMsg = new String("Out of Memory");
                break;
            case FPRuntimeException.FPFAIL_SYSTEM :
                errorMsg = new String("System Failure");
                break;
            case FPRuntimeException.FPFAIL_READONLY :
                errorMsg = new String("Attempting to write to a read-only file");
                break;
            case FPRuntimeException.FPFAIL_WRITE :
                errorMsg = new String("Attempting to write to write to a file");
                break;
            case FPRuntimeException.FPFAIL_CREATECAP :
                errorMsg = new String("Cannot create a capture file");
                break;
            case FPRuntimeException.FPFAIL_OPENCAP :
                errorMsg = new String("Cannot open the capture file");
                break;
            case FPRuntimeException.FPFAIL_WRITECAP :
                errorMsg = new String("Cannot write to the capture file");
                break;
            case FPRuntimeException.FPFAIL_INUSE :
                errorMsg = new String("Fingerprint Subsystem already in use");
                break;
            case FPRuntimeException.FPFAIL_HFPR :
                errorMsg = new String("Invalid handle for FPR Subsystem instance");
                break;
            case FPRuntimeException.FPFAIL_LPTR :
                errorMsg = new String("Invalid required input data pointer");
                break;
            case FPRuntimeException.FPFAIL_TIMEOUT :
                errorMsg = new String("Acquisition Timeout");
                break;
            case FPRuntimeException.FPFAIL_NODRIVER :
                errorMsg = new String("Unable to locate the FPR device driver");
                break;
            case FPRuntimeException.FPFAIL_WRONG_DEVICE :
                errorMsg = new String("Invalid FPR device");
                break;
            case FPRuntimeException.FPFAIL_FPR_INUSE :
                errorMsg = new String("FPR device already in use");
                break;
            case FPRuntimeException.FPFAIL_FPR_INIT :
                errorMsg = new String("FPR device initialization error");
                break;
            case FPRuntimeException.FPFAIL_FPR_ERR :
                errorMsg = new String("FPR device error");
                break;
            case FPRuntimeException.FPFAIL_FPR_RES :
                errorMsg = new String("Unable to set the FPR device resolution");
                break;
            case FPRuntimeException.FPFAIL_NOPREVIEW :
                errorMsg = new String("Unable to create the Preview window");
                break;
            case FPRuntimeException.FPFAIL_NOFEAT :
                errorMsg = new String("Insufficient fingerprint quality for template");
                break;
            case FPRuntimeException.FPFAIL_INVALIDMT :
                errorMsg = new String("Invalid Master Template");
                break;
            // FPFAIL_MULTHREAD is taken from this class because FPRuntimeException does not
            // declare it.
            case FPFAIL_MULTHREAD :
                errorMsg = new String("Thread reentry is not supported.");
                break;
            case FPRuntimeException.FPWARN_ACQCAN :
                errorMsg = new String("Acquisition cancelled by user");
                break;
            case FPRuntimeException.FPWARN_ACQMODE :
                errorMsg = new String("Invalid input Acquisition Mode");
                break;
            case FPRuntimeException.FPWARN_TIMEOUT :
                errorMsg = new String("Invalid input Acquisition Timeout");
                break;
            case FPRuntimeException.FPWARN_MASTERCNT :
                errorMsg = new String("Invalid input Mastering Count");
                break;
            case FPRuntimeException.FPWARN_REJECTCNT :
                errorMsg = new String("Invalid input Rejection Count");
                break;
            case FPRuntimeException.FPWARN_MSTRICT :
                errorMsg = new String("Invalid input Matching Strictness");
                break;
            case FPRuntimeException.FPWARN_IMGTYPE :
                errorMsg = new String("Invalid requested Image Type");
                break;
            case FPRuntimeException.FPWARN_ACQOUTMODE :
                errorMsg = new String("Invalid Acquisition Output Mode");
                break;
            case FPRuntimeException.FPWARN_MTOUTMODE :
                errorMsg = new String("Invalid Output Mode for Master Template");
                break;
            case FPRuntimeException.FPWARN_DATAPTR :
                errorMsg = new String("Invalid Image Request data pointer");
                break;
            case FPRuntimeException.FPWARN_NOMT :
                errorMsg = new String("A Master Template cannot be requested");
                break;
            case FPRuntimeException.FPWARN_ASNAP :
                errorMsg = new String("Invalid input AutoSnap Setting");
                break;
            case FPRuntimeException.FPWARN_IMGARCHIVE :
                errorMsg = new String("General Output image (archive) error");
                break;
            case FPRuntimeException.FPWARN_IMGOPEN :
                errorMsg = new String("Output image file open error");
                break;
            case FPRuntimeException.FPWARN_IMGWRITE :
                errorMsg = new String("Output image file write error");
                break;
            case FPRuntimeException.FPWARN_RENDER :
                errorMsg = new String("Unable to render fingerprint image");
                break;
            case FPRuntimeException.FPWARN_REMASTER :
                errorMsg = new String("Re-Master finger for better performance");
                break;
            // Any unlisted code, positive or negative, still ends up in errorCode, with this
            // message.
            default :
                errorMsg = new String("Unidentified Error");
                break;
        }
    }

    /**
     * Method that returns the last error or warning code returned
     * by the native interface, or 0 if there was none.
     *
     * @return int
     *                    error code kept by this object.
     */
    synchronized public int getErrorCode( )
    {
        // FPSetOptions() and FPIsDeviceConnected() do not reset errorCode. After them it can still
        // hold the code of an earlier call.
        return errorCode;
    }

    /**
     * Method that disables the parent container while the reader
     * is in use and restores its previous enabled state afterwards.
     *
     * @param boolean     state
     *                    false to disable the parent, true to restore it
     *
     */
    private void handleState(boolean state)
    {
        //Is there a handle to handle?
        if (parentHandle != null)
        {

            // Calls must pair false then true. A second false before true would record the already
            // disabled state, and the restore would leave the parent disabled.
            if (state == false)
            {

                //Remember the current state
                parentState = parentHandle.isEnabled();
                //disable the handle
                parentHandle.setEnabled(false);
            }
            else
            {

                //Restore the handle
                parentHandle.setEnabled(parentState);
            }
        }
    }
 
    private Container           parentHandle;
    /**
     * This holds only one saved state, which is why the disable and restore calls cannot nest.
     */
    private boolean             parentState;
        
    private FP_MatchInfo        wMatchInfo;
    private FP_AcqInfo          acqInfo;
    private FP_Options          options;
    private FP_VersionInfo      versionInfo;  

    /**
     * 0 means there is no subsystem instance: before FPInitialize(), after a failed one, or after
     * FPTerminate().
     */
    private int hfpr;

    /**
     * This is the same object as the worker thread's FPIntJni, taken from it in the constructor.
     */
    private FPIntJni wJni;

    private int errorCode = 0;
    private String errorMsg;

    /**
     * This is set only in the instance that created the worker and is null in every other
     * instance.
     */
    private Thread wCreator;
    /**
     * It is static, so every FPJni instance shares one worker thread and one FPIntJni.
     */
    private static FPThread wFpThread = null;

    /**
     * These mirror the codes in FPRuntimeException. generateException() switches on that class's
     * copies, so keep both sets equal.
     */
    public static final int FPWARN_ACQCAN = 0x002;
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
    /**
     * Hex literals above 0x7FFFFFFF are negative ints. 0xFFFFFFFF is -1, 0xFFFFFFEA is -22 and
     * 0xFFFFFFCA is -54, which is why the rc < 0 checks treat these as failures.
     */
    public static final int FPFAIL_MEM = 0xFFFFFFFF;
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
    public static final int FPFAIL_INVALIDMT = 0xFFFFFFCB;
    public static final int FPFAIL_MULTHREAD =  0xFFFFFFCA;



}
