/*
 * Backs up the app file actpianoscore.txt through Android's backup framework. onCreate registers a
 * FileBackupHelper for it under the key myfiles, and BackupAgentHelper hands backup and restore
 * work to that helper.
 */
package branoria.liuxqsmile.android;

import android.annotation.SuppressLint;
import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;

public class MyFileBackupAgent extends BackupAgentHelper {
    static final String MY_SCORES = "actpianoscore.txt";
    static final String FILES_BACKUP_KEY = "myfiles";

    // Allocate a helper and add it to the backup agent
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate() {
            FileBackupHelper helper = new FileBackupHelper(this,
                MY_SCORES);
        addHelper(FILES_BACKUP_KEY, helper);
    }
}
