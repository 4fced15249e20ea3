package com.rensavel.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (README): starts the stand-in server, launches the app with the
 * optional search text, plays the steps a user gives, then prints the screen's texts and writes
 * its picture. System properties: search, link (a VIEW link to open instead of the launcher),
 * tablet (sw600dp), qualifiers (e.g. w360dp-h1000dp), steps (';'-separated, see Device.perform),
 * screen (the PNG's path). Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Device.startServer();
        if (System.getProperty("tablet") != null) {
            RuntimeEnvironment.setQualifiers("+sw600dp-w1280dp-h800dp-land");
        }
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("qualifiers"));
        }
        Device device = new Device();
        device.launch(System.getProperty("search"), System.getProperty("link"));
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("== step: " + step.trim());
                device.perform(step.trim());
            }
        }
        if (device.top() == null) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== screen: " + device.top().getClass().getName());
        System.out.print(device.texts());
        String png = System.getProperty("screen", "target/screen.png");
        device.picture(png);
        System.out.println("== picture: " + png);
    }
}
