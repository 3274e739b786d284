package com.rendatec.FPJni;

/**
 * Specifies the information requested and returned by a fingerprint
 * acquisition.
 * <p>
 * The image descriptors set in this object describe the requested
 * output images; the native library fills the quality factor, the
 * number of extracted features and the number of images out.
 * <p>
 *
 */

 public class FP_AcqInfo
{
    /**
     * This is the capacity of aImageOut. Valid indexes for setImageDesc() and getImageDesc() are 0
     * to 9.
     */
    public static final int FP_MAX_IMG_REQS  = 10;

    /**
     * Shows this object's field variable.
     *
     */
    protected void dumpContent()
    {
        //Show cbSize
        System.out.println("cbSize:  " + cbSize);

        //Show wQualityFactor
        System.out.println("wQualityFactor: " + wQualityFactor);

        //Show wFeaturesExtracted
        System.out.println("wFeaturesExtracted: " + wFeaturesExtracted);

        //Show wNumberOut
        System.out.println("wNumberOut: " + wNumberOut);

        //Show aImageOut
        System.out.println("aImageOut: " + aImageOut);
    }

    /**
     * Gets the total number of features extracted
     * during Acquisition.
     *
     * @return int
     */
    public int getFeaturesExtracted()
    {
        return wFeaturesExtracted;
    }

    /**
     * Gets the image description at the given index.
     *
     * @param nIndex  index of the image description
     *
     * @return FP_ImageDesc
     */
    public FP_ImageDesc getImageDesc(int nIndex)
    {
        //Just get the information
        return aImageOut[nIndex];
    }

    /**
     * Gets the array of image descriptions.
     *
     *
     * @return FP_ImageDesc[]
     */
    public FP_ImageDesc[] getImageDescArray()
    {
        //Just get the information
        return aImageOut;
    }

    /**
     * Gets the Quality score of the
     * acquire.
     *
     * @return int
     */
    public int getQualityFactor() {

        return wQualityFactor;
    }

    /**
     * Renders the image descriptions that requested a rendered output,
     * up to the first empty slot.
     *
     */
    protected void handleRender()
    {
        //Loop through all the ImgDesc objects and render ones
        //That are requested
        for (int x =  0;
             x < FP_MAX_IMG_REQS && aImageOut[x] != null;
             x++)
        {
            //Only the render output mode requests a rendered image
            if (aImageOut[x].getOutputMode() == FP_ImageDesc.FPOUT_RENDER)
            {
                aImageOut[x].handleRender(null);
            }
        }
    }

    /**
     * Sets feature count for the acquisition.
     *
     * @param count number of features extracted.
     *
     */
    private void setFeaturesExtracted(int count)
    {
        // The method is private, so outside this class only native code can call it, through JNI,
        // which ignores access modifiers.
        wFeaturesExtracted = count;
    }

    /**
     * Sets image description for the buffer space.
     *
     * @param arrayIndex referenced buffer space used for this transaction.
     * @param imgDesc Image buffer space from acquisition.
     *
     */
    public void setImageDesc(int arrayIndex, FP_ImageDesc imgDesc)
    {
        // Indexes outside 0 to 9 throw ArrayIndexOutOfBoundsException. A null left at a lower
        // index stops handleRender() there, so later descriptors are not rendered.
        aImageOut[arrayIndex] = imgDesc;
    }

    /**
     * Sets the number of images out for the acquisition.
     *
     * @param imageOut the number of images acquired
     *
     */
    public void setNumberOut(int imageOut)
    {
        wNumberOut = imageOut;
    }

    /**
     * Sets the quality factor for this object.
     *
     * @param quality The quality of the snapshot
     *
     */
    private void setQualityFactor(int quality)
    {
        // The method is private, so outside this class only native code can set the quality,
        // through JNI.
        wQualityFactor = quality;
    }

    private   long  cbSize;
    private   int   wQualityFactor;
    private   int   wFeaturesExtracted;
    private   int   wNumberOut;
    /**
     * The array is allocated once per object. getImageDescArray() returns this array itself, so
     * native writes to it land in this object.
     */
    private   FP_ImageDesc[] aImageOut = new FP_ImageDesc[FP_MAX_IMG_REQS];
}
