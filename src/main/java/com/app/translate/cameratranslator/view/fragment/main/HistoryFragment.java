/*
 * Lists the saved .txt files in name order, each with its size, and opens the picked one's text in
 * the full-text screen. files and the adapter's rows are rebuilt together on each load.
 */
package com.app.translate.cameratranslator.view.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.*;
import android.widget.*;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.utils.Const;
import com.app.translate.cameratranslator.model.MyFile;
import com.app.translate.cameratranslator.view.activity.SelectFullActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

// Reads Const.PATH again in onResume, which MainActivity calls on a tab pick.
public class HistoryFragment extends Fragment {

    public ListView listView;
    public final List<MyFile> files = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        // position indexes files directly because loadFiles fills files and rows in the same
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> openFile(files.get(position)));
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    public final void loadFiles() {
        files.clear();
        List<String> rows = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, e.g. before the first
        // save; the list then shows empty.
        File[] list = new File(Const.PATH).listFiles((dir, name) -> name.endsWith(".txt"));
        if (list != null) {
            // Files sort by path; since the names share the text_ prefix, timestamps of equal
            // length come out oldest first.
            Arrays.sort(list);
            for (File file : list) {
                files.add(new MyFile(file.getName(), file.getPath(), file.length()));
                // A 10-byte file named text_1.txt shows as "text_1.txt  10 B".
                rows.add(file.getName() + "  " + Formatter.formatShortFileSize(getContext(), file.length()));
            }
        }
        // A new adapter each time replaces rows from the previous load.
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    public final void openFile(MyFile file) {
        try {
            // The whole file is read on the main thread; a file deleted since the last load ends
            // in the failed toast.
            String text = new String(Files.readAllBytes(Paths.get(file.getPath())), StandardCharsets.UTF_8);
            startActivity(new Intent(getContext(), SelectFullActivity.class).putExtra("full", text));
        } catch (IOException e) {
            Toast.makeText(getContext(), getString(R.string.failed, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }
}
