package com.rendatec.FPJni;

import java.awt.Container;

/**
 * FPThread is a thread class specific for the FPJni.<br>
 * This class runs the device-bound JNI calls on its own thread,
 * so that all access to the reader goes through a single thread.<br>
 */



public class FPThread extends Thread
{
    /**
     * Hands FP_AcquireMaster to this thread and waits for its result.
     */
	synchronized public int FP_AcquireMaster(int hfpr, FP_AcqInfo acqInfo,FP_ImageDesc[] imageDesc) 
	{
		//Wait until no other caller's command is in progress
		waitIdle();
		// waitIdle() has already claimed m_busy, so another caller cannot overwrite these
		// parameters while this command runs.
		wCommand = FP_Acq;
		m_hfpr = hfpr;
		m_acq = acqInfo;
		m_imageDesc = imageDesc;
		//Signal thread
		notifyAll();
		//Wait until command is done
		waitCommand();
		// rc is read while this caller still holds the monitor, so no other caller's command can
		// replace it first.
		return rc;
	}
    
    synchronized public int FP_Auth_Extract(int hfpr, FP_AcqInfo acqInfo, FP_ImageDesc[] imageDesc, byte[] lpMT) 
	{
		//Wait until no other caller's command is in progress
		waitIdle();
		wCommand = FP_Auth_Extract;
		m_hfpr = hfpr;
		m_acq = acqInfo;
		m_imageDesc = imageDesc;
		m_lpMT = lpMT;
		//Signal thread
		notifyAll();
		//Wait until command is done
		waitCommand();
		return rc;
	}
    
    synchronized public int FP_Authenticate(int hfpr, FP_AcqInfo acqInfo, FP_ImageDesc[] imageDesc, byte[] lpMT) 
	{
		//Wait until no other caller's command is in progress
		waitIdle();
		wCommand = FP_Auth;
		m_hfpr = hfpr;
		m_acq = acqInfo;
		m_imageDesc = imageDesc;
		m_lpMT = lpMT;
		//Signal thread
		notifyAll();
		//Wait until command is done
		waitCommand();
		return rc;
	}

    synchronized public void TerminateThread()
    {
	   // This does not wait for the worker to exit. FPJni.FPProcessExit() joins it afterwards.
	   waitIdle();
	   wCommand = FP_Quit;
	   notifyAll();
    }
    
    public FPIntJni getJni()
    {
        return m_Jni;
    }

    /**
     * m_Jni is created on this thread, and the FPJni constructor spins until it is non-null.
     */
    public void run()
    {
        //Create FPIntJni to perform JNI processing
        m_Jni = new FPIntJni();
        //Loop until the thread is ordered to exit
        while (wCommand != FP_Quit) {
        	//Run the pending command and wait for the next one.
        	waitForCommand();
        }
    }
    
    /**
     * The loop guards against spurious wakeups and ignores interrupts. Clearing m_busy releases
     * the next caller waiting in waitIdle().
     */
    synchronized public void waitCommand()
    {
        //Wait until command is completed, then let the next caller in
	    while (wCommand != FP_WAIT) { try { wait(); } catch (InterruptedException e) {} }
	    m_busy = false;
	    notifyAll();
    }

    synchronized void waitIdle()
    {
        //Wait until the command in progress is completed, then hold the thread
	    while (m_busy) { try { wait(); } catch (InterruptedException e) {} }
	    m_busy = true;
    }
    
    /**
     * The native call runs while this thread holds the monitor, so new callers block on entry
     * until it returns.
     */
    synchronized public void waitForCommand()
    {
        //Execute the pending command
    	switch (wCommand) {
    	    case FP_Acq: //Execute acquire master function
    			rc = m_Jni.FP_AcquireMaster(m_hfpr, m_acq, m_imageDesc);
                //Set command to waiting
                wCommand = FP_WAIT;
                notifyAll();
    			break;
    	    case FP_Auth: //Execute authenticate function
    			rc = m_Jni.FP_Authenticate(m_hfpr, m_acq, m_imageDesc, m_lpMT);
                //Set command to waiting
                wCommand = FP_WAIT;
                notifyAll();
				break;
    	    case FP_Auth_Extract: //Execute extract function
    			rc = m_Jni.FP_Auth_Extract(m_hfpr, m_acq, m_imageDesc, m_lpMT);
                //Set command to waiting
                wCommand = FP_WAIT;
                notifyAll();
				break;
			default:
                break;
		}
        //Wait for next request, unless one is already pending
        if (wCommand == FP_WAIT) try { wait(); } catch (InterruptedException e) {}
    }
    
    
    final int FP_Quit = 0x0000;	
    final int FP_Init = 0x0001;
    final int FP_GetVer = 0x0002;
    final int FP_GetOpt = 0x0003;
    final int FP_SetOpt = 0x0004;
    final int FP_Acq = 0x0005;
    final int FP_Auth = 0x0006;
    final int FP_Auth_Extract = 0x0007;
    final int FP_Auth_Match = 0x0008;
    final int FP_WAIT = 0x0009;

    /**
     * m_Jni is volatile because the FPJni constructor polls it from another thread without a lock.
     */
    volatile FPIntJni m_Jni;
    //Wait for next command
    int wCommand = FP_WAIT;
    //Set while a caller's command is in progress
    boolean m_busy;
    Container wParent;
    FP_VersionInfo wVersionInfo;
    FP_Options wOptions;
    int rc;

    // Acquisition parameters
    int m_hfpr;
    FP_AcqInfo m_acq;
    FP_ImageDesc[] m_imageDesc;
    byte[] m_lpMT;
    
}
