/*
 * Caches text under a key as files in the external cache directory. Saves run in the background on
 * a single-worker pool that is created lazily, while reads run synchronously on the caller's
 * thread. Both paths turn the key into a file name with the same generator, so a read finds what
 * an earlier save wrote once that save has finished. Stopping drops pending saves, and the next
 * save builds a fresh pool.
 */
package com.norrono.net;

import android.util.Log;

import com.norrono.tools.Tool_FileUtils;
import com.norrono.tools.Tool_Md5FileNameGenerator;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Net_OfflineManager {
    private ExecutorService offLineDataTaskExecutor;
    private ThreadFactory threadFactory;
    private Tool_Md5FileNameGenerator nameBuilder = new Tool_Md5FileNameGenerator();


    private Net_OfflineManager() {
    }


    /**
     * The JVM creates the instance on the first getInstance call, and class initialization runs it
     * once even when several threads call at the same time.
     */
    private static class OffLineManagerInstance {
        private static final Net_OfflineManager instance = new Net_OfflineManager();
    }

    public static Net_OfflineManager getInstance() {
        return OffLineManagerInstance.instance;
    }

    /**
     * Rebuilds the pool when it was never built or was shut down by stopAllSavingTask, so saving
     * keeps working after a stop.
     */
    private void initExecutorsIfNeed() {
        if (offLineDataTaskExecutor == null || offLineDataTaskExecutor.isShutdown()) {
            offLineDataTaskExecutor = createExecutor();
        }
    }

    private ExecutorService createExecutor() {
        threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        };
        BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
        // Because the queue is unbounded, the pool never grows past its one core thread, so saves
        // run one at a time in the order they were submitted.
        return new ThreadPoolExecutor(1, 5, 0L, TimeUnit.MILLISECONDS, taskQueue, threadFactory);
    }

    //获取离线数据
    public String getOffLineData(String nameJson) {
        // Returns null when the file is missing or unreadable. A save still in the queue is not
        // waited for, so a read right after a save can see older content or none.
        String offLineData = null;
        try {
            File file = new File(Tool_FileUtils.getExternalCacheDir(), nameBuilder.generate(nameJson));
            offLineData = Tool_FileUtils.getOffLineData(file);
        } catch (Exception e) {
            Log.d("ERROR", "UtiOffLineManager_getOffLineData(nameJson) " + e);
        }
        return offLineData;
    }

    //保存离线数据
    public void saveOffLineData(String nameJson, String content) {
        try {
            initExecutorsIfNeed();
            offLineDataTaskExecutor.submit(new SaveOffLineDataTask(nameJson, content));
        } catch (Exception e) {
            Log.d("ERROR", "UtiOffLineManager_saveOffLineData(nameJson, content) " + e);
        }
    }

    public void stopAllSavingTask() {
        if (offLineDataTaskExecutor != null) {
            try {
                // Interrupts the running save and discards the queued ones, which are not retried.
                offLineDataTaskExecutor.shutdownNow();
            } catch (Exception e) {
                Log.d("ERROR", "UtiOffLineManager_stopAllSavingTask() " + e);
            }
        }
    }

    private class SaveOffLineDataTask implements Runnable {
        private String nameJson;
        private String content;

        public SaveOffLineDataTask(String nameJson, String content) {
            this.nameJson = nameJson;
            this.content = content;
        }

        @Override
        public void run() {
            // Without mounted external storage the content is dropped and nothing is logged.
            if (Tool_FileUtils.hasSdcard()) {
                try {
                    File file = new File(Tool_FileUtils.getExternalCacheDir(), nameBuilder.generate(nameJson));
                    Tool_FileUtils.saveOffLineData(file, content);
                } catch (Exception e) {
                    Log.d("ERROR", "UtiOffLineManager.SaveOffLineDataTask_run() " + e);
                }
            }
        }
    }
}
