/*
 * Holds one Drive backup entry's DriveId, modified date and size, set only in the constructor
 * since no setters exist. getModifiedDate returns the stored Date object itself, so a caller who
 * mutates it changes this model too.
 */
package com.velvenia.Zolo.models;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

public class BackupDriveModel {
    private DriveId driveId;
    private Date modifiedDate;
    private long size;

    public BackupDriveModel(DriveId driveId, Date modifiedDate, long size) {
        this.driveId = driveId;
        this.modifiedDate = modifiedDate;
        this.size = size;
    }

    public final DriveId getDriveId() {
        return driveId;
    }

    public final Date getModifiedDate() {
        return modifiedDate;
    }

    public final long getSize() {
        return size;
    }
}
