/*
 * Describes one image transfer: the image type, where the image goes (a file name, a byte buffer
 * or a component to draw on), and a single output mode code that also marks failure. The
 * set...Mode methods store the mode and its target. Only setOutputBufferMode allocates a buffer,
 * so the render modes need setOutputBuf to supply the bytes. handleRender reads that buffer as a
 * header, a palette and bottom-up rows, and paints a 320 by 320 indexed image on a component.
 */
package com.rendatec.FPJni;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public class FP_ImageDesc
{
	public static final int FPOUT_BUFFER  = 0x0001;
	public static final int FPOUT_FILE    = 0x0002;
	public static final int FPOUT_RENDER  = 0x0003;
	public static final int FPFAIL_BUFFER = 0x0010;
	public static final int FPFAIL_FILE   = 0x0020;
	public static final int FPFAIL_RENDER = 0x0030;

	/**
	 * handleRender draws only the captured and enhanced types; FPIMG_MASTER and any other value
	 * reach the default case and draw nothing.
	 */
	public static final int FPIMG_CAPTURED = 0x0002;
	public static final int FPIMG_ENHANCED = 0x0004;
	public static final int FPIMG_MASTER   = 0x0006;

	private static final int BMPHEADERSIZE       = 40;
	/**
	 * Pixel data starts after the 40-byte header and a palette of 4-byte entries: 40 + 2 × 4 = 48
	 * for the two-colour enhanced image, and 40 + 256 × 4 = 1064 for the captured one.
	 */
	private static final int ENHANCEDATAOFFSET   = 48;
	private static final int CAPTUREDATAOFFSET   = BMPHEADERSIZE + 1024;
	protected int wImageType;
	protected int wOutputMode;
	protected String lpFn;
	protected byte[] lpBuf;
	protected int bufSize;
	protected Component drawHandle;
	protected Image img;
	/**
	 * Every mode except FPOUT_FILE, FPFAIL_FILE included, writes the first bufSize raw bytes of
	 * lpBuf to standard output, so lpBuf must hold at least that many bytes.
	 */
	protected void dumpContent()
	{
		System.out.println("wImageType: " + wImageType);
		System.out.println("wOutputMode: " + wOutputMode);
		switch (wOutputMode )
		{
			case FPOUT_FILE:
			{
				System.out.println(lpFn);
				break;
			}
			default:
			{
				System.out.write(lpBuf, 0, bufSize);
				break;
			}
		}
	}
	public byte[] getOutputBuf()
	{
		return lpBuf;
	}
	public int getOutputMode()
	{
		return wOutputMode;
	}
	/**
	 * A null argument falls back to the component stored by a render mode; if there is neither
	 * component, or no buffer, the method returns without drawing.
	 */
	public void handleRender( Component drawcomp )
	{
		if ( drawcomp == null )
			drawcomp = drawHandle;
		if ( drawcomp == null || lpBuf == null )
			return;
		switch ( wImageType )
		{
			case FPIMG_CAPTURED:
			{
				int colors = 256;
				byte[] r = new byte[colors];
				byte[] g = new byte[colors];
				byte[] b = new byte[colors];
				for ( int iter = 0; iter < colors; iter++ )
				{
					b[iter] = lpBuf[BMPHEADERSIZE + iter * 4];
					g[iter] = lpBuf[BMPHEADERSIZE + iter * 4 + 1];
					r[iter] = lpBuf[BMPHEADERSIZE + iter * 4 + 2];
				}
				// Source rows are stored bottom-up, so output row 0 reads source row 319. The
				// buffer must hold at least 1064 + 320 × 320 = 103464 bytes.
				byte[] pixels = new byte[320 * 320];
				for ( int row = 0; row < 320; row++ )
				{
					for ( int col = 0; col < 320; col++ )
					{
						pixels[( row * 320 ) + col] = lpBuf[CAPTUREDATAOFFSET + ( 319 - row ) * 320 + col];
					}
				}
				img = drawcomp.createImage( new MemoryImageSource( 320, 320,
													new IndexColorModel( 8, colors, r, g, b ), pixels, 0, 320 ) );
				drawcomp.getGraphics().drawImage( img, 0, 0, drawcomp.getBackground(), null );
				break;
			}
			case FPIMG_ENHANCED:
			{
				int colors = 2;
				byte[] r = new byte[colors];
				byte[] g = new byte[colors];
				byte[] b = new byte[colors];
				for ( int iter = 0; iter < colors; iter++ )
				{
					b[iter] = lpBuf[BMPHEADERSIZE + iter * 4];
					g[iter] = lpBuf[BMPHEADERSIZE + iter * 4 + 1];
					r[iter] = lpBuf[BMPHEADERSIZE + iter * 4 + 2];
				}
				byte[] pixels = new byte[320 * 320];
				byte thisByte;
				for ( int row = 0; row < 320; row++ )
				{
					// Each row packs 320 one-bit pixels into 40 bytes, with the high bit as the
					// leftmost pixel; for example 0xA0 at col 2 sets pixels 16 and 18. Clear bits
					// stay 0, which is palette index 0. The buffer must hold at least 48 + 320 ×
					// 40 = 12848 bytes.
					for ( int col = 0; col < 40; col++ )
					{
						thisByte = lpBuf[ENHANCEDATAOFFSET + ( 319 - row ) * 40 + col];
						if ( ( thisByte & 0x01 ) != 0 )
							pixels[( row * 320 ) + col * 8 + 7] = 1;
						if ( ( thisByte & 0x02 ) != 0 )
							pixels[( row * 320 ) + col * 8 + 6] = 1;
						if ( ( thisByte & 0x04 ) != 0 )
							pixels[( row * 320 ) + col * 8 + 5] = 1;
						if ( ( thisByte & 0x08 ) != 0 )
							pixels[( row * 320 ) + col * 8 + 4] = 1;
						if ( ( thisByte & 0x10 ) != 0 )
							pixels[( row * 320 ) + col * 8 + 3] = 1;
						if ( ( thisByte & 0x20 ) != 0 )
							pixels[( row * 320 ) + col * 8 + 2] = 1;
						if ( ( thisByte & 0x40 ) != 0 )
							pixels[( row * 320 ) + col * 8 + 1] = 1;
						if ( ( thisByte & 0x80 ) != 0 )
							pixels[( row * 320 ) + col * 8] = 1;
					}
				}
				img = drawcomp.createImage( new MemoryImageSource( 320, 320,
													new IndexColorModel( 8, colors, r, g, b ), pixels, 0, 320 ) );
				drawcomp.getGraphics().drawImage( img, 0, 0, drawcomp.getBackground(), null );
				break;
			}
			default:
			{
				break;
			}
		}
	}
	public void setFailBufferMode( long bufSize )
	{
		wOutputMode = FPFAIL_BUFFER;
		this.bufSize = (int)bufSize;
	}
	public void setFailFileMode( String fn )
	{
		wOutputMode = FPFAIL_FILE;
		lpFn = fn;
	}
	public void setFailRenderMode( Component comp, long size )
	{
		wOutputMode = FPFAIL_RENDER;
		this.drawHandle = comp;
		this.bufSize = (int) size;
	}
	public void setImageType( int type )
	{
		wImageType = type;
	}
	public void setOutputBuf( byte[] buf )
	{
		lpBuf = buf;
	}
	/**
	 * Replaces any array given by setOutputBuf with a new zeroed array of this size, so call
	 * setOutputBuf afterwards, not before. The long is narrowed to int, and a negative result
	 * throws NegativeArraySizeException.
	 */
	public void setOutputBufferMode( long bufSize )
	{
		wOutputMode = FPOUT_BUFFER;
		this.bufSize = (int)bufSize;
		lpBuf = new byte[this.bufSize];
	}
	public void setOutputFileMode( String fn )
	{
		wOutputMode = FPOUT_FILE;
		this.lpFn = fn;
	}
	public void setOutputRenderMode( Component comp, long size )
	{
		wOutputMode = FPOUT_RENDER;
		this.drawHandle = comp;
		this.bufSize = (int) size;
	}
}
