// Stand-in for Google Drive's app folder: the folder "drive" in the app's external files folder on this machine (apart from its data files).
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DriveFolder {

    private final File folder;

    private DriveFolder(File folder) {
        this.folder = folder;
    }

    public static DriveFolder getAppFolder(Context context) {
        File base = context.getExternalFilesDir(null);
        File folder = new File(base != null ? base : context.getFilesDir(), "drive");
        folder.mkdirs();
        return new DriveFolder(folder);
    }

    /** The files in the folder, newest first. */
    public List<DriveId> listChildren() {
        List<DriveId> children = new ArrayList<>();
        File[] files = folder.listFiles(File::isFile);
        if (files != null) for (File file : files) children.add(new DriveId(file));
        children.sort((a, b) -> Long.compare(b.file.lastModified(), a.file.lastModified()));
        return children;
    }

    /** A new (empty until written) file in the folder. */
    public DriveFile createFile(String title) {
        return new DriveId(new File(folder, title)).asDriveFile();
    }
}
