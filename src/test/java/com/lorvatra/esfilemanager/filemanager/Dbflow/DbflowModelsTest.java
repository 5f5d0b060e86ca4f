package com.lorvatra.esfilemanager.filemanager.Dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The recycle-bin and vault rows, saved, queried and deleted through the models as the app does
 * (FilemanagerApp has run FlowManager.init).
 */
@RunWith(RobolectricTestRunner.class)
public class DbflowModelsTest {

    @Test
    public void rowsAreSavedQueriedAndDeletedThroughTheModels() {
        new RecycleBinPojo("/sdcard/Music/a.mp3", "/sdcard/FileExplorer/.recyclerbin/a.mp3", false).save();
        new RecycleBinPojo("/sdcard/Photos", "/sdcard/FileExplorer/.recyclerbin/Photos", true).save();
        new VaultPojo("/sdcard/DCIM/b.jpg", "/vault/b.jpg").save();

        RecycleBinPojo folder = SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq("/sdcard/FileExplorer/.recyclerbin/Photos")).querySingle();
        assertEquals("/sdcard/Photos", folder.getFrom());
        assertTrue(folder.getValset());
        VaultPojo vault = SQLite.select().from(VaultPojo.class)
                .where(VaultPojo_Table.to.eq("/vault/b.jpg")).querySingle();
        assertEquals("/sdcard/DCIM/b.jpg", vault.getFrom());

        folder.delete();
        vault.delete();
        assertNull(SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq("/sdcard/FileExplorer/.recyclerbin/Photos")).querySingle());
        assertNull(SQLite.select().from(VaultPojo.class)
                .where(VaultPojo_Table.to.eq("/vault/b.jpg")).querySingle());
        assertEquals("/sdcard/Music/a.mp3", SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq("/sdcard/FileExplorer/.recyclerbin/a.mp3")).querySingle().getFrom());
    }

    @Test
    public void savingASavedModelUpdatesItsRow() {
        RecycleBinPojo pojo = new RecycleBinPojo("/sdcard/a.txt", "/bin/a.txt", false);
        pojo.save();
        int id = pojo.id;
        pojo.from = "/sdcard/Docs/a.txt";
        pojo.save();

        RecycleBinPojo row = SQLite.select().from(RecycleBinPojo.class)
                .where(RecycleBinPojo_Table.to.eq("/bin/a.txt")).querySingle();
        assertEquals(id, row.id);
        assertEquals("/sdcard/Docs/a.txt", row.getFrom());
    }
}
