// Stand-in for Google Drive's DriveFile: a file on this machine, read and written as a plain file.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile {

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** Where the file's content is on this machine. */
    public File getFile() {
        return driveId.file;
    }
}
