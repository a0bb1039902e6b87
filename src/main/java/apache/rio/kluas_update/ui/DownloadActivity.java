/*
 * Shows the new version's details from the intent extras, then downloads the APK with OkHttp into
 * an update folder under the app's files directory. The response is handled on OkHttp's thread:
 * save streams the body to disk while computing an MD5 and posting progress to the bar, and the
 * digest is compared with the expected value. On a match the file goes to the package installer
 * through a FileProvider URI. On a mismatch the file is deleted and an error is shown.
 */
package apache.rio.kluas_update.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 下载新版本（MineFragment.startDownload 传入 Version、Description、VersionTime、AppUrl、md5），
 * 校验 md5 后交给系统安装器
 */
public class DownloadActivity extends BasePwdActivity {

    /**
     * MIME type the installer recognizes for APK files.
     */
    public static final String APK_TYPE = "application/vnd.android.package-archive";

    public ImageView ivBack;
    public TextView tvVersion;
    public TextView tvDesc;
    public TextView tvState;
    public ProgressBar pbDownload;
    /**
     * Target file. It is set in initData before the request starts, and save and install use it.
     */
    public File apkFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void bindViews() {
        ivBack = findViewById(R.id.iv_back);
        tvVersion = findViewById(R.id.tv_version);
        tvDesc = findViewById(R.id.tv_desc);
        tvState = findViewById(R.id.tv_state);
        pbDownload = findViewById(R.id.pb_download);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupToolbar();
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with them.
        tvVersion.setText(extras.getString("Version") + "  " + extras.getString("VersionTime"));
        tvDesc.setText(extras.getString("Description"));
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("AppUrl");
        final String md5 = getIntent().getStringExtra("md5");
        // The file is named after the URL's last path segment; for example, a URL ending in
        // /app-2.apk gives update/app-2.apk.
        apkFile = new File(new File(getFilesDir(), "update"), Uri.parse(url).getLastPathSegment());
        // mkdirs creates the update folder on first use; its false result when the folder already
        // exists is ignored.
        apkFile.getParentFile().mkdirs();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so every UI change goes through
                // runOnUiThread.
                runOnUiThread(() -> tvState.setText(R.string.download_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-success status takes the same path as a network error.
                    onFailure(call, new IOException("http " + response.code()));
                    return;
                }
                String fileMd5 = save(response);
                // The expected md5 comes from the intent. If it is missing, equalsIgnoreCase gets
                // null and returns false, so the file is deleted. Case is ignored because save
                // produces lowercase hex.
                if (!fileMd5.equalsIgnoreCase(md5)) {
                    apkFile.delete();
                    runOnUiThread(() -> tvState.setText(R.string.download_md5_failed));
                    return;
                }
                // install touches views and starts an activity, so it runs on the main thread.
                runOnUiThread(() -> install());
            }
        });
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(v -> finish());
    }

    /**
     * 写入文件，边写边算 md5，返回 md5
     */
    public String save(Response response) throws IOException {
        // Both streams are closed when the block ends, including on error.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // contentLength is -1 when the length is unknown; progress then stays 0.
            long total = response.body().contentLength();
            long done = 0;
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; a 0 would also end
            // it.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                digest.update(buf, 0, n);
                done += n;
                // Percent from the bytes so far; for example, 4,000,000 of 8,000,000 gives 50.
                // done * 100 is computed as a long, so it does not overflow for large files.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // progress is final so the lambda can capture it; one UI update is posted for each
                // chunk of up to 8192 bytes.
                runOnUiThread(() -> pbDownload.setProgress(progress));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 gives a
                // 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Wrapped so that callers only need to handle IOException.
            throw new IOException(e);
        }
    }

    public void install() {
        tvState.setText(R.string.download_done);
        // The authority must match a FileProvider declared as the package name plus .fileprovider.
        // The installer reads the file through this content URI rather than through a file path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // The read grant lets the installer open the URI; NEW_TASK starts it in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
