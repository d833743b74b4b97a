/*
 * Lists the files in the app's folder on external storage as a grid and opens DoneActivity for a
 * tapped file. A background task lists the folder and passes each absolute path to the UI thread.
 * There the path is appended to the static imagePaths list, and the grid refreshes once at the
 * end. The adapter reads and writes that same static list, which outlives this activity and is
 * cleared each time the task starts.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jallato.ads.AdManager;
import com.jallato.analyticsconfig.MyApplication;

import java.io.File;
import java.util.ArrayList;

public class ViewFilesActivity extends Activity {
    FileListAdapter fileAdapter;
    LoadFilesTask loadTask;
    /**
     * Public static, so the list and the most recently created instance can be reached without a
     * reference to this activity.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public static Activity activityInstance;
    AdManager adHelper=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adHelper = new AdManager(this);
        adHelper.showInterstitial();

        MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "OnCreate Method");
        setContentView(R.layout.activity_viewfiles);
        activityInstance = this;
        GridView grid = (GridView) findViewById(R.id.gridview);
        fileAdapter = new FileListAdapter(this);
        grid.setAdapter(fileAdapter);
        // A new task on each onCreate clears the list and fills it again.
        loadTask = new LoadFilesTask(fileAdapter);
        loadTask.execute();

        grid.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            Intent intent = new Intent(ViewFilesActivity.this, DoneActivity.class);
            // position indexes imagePaths, the same list the grid shows.
            intent.putExtra("IMG_PATH", imagePaths.get(position));
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    };

    /**
     * Holds no list of its own. Every count, item and change goes to imagePaths, and item ids are
     * positions.
     */
    public class FileListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public FileListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        public String getPath(int position) {
            return imagePaths.get(position);
        }

        void addPath(String path) {
            imagePaths.add(path);
        }

        void clearPaths() {
            imagePaths.clear();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret;

            if (convertView == null) {

                ret = inflater.inflate(R.layout.grid_viewfiles, parent, false);

                // The image view is stored as a tag under its own id, so recycled rows skip
                // findViewById.
                ret.setTag(R.id.picture, ret.findViewById(R.id.picture));

            } else {
                ret = convertView;
            }

// Update the image
            ImageView imageViewer = (ImageView) ret.getTag(R.id.picture);

            // Each bind loads the file by URI on the UI thread.
            imageViewer.setImageURI(Uri.fromFile(new File(getPath(position))));

            return ret;
        }
    }

    public class LoadFilesTask extends AsyncTask<Void, String, Void> {

        FileListAdapter adapter;
        File directory;

        public LoadFilesTask(FileListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // directory is set in onPreExecute, which runs on the UI thread before this method.
            File[] files = directory.listFiles();
            // the folder may be missing or unreadable
            if (files == null) {
                return null;
            }
            // Paths are published in the order listFiles returns them, which is not guaranteed and
            // includes any subdirectories.
            int num = files.length - 1;

            for (int i = 0; i <= num; i++) {
                do {
                    publishProgress(files[i].getAbsolutePath());
                } while (isCancelled());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onProgressUpdate adds paths without notifying, so the grid shows them only after
            // this single refresh.
            adapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            directory = new File(Environment.getExternalStorageDirectory().toString(), ViewFilesActivity.this.getString(R.string.app_file_path));
            // Clearing here, before any background work, drops the paths left by an earlier run or
            // instance.
            adapter.clearPaths();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... path) {
            // Runs on the UI thread, so in this class imagePaths is changed only on that thread.
            adapter.addPath(path[0]);
            super.onProgressUpdate(path);
        }
    }
}
