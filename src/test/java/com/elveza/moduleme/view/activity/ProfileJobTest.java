package com.elveza.moduleme.view.activity;

import static com.elveza.moduleme.MeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.moduleme.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * The profile as a user edits it from the me tab, against the stand-in server: an avatar from the album, city, work,
 * school and labels are saved and shown on the profile, a fourth label is refused; another user then finds the user
 * by name and sees them; a lookup of the profile that fails leaves the form to complete it usable.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void profileChangesShowOnTheProfileAndToOthers() throws Exception {
        JsonObject ann = register("13900138001", "Ann");
        register("13900138002", "Bob");
        // Ann is a campus host, verified by the server: her profile has labels.
        server.verifyHost(ann.get("UID").getAsString(), 0);
        HomeActivity home = signInToMeTab("13900138001");
        meTab(home).findViewById(R.id.head_layout).performClick();
        Activity profile = follow(home, "ProfileActivity");

        String avatar = chooseAvatarFromAlbum(profile);
        chooseCity(profile);
        chooseWork(profile);
        chooseSchool(profile);
        chooseLabels(profile);
        View shown = screen(profile);
        assertTrue(texts(shown), shows(shown, "广东省 深圳市"));
        assertTrue(texts(shown), shows(shown, "Trader"));
        assertTrue(texts(shown), shows(shown, "上海财经大学"));
        assertTrue(texts(shown), shows(shown, "Value investing Futures HK stocks"));

        HomeActivity bobHome = signInToMeTab("13900138002");
        Activity page = findByName(bobHome, "Ann");
        ViewPager pages = (ViewPager) page.findViewById(R.id.host_viewpager);
        // The page's tabs come with the user's info from the server.
        waitFor(() -> pages.getAdapter() != null);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        idle();
        View info = screen(page);
        assertTrue(texts(info), shows(info, "From: 广东省 深圳市"));
        assertTrue(texts(info), shows(info, "School: 上海财经大学"));
        assertTrue(texts(info), shows(info, "Trader"));
        // The avatar that the program shows for Ann is the photo she picked, cropped.
        assertEquals(avatar, ImageUrlUtil.getAvatarUrl(ann.get("UID").getAsString(), "500"));
        Bitmap picture = BitmapFactory.decodeStream(new URL(avatar).openStream());
        assertEquals(picture.getWidth(), picture.getHeight());
        failedProfileLookupLeavesTheFormUsable(bobHome);
    }

    /**
     * With no profile held (as at a next start), its lookup fails, the phone offline: the form to complete it shows,
     * no loading over it; its skip looks the profile up again, online now, and home opens.
     */
    private void failedProfileLookupLeavesTheFormUsable(HomeActivity home) throws Exception {
        ReflectionHelpers.setStaticField(UserManager.class, "currentUser", null);
        EnvironmentSwitch.useServerEnvironment("127.0.0.1:1");
        ShadowToast.reset();
        AppNavigator.openLoginOrHome(home);
        Activity complete = follow(home, "CompleteUserInfoActivity");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        EnvironmentSwitch.useServerEnvironment(System.getProperty("calrarex.server"));
        assertEquals(View.GONE, complete.findViewById(R.id.area_tip_loading).getVisibility());
        complete.findViewById(R.id.tv_skip).performClick();
        Activity again = follow(complete, "CompleteUserInfoActivity");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The album holds one photo (not square); the user picks it from the avatar menu, crops it square and the
     * profile shows the uploaded avatar. The address that the profile loads is answered.
     */
    private String chooseAvatarFromAlbum(Activity profile) throws Exception {
        File photo = new File(profile.getExternalFilesDir(null), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album(photo));

        profile.findViewById(R.id.area_avatar).performClick();
        idle();
        DialogFragment menu = (DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager()
                .findFragmentByTag("change_avatar_dialog");
        tap(menu.getDialog().getWindow().getDecorView(), "Choose from album");
        Activity gallery = follow(profile, "PhotoSelectActivity");
        GridView photos = (GridView) gallery.findViewById(R.id.gv_photo_list);
        waitFor(() -> photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        Intent cropping = opened(gallery, "UCropActivity");
        Activity crop = open(cropping, "UCropActivity");
        crop.findViewById(R.id.ucrop_done).performClick();
        giveResult(gallery, cropping, crop);
        waitFor(() -> shadowOf(profile).getResultCode() == 1);
        return shadowOf(profile).getResultIntent().getStringExtra("avatar_url");
    }

    /** The city picker: a province, then one of its cities. */
    private void chooseCity(Activity profile) throws Exception {
        waitFor(() -> {
            ShadowToast.reset();
            profile.findViewById(R.id.area_city).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class)).getParent();
        select((NumberPicker) wheels.getChildAt(0), "广东省");
        select((NumberPicker) wheels.getChildAt(1), "深圳市");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(screen(profile), "广东省 深圳市"));
    }

    /** Work: the first industry is chosen; a job of it saves the work and closes the screen. */
    private void chooseWork(Activity profile) throws Exception {
        profile.findViewById(R.id.area_work).performClick();
        Intent opened = opened(profile, "ChooseWorkActivity");
        Activity work = open(opened, "ChooseWorkActivity");
        waitFor(() -> shows(screen(work), "Trader"));
        tap(screen(work), "Trader");
        waitFor(work::isFinishing);
        giveResult(profile, opened, work);
    }

    /** School: a part of the name finds the colleges; one of them is saved. */
    private void chooseSchool(Activity profile) throws Exception {
        profile.findViewById(R.id.area_school).performClick();
        Intent opened = opened(profile, "ChooseSchoolActivity");
        Activity school = open(opened, "ChooseSchoolActivity");
        ((EditText) school.findViewById(R.id.cact_choose_school)).setText("财经");
        waitFor(() -> shows(screen(school), "上海财经大学"));
        tap(screen(school), "上海财经大学");
        waitFor(school::isFinishing);
        giveResult(profile, opened, school);
    }

    /** Labels: up to three; a fourth is refused; saving closes the screen. */
    private void chooseLabels(Activity profile) throws Exception {
        profile.findViewById(R.id.area_content).performClick();
        Intent opened = opened(profile, "ProfileLabelActivity");
        Activity labels = open(opened, "ProfileLabelActivity");
        waitFor(() -> shows(screen(labels), "Futures"));
        for (String label : new String[]{"Value investing", "Futures", "HK stocks"}) {
            tap(screen(labels), label);
        }
        ShadowToast.reset();
        tap(screen(labels), "US stocks");
        assertEquals(labels.getString(R.string.profile_set_labels_hint), ShadowToast.getTextOfLatestToast());
        tap(screen(labels), labels.getString(R.string.profile_save));
        waitFor(labels::isFinishing);
        giveResult(profile, opened, labels);
    }

    /** The phone's media store: its one image is the photo. */
    private static class Album extends ContentProvider {
        private final File mPhoto;

        Album(File photo) {
            mPhoto = photo;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{1, mPhoto.getAbsolutePath(), "Camera"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void select(NumberPicker wheel, String text) {
        for (int i = 0; i < wheel.getDisplayedValues().length; i++) {
            if (wheel.getDisplayedValues()[i].equals(text)) {
                wheel.setValue(i);
                // A user's turn of the wheel tells its listener (the second wheel follows the first).
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(wheel, "notifyChange",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, i - 1 < 0 ? 1 : i - 1),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, i));
                idle();
                return;
            }
        }
        throw new AssertionError("the wheel holds no " + text);
    }
}
