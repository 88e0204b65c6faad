/*
 * Drives the feedback screen's photo picking end to end under Robolectric. Gallery stands in for
 * MediaStore, and picture() writes a PNG and adds its row to the static Gallery.rows, which the
 * provider later reads. The test then walks four screens in order: feedback, the album folder
 * list, the picture grid and back to feedback. Along the way it checks newest-first order, the
 * six-picture cap, the image viewer, removal and single-pick marking, reading the picks from the
 * static lists in Constans.
 */
package com.jaltanix.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.jaltanix.app.R;
import com.jaltanix.personal.SuggestionActivity;
import com.jaltanix.util.Constans;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/**
 * Native graphics lets the app's decoding produce real bitmaps, whose widths shows() compares to
 * tell the pictures apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumJobsTest {

    /** The phone's MediaStore: image rows (no thumbnails) over files the test writes. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so picture() and the provider instance Robolectric creates share it. Each row
         * maps a column name to its value.
         */
        static final List<Map<String, Object>> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            // Any other URI, such as a thumbnails table, gets a null cursor.
            if (!uri.getPath().endsWith("/images/media")) return null;
            // Sorts a copy so the shared rows keep their insertion order. The selection and its
            // arguments are not applied: every row comes back, from both folders.
            List<Map<String, Object>> list = new ArrayList<>(rows);
            // The sort is read as "column [DESC]", and that column must hold a Long in every row.
            // A null sort throws here.
            String[] s = sort.split(" ");
            list.sort(Comparator.comparingLong(r -> (Long) r.get(s[0])));
            if (s.length > 1 && s[1].equalsIgnoreCase("DESC")) Collections.reverse(list);
            MatrixCursor c = new MatrixCursor(projection);
            for (Map<String, Object> r : list) {
                Object[] row = new Object[projection.length];
                // Columns are filled in projection order. A requested column the row lacks comes
                // back null.
                for (int i = 0; i < row.length; i++) row[i] = r.get(projection[i]);
                c.addRow(row);
            }
            return c;
        }

        /**
         * Writes and type lookups do nothing, which leaves the provider read-only.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The width is 10 + id pixels, so each picture is recognisable once decoded (p2 is 12 px
     * wide). The row's _data is the file's path.
     */
    private String picture(String folder, int id, long date) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), folder + "/p" + id + ".png");
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(10 + id, 10, BufferedImage.TYPE_INT_RGB), "png", f);
        Map<String, Object> r = new HashMap<>();
        r.put("_id", (long) id);
        r.put("_data", f.getPath());
        r.put("bucket_display_name", folder);
        r.put("date_added", date);
        Gallery.rows.add(r);
        return f.getPath();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds the cell through the adapter with no recycled view, so each call returns a freshly
     * bound view whose listeners and tag can be used without laying out the grid.
     */
    private static View cell(GridView grid, int position, int id) {
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    @Test
    public void picksFromAlbumsReachTheFeedbackScreen() throws Exception {
        // Sorting these dates newest first gives 70, 60, 50, 40, 30, 20, 10, that is ids 2, 5, 3,
        // 6, 0, 4, 1, which is newestFirst.
        long[] dates = {30, 10, 70, 50, 20, 60, 40};
        int[] newestFirst = {2, 5, 3, 6, 0, 4, 1};
        String[] paths = new String[7];
        for (int i = 0; i < 7; i++) paths[i] = picture("Camera", i, dates[i]);
        // A second folder, older than every Camera picture, for the folder-count check.
        picture("Screenshots", 7, 5);
        // the native runtime fills its JNI class cache on first use, racily when decoding threads meet
        // there (an abort): decode once on this thread before the loaders' threads start
        BitmapFactory.decodeFile(paths[0]);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // feedback: + -> 相册 -> folders with counts
        SuggestionActivity feedback = open(SuggestionActivity.class, null);
        GridView pics = feedback.findViewById(R.id.gv_publish_pics);
        cell(pics, 0, R.id.iv_simple).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The intent is kept because the albums' result is later delivered against it.
        Intent albumsIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        PicFloderList_Activity albums = open(PicFloderList_Activity.class, albumsIntent);
        GridView folders = albums.findViewById(R.id.gv_xc);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < folders.getAdapter().getCount(); i++)
            seen.add(((TextView) cell(folders, i, R.id.tv_album_name)).getText() + ","
                    + ((TextView) cell(folders, i, R.id.tv_album_count)).getText());
        // Compared as sets because the test does not fix the folder order.
        assertEquals(new HashSet<>(Arrays.asList("Camera,7张", "Screenshots,1张")), new HashSet<>(seen));
        int camera = seen.indexOf("Camera,7张");
        folders.performItemClick(null, camera, camera);
        Intent gridIntent = shadowOf(albums).getNextStartedActivity();
        Addpic_Activity grid = open(Addpic_Activity.class, gridIntent);

        // newest first: cell 0 shows p2 (12 px); taps pick in that order, the 7th refused
        GridView cells = grid.findViewById(R.id.gv_add);
        ImageView first = (ImageView) cell(cells, 0, R.id.image);
        // Polls for up to about 3 s (300 × 10 ms). Idling the main looper lets results posted by
        // the loader threads reach the ImageView.
        for (int n = 0; n < 300 && !shows(first, 12); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(first, 12));
        // Seven taps: the first six are picked in tap order, newest first, and the seventh is
        // refused with the toast.
        for (int i = 0; i < 7; i++) cell(cells, i, R.id.image).performClick();
        assertEquals("最多只能选择6张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(6, Constans.current.size());
        for (int i = 0; i < 6; i++) assertEquals(paths[newestFirst[i]], Constans.current.get(i));

        // 选择: both picker screens close, feedback shows the six
        grid.findViewById(R.id.tv_choice).performClick();
        assertTrue(grid.isFinishing() && albums.isFinishing());
        // The test delivers the albums result itself, with no data. The six cells checked next
        // therefore come from the shared picks, not from the result.
        shadowOf(feedback).receiveResult(albumsIntent, Activity.RESULT_CANCELED, null);
        // Six pictures and no add cell, since the cap is reached.
        assertEquals(6, pics.getAdapter().getCount());
        for (int i = 0; i < 6; i++) assertEquals(paths[newestFirst[i]], cell(pics, i, R.id.iv_simple).getTag());

        // tap one: the viewer opens at that picture
        pics.performItemClick(null, 2, 2);
        ImagePagerActivity viewer = open(ImagePagerActivity.class, shadowOf(feedback).getNextStartedActivity());
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // remove one: it is dropped and the add cell comes back
        cell(pics, 1, R.id.iv_delpic).performClick();
        assertEquals(5, Constans.publish_pics.size());
        assertFalse(Constans.publish_pics.contains(paths[newestFirst[1]]));
        assertEquals(6, pics.getAdapter().getCount());

        // single pick: the picked picture stays marked when its cell is bound again
        Constans.pic_tag = 1;
        GridView single = open(Addpic_Activity.class, gridIntent).findViewById(R.id.gv_add);
        cell(single, 0, R.id.image).performClick();
        // A fresh view is bound here, so this checks the adapter's binding rather than the tapped
        // view.
        assertTrue(((CheckBox) cell(single, 0, R.id.cb_addpic)).isChecked());
    }

    private static boolean shows(ImageView v, int width) {
        BitmapDrawable d = (BitmapDrawable) v.getDrawable();
        return d.getBitmap() != null && d.getBitmap().getWidth() == width;
    }
}
