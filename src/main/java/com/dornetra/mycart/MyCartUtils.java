/*
 * Static helpers that move a cart's JSON between app storage and other apps. writeToFile turns a
 * JSONObject into a .txt file in the app's private files directory and returns that file, which
 * sendFile exposes as a content URI through FileProvider and offers to other apps with a send
 * intent. readFromUri goes the other way, reading any content URI back into a JSONObject. A write
 * failure is rethrown to the caller, while a failed read or parse is logged and comes back as
 * null.
 */
package com.dornetra.mycart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class MyCartUtils {

    /**
     * Appends ".txt" to the name, so "groceries" becomes groceries.txt directly under
     * getFilesDir(); an existing file of that name is overwritten, and getBytes() encodes with the
     * platform default charset.
     */
    static public File writeToFile(String fileName, JSONObject jsonObject, Context context) throws IOException {
        File rootDir = context.getFilesDir();
        File file = new File(rootDir, fileName + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)){
            out.write(jsonObject.toString().getBytes());
        }
        catch (Exception e){
            // Logging and then rethrowing keeps the failure visible to the caller;
            // try-with-resources has already closed the stream either way.
            Log.e("writeToFile", e.getLocalizedMessage());
            throw e;
        }

        return file;
    }

    /**
     * Returns null with a toast when the URI cannot be opened or read, and null without a toast
     * when the bytes do not parse as a JSON object.
     */
    public static JSONObject readFromUri(Activity activity, Uri uri) throws IOException {
        byte[] buffer = null;
        // available() may report less than the whole file, so the stream is read to its end.
        try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // read returns -1 only at end of stream, and each pass copies just the count bytes it
            // filled, so a 10000-byte file arrives as 8192 then 1808 bytes.
            for (int count; (count = inputStream.read(chunk)) != -1; )
                bytes.write(chunk, 0, count);
            buffer = bytes.toByteArray();
        } catch (IOException e) {
            Log.e("readFromUri", e.getLocalizedMessage());
        }
        // buffer is still null only when the exception was thrown before toByteArray ran.
        if (buffer == null){
            Toast.makeText(activity, "Can't read from this file", Toast.LENGTH_LONG).show();
            return null;
        }
        // Decodes with the platform default charset, the same one writeToFile's getBytes() uses.
        String fileAsString = new String(buffer);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(fileAsString);
        } catch (Exception e) {
            // Parse errors are only logged, leaving jsonObject null for the caller.
            Log.e("createJsonObject", e.getLocalizedMessage());
        }

        return jsonObject;
    }

    public static void sendFile(File file,Activity activity){
        // The authority must match a FileProvider declared for the app, and the file must lie in a
        // path that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.dornetra.mycart", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI without holding any
        // permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("text/plain");
        activity.startActivity(shareIntent);
    }
}
