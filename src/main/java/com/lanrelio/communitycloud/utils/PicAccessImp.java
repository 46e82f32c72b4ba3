/*
 * Loads bitmaps by URL without blocking the caller, using a soft-reference memory cache, image
 * files under CC_client on external storage, and HTTP downloads run on a shared cached thread
 * pool. loadPic picks the path, and LoadPic fetches in the pool through getPicByServer. Results
 * come back as messages to a Handler bound to the constructing thread, which calls
 * PicAccessListener. The caches and the in-flight URL set are static, so all instances share them.
 * A request for a URL already in flight is parked in sameUrlCache and receives the bitmap when
 * that load succeeds.
 */
package com.lanrelio.communitycloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 加载图片
 */
public class PicAccessImp {
    public static final int FAIL_CODE_SAME_URL = 5;
    public static final int FAIL_CODE_NET_EXCEPTION = 6;
    private final int LOAD_SUCCESS = 1;
    private final int LOAD_FAILURE = 2;
    private final int LOAD_SAME_URL = 3;
    private static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();//创建一个具有缓冲功能的线程池
    private Handler handler;

    /**
     * 软引用,防止内存不足，自动回收或释放
     */
    private static Map<String, SoftReference<Bitmap>> picCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * Keys are the URL followed by a queue index starting at 0, so waiting requests for one URL
     * are stored as url0, url1 and so on.
     */
    private static Map<String, Attach> sameUrlCache = new HashMap<String, Attach>();
    /**
     * URLs whose download has been submitted and whose result message has not yet been handled.
     */
    private static Set<String> curUrls = new HashSet<String>();
    public interface PicAccessListener {
        void onAccessSuccess(Bitmap bitmap, String curUrl, int position);
        void onAccessFailure(String curUrl, int position, int errorCode);
    }

    private class Attach {
        public int position = 0;
        public String curUrl = null;
        public PicAccessListener listener = null;
        public int errorCode = 0;
        public Attach(String curUrl, PicAccessListener listener, int position) {
            this.position = position;
            this.curUrl = curUrl;
            this.listener = listener;
        }
    }

