package com.obnovel.portallectureruij;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnovel.portallectureruij.adapter.AdapterFileChooser;
import com.obnovel.portallectureruij.model.ModelFileChooser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Browses the folders and files of the device's storage. A tapped file is returned with
 * RESULT_OK as "GetPath" (its folder) and "GetFileName".
 */
public class FileChooser extends Activity {
    private File currentDir;
    private AdapterFileChooser adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        listView = (ListView) findViewById(R.id.list_file);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelFileChooser o = adapter.getModelFileChooser(position);
                if (o.getImage().equals("file_icon")) {
                    Intent intent = new Intent();
                    intent.putExtra("GetPath", currentDir.toString());
                    intent.putExtra("GetFileName", o.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    fill(new File(o.getPath()));
                }
            }
        });
        fill(Environment.getExternalStorageDirectory());
    }

    private void fill(File f) {
        currentDir = f;
        setTitle(f.getName());
        File[] dirs = f.listFiles();
        List<ModelFileChooser> dir = new ArrayList<ModelFileChooser>();
        List<ModelFileChooser> fls = new ArrayList<ModelFileChooser>();
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        if (dirs != null) {
            for (File ff : dirs) {
                String date = format.format(new Date(ff.lastModified()));
                if (ff.isDirectory()) {
                    File[] fbuf = ff.listFiles();
                    int buf = fbuf == null ? 0 : fbuf.length;
                    dir.add(new ModelFileChooser(ff.getName(), buf + " item", date, ff.getAbsolutePath(), "directory_icon"));
                } else {
                    fls.add(new ModelFileChooser(ff.getName(), ff.length() + " Byte", date, ff.getAbsolutePath(), "file_icon"));
                }
            }
        }
        Collections.sort(dir);
        Collections.sort(fls);
        dir.addAll(fls);
        if (f.getParentFile() != null) {
            dir.add(0, new ModelFileChooser("..", "Parent Directory", "", f.getParent(), "directory_up"));
        }
        adapter = new AdapterFileChooser(FileChooser.this, R.layout.list_row_file_chooser, dir);
        listView.setAdapter(adapter);
    }
}
