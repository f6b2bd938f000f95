/*
 * Drives PersonActivity for one user who is logged in through Screens.logIn before each test. Each
 * test changes one attribute (avatar, gender, nickname or community) or follows an item to the
 * screen it opens. Attribute tests check three things: the row's tv_attr text, the backend's
 * stored user record through held, and the user info in SessionCache. The avatar tests replay the
 * gallery or camera, then the crop, by building the result each started intent would get and
 * handing it back with receiveResult. The nickname tests open ModifyNicknameActivity from the
 * page's own intent and hand its result back to the page by hand.
 */
package com.welmelor.app.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.util.FileUtil;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.ForgetPwdActivity;
import com.welmelor.app.activity.ModifyNicknameActivity;
import com.welmelor.app.activity.PersonActivity;
import com.welmelor.app.activityh5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import localbackend.LocalBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person page (avatar, gender, nickname, community, password) of user 13900000002. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {

    private static final String PHONE = "13900000002";
    /**
     * Obtained from Backend.start() in setUp before login, so Screens.logIn can read this user's
     * record from it.
     */
    private LocalBackend backend;
    /**
     * Built after Screens.logIn, so the page renders the session's user info from the start.
     */
    private PersonActivity person;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Screens.logIn(backend, PHONE);
        person = Robolectric.buildActivity(PersonActivity.class).setup().get();
    }

    /**
     * Each attribute row holds its own tv_attr view, so the search starts inside the row id given;
     * the same helper reads gender, nickname and community.
     */
    private String shown(int item) {
        return ((TextView) person.findViewById(item).findViewById(R.id.tv_attr)).getText().toString();
    }

    /**
     * The backend's stored value, read as a string; "1" for gender, for example, is compared as
     * text.
     */
    private String held(String field) {
        return backend.user(PHONE).get(field).getAsString();
    }

    /** A picture as the camera or a picture app writes it. */
    private static void writePicture(File file, int size) throws IOException {
        // A blank square bitmap written as a JPEG at quality 90; only a decodable file of the
        // given width and height is needed.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the avatar, then the camera or the gallery on the choice that pops up. */
    private void choosePhotoFrom(int source) throws Exception {
        // Clears the FileProvider root cache before the click so any provider URI built for the
        // camera or crop resolves against this test's storage.
        Screens.forgetFileProviderRoots();
        person.findViewById(R.id.iv_head).performClick();
        // The camera/gallery choice appears as a popup window, found as the application's latest
        // one; source is tv_native for the gallery or tv_camera for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(source).performClick();
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        choosePhotoFrom(R.id.tv_native);
        Intent gallery = Screens.nextStarted(person);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(person.getExternalFilesDir(null), "photo.jpg");
        writePicture(photo, 1600);
        // Answers the pick intent with a file URI to the 1600-pixel picture, as a gallery app
        // would.
        shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = Screens.nextStarted(person);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop intent names its output URI in EXTRA_OUTPUT; the test writes a 1000-pixel
        // picture there, as the crop would, and then returns RESULT_OK with no data.
        writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1000);
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, null);

        // Waiting on the session's head image covers the compress and upload that follow the crop
        // result.
        Backend.waitFor(() -> !TextUtils.isEmpty(SessionCache.get().getUserInfo().getHeadImage()));
        String headImage = held("headImage");
        assertEquals(headImage, SessionCache.get().getUserInfo().getHeadImage());
        // The app compresses the cropped picture into small_headimage.jpg in its cache path, and
        // the backend's uploads map, keyed by the stored headImage value, must hold exactly those
        // bytes.
        byte[] compressed = Files.readAllBytes(new File(FileUtil.getCachePath(person), "small_headimage.jpg").toPath());
        assertArrayEquals(compressed, backend.accounts.uploads.get(headImage));
    }

    @Test
    public void aPhotoFromTheCameraOnceAllowedGoesToTheCrop() throws Exception {
        choosePhotoFrom(R.id.tv_camera);
        // The camera choice first asks for permission with request code 0. The test grants CAMERA
        // on the shadow application before replaying the grant with that code, so any permission
        // check in the callback passes too.
        assertEquals(0, shadowOf(person).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        person.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent camera = Screens.nextStarted(person);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT URI, so the result carries no data, and that same
        // URI becomes the crop's input.
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = Screens.nextStarted(person);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
    }

    @Test
    public void theGenderPickedIsSaved() throws Exception {
        // The user starts as male. Picking tv_women shows female, and both the backend and the
        // session store "1".
        assertEquals("男", shown(R.id.item_gender));
        person.findViewById(R.id.item_gender).performClick();
        Screens.shownDialog(R.id.tv_women).findViewById(R.id.tv_women).performClick();
        Backend.waitFor(() -> "女".equals(shown(R.id.item_gender)));
        assertEquals("1", held("gender"));
        assertEquals("1", SessionCache.get().getUserInfo().getGender());
    }

    /**
     * Kept so the nickname screen's result can be delivered to the person page with the intent
     * that started it.
     */
    private Intent nicknameIntent;

    private ModifyNicknameActivity openNickname() throws Exception {
        person.findViewById(R.id.item_nickname).performClick();
        nicknameIntent = Screens.nextStarted(person);
        return Robolectric.buildActivity(ModifyNicknameActivity.class, nicknameIntent).setup().get();
    }

    private static void typeNickname(ModifyNicknameActivity modify, String name) {
        Screens.type(modify, R.id.et_nickname, name);
        modify.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void aNewNicknameIsSavedAndShown() throws Exception {
        ModifyNicknameActivity modify = openNickname();
        typeNickname(modify, "小赵ab");
        Backend.waitFor(modify::isFinishing);
        // The two activities are built separately, so the result code and intent the nickname
        // screen set are passed to the person page by hand.
        shadowOf(person).receiveResult(nicknameIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("小赵ab", shown(R.id.item_nickname));
        assertEquals("小赵ab", held("nickName"));
        assertEquals("小赵ab", SessionCache.get().getUserInfo().getNickName());
    }

    @Test
    public void aNicknameIsCheckedBeforeAnyRequest() throws Exception {
        ModifyNicknameActivity modify = openNickname();
        // A name of two spaces is refused as empty.
        typeNickname(modify, "  ");
        assertEquals(modify.getString(R.string.nikname_is_not_null), ShadowToast.getTextOfLatestToast());
        // Typing the current session nickname is refused as unchanged.
        typeNickname(modify, SessionCache.get().getUserInfo().getNickName());
        assertEquals(modify.getString(R.string.nikname_is_not_same_with_old), ShadowToast.getTextOfLatestToast());
        // Counted the way these inline comments count, "小赵ab" from the previous test is 3+3+1+1 =
        // 8 bytes and is accepted, while 3 and 31 bytes fall outside the accepted range.
        typeNickname(modify, "赵"); // 3 bytes
        assertEquals(modify.getString(R.string.please_input_4_20_byte_as_nickname), ShadowToast.getTextOfLatestToast());
        typeNickname(modify, "abcdefghijabcdefghijabcdefghija"); // 31 bytes
        assertEquals(modify.getString(R.string.please_input_4_20_byte_as_nickname), ShadowToast.getTextOfLatestToast());
        // Checked after all four attempts, so none of them sent an update.
        assertFalse(backend.requests.contains("/api/app/user/updUser"));
    }

    @Test
    public void switchingToTheUsersOtherCommunity() throws Exception {
        person.findViewById(R.id.item_community).performClick();
        Dialog dialog = Screens.shownDialog(R.id.lv_dialog_room);
        ListView list = dialog.findViewById(R.id.lv_dialog_room);
        // The user has exactly two communities; position 1, the second entry, is the one switched
        // to.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Backend.waitFor(() -> "翠湖小区".equals(shown(R.id.item_community)));
        // The second community is stored with comId "12", and the session takes its name.
        assertEquals("12", held("comId"));
        assertEquals("翠湖小区", SessionCache.get().getUserInfo().getCommunityName());
    }

    @Test
    public void theAddressPageTheMineTabHandedOnOpensForTheUser() throws Exception {
        String address = backend.url() + "view/my/address.html";
        // The address URL comes in through the "url" extra, as when another screen hands it on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("url", address);
        PersonActivity page = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        page.findViewById(R.id.item_address).performClick();
        Intent web = Screens.nextStarted(page);
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        // H5Activity gets that URL with the user's account and app=4 appended as a query string.
        assertEquals(address + "?account=" + PHONE + "&app=4", web.getStringExtra("url"));
    }

    @Test
    public void changingThePasswordOpensTheSetPasswordScreen() throws Exception {
        person.findViewById(R.id.item_pwd).performClick();
        Intent intent = Screens.nextStarted(person);
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());
        // The password row opens the same set-password screen as the main screen does for a user
        // without a password, marked by modifyPwd.
        assertTrue(intent.getBooleanExtra("modifyPwd", false));
    }
}
