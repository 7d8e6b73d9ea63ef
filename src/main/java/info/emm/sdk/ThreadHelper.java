package info.emm.sdk;

import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The SDK's background worker, the main thread, and the hash its web API takes for passwords. */
public class ThreadHelper {
    public static final TaskQueue worker = new TaskQueue("emmWorker");
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable task) {
        main.post(task);
    }

    /** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
