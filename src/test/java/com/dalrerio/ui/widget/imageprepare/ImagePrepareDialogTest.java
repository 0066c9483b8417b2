/*
 * Drives the saved-work dialog end to end under Robolectric. Every test first calls open, which
 * uses saveWork to download the picture, paint the chosen areas in an off-screen fill view and
 * store the progress. It then starts the home screen, taps the work in My Works and keeps the
 * dialog that appears. The tests click the dialog's views and check what it shows, the intents the
 * activity starts, the files under CachePaths and the media store. Background work is reached
 * through waitFor, and tearDown destroys the home screen each test created.
 */
package com.dalrerio.ui.widget.imageprepare;

import static com.dalrerio.ui.home.HomeScreen.cell;
import static com.dalrerio.ui.home.HomeScreen.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.color.fill.FillHost;
import com.dalrerio.color.fill.data.ColorFillArea;
import com.dalrerio.color.fill.data.item.NodeItem;
import com.dalrerio.color.fill.data.source.BitmapSource;
import com.dalrerio.common.util.IntegerSetUtils;
import com.dalrerio.data.model.ColorImageDetail;
import com.dalrerio.data.model.PlanRegion;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.dalrerio.ui.business.color.draw.ColorDrawActivity;
import com.dalrerio.ui.business.color.draw.ImageDownloader;
import com.dalrerio.ui.home.HomeScreen;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The saved-work dialog, opened by tapping the work in My Works (BaseActivity.loadImage), on a
 * work of the bundled picture t001 painted and saved by the app's own fill view and storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class ImagePrepareDialogTest {
    /**
     * The delete test checks that no cache file name still starts with this id, and the download
     * test looks the picture up by it as the media TITLE.
     */
    private static final String ID = "t001";
    /** Every area of t001 (1 sky, 2 sun, 3 and 4 grass), in the order they are painted. */
    private static final int[] ALL = {4, 1, 3, 2};
    /**
     * Both are set by open; screen stays null when saveWork fails before open creates it, which is
     * why tearDown checks it.
     */
    private HomeScreen screen;
    private ImagePrepareDialog dialog;

    /**
     * Pauses, stops and destroys the activity so that no screen of this test is left running into
     * the next one.
     */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.controller.pause().stop().destroy();
        }
    }

    /**
     * Only area 1 is painted, so the work is unfinished: the main button reads Continue, and
     * download and replay stay hidden.
     */
    @Test
    public void continueOpensTheColouringScreenOnTheSavedWork() {
        open(1);
        assertEquals(screen.activity.getString(R.string.common_btn_continue), text(R.id.imgv_continue_or_share));
        assertEquals(View.GONE, view(R.id.img_download).getVisibility());
        assertEquals(View.GONE, view(R.id.imgv_replay_anim).getVisibility());
        // The click closes the dialog and starts the colouring screen with the id, while the saved
        // work is kept.
        view(R.id.linel_continue_or_share).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ColorDrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ID, next.getStringExtra("id"));
        assertEquals(3, next.getIntExtra("start_tag", 0));
        assertTrue(ColorWorkStorage.isEditedComplete(ID));
    }

    /**
     * The first click only shows the confirm panel, and the files survive it; they go only on the
     * confirm click.
     */
    @Test
    public void restartAfterTheConfirmDeletesTheWorkAndOpensThePictureAfresh() {
        open(1);
        view(R.id.img_restart).performClick();
        assertEquals(View.VISIBLE, view(R.id.relel_confirm_root).getVisibility());
        assertEquals(screen.activity.getString(R.string.color_image_restart_confirm_title2), text(R.id.txtv_confirm_title));
        assertTrue(ColorWorkStorage.isEditedComplete(ID));
        // Confirming removes the edited, thumb and executed files. The next screen then gets
        // start_tag 2 instead of the 3 that Continue passes.
        view(R.id.txtv_restart_or_delete).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(CachePaths.getEditedFile(ID).exists() || CachePaths.getThumbFile(ID).exists()
                || CachePaths.getExecutedFile(ID).exists());
        Intent next = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ColorDrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("start_tag", 0));
    }

    @Test
    public void restartWithoutNetworkShowsTheWaitDialogOnly() {
        open(1);
        // With no active network, the restart click shows an AlertDialog with the wait message in
        // place of the confirm panel, and nothing is deleted.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        view(R.id.img_restart).performClick();
        assertEquals(View.GONE, view(R.id.relel_confirm_root).getVisibility());
        // The latest dialog must now be the wait dialog, not the ImagePrepareDialog that open
        // captured.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof AlertDialog && wait.isShowing());
        assertEquals(screen.activity.getString(R.string.color_ad_wait_message),
                ((TextView) wait.findViewById(android.R.id.message)).getText().toString());
        assertTrue(ColorWorkStorage.isEditedComplete(ID));
    }

    @Test
    public void deleteAfterTheConfirmRemovesTheWorkFromMyWorks() {
        open(1);
        view(R.id.img_delete).performClick();
        assertEquals(screen.activity.getString(R.string.color_image_delete_confirm_title), text(R.id.txtv_confirm_title));
        // Cancel only closes the panel.
        view(R.id.txtv_cancel).performClick();
        // The panel's state is read after waitFor has run the main looper, not at once.
        waitFor(() -> view(R.id.relel_confirm_root).getVisibility() == View.GONE);
        assertTrue(dialog.isShowing());
        assertTrue(ColorWorkStorage.isEditedComplete(ID));

        // Second round: delete, then confirm.
        view(R.id.img_delete).performClick();
        view(R.id.txtv_restart_or_delete).performClick();
        assertFalse(dialog.isShowing());
        // Files of other pictures may stay in the root directory; only names starting with the id
        // must be gone.
        for (File file : CachePaths.getRootDir().listFiles()) {
            assertFalse(file.getName(), file.getName().startsWith(ID));
        }
        // The list refreshes later, so the check waits. Empty means no work at all, since this
        // test saved only the one.
        waitFor(() -> ids(screen.myWorksList()).isEmpty());
        // Deleting starts no activity.
        assertEquals(null, shadowOf(screen.activity).getNextStartedActivity());
    }

    /**
     * Both permissions are granted, so no permission request is started, and every area is
     * painted, so the work counts as complete.
     */
    @Test
    public void shareWithPermissionSendsTheWatermarkedPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        open(ALL);
        assertEquals(screen.activity.getString(R.string.common_btn_share_image), text(R.id.imgv_continue_or_share));
        view(R.id.linel_continue_or_share).performClick();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // here for the checks below.
        AtomicReference<Intent> sent = new AtomicReference<>();
        waitFor(() -> {
            sent.set(shadowOf(screen.activity).getNextStartedActivity());
            return sent.get() != null;
        });
        assertEquals(Intent.ACTION_SEND, sent.get().getAction());
        assertEquals("image/*", sent.get().getType());
        Uri stream = sent.get().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        Bitmap shared = BitmapFactory.decodeStream(screen.activity.getContentResolver().openInputStream(stream));
        // Near the top-left corner the shared picture matches the thumb, but near the lower right
        // it does not. For example, a thumb 320 by 320 gives x = 320*7/8 = 280 and y = 320 - 16 =
        // 304.
        Bitmap thumb = BitmapFactory.decodeFile(CachePaths.getThumbFile(ID).getPath());
        assertEquals(thumb.getWidth(), shared.getWidth());
        assertEquals(thumb.getPixel(10, 10), shared.getPixel(10, 10));
        int x = thumb.getWidth() * 7 / 8, y = thumb.getHeight() - thumb.getWidth() / 20;
        assertNotEquals(thumb.getPixel(x, y), shared.getPixel(x, y));
    }

    /**
     * No permission is granted, so the click starts DexterActivity. The test builds that activity,
     * checks that it asked only for write access, denies it and waits for the snackbar.
     */
    @Test
    public void shareWithoutPermissionShowsTheSnackbar() {
        open(ALL);
        view(R.id.linel_continue_or_share).performClick();
        Intent ask = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // A non-null resolve shows the activity is declared in the app's manifest.
        assertNotNull(screen.activity.getPackageManager().resolveActivity(ask, 0));
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(dexter).getLastRequestedPermission().requestedPermissions);
        // The denial reuses the request code of the request, so Dexter matches it to that request.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> {
            // The snackbar is looked for in the dialog's window, not the activity's.
            View bar = dialog.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return bar != null && bar.isShown();
        });
        assertEquals(screen.activity.getString(R.string.alert_storage_required_share),
                ((TextView) dialog.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    /**
     * Only write access is needed here. The gallery copy must equal the thumb file byte for byte,
     * while the shared picture differed from it near the lower right.
     */
    @Test
    public void downloadInsertsThePictureIntoTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(ALL);
        view(R.id.img_download).performClick();
        ContentResolver resolver = screen.activity.getContentResolver();
        try (Cursor row = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE}, MediaStore.Images.Media.TITLE + "=?", new String[]{ID}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/png", row.getString(1));
            Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
            try (InputStream in = resolver.openInputStream(picture)) {
                assertArrayEquals(Files.readAllBytes(CachePaths.getThumbFile(ID).toPath()), in.readAllBytes());
            }
        }
        // The toast is read only after the main looper has run its pending tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.activity.getString(R.string.color_toast_img_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replayRepaintsTheExecutedStepsInOrder() {
        open(ALL);
        FillColorImageView fill = (FillColorImageView) view(R.id.fillColorImageView);
        // The replay button shows only once the saved work has loaded into the fill view.
        waitFor(() -> view(R.id.imgv_replay_anim).getVisibility() == View.VISIBLE);
        List<Integer> steps = new ArrayList<>();
        // The executed steps come back in the order saveWork tapped them, which is the order of
        // ALL.
        for (NodeItem node : fill.getExecutedTask()) {
            steps.add(node.value);
        }
        assertEquals(Arrays.asList(4, 1, 3, 2), steps);
        // Before any replay, the loaded picture already shows all four areas.
        assertEquals(steps, painted(fill));

        // While the replay runs the button is hidden, and it shows again when the replay ends,
        // which is what the wait below stops on.
        view(R.id.imgv_replay_anim).performClick();
        assertEquals(View.GONE, view(R.id.imgv_replay_anim).getVisibility());
        // The first entry is read right after the click, and each later entry is kept only when
        // the painted set differs from the last one recorded.
        List<List<Integer>> seen = new ArrayList<>();
        seen.add(painted(fill));
        waitFor(() -> {
            List<Integer> now = painted(fill);
            if (!now.equals(seen.get(seen.size() - 1))) {
                seen.add(now);
            }
            return view(R.id.imgv_replay_anim).getVisibility() == View.VISIBLE;
        });
        // Each state on the way, from the blank picture on, is the steps so far in their order.
        for (List<Integer> state : seen) {
            // A state [4, 1] must equal steps.subList(0, 2) = [4, 1]; a state [1] would fail,
            // since the first step is 4.
            assertEquals(steps.subList(0, state.size()), state);
        }
        assertEquals(steps, seen.get(seen.size() - 1));
    }

    /** Areas of {@link #ALL} whose centre shows its colour in the fill view, in {@link #ALL}'s order. */
    private static List<Integer> painted(FillColorImageView fill) {
        List<Integer> areas = new ArrayList<>();
        // Compares the exact ARGB of the edited bitmap at each area's centre. Areas 3 and 4 share
        // a colour, so each is told apart only by its own centre.
        Bitmap bitmap = fill.getEditedBitmap();
        for (int area : ALL) {
            int[] c = centre(area);
            if (bitmap.getPixel(c[0], c[1]) == colour(area)) {
                areas.add(area);
            }
        }
        return areas;
    }

    /**
     * Row area - 1 holds the x, y in edited-bitmap pixels tested for that area. An area outside 1
     * to 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[][] CENTRES = {{24, 38}, {62, 28}, {22, 79}, {79, 84}};

    /**
     * For example, centre(3) gives CENTRES[2] = {22, 79}.
     */
    private static int[] centre(int area) {
        return CENTRES[area - 1];
    }

    /**
     * Areas 1 and 2 each have their own value, and every other area gets the third one. saveWork
     * asserts each against the colour in the picture's plan.
     */
    private static int colour(int area) {
        return area == 1 ? 0xFF87CEEB : area == 2 ? 0xFFFFD54F : 0xFF4CAF50;
    }

    /** Saves a work with these areas painted, then taps it in My Works. */
    private void open(int... areas) {
        saveWork(areas);
        screen = new HomeScreen();
        screen.activity.findViewById(R.id.bbiv_my_works).performClick();
        // My Works fills in later, so the tap waits until the work's id is listed.
        waitFor(() -> ids(screen.myWorksList()).contains(ID));
        cell(screen.myWorksList(), ID).performClick();
        // The cast fails if the tap opened any dialog other than ImagePrepareDialog.
        dialog = (ImagePrepareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * Looks ids up in the dialog's views, not the activity's; text only works for ids that are
     * TextViews.
     */
    private View view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The picture's files come from the app's downloader; the areas are tapped in a fill view
     * loaded as the colouring screen loads it, and ColorWorkStorage saves the result.
     */
    private static void saveWork(int... areas) {
        // The callback hands the entry over through this reference, and waitFor polls it until it
        // is set.
        AtomicReference<ColorImageDetail> ready = new AtomicReference<>();
        ImageDownloader downloader = new ImageDownloader(null);
        downloader.setCallback(new ImageDownloader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ColorImageDetail entry) {
                ready.set(entry);
            }

            @Override
            public void onError(ColorImageDetail entry, Throwable throwable) {
                // Any download error is rethrown as an AssertionError carrying its cause.
                throw new AssertionError(throwable);
            }
        });
        downloader.start(ID);
        waitFor(() -> ready.get() != null);
        ColorImageDetail detail = ready.get();
        PlanRegion[] plan = detail.getPlan();
        // Maps each plan index to the set of areas of that block, in the form initData takes.
        HashMap<Integer, Set<Integer>> groups = new HashMap<>();
        for (int i = 0; i < plan.length; i++) {
            groups.put(i, IntegerSetUtils.toIntegerSet(plan[i].areas));
        }
        Bitmap regions = BitmapFactory.decodeFile(CachePaths.getRegionFile(ID).getPath());
        // The fill view is hosted in a plain activity at 320 by 320, loaded with a blank ARGB_8888
        // bitmap the size of the region map.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FillColorImageView fill = new FillColorImageView(host);
        host.setContentView(fill, new ViewGroup.LayoutParams(320, 320));
        fill.initData(Bitmap.createBitmap(regions.getWidth(), regions.getHeight(), Bitmap.Config.ARGB_8888),
                regions, null, null, null, detail.getCenter(), groups);
        fill.setImageSource(BitmapSource.create(BitmapFactory.decodeFile(CachePaths.getSourceFile(ID).getPath())));
        // The listener answers every call with false for boolean methods and null for the rest.
        fill.setColorByNumListener((FillHost) Proxy.newProxyInstance(FillHost.class.getClassLoader(),
                new Class[]{FillHost.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        for (int area : areas) {
            // Takes the first block whose areas include this one. An area in no block reaches a
            // missing index, where groups.get gives null and the loop throws.
            int block = 0;
            while (!groups.get(block).contains(area)) {
                block++;
            }
            int colour = Color.parseColor(plan[block].color);
            assertEquals(colour(area), colour);
            // Selects the block and taps the area's centre from the detail. The fill runs later,
            // so the loop waits until the tapped pixel has the colour.
            fill.setSelectedBlock(block, colour);
            ColorFillArea at = detail.getCenter().get(area);
            fill.onColorTap(at.x, at.y);
            waitFor(() -> fill.getEditedBitmap().getPixel(at.x, at.y) == colour);
        }
        ColorWorkStorage.saveEditedProgress(ID, fill, 0);
        fill.recycle();
        // The info is saved only for a complete work: open(ALL) paints 4 of 4 and expects true,
        // while open(1) expects false.
        assertEquals(areas.length == ALL.length, ColorWorkStorage.isInfoSaved(ID));
    }

    /** Runs the main looper on, 20 ms at a time, while background work goes on (10 s at least). */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 2000) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
