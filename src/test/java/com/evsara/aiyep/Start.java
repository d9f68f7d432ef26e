package com.evsara.aiyep;

import android.app.Activity;

import com.evsara.aiyep.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app: the stand-in servers, then LoadingActivity in Robolectric as the launcher
 * would. Prints the screen reached and its texts, and saves it as target/start.png.
 * Run with: mvn -q test-compile exec:java -Dexec.mainClass=com.evsara.aiyep.Start -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch(LoadingActivity.class);
        Activity reached = host.run(Duration.ofSeconds(3));
        System.out.println("Screen: " + reached.getClass().getName());
        System.out.println("Texts: " + AppHost.texts(reached.getWindow().getDecorView()));
        File png = new File("target/start.png");
        AppHost.screenshot(reached, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
