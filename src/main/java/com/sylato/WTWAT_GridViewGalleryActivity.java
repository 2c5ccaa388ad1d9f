/*
 * Shows the files of one folder as a thumbnail grid, opens a viewer on tap and deletes a file
 * after a confirm dialog on long press. onCreate reads the folder from the "images_path" extra,
 * loadImages fills imagePaths and photoPaths with the same paths in reverse listing order, and
 * removeUnreadableImages prunes both before the adapter is attached. GalleryImageAdapter reads and
 * edits the outer activity's lists directly, so an index into imagePaths is a grid position.
 * Deleting removes the path from both lists, so later taps hand the viewer the current set.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WTWAT_GridViewGalleryActivity extends BaseActivity {

    /**
     * Only the starting capacity of imagePaths; the list still grows past 20 entries as needed.
     */
    private static final int IMAGE_CAPACITY = 20;

    private GridView gridView;
    private GalleryImageAdapter adapter;
    private String imagesPath;
    /**
     * Raw list of String paths; every read casts the element back to String.
     */
    final List imagePaths = new ArrayList(IMAGE_CAPACITY);
    /**
     * Holds the same paths as imagePaths and is handed whole to the viewer on tap.
     */
    ArrayList<String> photoPaths = new ArrayList<String>();

    private String selectedPath;
    /**
     * Fully decodes every file once and drops from imagePaths any file BitmapFactory cannot read.
     * The same files are dropped from photoPaths.
     */
    public final void removeUnreadableImages() {
        // The iterator's own remove lets entries go while walking; calling imagePaths.remove
        // inside this loop would throw ConcurrentModificationException on the next step.
        // photoPaths.remove drops the first equal string, which is enough because names within one
        // folder are unique.
        Iterator iter = imagePaths.iterator();
        while (iter.hasNext()) {
            String path = (String) iter.next();
            Bitmap image = BitmapFactory.decodeFile(path);
            if (image == null) {
                iter.remove();
                photoPaths.remove(path);
            }
        }
    }

    public final void loadImages(String path) {
        // Only imagePaths is cleared here; in onCreate photoPaths starts empty, so both end up
        // with the same paths.
        imagePaths.clear();
        File file = new File(path);
        String[] children = file.list();
        // File.list returns null when the path is not a directory or cannot be read, and the grid
        // then stays empty.
        if (children == null) {
            return;
        }

        for (String child : children) {
            // Subfolder names are added as well; removeUnreadableImages drops them later because
            // they do not decode as images.
            imagePaths.add(path + "/" + child);
            photoPaths.add(path + "/" + child);
        }
        // Reverses the listing order, e.g. children [a, b, c] give [path/c, path/b, path/a];
        // File.list promises no order, so this is not a sort by date or name.
        Collections.reverse(imagePaths);
        Collections.reverse(photoPaths);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.gc();
        Bundle b = this.getIntent().getExtras();

        // getExtras is used without a null check, so the launching intent must carry extras
        // holding "images_path".
        imagesPath = b.getString("images_path");


        setContentView(R.layout.wtwlayout_gridviewgalleryactivity);

        // Both steps run on the main thread before the adapter exists, so the first layout already
        // sees the pruned list; the full decode of every file makes this take longer as the folder
        // grows.
        loadImages(imagesPath);
        removeUnreadableImages();

        adapter = new GalleryImageAdapter(this);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Intent i = new Intent(WTWAT_GridViewGalleryActivity.this,WTWAT_PhotoViewerActivity.class);
                Bundle b = new Bundle();
                // Grid position indexes both lists, which hold the same order after pruning, so
                // "position" and "filename" refer to the same file.
                b.putParcelableArrayList("list", (ArrayList) photoPaths);
                b.putInt("position", position);
                b.putString("filename", (String) imagePaths.get(position));
                i.putExtras(b);

                startActivity(i);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView adaptView, View view, final int position, long id) {
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; the negative button shares this listener
                        // and simply lets the dialog close.
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    // Uses the position captured when the long press happened to
                                    // delete the file and its list entries.
                                    adapter.deleteImage(position);
                                }
                            });
                            break;
                        }
                    }
                };
                new AlertDialog.Builder(WTWAT_GridViewGalleryActivity.this).
                                     setMessage(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_YaoShanChuCiTuPianM)).
                                     setPositiveButton(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing), click).
                                     setNegativeButton(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), click).show();
                // The long press is reported as consumed.
                return true;
            }
        });
    }

    public class GalleryImageAdapter extends BaseAdapter {
        private Context context;

        public GalleryImageAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns the result of File.delete, true only if the file was removed. The list entries
         * are dropped either way, so a file that failed to delete still vanishes from the grid
         * until the folder is loaded again.
         */
        public final boolean deleteImage(int position) {
            String path = (String) imagePaths.get(position);
            File f = new File(path);
            boolean exists = f.delete();

            imagePaths.remove(position);
            photoPaths.remove(path);
            // Makes the grid read getCount again, now one smaller, and rebind its cells.
            this.notifyDataSetChanged();

            return exists;
        }

        public int getCount() {
            return imagePaths.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Decodes the thumbnail on every call, with no cache, so scrolling repeats the file reads.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            if (convertView == null) {
                imageView = new ImageView(context);
                // Each new cell fills its column width and is 160 pixels tall; CENTER_INSIDE
                // shrinks the picture to fit without cropping.
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 160));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of each side, a sixteenth of the pixels: a
            // 4000x3000 photo becomes 1000x750.
            options.inSampleSize = 4;

            bitmap = BitmapFactory.decodeFile((String) imagePaths.get(position), options);
            // Fall back to the last decodable image in the list
            if (bitmap == null) {
                // Scans from the end of the list; if no file decodes, bitmap stays null and
                // setImageBitmap(null) leaves the cell blank.
                for (int i = getCount() - 1; i >= 0; i--) {
                    bitmap = BitmapFactory.decodeFile((String) imagePaths.get(i), options);
                    if (bitmap != null) {
                        break;
                    }
                }
            }

            imageView.setImageBitmap(bitmap);

            return imageView;
        }

    }
}
