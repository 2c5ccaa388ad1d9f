package com.sylato.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//视频缩略图的下载器
public class VideoThumbnailDownloader extends BaseImageDownloader {

    public VideoThumbnailDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
            throws IOException {
        String filePath = imageUri.toString();
            if (filePath.startsWith("video://")) {//根据url前缀进行判断，如果是视频
                filePath = filePath.substring("video://".length());
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; the whole image is
                    // held in memory as bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    return new ByteArrayInputStream(bos.toByteArray());
                }
                // A file that yields no thumbnail gives a null stream rather than an exception.
                return null;
            }else{//如果不是视频就由父类加载。
                return super.getStreamFromOtherSource(imageUri, extra);
            }
    }

}