    public PicAccessImp() {

        // Handler() binds to the looper of the thread running the constructor, so listeners are
        // called on that thread; construct on a thread with a looper, usually the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Attach attach = (Attach) msg.obj;
                // Removing the URL here lets a later loadPic for it start a new load instead of
                // being queued.
                if(curUrls.contains(attach.curUrl))
                    curUrls.remove(attach.curUrl);
                // A success is processed even without a listener, so queued requests still receive
                // the bitmap. Failure and same-URL messages without a listener are dropped, so
                // such a request is never queued.
                if ( (attach.listener != null) || (msg.what == LOAD_SUCCESS)) {
                    switch (msg.what) {
                        case LOAD_SUCCESS:
                            // The bitmap is read again from the memory cache. If its soft
                            // reference was cleared in the meantime, null is passed on.
                            Bitmap bitmap = getPicByCache(attach.curUrl);
                            if (attach.listener != null) {
                                attach.listener.onAccessSuccess(bitmap, attach.curUrl, attach.position);
                            }

                            // 通知等待同一地址的其他请求
                            if(sameUrlCache.size() > 0) {
                                // Waiters are drained from index 0 upward and the loop stops at
                                // the first missing key. For url "u" with u0 and u1 parked, both
                                // are called and removed, and u2 is checked and not found.
                                int i = 0;
                                String key = attach.curUrl+i;
                                while(sameUrlCache.containsKey(key)) {
                                    Attach at = sameUrlCache.get(key);
                                    at.listener.onAccessSuccess(bitmap, at.curUrl, at.position);
                                    sameUrlCache.remove(key);
                                    key = attach.curUrl+(++i);
                                }
                            }
                            break;
                        case LOAD_FAILURE:
                            attach.listener.onAccessFailure(attach.curUrl, attach.position, attach.errorCode);
                            break;
                        case LOAD_SAME_URL:
                            putSameUrl(attach.curUrl, attach);
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }

            }
        };
    }

    /**
     * Both connect and read time out after 10 seconds. getInputStream then throws, and LoadPic
     * reports that as a failure.
     */
    private void initialHTTP(HttpURLConnection httpURLConnection) throws Exception {
        httpURLConnection.setDoInput(true);  //允许读取输入流
        httpURLConnection.setRequestMethod("GET");  //发送方式
        httpURLConnection.setConnectTimeout(10000);  //设置连接主机超时（单位：毫秒）
        httpURLConnection.setReadTimeout(10000);  //设置从主机读取数据超时（单位：毫秒）
    }

    /**
     * 服务器上获取图片，先获取本地卡的图片，如果没有，从服务器上获取，并将图片写入本地卡
     * @return Bitmap
     * @throws Exception
     */
    public Bitmap getPicByServer(String urlStr) throws Exception {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CC_client";
        File file = new File(rootPath);
        if(!file.exists()) {
            file.mkdirs();
        }

        String str = urlStr.replace("/", "_").replace(".", "$").replace(":", "%");
        String filePath = rootPath + "/" + str + ".png_cc";
        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection httpURLConnection = null;
        File f = new File(filePath);
        // A disk hit is decoded from the file without network access and is still put in the
        // memory cache below.
        if(f.exists()) {
            is = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(is);
        } else {
            // Without a connection this fails before opening a socket, and LoadPic reports
            // FAIL_CODE_NET_EXCEPTION.
            if(!NetworkUtils.checkNetWork()) {
                throw new Exception();
            }
            URL url = new URL(urlStr); //url请求路径
            httpURLConnection = (HttpURLConnection)url.openConnection();
            initialHTTP(httpURLConnection);
            is = httpURLConnection.getInputStream();   //输入流
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
                // Re-encoded as PNG, which is lossless and ignores the quality of 60. A null
                // decode skips the disk write and is reported as a failure below.
                if (bitmap != null) {
                    InputStream iss = Bitmap2InputStream(bitmap, 60);
                    // run is called directly, so the file is written on this pool thread before
                    // the method returns.
                    new Cache2Card(iss, filePath).run();
                }
            }
        }
        is.close();
        if(httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // An undecodable image throws instead of being cached, so the handler receives a failure
        // message.
        if (bitmap == null) {
            throw new Exception();
        }

        SoftReference<Bitmap> soft = new SoftReference<Bitmap>(bitmap);
        picCache.put(urlStr, soft);
        return bitmap;
    }


    /**
     * 内存中获取图片
     */
    public Bitmap getPicByCache(String urlStr) {
        Bitmap bitmap = null;
        // A cleared soft reference is removed and treated as a miss, so loadPic then reads from
        // disk or downloads again.
        if (picCache.containsKey(urlStr)) {
            SoftReference<Bitmap> soft = picCache.get(urlStr);
            bitmap = soft.get();
            if (bitmap == null) {
                picCache.remove(urlStr);
            }
        }
        return bitmap;
    }

    /**
     * 加载图片的入口，将图片放到一个cache中，并拷贝到卡上
     */
    public void loadPic(String urlStr, int position, PicAccessListener l) {
        Attach attach = new Attach(urlStr, l, position);
        // Every branch answers through the handler, so even a memory-cache hit reaches the
        // listener asynchronously. An empty URL fails with FAIL_CODE_NET_EXCEPTION.
        if (TextUtils.isEmpty(urlStr)) {
            attach.errorCode = PicAccessImp.FAIL_CODE_NET_EXCEPTION;
            handler.sendMessage(handler.obtainMessage(LOAD_FAILURE, attach));
        } else if (getPicByCache(urlStr) != null) {
            handler.sendMessage(handler.obtainMessage(LOAD_SUCCESS, attach));
        } else if(curUrls.contains(urlStr)) {
            attach.errorCode = FAIL_CODE_SAME_URL;
            handler.sendMessage(handler.obtainMessage(LOAD_SAME_URL, attach));
        } else {
            // The LoadPic constructor marks the URL in flight before submission. A second loadPic
            // for the same URL made before the result is handled is therefore queued instead of
            // downloading again.
            LoadPic pic = new LoadPic(attach);
            threadPool.submit(pic);
        }
    }

    private class LoadPic implements Runnable {
        private Attach attach;

        public LoadPic(Attach attach) {
            this.attach = attach;
            curUrls.add(attach.curUrl);
        }

        @Override
        public void run() {
            // Lowers the pool thread to background priority so downloads compete less with the UI
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Any exception, including a timeout, no network or an undecodable image, becomes a
            // failure message with FAIL_CODE_NET_EXCEPTION.
            try {
                getPicByServer(attach.curUrl);
                handler.sendMessage(handler.obtainMessage(LOAD_SUCCESS, attach));
            } catch (Exception e) {
                e.printStackTrace();
                attach.errorCode = PicAccessImp.FAIL_CODE_NET_EXCEPTION;
                handler.sendMessage(handler.obtainMessage(LOAD_FAILURE, attach));
            }
        }
    }

    private class Cache2Card implements Runnable {
        private InputStream is;
        private String path;

        public Cache2Card(InputStream is, String path) {
            this.is = is;
            this.path = path;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(path));
                byte[] bytes = new byte[100];
                int count = 0;
                while((count = is.read(bytes)) != -1) {
                    out.write(bytes, 0, count);
                }
                out.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write deletes the partial file so that a later disk hit does not decode
                // a truncated image.
                new File(path).delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private InputStream Bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole encoded image is held in memory and exposed as a stream for Cache2Card to
        // copy.
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    private void putSameUrl(String url, Attach attach) {
        int i = 0;
        // Finds the first free index: with u0 and u1 taken, the request is stored as u2.
        while(sameUrlCache.containsKey(url+i)) {
            i++;
        }
        sameUrlCache.put(url+i, attach);
    }
    /**
     * 功能：根据URL取得网络图片
     */
    public Bitmap returnBitMap(String url) {
        // Fetches synchronously on the calling thread and bypasses both caches; a malformed URL or
        // an IO error yields null.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
