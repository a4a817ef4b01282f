/*
 * Downloads a zip archive from a URL into a temp file under the app's external files directory,
 * unpacks it there, and reports the outcome through a DownloadListener. startDownload fixes the
 * zip and extract paths, then runs DownloadTask, which streams the body to temp.zip while a
 * progress dialog shows a percentage. When that task returns "done", its onPostExecute starts
 * UnzipTask with the two paths. UnzipTask checks and creates each entry, has ZipExtractor write
 * the contents, and deletes the zip. Both tasks share the single progressDialog field and the
 * listener; set the listener with setListener before starting, because with no listener results
 * are dropped.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a zip file from the given URL and extracts it into the
 * app's external files directory.
 */
public class ContentDownloader {
    // progress dialog to display downloading progress
    private ProgressDialog progressDialog;

    /**
     * Created only after a successful download, and it reuses zipPath and extractPath from
     * startDownload.
     */
    private UnzipTask unzipTask;
    // download and unzipping tasks
    private DownloadTask downloadTask;
    // progress message to be shown before downloading
    private String progressMessage;

    // download URL
    private String downloadUrl;

    /**
     * The Activity given to the constructor, used for the progress dialogs and the toast.
     */
    private Context context;

    // File where the downloaded data has to be saved
    private File storageDir;
    /**
     * Set by startDownload. extractPath ends with "/", and ZipExtractor builds file paths by
     * appending entry names to it.
     */
    private String extractPath, zipPath;



    /**
     * The storage folder is a hidden directory under getExternalFilesDir(null). It is only created
     * later, by startDownload.
     */
    public ContentDownloader(Activity context) {
        this.context = context;

         storageDir=new File(context.getExternalFilesDir(null), "/.Data_Audio/");
        Log.d("storage_file", storageDir+"");
        System.out.println("file=="+storageDir);
        storageDir.exists();

    }

