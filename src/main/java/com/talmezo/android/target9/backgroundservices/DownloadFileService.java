/*
 * Downloads one file into a per-user folder under the app's external files path while showing a
 * progress dialog. The constructor builds that folder path and makes sure it exists; execute is
 * given the URL and the file name. doInBackground streams the body to disk and publishes a
 * percentage, and onPostExecute closes the dialog and either notifies the listener and opens the
 * file or deletes the partly written file.
 */
package com.talmezo.android.target9.backgroundservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.talmezo.android.target9.TCYClassrooms;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadFileService extends AsyncTask<String, Integer, String> {

    /**
     * These fields are static, so every instance shares them and they hold the values of the
     * latest download.
     */
    public static String fileName,url;
    static String currentFileName = "";
    static Context mContext;
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    /**
     * Holds -1 when the server sends no content length.
     */
    double fileLength;
    double total;
    /**
     * Stays false unless the download finishes its write loop and passes the length check.
     */
    boolean saved;
    String size_str,path,ttaken;
    ProgressDialog pd ;
    DownloadComplete downloadComplete;

    public DownloadFileService(Context context) {

        mContext = context;
        pd = new ProgressDialog(context);
        // The path ends with a separator, so a file name can be appended directly.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                context.getPackageName() + "/files/"+
                SharedPrefManager.getPrefVal(context,"user_id")+"/";
        CommonUtilities.dirChecker(path);
    }

    public interface DownloadComplete{
        void changeIcon(boolean success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd.setMax(100);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Downloading....");
        pd.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the URL and params[1] the file name; a missing name throws inside
        // downloadfiles, where the catch leaves saved false.
        url=params[0];
        // Cleared so that a failure in this run cannot delete the file from an earlier run.
        currentFileName = "";
        downloadfiles(params);
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        pd.dismiss();
        // Success means the whole body was written and the file closed. Otherwise the file at
        // currentFileName is deleted.
        if (saved) {
            if(downloadComplete!=null)
                downloadComplete.changeIcon(true);
            CommonUtilities.openFile(mContext,currentFileName);
        }
        else{
            try {
                File f = new File(currentFileName);
                if(f.exists())
                    f.delete();
            }catch (Exception ignored){
            }
        }
    }

    protected void downloadfiles(String[] params) {
        try {
            TCYClassrooms.token = CommonUtilities.getToken(mContext, TCYClassrooms.token2);
            if (externalStorageCheck()) {
                // Query parameters are added with "?", so the given URL must not already carry a
                // query string.
                URL download_url = new URL(params[0] + "?dev=1&platform=android&app_type=mycoach&app_flag=103"+
                        "&beta_idd="+SharedPrefManager.getPrefVal(mContext, "beta_id"));
                // The length comes from one connection and the body from a second, opened by
                // openStream.
                fileLength = download_url.openConnection().getContentLength();
                size_str = formatter(fileLength);
                try (InputStream input = new BufferedInputStream(download_url.openStream())) {
                    fileName = params[1];
                    File outFile = new File(path, fileName);
                    // The canonical path must lie inside the download folder; a name such as
                    // "../x" throws, and since currentFileName is still empty, nothing is deleted.
                    if (!outFile.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator))
                        throw new SecurityException("Invalid file name: " + fileName);
                    try (OutputStream output = new FileOutputStream(path +fileName)) {
                        // Set only after the output stream opens, so an earlier failure deletes
                        // nothing.
                        currentFileName = path + fileName;
                        byte data[] = new byte[4096];
                        int count;
                        total = 0;

                        while ((count = input.read(data)) != -1) {
                            // After this onProgressUpdate will be called
                            total += count;
                            // Publishes progress as a percentage of the file length, which is -1
                            // when the server sends none.
                            if (fileLength > 0)
                                publishProgress((int) ((total * 100) / fileLength));
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }
                    // A body cut short reads as a normal end, so a known length must be met.
                    saved = fileLength < 0 || total == fileLength;
                }
            }
        }catch (Exception e){
            // Any failure, including a storage check that returns false, ends with saved still
            // false.
            TCYClassrooms.token2="";
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pd.setProgress(values[0]);
        String total_str = formatter(total);
        pd.setMessage("Downloading...\n"+total_str+" of "+size_str);

    }

    /**
     * Uses MB only above 1048576 bytes: 1572864 gives "1.5 MB", while exactly 1048576 gives "1024
     * KB", with at most two decimals.
     */
    protected String formatter(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        String file_size = "";
        if (value > 1024 * 1024)
            file_size = decimalFormat.format((value / (1024)) / 1024) + " MB";
        else
            file_size = decimalFormat.format(value / 1024) + " KB";
        return file_size;
    }

    /**
     * Returns true only when storage is mounted for writing; a read-only mount also returns false.
     */
    protected boolean externalStorageCheck() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        return false;
    }

    /**
     * Optional; it is called only after a successful download, and only with true.
     */
    public void setDownloadComplete(DownloadComplete downloadComplete){
        this.downloadComplete=downloadComplete;
    }
}
