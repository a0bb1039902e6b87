/*
 * A Runnable that reads the whole body of an HTTP GET into memory and hands it to the callback as
 * UTF-8 text. The callback runs on whichever thread runs the task, not the UI thread.
 */
package app.wechat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求一个地址，把返回的内容交给回调（在线程池里运行）
 */
public class HttpTask implements Runnable {

    public interface Callback {
        void onResult(String json);
    }

    public String url;
    public Callback callback;

    public HttpTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // An error status or a network failure throws IOException, which is only printed, so
            // the callback does not fire in that case.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            callback.onResult(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on both success and failure whenever a connection was opened.
                conn.disconnect();
            }
        }
    }
}
