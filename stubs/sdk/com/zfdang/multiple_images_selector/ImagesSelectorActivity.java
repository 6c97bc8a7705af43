// Replacement for multiple-images-selector: lists the image files under the public Pictures folder and returns the ticked ones.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImagesSelectorActivity extends Activity {

    private final List<File> images = new ArrayList<File>();
    private ListView listView;
    private Button confirmButton;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxNumber = intent.getIntExtra("selector_max_image_number", 9);
        int minSize = intent.getIntExtra("selector_min_image_size", 0);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");

        // Only image files found by walking the public Pictures folder are offered, shown as text
        // paths relative to it, where the library shows a grid of thumbnails of the device's
        // images found through the media store.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        collectImages(pictures, minSize);
        List<String> names = new ArrayList<String>();
        String prefix = pictures.getAbsolutePath() + File.separator;
        for (File image : images) {
            String path = image.getAbsolutePath();
            names.add(path.startsWith(prefix) ? path.substring(prefix.length()) : path);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && selectedPaths().size() > maxNumber) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "最多选择" + maxNumber + "张图片",
                            Toast.LENGTH_SHORT).show();
                }
                updateConfirmButton();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        confirmButton = new Button(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putStringArrayListExtra("selector_results", selectedPaths());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(confirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (initial != null) {
            int checked = 0;
            for (int i = 0; i < images.size() && checked < maxNumber; i++) {
                if (initial.contains(images.get(i).getAbsolutePath())) {
                    listView.setItemChecked(i, true);
                    checked++;
                }
            }
        }
        updateConfirmButton();
    }

    /** Adds the .jpg/.jpeg/.png files of at least minSize bytes under dir, sorted by path. */
    private void collectImages(File dir, int minSize) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, minSize);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && file.length() >= minSize) {
                images.add(file);
            }
        }
    }

    private ArrayList<String> selectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                paths.add(images.get(i).getAbsolutePath());
            }
        }
        return paths;
    }

    private void updateConfirmButton() {
        confirmButton.setText("确定(" + selectedPaths().size() + "/" + maxNumber + ")");
    }
}
