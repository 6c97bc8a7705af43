/*
 * Downloads the PDF whose address PdfManager currently holds into the public Downloads directory
 * through the system DownloadManager, then opens it in a PDF viewer. onStartCommand reads the URL,
 * registers the completion receiver and enqueues the request. The receiver matches each completion
 * broadcast against the stored enqueue id, launches the viewer and stops the service. onDestroy
 * unregisters the receiver that onStartCommand registered.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess.acssess;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.File;

import ralvelor.com.healthadviser.usermanager.PdfManager;

public class DownPDF extends Service {

    String url ;
    String filename;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PdfManager pdfManager = PdfManager.getInsatance();
        url = pdfManager.getPdfurl();
        if (url != null) {
            // Keeps the text after the last slash as the saved file name, e.g. "a/b/report.pdf"
            // gives "report.pdf".
            filename = url.substring(url.lastIndexOf("/") + 1);
        }
        // Registered even when there is no URL, so that onDestroy's unregister always has a
        // matching registration.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (url != null) {
            startDownload();
        } else {
            stopSelf();
        }
        // START_STICKY lets the system recreate the service after it is killed; the intent
        // argument is never read, so a null intent on restart is harmless.
        return START_STICKY ;
    }
    /**
     * Id that DownloadManager returned for this service's request; the receiver ignores
     * completions with any other id.
     */
    private long enqueue ;
    private void startDownload() {
        dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType("application/pdf");
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                enqueue = dm.enqueue(request);

    }


    private DownloadManager dm;

    // Opens the downloaded PDF once the download finishes, then stops the service
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // ACTION_DOWNLOAD_COMPLETE is broadcast for every download on the device, so only
                // this service's own id may proceed.
                if (downloadId != enqueue) {
                    return;
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/download/" + filename)), "application/pdf");
                startActivity(i);
                DownPDF.this.stopSelf();
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);

        super.onDestroy();
    }
}
