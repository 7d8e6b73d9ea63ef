package info.emm.sdk;

import java.util.concurrent.LinkedBlockingQueue;

/** A worker thread, started at once, that runs the posted tasks one after another. */
public class TaskQueue extends Thread {
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    public TaskQueue(String name) {
        super(name);
        setDaemon(true);
        start();
    }

    public void post(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void run() {
        while (true) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
