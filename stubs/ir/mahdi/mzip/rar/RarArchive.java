/*
 * Stand-in for Mzip-Android's RarArchive (not served): extracts a RAR archive with junrar.
 */
package ir.mahdi.mzip.rar;

import android.util.Log;

import com.github.junrar.Junrar;

import java.io.File;

public class RarArchive {

    /**
     * Extracts every entry of the archive into destDir; a failure is logged.
     */
    public static void extractArchive(File archive, File destDir) {
        try {
            destDir.mkdirs();
            Junrar.extract(archive, destDir);
        } catch (Exception e) {
            Log.e("RarArchive", "extractArchive: " + e);
        }
    }
}
