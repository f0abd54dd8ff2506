package com.mibevik.expeditionphone;

import android.app.Activity;

import com.mibevik.expedition.BluetoothChat.FaultCodeActivity;
import com.renvenix.x431frame.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's diagnosis command: x431frame from its start with the stand-in server (a user with a product and the
 * Audi program bought), the paired connector stand-in answering as a vehicle with two stored codes; downloads the
 * program, taps the brand, the connector, then "Read fault code", printing the texts of each screen, and saves a PNG
 * of the fault codes.
 *
 *   mvn -B test -Dtest=StartDiagnosis#start [-Dstart.png=FILE]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDiagnosis extends DiagnoseTest {

    @Test
    public void start() throws Exception {
        Activity menu = menu();
        print("menu");
        row(menu, R.id.listview, 0, FaultCodeActivity.class);
        print("fault codes");
        // The PNG path comes from -Dstart.png. Without it the file goes to target/start.png,
        // relative to the working directory, so the absolute path is printed.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        host.screenshot(png);
        System.out.println("== PNG: " + png.getAbsolutePath());
    }

    /**
     * Prints the top screen's class and each visible text, one per line, under a "== step:" header
     * so that the steps can be told apart in the output.
     */
    private void print(String step) {
        System.out.println("== " + step + ": " + host.current().getClass().getName());
        for (String text : host.visibleTexts()) {
            System.out.println("  " + text);
        }
    }
}
