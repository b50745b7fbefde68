package com.selvinor.instagram;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.InstagramApiStub;

/** Starts the Instagram API stand-in on a copy of its data file for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithApiStub {

    InstagramApiStub stub;
    File data;

    @Before
    public void startStub() throws Exception {
        data = File.createTempFile("instagram-data", ".json");
        Files.copy(InstagramApiStub.DATA.toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        stub = InstagramApiStub.start(data);
    }

    @After
    public void stopStub() {
        stub.stop();
        data.delete();
    }

    void signIn() throws Exception {
        new AppManager(RuntimeEnvironment.getApplication()).storeAccessToken(stub.signIn(), "100", "selvi.nor", "Selvi Nor");
    }

    JSONObject readData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
    }

    void writeData(JSONObject json) throws Exception {
        Files.write(data.toPath(), json.toString().getBytes("UTF-8"));
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Builds the activity that the given one started last, with that intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
