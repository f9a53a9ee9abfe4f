// Stand-in for Firebase Cloud Storage's StorageReference (firebase-storage is not served): an
// object path under FirebaseStorage's local folder. Uploads copy the bytes there; the download URL
// is the copy's file Uri. The returned Tasks are already complete (the caller awaits them off the
// main thread).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageReference {

    private final FirebaseStorage storage;
    private final List<String> path;

    StorageReference(FirebaseStorage storage, List<String> path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * The reference at the relative path; the path may have several segments split by '/'.
     */
    public StorageReference child(String pathString) {
        List<String> result = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return new StorageReference(storage, Collections.unmodifiableList(result));
    }

    public String getPath() {
        return "/" + android.text.TextUtils.join("/", path);
    }

    /**
     * Uploads the file or content at the Uri; fails when it cannot be read.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        InputStream in;
        try {
            if ("file".equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = storage.getContext().getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException("Unable to open " + uri);
                }
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return putStream(in);
    }

    /**
     * Uploads the stream's bytes and closes it.
     */
    public Task<UploadTask.TaskSnapshot> putStream(InputStream stream) {
        try {
            long count = 0;
            File file = getFile();
            if (path.isEmpty() || (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())) {
                throw new IOException("Unable to store an object at " + getPath());
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                }
            } finally {
                out.close();
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot(this, count));
        } catch (IOException e) {
            return Tasks.forException(e);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The stored object's file Uri; fails when nothing was uploaded here.
     */
    public Task<Uri> getDownloadUrl() {
        File file = getFile();
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + getPath()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File getFile() {
        File file = storage.getRootFolder();
        for (String segment : path) {
            file = new File(file, segment);
        }
        return file;
    }
}
