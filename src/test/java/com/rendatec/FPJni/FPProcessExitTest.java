package com.rendatec.FPJni;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * FPProcessExit ends the shared worker thread for good, so it runs in a JVM of its own.
 */
public class FPProcessExitTest
{
    @Test
    public void processExitEndsTheWorkerThread()
    {
        new FPJni().FPProcessExit();
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof FPThread));
    }

    /**
     * Repeated to hit the race; a lost quit hangs join and trips the timeout.
     */
    @Test(timeout = 60000)
    public void terminateEndsAWorkerThatHasJustStarted() throws InterruptedException
    {
        //As FPJni starts and ends it; a quit that comes before the worker waits must not be lost
        for (int i = 0; i < 200; i++)
        {
            FPThread thread = new FPThread();
            thread.start();
            // Waits until the worker is running, then quits at once, often before it waits.
            while (thread.getJni() == null)
            {
            }
            thread.TerminateThread();
            thread.join();
        }
    }
}
