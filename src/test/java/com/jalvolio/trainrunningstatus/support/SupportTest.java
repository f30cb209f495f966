/*
 * Robolectric tests for the app's support helpers, run with external storage marked mounted before
 * each test so their files land in the app folder under the external storage directory. The helper
 * jpeg writes a solid blue temporary JPEG of a given size that most tests feed to Utils.
 * assertSize compares width and height as one "WxH" string so a failure shows both. The last test
 * sets the shadow traffic counters and checks the stored 24-hour totals through assertStored.
 */
package com.jalvolio.trainrunningstatus.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.jalvolio.trainrunningstatus.AppTestCase;
import com.jalvolio.trainrunningstatus.MainAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images are decoded and encoded for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportTest extends AppTestCase {
    /**
     * Application context, set anew before each test.
     */
    Context context;
    /**
     * Folder that Utils writes into; tests that check written bytes read files from it directly.
     */
    File appFolder;

    @Before
    public void mountStorage() {
        // Storage must be reported mounted before Utils touches the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        appFolder = new File(Environment.getExternalStorageDirectory(), Utils.FolderName);
    }

    @Test
    public void logEntriesStandInTheLogFileWhenTheAppCloses() throws Exception {
        // The activity is fully set up first, so the later pause, stop and destroy mimic the app
        // closing.
        ActivityController<MainAppActivity> app = Robolectric.buildActivity(MainAppActivity.class).setup();
        MyLog.getInstance(context).e("Test", "an entry");
        app.pause().stop().destroy();
        // The entry is expected on disk only after destroy, so the read must follow the lifecycle
        // calls.
        String log = new String(Files.readAllBytes(new File(appFolder, "res/appo..").toPath()));
        assertTrue(log, log.contains(" : Test : an entry"));
    }

    static File jpeg(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 is enough here; tests only check decoded sizes, never pixels.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void compressImageFitsLargeImagesIn612x816() throws Exception {
        // Each row is input width, height, then expected output width, height. Fitting into
        // 612x816 keeps the aspect: 900x1000 scales by 0.68 to 612x680, 600x1000 by 0.816 to
        // 489.6, cut to 489x816, and 2000x1000 by 0.306 to 612x306.
        int[][] sizes = {{900, 1000, 612, 680}, {600, 1000, 489, 816}, {2000, 1000, 612, 306}};
        for (int[] size : sizes) {
            File out = File.createTempFile("small", ".jpg");
            assertTrue(Utils.compressImage(jpeg(size[0], size[1]).getPath(), out.getPath()));
            assertSize(size[2], size[3], BitmapFactory.decodeFile(out.getPath()));
        }
    }

    @Test
    public void aFileThatIsNoImageIsNeitherCompressedNorDeleted() throws Exception {
        // The app folder must exist before the hashed save is tried.
        assertTrue(Utils.CreateAppFolderIfNotExist());
        File text = File.createTempFile("note", ".txt");
        Files.write(text.toPath(), "no image".getBytes());
        assertFalse(Utils.compressImage(text.getPath(), File.createTempFile("small", ".jpg").getPath()));
        // A non-image yields a null hash, and the next check shows the source file is left in
        // place.
        assertNull(Utils.SaveEncryptedImgInFolderWithHash(text.getPath(), false));
        assertTrue(text.exists());
    }

    @Test
    public void getPathIsNullWithoutARowOrAPathAndClosesTheCursor() {
        Uri uri = Uri.parse("content://photos.example/images/1");
        // Two cases: no rows at all, and one row that has a value but not the data column.
        Object[][][] results = {{}, {{"photo.jpg"}}};
        for (Object[][] rows : results) {
            RoboCursor cursor = new RoboCursor();
            // Only the empty case offers MediaStore's data column; the one-row case names its
            // column "title", so no path can be read either way.
            cursor.setColumnNames(Arrays.asList(rows.length == 0 ? MediaStore.Images.Media.DATA : "title"));
            cursor.setResults(rows);
            shadowOf(context.getContentResolver()).setCursor(uri, cursor);
            assertNull(Utils.getPath(context, uri));
            // Both null results must still close the cursor.
            assertTrue(cursor.getCloseWasCalled());
        }
    }

    @Test
    public void imagesAreStoredUnderTheirHashWithASmallCopy() throws Exception {
        assertTrue(Utils.CreateAppFolderIfNotExist());
        String hash = Utils.SaveEncryptedImgInFolderWithHash(jpeg(900, 1000).getPath(), false);
        assertNotNull(hash);
        // The large copy follows the same 612x816 fit, giving 612x680 for 900x1000, while the
        // small copy is 256x256 even though the source is not square.
        assertSize(612, 680, Utils.GetDecryptedWallLargeFromFolder(hash));
        assertSize(256, 256, Utils.GetDecryptedWallSmallFromFolder(hash));
    }

    @Test
    public void aCachedStreamIsKeptOnlyWhenItIsAnImage() throws Exception {
        assertTrue(Utils.CreateAppFolderIfNotExist());
        assertTrue(Utils.SaveEncryptedCacheStreamInFolderImp(new FileInputStream(jpeg(40, 30)), "cached"));
        // The stream is kept only when it decodes as an image, so plain text returns false.
        assertFalse(Utils.SaveEncryptedCacheStreamInFolderImp(new ByteArrayInputStream("no image".getBytes()), "text"));
    }

    @Test
    public void aUserImageRoundTrips() throws Exception {
        assertTrue(Utils.CreateAppFolderIfNotExist());
        Bitmap photo = BitmapFactory.decodeFile(jpeg(64, 48).getPath());
        assertTrue(Utils.SaveUserImgEncryptedInFolder(photo, "5550100"));
        // Reading back by the same id must give the original 64x48 size.
        assertSize(64, 48, Utils.GetEncryptedUserImgFromFolder("5550100"));
    }

    @Test
    public void anEncryptedCopyHasTheHeaderBeforeTheBytes() throws Exception {
        assertTrue(Utils.CreateAppFolderIfNotExist());
        File source = jpeg(20, 20);
        assertTrue(Utils.CopyFileEncryptedInFolder(source.getPath(), "copy", "ecx"));
        byte[] original = Files.readAllBytes(source.toPath());
        byte[] copy = Files.readAllBytes(new File(appFolder, "copy.ecx").toPath());
        // The copy starts with four 0xFF bytes, and the rest must match the source byte for byte.
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, Arrays.copyOf(copy, 4));
        assertArrayEquals(original, Arrays.copyOfRange(copy, 4, copy.length));
    }

    static void assertStored(Context context, long sent, long received) {
        assertEquals(sent, TrackTrafficUsage.GetSentBytesInLast24Hr(context));
        assertEquals(received, TrackTrafficUsage.GetReceiveBytesInLast24Hr(context));
        // The total must always equal sent plus received.
        assertEquals(sent + received, TrackTrafficUsage.GetTotalBytesInLast24Hr(context));
    }

    @Test
    public void trafficIsCountedInA24HourWindow() {
        // These counter values are the baseline the tracker is built on.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(5000);
        TrackTrafficUsage usage = new TrackTrafficUsage(context, "Traffic");
        ShadowTrafficStats.setTotalTxBytes(1000 + 2048);
        ShadowTrafficStats.setTotalRxBytes(5000 + 1024);
        usage.printCurrentTotatUsage();
        // 2048 sent plus 1024 received is 3072 bytes, logged as 3KiB.
        assertEquals("Total Data consumption : 3KiB", ShadowLog.getLogsForTag("Traffic").get(0).msg);
        assertStored(context, 2048, 1024);
        usage.printCurrentTotatUsage();
        // With the counters unchanged, a second call is expected to add the same 2048 and 1024
        // again.
        assertStored(context, 4096, 2048);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Moving the window start back 25 hours puts it past 24 hours, so the next call is
        // expected to count only that call's 2048 and 1024.
        prefs.edit().putLong("24Start", prefs.getLong("24Start", 0) - 25 * 60 * 60 * 1000L).commit();
        usage.printCurrentTotatUsage();
        assertStored(context, 2048, 1024);
        TrackTrafficUsage.ResetData(context);
        assertStored(context, 0, 0);
    }
}
