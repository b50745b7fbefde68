package com.selvinor.instagram;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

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
    public void stopStub() throws Exception {
        // The requests that a test leaves running end against the stand-in, not in the next test.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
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

    /** Holds the AsyncTasks started from now on, for the test to run one at a time. */
    static ArrayDeque<Runnable> holdTasks() {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        return tasks;
    }

    /** Runs a held task on a thread of its own, as the pool would, and waits for it. */
    static void runInBackground(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
    }

    /** Builds the activity that the given one started last, with that intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
