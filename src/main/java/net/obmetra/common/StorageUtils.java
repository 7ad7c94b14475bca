/*
 * File helpers: one resolves a directory at the root of external storage and creates it if it is
 * missing, and the other streams the content behind a Uri into a local file.
 */
package net.obmetra.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StorageUtils {
    public static File getExternalStorage(String path,boolean hidden){
        String name=path;
        if(hidden){
            // Hidden only prepends a dot, so photos becomes .photos; when external storage is not
            // mounted the result is null and nothing is created.
            name="."+name;
        }
        File dir=null;
        String status=Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            File sd= Environment.getExternalStorageDirectory();
            dir=new File(sd,name);
        }
        if(dir!=null&&!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public static void copy(Context context,Uri src,File dst){
        byte[] buffer=new byte[4096];
        InputStream inputStream=null;
        FileOutputStream outputStream=null;
        try {
            inputStream=context.getContentResolver().openInputStream(src);
            outputStream=new FileOutputStream(dst);
            // Copies in 4096-byte chunks until read returns -1; any failure, including a Uri that
            // cannot be opened, is rethrown as a RuntimeException, and the finally block closes
            // both streams quietly, which has no effect after the explicit closes.
            while (true){
                int size=inputStream.read(buffer, 0, buffer.length);
                if(size==-1){
                    break;
                }
                outputStream.write(buffer,0,size);
            }
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }
}
