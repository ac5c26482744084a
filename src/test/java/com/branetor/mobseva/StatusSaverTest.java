/*
 * Tests the status saver by writing files into the status folder and the download folder.
 * StatusSaver is opened with a "status" or "download_status" type extra, and its Image and Video
 * tabs, detail screens and save button are checked. setUp removes both folders first, so no files
 * carry over between tests. The helpers write files, find a tab's grid by fragment class, and tap
 * a row to open its detail. Saving is verified by reading the copied bytes from the download
 * folder.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branetor.mobseva.Activity.DownloadStatusDetail;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.StatusDetail;
import com.branetor.mobseva.Activity.StatusSaver;
import com.branetor.mobseva.Activity.VideoPlayer;
import com.branetor.mobseva.Util.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.ui.fragments.ImageCategoryFragment;
import app.ui.fragments.MediaCategoryFragment;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
        // Deleting both folders means each test starts with neither present, which
        // missingStatusFolderShowsNoData relies on.
        delete(new File(Environment.getExternalStorageDirectory(), ApiConfig.statusFolder));
        delete(new File(ApiConfig.downloadFolder));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion. The
        // delete after it then removes the file or the emptied folder, and a failed delete is
        // ignored.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    private static File put(File file, String content) throws Exception {
        // Creates the parent folders first so nested names such as "old/b.jpg" can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private static File putStatus(String name, String content) throws Exception {
        return put(new File(Environment.getExternalStorageDirectory(), ApiConfig.statusFolder + "/" + name), content);
    }

    private static StatusSaver open(String type) {
        // The type extra picks the mode: "status" lists the status folder and "download_status"
        // the downloads, as the tests below expect.
        StatusSaver saver = Robolectric.buildActivity(StatusSaver.class,
                new Intent().putExtra("type", type)).setup().get();
        AppRun.idle(300);
        return saver;
    }

    private static RecyclerView grid(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the grid of the first fragment of the given class; that tab must already
            // have created its view.
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recyclerView_category);
        }
        // Failing with the tab name makes a missing tab plain, instead of a null pointer later.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_ss)).getMenu();
    }

    private static int rows(RecyclerView grid) {
        // A grid with no adapter counts as zero rows, which is how a missing folder shows.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private static Activity tap(FragmentActivity activity, Class<? extends Fragment> tab, int position) {
        // The click goes to the image inside the row's view holder, so a holder must already exist
        // at that position.
        grid(activity, tab).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView_ss_adapter).performClick();
        return AppRun.next(activity, 3000);
    }

    @Test
    public void statusTabsListTheStatusFolder() throws Exception {
        // Seven files of mixed kinds, one in a subfolder and one with an upper-case extension. The
        // counts below expect exactly two per tab, so the listing must leave out the rest.
        putStatus("a.jpg", "a");
        putStatus("old/b.jpg", "b");
        putStatus("c.mp4", "c");
        putStatus("d.gif", "d");
        putStatus("e.png", "e");
        putStatus("f.JPG", "f");
        putStatus("g.txt", "g");

        MainActivity main = AppRun.pharmacy();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        main.findViewById(R.id.linearLayout_main).performClick();
        StatusSaver saver = (StatusSaver) AppRun.next(main, 3000);
        AppRun.idle(300);

        assertTrue(AppRun.texts(saver).containsAll(Arrays.asList("Status Saver", "Image", "Video")));
        assertEquals(2, rows(grid(saver, ImageCategoryFragment.class)));
        assertEquals(2, rows(grid(saver, MediaCategoryFragment.class)));
        // linearLayout_ss is expected hidden when there are files to show.
        assertEquals(View.GONE, saver.findViewById(R.id.linearLayout_ss).getVisibility());
        assertTrue(menu(saver).findItem(R.id.download_status_menu).isVisible());
    }

    @Test
    public void tapOpensStatusAndSaveCopiesItIntoDownloads() throws Exception {
        putStatus("a.jpg", "picture");

        // One image in the folder gives one page in the pager, and its play icon is hidden because
        // it is not a video.
        Activity detail = tap(open("status"), ImageCategoryFragment.class, 0);

        assertTrue(detail instanceof StatusDetail);
        ViewPager pager = detail.findViewById(R.id.viewpager_status_detail);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(detail.findViewById(R.id.imageView_status_detail_adapter));
        assertEquals(View.GONE, detail.findViewById(R.id.imageView_play_status_detail_adapter).getVisibility());

        detail.findViewById(R.id.button_status_save).performClick();

        // The save copies the file under the same name into the download folder, with its content
        // unchanged.
        File saved = new File(ApiConfig.downloadFolder, "a.jpg");
        assertEquals("picture", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveRefreshesTheOpenDownloadsTabs() throws Exception {
        put(new File(ApiConfig.downloadFolder, "old.mp4"), "old");
        putStatus("clip.mp4", "clip");
        StatusSaver downloads = open("download_status");
        RecyclerView downloadVideos = grid(downloads, MediaCategoryFragment.class);
        // This downloads screen stays open while a status is saved from a second StatusSaver. Its
        // video grid must grow from one child to two without being reopened.
        assertEquals(1, downloadVideos.getChildCount());

        Activity detail = tap(open("status"), MediaCategoryFragment.class, 0);
        detail.findViewById(R.id.button_status_save).performClick();
        AppRun.idle(300);

        assertEquals(2, downloadVideos.getChildCount());
    }

    @Test
    public void downloadsViewOpensDownloadedStatusWithoutSave() throws Exception {
        putStatus("clip.mp4", "clip");
        put(new File(ApiConfig.downloadFolder, "kept.mp4"), "kept");
        StatusSaver saver = open("status");

        // The toolbar's download action opens a second StatusSaver in downloads mode, where the
        // same action is hidden.
        menu(saver).performIdentifierAction(R.id.download_status_menu, 0);
        StatusSaver downloads = (StatusSaver) AppRun.next(saver, 3000);
        AppRun.idle(300);
        assertFalse(menu(downloads).findItem(R.id.download_status_menu).isVisible());
        // The downloads hold only kept.mp4, so the Image tab has no rows.
        assertEquals(0, rows(grid(downloads, ImageCategoryFragment.class)));

        Activity detail = tap(downloads, MediaCategoryFragment.class, 0);
        assertTrue(detail instanceof DownloadStatusDetail);
        assertEquals(View.GONE, detail.findViewById(R.id.button_status_save).getVisibility());
        detail.findViewById(R.id.imageView_play_status_detail_adapter).performClick();
        Activity player = AppRun.next(detail, 3000);
        assertTrue(player instanceof VideoPlayer);
        // The player must get the downloaded copy's path, not the status clip's.
        assertTrue(player.getIntent().getStringExtra("Video_url").endsWith("/kept.mp4"));
    }

    @Test
    public void missingStatusFolderShowsNoData() throws Exception {
        StatusSaver saver = open("status");
        // With no status folder at all, the image grid never gets an adapter and the screen shows
        // "No data found".
        assertNull(grid(saver, ImageCategoryFragment.class).getAdapter());
        assertTrue(AppRun.texts(saver).contains("No data found"));
    }
}
