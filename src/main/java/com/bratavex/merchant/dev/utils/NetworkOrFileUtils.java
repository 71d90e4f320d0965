/*
 * Runs blocking OkHttp downloads and multipart uploads on the calling thread and hands their
 * progress, success and failure reports to the main thread through one Handler, in the order they
 * were posted. downLoadFile streams the response body to disk and reports after every chunk.
 * upLoadFile wraps its multipart body in ProgressRequestBody, so the bytes written to the
 * connection are counted the same way. Once a request is sent, each method ends by posting success
 * or failed. The static copy and unzip helpers work on local folders and share the write loop.
 */
package com.bratavex.merchant.dev.utils;

import android.content.Context;
import android.os.Handler;

import com.bratavex.merchant.dev.bean.NetworkFlag;
import com.bratavex.merchant.dev.interf.ReqProgressCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Downloads and uploads with progress (OkHttp, called on a worker thread; the callbacks are
 * delivered on the main thread), and the copy and unzip of update files.
 */
public class NetworkOrFileUtils {

    /**
     * Bound to the main looper, so every Runnable posted by progress, success and failed runs on
     * the UI thread.
     */
    private Handler handler;

    public NetworkOrFileUtils(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * GET flag's url into the file flag.getDestFile().
     */
    public void downLoadFile(final NetworkFlag flag, final ReqProgressCallBack<NetworkFlag> callBack) {
        Request request = new Request.Builder().url(flag.getUrl()).build();
        // execute() blocks until the response headers arrive; try-with-resources closes the
        // response, and with it the body stream, on every path.
        try (Response response = flag.getmOkHttpClient().newCall(request).execute()) {
            // A non-2xx status becomes an IOException so it takes the same failed path as network
            // errors, for example with the message "java.io.IOException: HTTP 404".
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length; progress then drops every
            // report, so the callback sees only the final success or failure.
            long total = response.body().contentLength();
            long current = 0;
            byte[] buf = new byte[8192];
            int len;
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(flag.getDestFile())) {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    current += len;
                    // Posts one Runnable per chunk read; a 1 MB body read in chunks of at most
                    // 8192 bytes queues at least 128 progress reports.
                    progress(callBack, total, current);
                }
            }
            // Runs after the inner try has closed the file, so the file is complete when
            // onReqSuccess runs.
            success(callBack, flag);
        } catch (Exception e) {
            failed(callBack, e.toString(), flag);
        }
    }

    /**
     * Multipart POST of the files in flag.getParamsMap() (part name = key) to flag's url; the
     * answer goes to flag.setResponse.
     */
    public void upLoadFile(final NetworkFlag flag, final ReqProgressCallBack<NetworkFlag> callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : flag.getParamsMap().entrySet()) {
            // Every map value is cast to File; a non-File value throws ClassCastException to the
            // caller, because this loop sits outside the try below.
            File file = (File) entry.getValue();
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // The whole multipart body is wrapped, so the progress total also counts part headers and
        // boundaries, not just file bytes.
        Request request = new Request.Builder().url(flag.getUrl())
                .post(new ProgressRequestBody(builder.build(), callBack)).build();
        // Posted before the call starts, so on the main thread onCreateSuccess comes before any
        // progress report from this upload.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCreateSuccess();
            }
        });
        try (Response response = flag.getmOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // string() reads the whole response into memory; the stored text travels to
            // onReqSuccess inside flag.
            flag.setResponse(response.body().string());
            success(callBack, flag);
        } catch (Exception e) {
            failed(callBack, e.toString(), flag);
        }
    }

    private void progress(final ReqProgressCallBack<NetworkFlag> callBack, final long total, final long current) {
        // Reports with an unknown or zero total are dropped, so onProgress only ever receives a
        // positive total.
        if (total <= 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onProgress(total, current);
            }
        });
    }

    private void success(final ReqProgressCallBack<NetworkFlag> callBack, final NetworkFlag flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(flag);
            }
        });
    }

    private void failed(final ReqProgressCallBack<NetworkFlag> callBack, final String msg, final NetworkFlag flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(msg, flag);
            }
        });
    }

    /**
     * A request body that reports how much of it has been written.
     */
    private class ProgressRequestBody extends RequestBody {

        private RequestBody body;
        private ReqProgressCallBack<NetworkFlag> callBack;

        ProgressRequestBody(RequestBody body, ReqProgressCallBack<NetworkFlag> callBack) {
            this.body = body;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new counting sink is made on every writeTo call, so if the body is written a
            // second time the count starts again from zero.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long current = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // Counted after super.write returns, so a report never exceeds what the
                    // underlying sink has accepted.
                    current += byteCount;
                    progress(callBack, total, current);
                }
            });
            body.writeTo(counting);
            // Without this flush the last bytes would stay in the counting buffer; the final
            // report would fall short of total and the request body would be incomplete.
            counting.flush();
        }
    }

    /**
     * Copies the files and folders inside folder from into folder to.
     */
    public static void copy(String from, String to) throws IOException {
        // listFiles returns null when from is not a readable folder; that becomes an IOException
        // rather than an empty copy.
        File[] files = new File(from).listFiles();
        if (files == null) {
            throw new IOException("not a folder: " + from);
        }
        new File(to).mkdirs();
        for (File file : files) {
            // A file in to with the same name is overwritten, and files already in to that have
            // other names are kept.
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copy(file.getPath(), target.getPath());
            } else {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                    write(in, out);
                }
            }
        }
    }

    /**
     * Unpacks zipFile into folder outDir.
     */
    public static void unzip(String zipFile, String outDir) throws IOException {
        File dir = new File(outDir);
        // The trailing separator makes the prefix test exact: with outDir /a/out, the path
        // /a/output/x does not count as inside it.
        String dirPath = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" resolves
                // outside dir and aborts the unzip with an IOException; entries unpacked before it
                // stay on disk.
                if (!target.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // An archive may hold files without entries for their folders, so the parent
                    // folders are made first.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // ZipInputStream.read returns -1 at the end of the current entry, so write
                        // copies just this entry and leaves the stream open for getNextEntry.
                        write(zip, out);
                    }
                }
            }
        }
    }

    /**
     * Copies to the end of in without closing either stream; the callers open and close both.
     */
    static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
