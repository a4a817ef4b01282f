/*
 * Downloads a zip archive from a URL into app-specific external storage, extracts it there while
 * showing a progress dialog, and reports the outcome to a registered listener. StartDownloading
 * sets the zip and extraction paths, makes the folder and starts DowndZipFile. That task's
 * onPostExecute either starts UnzipTask or passes the error string to the listener. UnzipTask
 * checks each entry's path, runs DuaUtil over the same archive and deletes the zip whatever the
 * outcome. Both tasks share the one mProgressDialog field, which is replaced each time a dialog is
 * shown, and the is...Present methods count entries in folders under the same storage root.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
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

public class DuaDownloader {

    private Context mContext;
    private OnCompleteZipDownloading ondownloadinglistener;
    private String zipFile_path;
    private String unziploaction_path;
    private String mUrl;
    private DowndZipFile downloadingTask;
    private UnzipTask upzipTask;
    private ProgressDialog mProgressDialog;
    private File storage_file;
    private String progressMsg;

    public DuaDownloader(Activity activity) {
        this.mContext = activity;
        // Storage root is the app's external files folder plus ".Data_Dua_Audio"; the zip path,
        // the extraction path and every presence check derive from it.
        storage_file=new File(activity.getExternalFilesDir(null), "/.Data_Dua_Audio/");
        Log.d("storage_file",""+storage_file);
        System.out.println("file=="+storage_file);
        storage_file.exists();

    }

    Dialog alert_builder2;
    /**
     * Acts only when a dialog exists and is showing, so calling it twice, or before any dialog was
     * shown, does nothing.
     */
    private void CancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
        }
    }


    /**
     * Showing Dialog
     */
    @SuppressWarnings("deprecation")
    private void showProgressDialog( String message , boolean mode) {
        // Each call builds a new dialog and overwrites mProgressDialog, so progress updates go to
        // whichever dialog was shown last; the mode argument has no effect on the dialog.
        mProgressDialog = new ProgressDialog(mContext, android.R.style.Theme_DeviceDefault_Dialog);

            mProgressDialog.setTitle("Download in Progress");
            mProgressDialog.setMessage(message);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the back key can't close it; only CancelProgressDialog does.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
    }

    /**
     * The two paths are set whether or not testing is true.
     */
    public void StartDownloading(String url, boolean testing) {
        // DowndZipFile's doInBackground reads mUrl rather than its arguments, so it must be set
        // before execute.
        mUrl = url;
        if(testing){
            Toast.makeText(mContext,"doesn't enter to here",Toast.LENGTH_LONG).show();
        }
        unziploaction_path = storage_file + "/";
        zipFile_path = storage_file + "/temp.zip";
        Log.d(" file path", "" + zipFile_path);
        // Spaces are removed from both paths, e.g. ".../my files/temp.zip" becomes
        // ".../myfiles/temp.zip"; isSurahAudioPresent and isSurahTranPresent strip spaces the same
        // way, so they look in the same folder.
        unziploaction_path = unziploaction_path.replaceAll(" ", "");
        zipFile_path = zipFile_path.replaceAll(" ", "");
        createdir(unziploaction_path);
        downloadingTask = new DowndZipFile();
        downloadingTask.execute();
    }

    private void createdir(String path) {
        File myNewFolder = new File(path);
        if (!myNewFolder.exists()) {
            myNewFolder.mkdirs();
        }
    }

    /**
     * This function is used to check font is present or not
     *
     * @return boolean
     */
    public boolean isFontPresent(String surahName, int noOfFiles) {
        // True only when the folder exists and holds exactly noOfFiles entries, subfolders counted
        // too. A missing folder makes listFiles return null and gives false, and 6 entries when 5
        // are expected also gives false.
        File filename = new File(storage_file, "Fontdata/" + surahName + "/");
        File[] filesinDir = filename.listFiles();
        if(filesinDir!=null){
            if(filesinDir.length==noOfFiles){
                return  true;
            }
        }
        return  false;
    }



    /**
     * This function is used to check surah audio is present or not
     * @param  noOfFiles
     * @return boolean
     */
    public Boolean isSurahAudioPresent(int noOfFiles) {
        // Looks at the storage root itself, so every entry directly inside it counts, including
        // subfolders such as Fontdata or TransData.
        File filename = new File((storage_file + "").replaceAll(" ", ""));
        File[] filesinDir = filename.listFiles();
        if(filesinDir!=null){
            if(filesinDir.length==noOfFiles){
                return  true;
            }
        }
        return  false;
    }

    /**
     * This function is used to check surah translation is present or not
     *
     * @return boolean
     */
    public boolean isSurahTranPresent(int surahNo, String transName , int noOfFiles) {
        // Spaces are removed from the whole path.
        File filename = new File((storage_file + "/TransData/"+surahNo+"/"+transName +"/").replaceAll(" ", ""));
        File[] filesinDir = filename.listFiles();
        if(filesinDir!=null){
            if(filesinDir.length == noOfFiles){
                return  true;
            }
        }
        return  false;
    }

        private boolean isSdAvailable() {
        // True only for MEDIA_MOUNTED, the state in which external storage can be read and
        // written.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }




    /**
     * Both callbacks run on the main thread from onPostExecute. onError receives either an
     * exception's text from the download or "while Error!" from extraction.
     */
    public interface OnCompleteZipDownloading {
        void onCompleteSuccessfuly();

        void onError(String error);
    }

    public void setOnCompleteDownloading(OnCompleteZipDownloading onDownlist) {
        this.ondownloadinglistener = onDownlist;
    }

    /**
     * Must be called before StartDownloading, because the download's onPreExecute passes this text
     * to the dialog; otherwise null is passed.
     */
    public void setProgressDialogMsg(String progressMsg) {
        this.progressMsg = progressMsg;
    }

    /**
     * doInBackground returns "done" on success or the exception's text on failure, and
     * onPostExecute branches on that string.
     */
    private class DowndZipFile extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(mUrl);
                URLConnection conection = url.openConnection();
                conection.connect();
                // Returns -1 when the server sends no length; an unknown or zero length shows
                // no progress below.
                int lenghtOfFile = conection.getContentLength();


                // A second connection is opened here; the one above is used only to read the
                // length. Both streams are closed when the try ends, also when a read or write
                // throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(zipFile_path)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                }

                return "done";

            } catch (Exception e) {
                // Any failure, e.g. an unknown host, becomes its toString text and reaches onError
                // unchanged.
                return e.toString();
            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute, so the partial zip is removed and the listener is not
            // called.
            deleteZipfile(zipFile_path);
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            CancelProgressDialog();

            // An exception's text never equals "done", so every failure takes the else branch.
            if ((result != null) && result.equalsIgnoreCase("done")) {
                upzipTask = new UnzipTask();
                // The zip path and extraction folder arrive as param[0] and param[1] in UnzipTask.
                upzipTask.execute(zipFile_path, unziploaction_path);
            } else {
                if (ondownloadinglistener != null) {
                    ondownloadinglistener.onError(result);
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(progressMsg,true);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The percentage arrives as a string and is parsed back to an int for the bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

        }
    }

    private void deleteZipfile(String path) {
        File myNewFolder = new File(path);
        if (myNewFolder.exists()) {
            myNewFolder.delete();
        }
    }

    private class UnzipTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {

            String zipfile = param[0];
            String unziplocation = param[1];

            // The archive is closed when the try ends, whether or not extraction succeeds.
            try (ZipFile zf = new ZipFile(new File(zipfile))) {
                // The entry count drives the percentage below.
                int size = zf.size();
                mProgressDialog.setMax(100);
                int i = 0;
                for (Enumeration entries = zf.entries(); entries
                        .hasMoreElements();) {
                    i++;
                    // Example: 4 entries publish 25, 50, 75 and 100. An empty archive skips the
                    // loop, so there is no division by zero.
                    publishProgress("" + i * 100 / size);
                    ZipEntry ze = (ZipEntry) entries.nextElement();
                    unzipEntry(zf, ze, unziplocation);
                    Log.d("unzip file path", "" + zipFile_path);
                    Log.d("unzipentry", "" + zf);
                }
                // The same archive is extracted a second time, and DuaUtil does write file
                // contents. It runs before finally deletes the zip.
                new DuaUtil(zipFile_path, unziploaction_path).unzip();
                Log.d("unziploacationpath ", " " + unziploaction_path);
                return true;
            } catch (Exception e) {
                Log.e("unzip", "while Error!", e);
                return false;
            } finally {
                // The zip is removed on success and failure alike, so any retry needs a new
                // download.
                deleteZipfile(zipfile);
            }
        }

        @Override
        protected void onPostExecute(Boolean unzipped) {
            CancelProgressDialog();
            if (ondownloadinglistener != null) {
                // doInBackground returns only true or false, so this Boolean is never null.
                if (unzipped) {
                    ondownloadinglistener.onCompleteSuccessfuly();
                } else {
                    ondownloadinglistener.onError("while Error!");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Loading files . . .", false);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

        }
    }

    private void unzipEntry(ZipFile zipfile, ZipEntry entry,
                            String outputDir) throws IOException {

        if (entry.isDirectory()) {
            // Directory entries are path-checked and created, with nothing to copy.
            File outputSubDir = new File(outputDir, entry.getName());
            ensureInsideDir(outputDir, outputSubDir);
            createDir(outputSubDir);
            return;
        }

        File outputFile = new File(outputDir, entry.getName());
        // The check throws before anything is created, so an entry such as "../x" aborts the whole
        // UnzipTask, which then reports false.
        ensureInsideDir(outputDir, outputFile);
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }
        BufferedInputStream inputStream = new BufferedInputStream(
                zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(
                new FileOutputStream(outputFile));


        outputStream.flush();
        outputStream.close();
        inputStream.close();

    }

    private void ensureInsideDir(String outputDir, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links. Appending the separator keeps a sibling
        // such as "/base2/x" from passing as inside "/base".
        String basePath = new File(outputDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("File is outside extraction target directory: " + target);
        }
    }

    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }
        // A failed mkdirs throws a RuntimeException, which UnzipTask's catch turns into a false
        // result.
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }


}
