/*
 * Tests run each FPJni job against a reader whose finger is the grey image that Finger writes into
 * the reader folder. Every test starts with finger A centred at (160, 160) on the reader and a
 * session on fp initialized with no parent window, which is terminated after the test. The helpers
 * check a failure's error code, attach an image descriptor to a numbered slot of an FP_AcqInfo,
 * and put a finger on the reader and then extract its template.
 */
package com.rendatec.FPJni;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
 * Each FPJni job, as a caller runs it, on the stand-in reader.
 */
public class FPJniTest
{
    /**
     * A 40-byte bitmap header, a 1024-byte palette and one byte per pixel: 40 + 1024 + 102400 =
     * 103464 bytes.
     */
    private static final int CAPTURED_SIZE = 40 + 1024 + 320 * 320;
    /**
     * 40 + 8 + 12800 = 12848 bytes, the size the enhanced image must report.
     */
    private static final int ENHANCED_SIZE = 40 + 8 + 40 * 320;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FPJni fp;
    private byte[] fingerA;

    @Before
    public void initialize() throws Exception
    {
        // The pixels are kept so that acquire and renderWithParent can compare what the reader
        // returns with what was written.
        fingerA = Finger.put(160, 160, 100);
        fp = new FPJni();
        fp.FPInitialize(null, "FPJniTest");
    }

    @After
    public void terminate()
    {
        fp.FPTerminate();
    }

    /**
     * Returns the exception so that a caller can also check its message.
     */
    private static FPRuntimeException fails(int errorCode, ThrowingRunnable call)
    {
        FPRuntimeException e = assertThrows(FPRuntimeException.class, call);
        assertEquals(errorCode, e.getErrorCode());
        return e;
    }

    private static FP_ImageDesc image(FP_AcqInfo acq, int index, int type)
    {
        FP_ImageDesc desc = new FP_ImageDesc();
        desc.setImageType(type);
        acq.setImageDesc(index, desc);
        return desc;
    }

    /**
     * Leaves the finger at (cx, cy) on the reader, which matchesFingerA and the threaded part of
     * extractAndCompare depend on; a null FP_AcqInfo is accepted by FPAuth_Extract.
     */
    private byte[] template(int cx, int cy) throws Exception
    {
        byte[] mt = new byte[132];
        Finger.put(cx, cy, 100);
        fp.FPAuth_Extract(null, mt);
        return mt;
    }

    @Test
    public void startAndStop()
    {
        // A second instance works next to fp, and any call after its FPTerminate fails with
        // FPFAIL_HFPR.
        FPJni other = new FPJni();
        assertTrue(other.FPIsDeviceConnected());
        other.FPInitialize(null, "other");
        other.FPTerminate();
        fails(FPJni.FPFAIL_HFPR, () -> other.FPGetOptions());

        Finger.remove();
        // The folder can only be deleted once finger.pgm is gone, which is why Finger.remove runs
        // first; without the folder the device reads as disconnected.
        assertTrue(Finger.READER.delete());
        assertFalse(other.FPIsDeviceConnected());
        FPRuntimeException e = fails(FPJni.FPFAIL_HFPR, () -> other.FPInitialize(null, "other"));
        assertEquals("Invalid handle for FPR Subsystem instance", e.getMessage());
    }

    @Test
    public void version()
    {
        FP_VersionInfo version = fp.FPGetVersionInfo();
        assertFalse(version.getVersionText().isEmpty());
        assertEquals(CAPTURED_SIZE, version.getCapturedSize());
        assertEquals(ENHANCED_SIZE, version.getEnhancedSize());
    }

