/*
 * Fills the local stock cache from a comma-separated text file. downloadStock fetches the file
 * through FileDownloader to external storage, and the download callbacks then parse it on a worker
 * thread and pass the rows to StockCache.saveStocks. When the download fails with state 6, or when
 * onConfigError is called, the file bundled on the class path is parsed instead. A successful
 * server write stores the value given to setVersion under the "stockVersion" preference, and a
 * successful bundled write stores "0". setVersion therefore has to run before the download
 * finishes.
 */
package com.elveza.modulehome.loader;

import android.os.Environment;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.stock.local.StockCache;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.modulebase.util.FileDownloader;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票代码数据load类
 */
public class StockDataLoader implements FileDownloader.DownloadListener {

    private static final String TAG = StockDataLoader.class.getSimpleName();

    /**
     * Version saved after a successful server write; it stays null until setVersion is called and
     * is stored as it is.
     */
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 更新数据库中的股票数据
     */
    public void downloadStock(String url) {
        // A null or empty url falls back to the default stock list endpoint on
        // ApiHosts.sostockHost.
        if (TextUtils.isEmpty(url)) {
            url = ApiHosts.sostockHost + "/api/GetLiveStock/AllLiveStock";
        }
        // The file always lands at the same path under the external storage root, so each download
        // overwrites the previous one.
        FileDownloader downloader = new FileDownloader(url, getStorageDir() + "emlive/stock.txt");
        // This loader receives the result: onSuccess parses the downloaded file, and onError may
        // fall back to the bundled one.
        downloader.setListener(this);
        downloader.startDownload();
    }

    @Override
    public void onSuccess(String path) {
        // true reads the path from the file system with FileReader, and on success the version
        // from setVersion is stored.
        writeToDb(path, true);
    }

    @Override
    public void onError(int state) {
        LogUtil.d(TAG, "stock fileDownLoad onNetworkError state:" + state);
        // fall back to the bundled stock file
        if (state == 6) {
            writeToDb("assets/stock.txt", false);
        }
    }

    private void saveVersionToPrefs() {
        LogUtil.d(TAG, "stock writeServerFileToDbSuccess sharePreference version put stockVersion with " + version);
        PrefUtil.putString("stockVersion", version);
    }

    private void onServerWriteFailed() {

    }

    private void saveDefaultVersion() {
        LogUtil.d(TAG, "stock writeDefaultFileToDbSuccess sharePreference version put stockVersion with 0");
        // The bundled list is recorded as version "0" rather than as a server version.
        PrefUtil.putString("stockVersion", "0");
    }

    private void onDefaultWriteFailed() {

    }

    /**
     * Loads the bundled file without any download; on success the stored version becomes "0".
     */
    public void onConfigError() {
        LogUtil.d(TAG, "stock configManager onNetworkError");
        writeToDb("assets/stock.txt", false);
    }


    //=======================================================
    // 以上是客户端不同阶段的调用，以下是向数据库写入股票信息的调用
    //=======================================================

    /**
     * 将文件内容写入数据库
     *
     * @param isFromServer 判断是从服务器还是本地读取
     * @param filePath     存储相关内容的文件路径
     */
    private void writeToDb(final String filePath, final boolean isFromServer) {
        LogUtil.d(TAG, "stock writeToDb filePath:" + filePath + " isFromServer:" + isFromServer);
        // Parsing, the cache write and the preference write all run on a new worker thread, so the
        // callbacks that call this return at once.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                if (isFromServer) {
                    if (writeServerFileToDb(filePath)) {
                        saveVersionToPrefs();
                    } else {
                        onServerWriteFailed();
                    }
                } else {
                    if (writeDefaultFileToDb(filePath)) {
                        saveDefaultVersion();
                    } else {
                        onDefaultWriteFailed();
                    }
                }
            }
        });
    }

    /**
     * 向数据库写入股票信息,从网络请求的文件中读取
     */
    private boolean writeServerFileToDb(String filePath) {
        LogUtil.d(TAG, "stock writeToDbFromServerFile");
        long beginTime = System.currentTimeMillis();
        List<StockData> stockDataList = new ArrayList<>();
        boolean rebData = false;
        BufferedReader bufferedReader = null;
        try {
            File f = new File(filePath);
            // FileReader decodes with the platform default charset, unlike the UTF-8 reader used
            // for the bundled file. A missing file throws FileNotFoundException, which is an
            // IOException, so the method returns false.
            bufferedReader = new BufferedReader(new FileReader(f));
            String eachLine;
            String eachStock[];
            do {
                eachLine = bufferedReader.readLine();
                // continue in a do-while jumps to the loop test, so a blank line is skipped and
                // the null at end of file ends the loop.
                if (eachLine == null || "".equals(eachLine.trim())) {
                    continue;
                }
                eachStock = eachLine.trim().split(",");
                // A row needs at least five comma-separated fields with the first and fifth
                // non-empty. For example, "a,b,c,d,e" becomes one StockData, while "a,b,c,d" and
                // ",b,c,d,e" are dropped, and any field past the fifth is ignored.
                if (eachStock.length >= 5 && !TextUtils.isEmpty(eachStock[0]) && !TextUtils.isEmpty(eachStock[4])) {
                    StockData stockData = new StockData(eachStock[0], eachStock[1], eachStock[2], eachStock[3], eachStock[4]);
                    stockDataList.add(stockData);
                }
            } while (eachLine != null);

            // All rows are saved in one call after the whole file is read, and that call's result
            // becomes the return value.
            rebData = StockCache.saveStocks(stockDataList);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.d(TAG, "stock 网络股票信息写入数据库"
                + (rebData ? "成功" : "失败")
                + " 耗时:" + (System.currentTimeMillis() - beginTime)
                + " reb:" + rebData);
        return rebData;
    }

    /**
     * 向数据库写入股票信息,从assets中的文件中读取
     */
    private boolean writeDefaultFileToDb(String path) {
        LogUtil.d(TAG, "stock writeToDbFromDefaultFile");
        long beginTime = System.currentTimeMillis();
        boolean reuslt = false;
        List<StockData> stockDataList = new ArrayList<>();
        // The path is resolved as a class-path resource, so "assets/stock.txt" must be packaged
        // where the class loader finds it. A null stream makes the method return false without
        // parsing.
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream(path);
        if (inputStream != null) {
            try {
                // The row rules match writeServerFileToDb, but the file is read as UTF-8 through a
                // 512-char buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 512);
                String eachLine;
                String eachStock[];
                do {
                    eachLine = reader.readLine();
                    if (eachLine == null || "".equals(eachLine.trim())) {
                        continue;
                    }
                    eachStock = eachLine.trim().split(",");
                    if (eachStock.length >= 5 && !TextUtils.isEmpty(eachStock[0]) && !TextUtils.isEmpty(eachStock[4])) {
                        StockData stockData = new StockData(eachStock[0], eachStock[1], eachStock[2], eachStock[3], eachStock[4]);
                        stockDataList.add(stockData);
                    }
                } while (eachLine != null);

                reuslt = StockCache.saveStocks(stockDataList);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the underlying stream releases the only resource the wrapping reader
                // holds.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.d(TAG, "stock 默认文本股票信息写入数据库"
                + (reuslt ? "成功" : "失败")
                + " 耗时:" + (System.currentTimeMillis() - beginTime)
                + " reb:" + reuslt);
        return reuslt;
    }


    private String getStorageDir() {
        // Ends with a separator so that a relative path such as "emlive/stock.txt" can be appended
        // directly.
        return Environment.getExternalStorageDirectory().toString() + File.separator;
    }
}
