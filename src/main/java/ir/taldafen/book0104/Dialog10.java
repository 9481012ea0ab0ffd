/*
 * Asks whether to download a named app package, and on yes fetches it on an AsyncTask into the
 * Download folder of external storage, showing progress in kilobytes. Afterwards it opens the
 * system package installer on the saved file. The extras are s56 for the file name, s50 for the
 * display name, s51 for the URL and s52 for the size in bytes, which sets the progress maximum.
 * apkFile builds the target path the same way both before and after the download.
 */
package ir.taldafen.book0104;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Dialog10 extends Activity {
    ProgressDialog mProgressDialog;
    String apkName, appName, downloadUrl, fileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog10);
        apkName = getIntent().getStringExtra("s56");
        appName = getIntent().getStringExtra("s50");
        downloadUrl = getIntent().getStringExtra("s51");
        fileSize = getIntent().getStringExtra("s52");

        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("دانلود")
                .setMessage("آیا می خواهید برنامه " + appName + " را دانلود نمایید؟")
                .setCancelable(true)
                .setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A new task is built for each click because an AsyncTask instance
                                // can run only once.
                                DownloadFile downloadFile = new DownloadFile();
                                downloadFile.execute(downloadUrl);

                            }
                        })
                .setNegativeButton("خیر",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });

        AlertDialog alert = builder.create();
        // With outside taps and back both disabled, only the yes and no buttons close the
        // question.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

    private class DownloadFile extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... sUrl) {
            File f2 = null;
            try {
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server gives no length; it is only logged,
                // since the progress maximum comes from the s52 extra.
                int fileLength = connection.getContentLength();


                InputStream input = new BufferedInputStream(url.openStream());
                String loc = Environment.getExternalStorageDirectory().toString() + "/Download/";
                File file = new File(loc);

                // mkdirs also creates any missing parent folders.
                if (!file.exists()) {
                    file.mkdirs();
                }
                f2 = apkFile(loc);
                // The download is skipped when the file already exists, and onPostExecute then
                // offers that existing file.
                if (f2 != null && !f2.exists()) {
                    OutputStream output = new FileOutputStream(f2);
                    Log.i("FileSize", fileLength + "");

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Progress is in whole kilobytes: after 5000 bytes, 5000 / 1024 gives 4.
                        publishProgress((int) (total / 1024));
                        output.write(data, 0, count);
                    }

                    output.flush();

                    output.close();
                    input.close();


                }
            } catch (Exception e) {
                // Once f2 is set, only its writing can throw: drop the cut file, which would be
                // offered for install and skipped as done on the next try.
                if (f2 != null) {
                    f2.delete();
                }
            }
            // The result is always null, and onPostExecute does not use it.
            return null;
        }

        private File apkFile(String loc) throws IOException {
            File dir = new File(loc);
            File f = new File(loc + apkName + ".apk");
            // The base ends with a separator, so a name whose canonical path leaves the folder is
            // rejected with null; for example, "../x" resolves beside Download rather than inside
            // it.
            String base = dir.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base) ? f : null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Log.i("progress", progress[0] + "");
            // Runs on the UI thread, so the dialog can be updated directly.
            mProgressDialog.setProgress(progress[0]);


        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(Dialog10.this);
            mProgressDialog.setTitle("دانلود");
            mProgressDialog.setMessage("در حال دانلود فایل به گوشی لطفا منتظر بمانید");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            // The maximum is the s52 byte count in kilobytes (2048000 gives 2000); parseInt throws
            // on a null or non-numeric value.
            mProgressDialog.setMax(Integer.parseInt(fileSize) / 1024);
            mProgressDialog.setProgressNumberFormat("%1d/%2d kB");

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The progress dialog is closed whether or not a file was saved.
            mProgressDialog.dismiss();
            String loc = Environment.getExternalStorageDirectory().toString() + "/Download/";
            File f2;
            try {
                f2 = apkFile(loc);
            } catch (IOException e) {
                f2 = null;
            }

            // The installer is opened and the activity finished only when the file exists;
            // otherwise this activity stays open.
            if (f2 != null && f2.exists()) {
                Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(f2),
                                "application/vnd.android.package-archive")
                        ;
                startActivity(promptInstall);
                finish();
            }
        }
    }
}
