/*
 * Static helpers move text, bytes and bitmaps between memory and external storage, create the
 * app's directories there, measure folders and keep a login pair in shared preferences. Most of
 * them catch every exception, log it and return null, zero or nothing instead of throwing. An
 * instance remembers the storage root and resolves relative names against it. Its streaming write
 * copies an input stream to a file while a side thread reports percentage progress through a
 * Handler, and the two share a running flag and a byte counter.
 */
package com.norrono.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.norrono.entities.Entity_User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tool_FileUtils {
    /**
     * The progress thread loops while this is true; it is cleared when the copy ends or fails, and
     * that stops the thread.
     */
    private boolean isrun;
    /**
     * Bytes copied so far by write2SDFromInput, read by the progress thread.
     */
    private int nowlength;
    private String SDPATH;
    /**
     * Buffer size in bytes for each read in write2SDFromInput.
     */
    private int FILESIZE = 4096;
    public static final String DEFAULT_ENCODING = "utf-8";
    public static final int BUFF_SIZE = 2048;

    //读取离线数据文件的内容
    public static String getOffLineData(File file) {
        String s = null;
        try {
            // The whole file goes into one array sized by its length. A missing file reports
            // length 0 and then throws on open, so the method returns null. The bytes are decoded
            // with the platform default charset.
            Long filelength = file.length();
            byte[] filecontent = new byte[filelength.intValue()];
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
            s = new String(filecontent);
        } catch (Exception e) {
            Log.d("ERROR", "UtiFile_getOffLineDataName(file) " + e);
        }
        return s;
    }

    //保存离线数据到文件
    public static void saveOffLineData(File file, String content) {
        // FileWriter truncates earlier content, so each save replaces the file; try-with-resources
        // closes the writer even when the write fails.
        try (FileWriter fileWriter = new FileWriter(file)) {
            fileWriter.write(content);
        } catch (Exception e) {
            Log.d("ERROR", "UtiFile_saveOffLineDate() " + e);
        }
    }

    //存储登录Session
    public static void saveLoginSession(Context context, Entity_User user) {
        try {
            // Stores the user name and password under keys "uuu" and "ppp"; commit writes
            // synchronously on the calling thread.
            SharedPreferences sharepreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedata = sharepreferences.edit();
            sharedata.putString("uuu", user.getUserName());
            sharedata.putString("ppp", user.getPassWord());
            sharedata.commit();
        } catch (Exception e) {
            Log.d("ERROR", "UtiFile_saveLoginSession() " + e);
        }
    }

    public static Entity_User loadLoginSession(Context context) {
        return null;
    }

    /**
     * 外部存储上的 Android/data/com.pic4493.app 目录
     */
    public static File getExternalWallPaperDir() {
        File AndroidF = new File(Environment.getExternalStorageDirectory(), "Android");
        File dataF = new File(AndroidF, "data");
        File XHBF = new File(dataF, "com.pic4493.app");
        return XHBF;
    }

    /**
     * Get the external app cache directory.
     *
     * @return The external cache dir
     */
    public static File getExternalCacheDir() {
        File AndroidFile = new File(Environment.getExternalStorageDirectory(), "Android");
        File DataFile = new File(AndroidFile, "data");
        File XHBFile = new File(DataFile, "com.pic4493.app");

        File cacheFile = new File(XHBFile, "cache");
        // Only when the cache directory is missing does it try to create the .nomedia marker and
        // the directories. A marker failure is only logged, while a directory failure makes the
        // method return null.
        if (!cacheFile.exists()) {
            try {
                new File(DataFile, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.e("FileRead", "Can't create \".nomedia\" file in application external cache directory");
            }
            boolean createSuccess = cacheFile.mkdirs();
            if (!createSuccess) {
                Log.w("FileRead", "Unable to create external cache directory");
                cacheFile = null;
            }
        }
        return cacheFile;
    }

    public static void saveMyBitmap(Context context, Bitmap mBitmap) {

        // The file name is the current time to the second as 14 digits, so two saves in the same
        // second share a name and the later one deletes and replaces the earlier.
        SimpleDateFormat tempDateTime = new SimpleDateFormat("yyyyMMddHHmmss");
        String bitName = tempDateTime.format(new Date());
        String path = Environment.getExternalStorageDirectory() + "/pictures/4493/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //建立目录
            makeRootDirectory(path);

            File f = new File(path + bitName + ".jpg");
            try {
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
                FileOutputStream fOut = new FileOutputStream(f);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                Toast.makeText(context, "图片已经保存到" + path + bitName + ".jpg", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ERROR", "UtiFile_saveMyBitmap(bitName, mBitmap) " + e);
            }

            // Asks the media scanner to index the file so it shows up in media collections.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    //创建路径File对象
    public static void makeRootDirectory(File path) {
        try {
            // mkdirs creates any missing parents; its false result on failure is not checked.
            if (!path.exists()) {
                path.mkdirs();
            }
        } catch (Exception e) {
            Log.d("ERROR", "UtiFile_makeRootDirectory(filePath) " + e);
        }
    }

    //创建多级路径
    public static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.d("ERROR", "UtiFile_makeRootDirectory(filePath) " + e);
        }
    }

    //判断sd卡是否存在
    public static boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    // 取得文件夹大小（字节）
    public static long getFolderSize(File file) {
        long size = 0;
        long folderSize = 0;
        try {
            File[] fileList = file.listFiles();
            // listFiles returns null for a path that is not a readable directory; the exception
            // that follows is caught and the size becomes 0. Each nested call catches its own
            // failure, so an unreadable subfolder adds 0 while its siblings still count: files of
            // 10 and 20 bytes plus an unreadable folder give 30.
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = getFolderSize(fileList[i]);
                } else {
                    size = fileList[i].length();
                }
                folderSize += size;
            }
        } catch (Exception e) {
            Log.d("ERROR", "UtiFile_getFolderSize(file) " + e);
            folderSize = 0;
        }
        return folderSize;
    }

    /**
     * 初始化SD卡的目录
     */
    public Tool_FileUtils() {
        // SDPATH ends with "/", so relative names are appended directly; "dl/a.txt" resolves under
        // the storage root.
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }

    /**
     * 得到SD卡根目录
     */
    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // createNewFile returns false for an existing file without throwing, so that file is
        // returned as it is; a missing parent directory makes it throw IOException.
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName 相对SD卡根目录的文件夹路径
     */
    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir makes only one level, so the parent of dirName must already exist. Failure is not
        // reported, and the File is returned anyway.
        dir.mkdir();
        return dir;
    }

    /**
     * 判断SD卡上的文件是否存在
     *
     * @param fileName 相对SD卡根目录的文件名称
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    // 读取文件的全部内容
    public static byte[] readFileToByte(File file, String encoding) {
        int len;
        byte[] buff = new byte[BUFF_SIZE];
        try {
            if (encoding == null || encoding.length() == 0) {
                encoding = DEFAULT_ENCODING;
            }
            // Reads in 2048-byte chunks into a growing buffer until end of stream and returns the
            // collected bytes.
            ByteArrayOutputStream tempBuff = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            while ((len = fis.read(buff)) != -1) {
                tempBuff.write(buff, 0, len);
            }
            fis.close();
            buff = tempBuff.toByteArray();
        } catch (Exception e) {
            Log.d("ERROR", "UtiImage_readFileToString(filePath, encoding) " + e);
        }
        return buff;
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName,
                                  InputStream input, final Handler mHandler, final int mylength) {
        File file = null;
        OutputStream output = null;
        try {
            nowlength = 0;
            isrun = true;
            // path should end with a separator because the file path is plain concatenation: "dl/"
            // with "a.apk" gives dl/a.apk under the root, while "dl" gives dla.apk beside that
            // directory.
            createSDDir(path);
            file = createSDFile(path + fileName);

            output = new FileOutputStream(file);
            byte buffer[] = new byte[FILESIZE];
            int temp;

            // Every 500 ms this sends message what 0 with the percentage as obj; 1024 of 4096
            // bytes gives 25. A mylength of 0 makes the float NaN or infinite, which the int cast
            // turns into 0 or Integer.MAX_VALUE.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isrun) {
                        float data = ((float) nowlength / mylength) * 100;
                        mHandler.sendMessage(mHandler.obtainMessage(0, (int) data));
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

            while ((temp = input.read(buffer)) > 0) {
                output.write(buffer, 0, temp);
                nowlength += temp;
            }
            // The flag is cleared here and again in finally, so the progress thread stops after
            // success and after failure.
            isrun = false;
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy returns null, though a partly written file may remain on disk.
            file = null;
        } finally {
            isrun = false;
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