    @Test
    public void options()
    {
        FP_Options set = new FP_Options();
        set.setAcquireMode(FP_Options.FPACQ_PREVIEW);
        set.setAutoTimeout(5);
        set.setMasteringCount(2);
        set.setRejectionCount(4);
        set.setMatchingStrict(FP_Options.FP_MSTRICT_HIGH);
        set.setAutoSnap(FP_Options.FP_ASNAP_LIVE);
        set.setAutoSpeed(FP_Options.FP_ASPEED_MAX);
        set.setSystemModal(true);
        fp.FPSetOptions(set);
        FP_Options got = fp.FPGetOptions();
        assertEquals(FP_Options.FPACQ_PREVIEW, got.getAcquireMode());
        assertEquals(5, got.getAutoTimeout());
        assertEquals(2, got.getMasteringCount());
        assertEquals(4, got.getRejectionCount());
        assertEquals(FP_Options.FP_MSTRICT_HIGH, got.getMatchingStrict());
        assertEquals(FP_Options.FP_ASNAP_LIVE, got.getAutoSnap());
        assertEquals(FP_Options.FP_ASPEED_MAX, got.getAutoSpeed());
        assertTrue(got.isSystemModal());

        // 7 is outside the accepted strictness values: FPSetOptions does not throw but leaves a
        // warning code, and the earlier FP_MSTRICT_HIGH stays in force.
        set.setMatchingStrict(7);
        fp.FPSetOptions(set);
        assertEquals(FPJni.FPWARN_MSTRICT, fp.getErrorCode());
        assertEquals(FP_Options.FP_MSTRICT_HIGH, fp.FPGetOptions().getMatchingStrict());
    }

    @Test
    public void acquire() throws Exception
    {
        File enhancedFile = folder.newFile("enhanced.bmp");
        File failedFile = new File(folder.getRoot(), "failed.bmp");
        FP_AcqInfo acq = new FP_AcqInfo();
        FP_ImageDesc captured = image(acq, 0, FP_ImageDesc.FPIMG_CAPTURED);
        captured.setOutputBufferMode(CAPTURED_SIZE);
        image(acq, 1, FP_ImageDesc.FPIMG_ENHANCED).setOutputFileMode(enhancedFile.getPath());
        FP_ImageDesc master = image(acq, 2, FP_ImageDesc.FPIMG_MASTER);
        master.setOutputBufferMode(132);
        // A fail file is written only when the acquisition fails, so after the successful call
        // below the file must not exist yet.
        image(acq, 3, FP_ImageDesc.FPIMG_CAPTURED).setFailFileMode(failedFile.getPath());

        fp.FPAcquireMaster(acq);
        assertTrue(acq.getQualityFactor() > 0);
        assertTrue(acq.getFeaturesExtracted() > 0);
        byte[] dib = captured.getOutputBuf();
        for (int row = 0; row < 320; row++)
        {
            // The DIB stores rows bottom-up after the header and palette, so top row 0 of fingerA
            // sits at 1064 + 319 * 320 = 103144.
            int bottomUp = 40 + 1024 + (319 - row) * 320;
            assertArrayEquals(Arrays.copyOfRange(fingerA, row * 320, row * 320 + 320),
                              Arrays.copyOfRange(dib, bottomUp, bottomUp + 320));
        }
        byte[] bmp = Files.readAllBytes(enhancedFile.toPath());
        // A BMP file is the 14-byte file header followed by the DIB.
        assertEquals(14 + ENHANCED_SIZE, bmp.length);
        assertEquals("BM", new String(bmp, 0, 2, "US-ASCII"));
        assertEquals("FPMT", new String(master.getOutputBuf(), 0, 4, "US-ASCII"));
        assertFalse(failedFile.exists());

        //A flat finger has no features: the image asked for on failure is written
        Finger.put(0, 0, 0);
        FPRuntimeException e = fails(FPJni.FPFAIL_NOFEAT, () -> fp.FPAcquireMaster(acq));
        assertEquals("Insufficient fingerprint quality for template", e.getMessage());
        assertEquals(14 + CAPTURED_SIZE, failedFile.length());

        //No finger under FPACQ_IMMEDIATE
        Finger.remove();
        // The options are read back and changed, so every other option keeps its current value.
        FP_Options options = fp.FPGetOptions();
        options.setAcquireMode(FP_Options.FPACQ_IMMEDIATE);
        fp.FPSetOptions(options);
        fails(FPJni.FPFAIL_TIMEOUT, () -> fp.FPAcquireMaster(acq));

        //A buffer too small is a warning
        Finger.put(160, 160, 100);
        FP_AcqInfo small = new FP_AcqInfo();
        image(small, 0, FP_ImageDesc.FPIMG_CAPTURED).setOutputBufferMode(100);
        // 100 bytes is less than CAPTURED_SIZE; the call succeeds and only the warning code
        // reports the short buffer.
        fp.FPAcquireMaster(small);
        assertEquals(FPJni.FPWARN_DATAPTR, fp.getErrorCode());
    }

