/*
 * Gathers app and device facts for diagnostics and prepares local log files for sending.
 * buildAppInfo calls the small getters here to produce a key:value report, one item per line.
 * zipLogFiles picks log files from LogUtil's folder and passes them to zipFiles, which calls the
 * recursive addToZip for each. readFileEncoded turns a file into a Base64, URL-encoded string,
 * falling back to the file's tail when memory runs out. The meta-data getters catch their own
 * errors and return a default.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class DiagnosticUtil {

    /**
     * 收集应用及设备信息，每行一项，格式为 key:value
     */
    public static String buildAppInfo() {
        // Every line ends in "\n", including the last. carrier, root and screen are fixed values,
        // and device_id and android_imei both come from DeviceIdUtil.getDeviceId().
        StringBuffer info = new StringBuffer();
        info.append("app_key:").append(getAppKey(AppContext.getAppContext())).append("\n");
        info.append("app_version:").append(VersionUtil.getAppVersion()).append("\n");
        info.append("app_channel:").append(getChannel(AppContext.getAppContext())).append("\n");
        info.append("sdk_version:").append(String.valueOf(Build.VERSION.SDK_INT)).append("\n");
        info.append("device:").append(Build.MODEL).append("\n");
        info.append("carrier:android\n");
        info.append("device_id:").append(DeviceIdUtil.getDeviceId()).append("\n");
        info.append("os:Android ").append(Build.VERSION.RELEASE).append("\n");
        info.append("resolution:").append(getResolution(AppContext.getAppContext())).append("\n");
        info.append("root:0").append("\n");
        info.append("screen:0").append("\n");
        info.append("tsp:").append(getSimOperatorName(AppContext.getAppContext())).append( "\n");
        info.append("network:").append(getNetworkType(AppContext.getAppContext()))
                .append("\n");
        info.append("timezone:").append(getTimezoneOffset()).append("\n");
        info.append("language:").append(Locale.getDefault().getLanguage()).append("\n");
        info.append("android_imei:").append(DeviceIdUtil.getDeviceId());
        info.append("\n");
        return info.toString();
    }
    
    public static String getAppKey(Context context) {
        // This default is kept on any exception, such as missing meta-data. A bundle without the
        // key makes the method return null instead.
        String appKey = "APP_KEY_PLACEHOLDER";
        try {
            appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("EASTMONEY_APPKEY");
            // Keeps only the text before the first "__", so "abc__beta" becomes "abc".
            if (appKey != null && appKey.contains("__")) {
                appKey = appKey.split("__")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }
    
    public static String getTimezoneOffset() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving. Integer division
        // truncates to whole hours, so +8:00 (28,800,000 ms) gives "8" and +5:30 (19,800,000 ms)
        // gives "5".
        long tz = calendar.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
        return String.valueOf(tz);
    }
    
    /**
     * 获取当前运营商名称
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the MCC+MNC digits. An empty string, as with no SIM, and any code
        // not listed both fall through to the catch-all label.
        String operator = telManager.getSimOperator();
        if(operator.length()>0) {
            if(operator.equals("46000") || operator.equals("46002")) {
                return "中国移动";
            }else if(operator.equals("46001")) {
                return "中国联通";
            }else if(operator.equals("46003")) {
                return "中国电信";
            }
        }
        return "其他";
    }
    
    /**
     * 获取网络类型
     * @param context
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        // No active network gives the literal "unkonw", the same label used for any unrecognised
        // type.
        if(networkInfo == null) {
            return "unkonw";
        }
        // Only Wi-Fi is detected by type. Everything else is classed by subtype, so unlisted
        // subtypes, LTE among them, also end in "unkonw".
        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
            return "gprs";
        }else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA||
                networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
            return "2g";
        }else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0||
                networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A||
                networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B||
                networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA||
                networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
            return "3g";
        }
        return "unkonw";
    }
    
    /**
     * 获取设备分辨率
     * @param context
     */
    public static String getResolution(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Puts the smaller side first so orientation does not matter: 1920 wide by 1080 high and
        // 1080 by 1920 both give "1080*1920".
        if(displayMetrics.widthPixels < displayMetrics.heightPixels) {
            return String.valueOf(displayMetrics.widthPixels)  + "*" + displayMetrics.heightPixels; 
        }
        return String.valueOf(displayMetrics.heightPixels)  + "*" + displayMetrics.widthPixels; 
    }
    
    /**
     * 获取渠道
     * @param context
     */
    public static String getChannel(Context context) {
        // Missing meta-data keeps "unkonw"; a bundle without the channel key returns null.
        String channel = "unkonw";
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
        
    }

    /**
     * 压缩本地日志文件夹
     */
    public static File zipLogFiles() {
        try{
            // Returns the zip file, or null when the log path is not a directory or any step
            // throws.
            File logDir = new File(LogUtil.LOG_FILE_PATH);
            if(logDir.isDirectory()) {
                // The name is appended directly to LOG_FILE_PATH, so the archive lands inside the
                // log folder only if that path ends with a separator.
                File zipFile = new File(LogUtil.LOG_FILE_PATH + "file_log.zip");
                if(zipFile.exists()) {
                    zipFile.delete();
                }
                List<File> fileList = new ArrayList<File>();
                // Only direct children whose names end with LogUtil.LOG_FILE_NAME are included.
                for(File istFile : logDir.listFiles()) {
                    if(istFile.getName().endsWith(LogUtil.LOG_FILE_NAME)){
                        fileList.add(istFile);
                    }
                }
                zipFiles(fileList, zipFile);
                return zipFile;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 压缩文件
     * @param filelist
     * @param zipFile
     * @throws IOException
     */
    public static void zipFiles(Collection<File> filelist, File zipFile) throws IOException {
        // Writes through a 1 MiB buffer. Each listed file goes in at the archive root, and a
        // listed folder keeps its inner structure through addToZip.
        ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile),1048576));
        for(File file : filelist) {
            addToZip(file, zip, "");
        }
        zip.close();
    }
    
    /**
     * 文件或文件夹压缩
     * @param sourceFile
     * @param zos
     * @param baseDir
     * @throws IOException
     */
    public static void addToZip(File sourceFile, ZipOutputStream zos, String baseDir) throws IOException {
        // The entry path is the parent path plus this name. For example, a folder "logs" holding
        // "a.log" yields the entry "logs/a.log".
        String path = baseDir + (baseDir.trim().length() == 0 ? "" : File.separator) + sourceFile.getName();
        // Re-decodes the path's ISO-8859-1 bytes as GB2312. ASCII names pass through unchanged,
        // while characters outside Latin-1 become '?' before decoding.
        String tmpPath = new String(path.getBytes("8859_1"), "GB2312");
        if(!sourceFile.isDirectory()) {
            
            // Streams the file into one entry through a 1 MiB buffer. Folders themselves get no
            // entry, so an empty folder leaves nothing in the archive.
            byte[] buffer = new byte[1024*1024];
            int length = 0;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile),1048576);
            zos.putNextEntry(new ZipEntry(tmpPath));
            while((length = in.read(buffer)) != -1) {
                zos.write(buffer, 0, length);
            }
            in.close();
            zos.flush();
            zos.closeEntry();
        }else {
            File list[] = sourceFile.listFiles();
            for(File temPFile : list) {
                addToZip(temPFile, zos, tmpPath);
            }
        }
        
    }
    
    /**
     * 读取文件内容并编码，内存不足时只读取最后500KB
     * @param file
     */
    public static String readFileEncoded(File file) {
        InputStream is = null;
        ByteArrayOutputStream out = null;
        RandomAccessFile access = null;
        // 512,000 bytes is the 500 KB tail read when the whole file does not fit in memory.
        int maxStep = 512000;
        String encodeFileStr = "";
        byte[] buffer = new byte[2048];
        int readLine = -1;
        if(file == null) {
            return null;
        }
        try{
            // The write check matches the "rwd" RandomAccessFile mode used in the fallback, which
            // opens the file for writing.
            if(!file.canRead() || !file.canWrite() || !file.exists()) {
                return null;
            }
            is = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            while((readLine = is.read(buffer,0,buffer.length)) != -1) {
                out.write(buffer, 0, readLine);
            }
            out.flush();
            // Base64 without line breaks, then URL-encoded so "+", "/" and "=" become %2B, %2F and
            // %3D; every 3 bytes become 4 characters before escaping.
            encodeFileStr = URLEncoder.encode(new String(Base64.encode(out.toByteArray(), Base64.NO_WRAP),"UTF-8"),"UTF-8");
        }catch(Exception e) {
            e.printStackTrace();
            encodeFileStr = "";
        }catch(OutOfMemoryError error) {
            try{
                //文件太大内存不够处理
                if(out != null) {
                    out.close();
                }
                if(is != null) {
                    is.close();
                }
                access = new RandomAccessFile(file, "rwd");
                // Seeks to 512,000 bytes before the end, and a full tail encodes to 682,668 Base64
                // characters. A shorter file gives a negative offset, which throws and yields "".
                access.seek(access.length() - maxStep);
                out = new ByteArrayOutputStream();
                while((readLine = access.read(buffer,0,buffer.length)) != -1) {
                    out.write(buffer, 0, readLine);
                }
                encodeFileStr = URLEncoder.encode(new String(Base64.encode(out.toByteArray(), Base64.NO_WRAP),"UTF-8"),"UTF-8");
            }catch(Exception e) {
                e.printStackTrace();
                encodeFileStr = "";
            }
        }finally {
            try{
                if(out != null) {
                    out.close();
                }
                if(is != null) {
                    is.close();
                }
                if(access != null) {
                    access.close();
                }
            }catch(Exception e) {
                e.printStackTrace();
                // A failed close also discards a result already built, so the method returns "".
                encodeFileStr = "";
            }
        }
        
        return encodeFileStr;
    }
}