    /**
     * Does nothing when no dialog exists or when it is no longer showing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();

        }
    }
    /**
     * Unlike makeDirs, a failure here throws. Inside UnzipTask that aborts the unzip and is
     * reported as an error.
     */
    private void ensureDir(File file) {
        // Create the directory(s)
        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException("Can not create dir " + file);
        }
    }

    /**
     * A failure to create the directory is ignored here; it surfaces later, when the zip file is
     * opened for writing.
     */
    private void makeDirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A missing file is skipped, and the result of delete is ignored.
     */
    private void deleteFile(String file) {
        File downlaodedFile = new File(file);
        if (downlaodedFile.exists()) {
            downlaodedFile.delete();

        }
    }

    /**
     * To show downloading progress
     */
    private void showProgress(String message, final boolean showBtn) {
        // Each call replaces the field with a new dialog. Each task's onPostExecute closes its
        // dialog before the next task shows one.
        progressDialog = new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog.setTitle("Download in Progress");

        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();


    }
    /**
     * Canonicalizes both paths so that "..", "." and links are resolved before the comparison. The
     * target passes when it equals the base or starts with the base plus a separator, so base /a/b
     * does not admit /a/bc. For example, with base /a/b, entry "sub/f.mp3" gives /a/b/sub/f.mp3
     * and is returned, while "../c" gives /a/c and throws.
     */
    private File resolveEntryFile(final String location, final String entryName) throws IOException {
        File base = new File(location).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry is outside the target directory: " + entryName);
        }
        return target;
    }

    /**
     * A directory entry only gets its directory created. For a file entry, the parent directories
     * are made, then opening the FileOutputStream creates the file, or empties an existing one,
     * and leaves it for ZipExtractor to fill.
     */
    private void extractEntry(final ZipFile zipfile, final ZipEntry entry, final String location) throws IOException {
        if (entry.isDirectory()) {
            ensureDir(resolveEntryFile(location, entry.getName()));
            return;
        }
        File outputFile = resolveEntryFile(location, entry.getName());
        if (!outputFile.getParentFile().exists()) {
            ensureDir(outputFile.getParentFile());
        }
        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * starts downloading the zip file from given URL
     *
     * @param downloadUrl
     */
    public void startDownload(String downloadUrl, boolean isConnected) {
        // The isConnected flag only decides whether a toast appears; the download starts either
        // way.
        this.downloadUrl = downloadUrl;
        if (isConnected) {
            Toast.makeText(context, "doesn't enter to here", Toast.LENGTH_LONG).show();
        }
        this.extractPath = storageDir + "/";
        this.zipPath = storageDir + "/temp.zip";
        Log.d("zip file path", this.zipPath+"");
        // Every space is removed from both paths, so when storageDir contains spaces the files go
        // to a folder other than the one storageDir names.
        this.extractPath = extractPath.replaceAll(" ", "");
        this.zipPath = zipPath.replaceAll(" ", "");
        // make sure the files dir is exists and if not then create it
        makeDirs(extractPath);
        downloadTask = new DownloadTask();
        // execute returns at once. Results come back on the main thread through onPostExecute.
        downloadTask.execute();
    }

    private class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(progressMessage, true);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // The body is read through a second stream from url, not through connection.
                // Both streams are closed when the try ends, also when a read or write throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(zipPath)) {

                    // Reads 1 KB at a time, and total counts the bytes written so far for the
                    // percentage.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // For example, 512000 of 1024000 bytes gives 50. An unknown (-1) or zero
                        // length shows no progress.
                        if (lenghtOfFile > 0)
                            this.publishProgress(""+(int)((total*100)/lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }
                }

                // Exactly this string marks success for onPostExecute.
                return "done";

            } catch (Exception e) {
                // Any exception, from a bad URL to a failed write, becomes its toString text,
                // which onPostExecute passes to onError.
                return e.toString();
            }
        }



        @Override
        protected void onProgressUpdate(String... progress) {
            // Values arrive as decimal strings from publishProgress and are parsed back to an int
            // percentage.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String  result) {
            dismissProgress();
            // Anything other than "done", ignoring case, is an error, and its text goes to the
            // listener. The unzip starts only on success.
            if (result == null || !result.equalsIgnoreCase("done")) {
                if (listener != null) {
                    listener.onError(result);
                }
            }  else{
                unzipTask = new UnzipTask();
                unzipTask.execute(zipPath, extractPath);
            }

        }

        @Override
        protected void onCancelled() {
            // Removes the partly written temp.zip when the download is cancelled.
            deleteFile(zipPath);
            super.onCancelled();
        }
    }

    private class UnzipTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Loading files . . .", false);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            String location = params[1];
            String zipFile = params[0];
            // Runs two passes over the archive: the loop below guards paths and creates files,
            // then ZipExtractor writes the contents. The archive is closed when the try ends, and
            // the zip is deleted afterwards, whether or not both succeed.
            try (ZipFile zipfile = new ZipFile(new File(zipFile))) {
                // The number of entries in the archive is the denominator for the percentage. An
                // empty archive skips the loop, so no division by zero occurs.
                int entiresCount = zipfile.size();
                progressDialog.setMax(100);
                Enumeration e = zipfile.entries();
                int index = 0;
                while (e.hasMoreElements()) {
                    index++;
                    // The percent counts the entry about to be handled: with 12 entries, the third
                    // gives 3 * 100 / 12 = 25.
                    int percent = index * 100 / entiresCount;
                    publishProgress("" + percent);
                    extractEntry(zipfile, (ZipEntry) e.nextElement(), location);

                    Log.d("unzip file path", zipPath+"");
                    Log.d("unzipentry",zipfile+"");
                }
                // Reached only after every entry has passed the path check and been created. A
                // throw from either pass lands in the catch and returns false.
                new ZipExtractor(zipPath, extractPath).extract();
                Log.d("unziploacationpath ", " "+extractPath);
            } catch (Exception e) {
                Log.e("unzip", "Unziping Error!", e);
                return false;
            } finally {
                deleteFile(zipFile);
            }


            return true;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Boolean unziped) {
            dismissProgress();
            // The dialog is closed even when no one is listening.
            if (listener == null) {
                return;
            }
            if (unziped)
                listener.onCompleteSuccessfuly();
            else
                listener.onError("Unziping Error!");


        }
    }

    /**
     * Call before startDownload. The tasks read this field only when they finish.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private DownloadListener listener;

    /**
     * onError receives either the exception text from the download or the fixed unzip message.
     */
    public interface DownloadListener {
        void onCompleteSuccessfuly();

        void onError(String message);
    }
}