    @Test
    public void renderWithParent()
    {
        BufferedImage picture = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        Panel parent = new Panel();
        boolean[] parentEnabled = { true };
        // getGraphics records whether the parent is enabled at the moment of drawing and sends the
        // drawing into picture.
        Canvas canvas = new Canvas()
        {
            public Graphics getGraphics()
            {
                parentEnabled[0] = parent.isEnabled();
                return picture.getGraphics();
            }
        };
        parent.add(canvas);
        FPJni other = new FPJni();
        other.FPInitialize(parent, "render");
        FP_AcqInfo acq = new FP_AcqInfo();
        image(acq, 0, FP_ImageDesc.FPIMG_CAPTURED).setOutputRenderMode(canvas, CAPTURED_SIZE);
        other.FPAcquireMaster(acq);
        other.FPTerminate();

        for (int i = 0; i < fingerA.length; i++)
        {
            // Pixel i maps to x = i % 320 and y = i / 320, top-down; only the low colour byte is
            // compared with the grey value.
            assertEquals(fingerA[i] & 0xFF, picture.getRGB(i % 320, i / 320) & 0xFF);
        }
        // The parent given to FPInitialize is disabled while the image is drawn and enabled again
        // afterwards.
        assertFalse(parentEnabled[0]);
        assertTrue(parent.isEnabled());
    }

    @Test(timeout = 60000)
    public void extractAndCompare() throws Exception
    {
        // a1 and a2 come from the same finger, while b comes from a finger centred elsewhere.
        byte[] a1 = template(160, 160), a2 = template(160, 160), b = template(100, 220);
        assertTrue(fp.FPAuth_DisMatch(a1, a2).getMatch());
        assertFalse(fp.FPAuth_DisMatch(a1, b).getMatch());
        // Overwriting the first byte of the template, which acquire checked to be "FPMT", makes it
        // invalid.
        a2[0] = 'X';
        fails(FPJni.FPFAIL_INVALIDMT, () -> fp.FPAuth_DisMatch(a1, a2));

        //Two callers share the worker thread: each gets its own template
        FPJni other = new FPJni();
        other.FPInitialize(null, "other");
        byte[][] templates = new byte[400][132];
        // Even slots are filled by this thread and odd slots by the second thread, so both
        // instances extract at the same time.
        Thread second = new Thread(() -> { for (int i = 1; i < 400; i += 2) other.FPAuth_Extract(null, templates[i]); });
        second.start();
        for (int i = 0; i < 400; i += 2)
        {
            fp.FPAuth_Extract(null, templates[i]);
        }
        second.join(10000);
        other.FPTerminate();
        for (byte[] t : templates)
        {
            // Finger B stays on the reader from the last call to template, so every one of the 400
            // templates must match b.
            assertTrue(fp.FPAuth_DisMatch(b, t).getMatch());
        }
    }

    //Finger A on the reader matches its template, finger B does not
    private void matchesFingerA(Function<byte[], FP_MatchInfo> match) throws Exception
    {
        // Extracting finger A also leaves it on the reader for the first match; finger B then
        // replaces it.
        byte[] a = template(160, 160);
        assertTrue(match.apply(a).getMatch());
        Finger.put(100, 220, 100);
        assertFalse(match.apply(a).getMatch());
    }

    @Test
    public void authenticate() throws Exception
    {
        // FPAuthenticate and FPAuth_Match both capture the finger on the reader and compare it
        // with the given template.
        matchesFingerA(mt -> fp.FPAuthenticate(new FP_AcqInfo(), mt));
    }

    @Test
    public void matchOnCallersThread() throws Exception
    {
        matchesFingerA(mt -> fp.FPAuth_Match(new FP_AcqInfo(), mt));
    }
}
