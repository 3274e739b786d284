package com.rendatec.FPJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Test helper that puts a synthetic finger on the stand-in reader:
 * finger.pgm in the reader's folder, rings of grey around a centre.
 */
class Finger
{
    /**
     * FPJNI_READER must be set; new File(null) throws NullPointerException.
     */
    static final File READER = new File(System.getenv("FPJNI_READER"));

    /**
     * Writes a 320x320 finger of rings around (cx, cy); a depth of 0
     * gives a flat grey image without any feature.
     *
     * @return the pixels written, row by row from the top
     */
    static byte[] put(int cx, int cy, int depth) throws IOException
    {
        byte[] pixels = new byte[320 * 320];
        for (int i = 0; i < pixels.length; i++)
        {
            double r = Math.hypot(i % 320 - cx, i / 320 - cy);
            // Rings repeat about every 19 pixels (3 × 2π); depth 100 keeps values within 28..228.
            pixels[i] = (byte) (128 + depth * Math.sin(r / 3));
        }
        READER.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(READER, "finger.pgm")))
        {
            // Binary PGM header: width, height, then a maximum grey of 255.
            out.write("P5\n320 320\n255\n".getBytes("US-ASCII"));
            out.write(pixels);
        }
        return pixels;
    }

    /**
     * Takes the finger off the reader.
     */
    static void remove()
    {
        // The result is ignored, so removing an absent finger does nothing.
        new File(READER, "finger.pgm").delete();
    }
}
