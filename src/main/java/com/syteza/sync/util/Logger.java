package com.syteza.sync.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private static boolean isLogcatEnable = true;

    private static boolean isLogFileEnable = false;

    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]: ");

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public static void log(String tag, String msg) {
        if (isLogcatEnable) {
            Log.d(tag, msg);
        }
        if (isLogFileEnable) {
            writeToFile(tag, msg);
        }
    }

    /**
     * 是否在日志文件中写入日志
     */
    public static void setFileLogEnabled(boolean enable) {
        isLogFileEnable = enable;
    }

    /**
     * 写入日志文件
     */
    public static void writeToFile(String tag, String msg) {
        String time = timeFormat.format(new Date());
        String logInfo = time + "\n" + tag + "----" + msg + "\n" + "\t";

        String dirPath = Environment.getExternalStorageDirectory() + "/sync_sdk_log/" + dateFormat.format(new Date());
        File dir = new File(dirPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(tag, "Unable to create directory " + dir);
                return;
            }
        }
        String filePath = dirPath + "/log.txt";
        FileOutputStream out = null;
        FileDescriptor fd = null;
        try {
            out = new FileOutputStream(filePath, true);
            fd = out.getFD();
            byte[] buf = logInfo.getBytes();
            out.write(buf, 0, buf.length);
            buf = "\n\n".getBytes();
            out.write(buf, 0, buf.length);
            fd.sync();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fd != null) {
                    fd.sync();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * 是否使用logcat打印日志
     */
    public static void setLogcatEnabled(boolean enable) {
        isLogcatEnable = enable;
    }

}
