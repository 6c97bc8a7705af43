// Stand-in for the android-pdfview renderer: a plain view that opens the PDF file, counts its pages and reports them; it draws nothing.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nothing is drawn: pages are only counted and reported to the listener, where the library renders
 * each page and lets the user scroll and zoom through them.
 */
public class PDFView extends View {

    /** A page object: "/Type /Page" but not "/Type /Pages". */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final GestureDetector gestureDetector;
    private OnPageChangeListener onPageChangeListener;
    private boolean swipeEnabled;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                showPage(velocityX < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount == 0) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void showPage(int page) {
        int clamped = Math.max(1, Math.min(pageCount, page));
        if (clamped == currentPage) {
            return;
        }
        currentPage = clamped;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    /**
     * The count comes from matching page objects in the raw file bytes, so pages described only
     * inside compressed object streams are missed, and a file with no match still counts as one
     * page; the library reads the page count from the parsed document.
     */
    private static int countPages(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        Matcher matcher = PAGE_OBJECT.matcher(new String(out.toByteArray(), "ISO-8859-1"));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return Math.max(1, count);
    }

    /** Collects the options of one load. */
    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener listener;
        private boolean swipe = true;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** Reads the file and reports the default page; an unreadable file leaves the view empty. */
        public void load() {
            int count;
            try {
                count = countPages(file);
            } catch (IOException e) {
                Log.w("PDFView", "cannot read " + file, e);
                return;
            }
            onPageChangeListener = listener;
            swipeEnabled = swipe;
            pageCount = count;
            currentPage = 0;
            showPage(defaultPage);
        }
    }
}
