// Stand-in for Google Drive's DriveId: names a drive file, which here is a file on this machine (see DriveFolder).
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {

    final File file;

    public DriveId(File file) {
        this.file = file;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}
