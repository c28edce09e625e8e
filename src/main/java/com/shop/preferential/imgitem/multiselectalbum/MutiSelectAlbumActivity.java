/*
 * Lets the user pick up to nine device images from a grid and hands the picks to the shared
 * LocalImageHelper instance. onCreate queries the media store for every image path, newest first,
 * and wraps each one as a LocalFile in pictures. It then binds a grid adapter that highlights a
 * cell when its picture is in checked. Taps toggle a picture in and out of checked. The done
 * button appends checked to the helper's checked items and marks the result OK before finishing;
 * any other click finishes without touching the helper.
 */
package com.shop.preferential.imgitem.multiselectalbum;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MutiSelectAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * All images found in the media store, in the order the grid shows them; filled once in
     * onCreate.
     */
    private final List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * Holds the same objects as pictures, so contains and remove below find them even by plain
     * identity.
     */
    private final List<LocalImageHelper.LocalFile> checked = new ArrayList<LocalImageHelper.LocalFile>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_select_album);
        initActionBar("相册", R.mipmap.btn_goback, "完成", this);
        // Only the file path column is read, sorted by DATE_ADDED descending so the newest image
        // comes first; the query may return null, which both the loop and the close check.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
            // The path becomes a file URI string, and the thumbnail reuses the same URI, so the
            // loader works from the full image for each cell.
            file.setOriginalUri(Uri.fromFile(new File(cursor.getString(0))).toString());
            file.setThumbnailUri(file.getOriginalUri());
            pictures.add(file);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Cell height in pixels, taken from a dimension resource; the width fills the grid column.
        final int size = (int) getResources().getDimension(R.dimen.dp100);
        adapter = new BaseAdapter() {
            public int getCount() {
                return pictures.size();
            }

            public Object getItem(int position) {
                return pictures.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are and only new ones get layout, crop and
                // padding, so the background and image must be set on every call below.
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(MutiSelectAlbumActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setPadding(6, 6, 6, 6);
                }
                // The padding lets this background show as a frame around the image, and the frame
                // turns red when the picture is checked.
                view.setBackgroundResource(checked.contains(pictures.get(position)) ? R.color.red_login : R.color.white);
                ImageLoader.getInstance().displayImage(pictures.get(position).getThumbnailUri(), view);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gv_album);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalImageHelper.LocalFile file = pictures.get(position);
        if (checked.contains(file)) {
            checked.remove(file);
        } else if (LocalImageHelper.getInstance().getCurrentSize() + checked.size() >= 9) {
            ToastUtil.showToast(this, "最多选择9张图片");
        } else {
            checked.add(file);
        }
        // Redraws every cell so the frames follow the new selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            // Appends rather than replaces, so picks from earlier visits stay; the result flag
            // lets the caller tell "done" apart from "back".
            LocalImageHelper.getInstance().getCheckedItems().addAll(checked);
            LocalImageHelper.getInstance().setResultOk(true);
            setResult(RESULT_OK);
        }
        // Any other click, such as the back icon, closes the screen with no result set.
        finish();
    }
}
