// Stand-in for Realm: where a Realm's data lives (its file path), built as Realm builds it.
package io.realm;

import java.io.File;

/**
 * Holds a Realm's file directory and name, joined by getPath; deleteRealmIfMigrationNeeded does
 * nothing here, unlike Realm, which deletes a file needing migration.
 */
public class RealmConfiguration {

    private final File directory;
    private final String name;
    private final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        this.directory = builder.directory;
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public String getRealmFileName() {
        return name;
    }

    public File getRealmDirectory() {
        return directory;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private File directory;
        private String name = "default.realm";
        private long schemaVersion;

        public Builder() {
            if (Realm.context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = Realm.context.getFilesDir();
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** There is no schema on file to migrate: nothing to do. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
