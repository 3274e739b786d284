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
}
