import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.nio.file.Files;

import com.rendatec.FPJni.FPJni;
import com.rendatec.FPJni.FPRuntimeException;
import com.rendatec.FPJni.FP_AcqInfo;
import com.rendatec.FPJni.FP_ImageDesc;
import com.rendatec.FPJni.FP_MatchInfo;
import com.rendatec.FPJni.FP_VersionInfo;

/**
 * Example of the FPJni library: enrols the finger on the reader into a
 * template file, or, when that file exists, verifies the finger against it.
 * The captured image is rendered in the window.
 * <p>
 * java -Djava.library.path=target/native -cp target/classes example/Example.java finger.mt
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        File templateFile = new File(args[0]);

        //A window for the captured image, the parent of the reader
        FP_ImageDesc captured = new FP_ImageDesc();
        Frame frame = new Frame("FPJni example");
        Canvas canvas = new Canvas()
        {
            public void paint(Graphics g)
            {
                //Draw the last captured image again
                captured.handleRender(this);
            }
        };
        canvas.setSize(320, 320);
        frame.add(canvas);
        frame.pack();
        frame.setVisible(true);

        FPJni fp = new FPJni();
        boolean initialized = false;
        try
        {
            fp.FPInitialize(frame, "Example");
            initialized = true;
            FP_VersionInfo version = fp.FPGetVersionInfo();
            System.out.println(version.getVersionText());

            //Render the captured image on the canvas
            FP_AcqInfo acqInfo = new FP_AcqInfo();
            captured.setImageType(FP_ImageDesc.FPIMG_CAPTURED);
            captured.setOutputRenderMode(canvas, version.getCapturedSize());
            acqInfo.setImageDesc(0, captured);

            if (!templateFile.exists())
            {
                //Enrol
                byte[] mt = new byte[(int) version.getTemplateSize()];
                fp.FPAuth_Extract(acqInfo, mt);
                Files.write(templateFile.toPath(), mt);
                System.out.println("Enrolled into " + templateFile + ": quality " + acqInfo.getQualityFactor()
                                   + ", features " + acqInfo.getFeaturesExtracted());
            }
            else
            {
                //Verify
                FP_MatchInfo match = fp.FPAuthenticate(acqInfo, Files.readAllBytes(templateFile.toPath()));
                System.out.println((match.getMatch() ? "Match" : "No match") + ", confidence " + match.getConfidence());
            }
        }
        catch (FPRuntimeException e)
        {
            System.out.println(e.getMessage() + " (error code " + e.getErrorCode() + ")");
        }

        System.out.println("Press Enter to end.");
        System.in.read();
        if (initialized)
        {
            fp.FPTerminate();
        }
        fp.FPProcessExit();
        frame.dispose();
    }
}
