/*
 * Shows the signed-in user's profile from SessionCache and lets the user change nickname, gender,
 * avatar and community, open the shipping-address web page, change the password or log out. Each
 * edit goes to the server through OkHttpRequest. On success the local UserInfo is updated and
 * written back to SessionCache, and some changes are posted on EventBus. An avatar change is a
 * chain of activity results: a cache file and Uri are prepared, the camera or album image goes to
 * the system crop screen, which writes into that same file, and the crop result is compressed,
 * uploaded and saved as the new head image URL. Switching community binds it on the server and
 * then logs in again to refresh the whole session.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.squareup.picasso.Picasso;
import com.brirolor.global.entity.Community;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.DialogPermission;
import com.brirolor.global.util.FileUtil;
import com.brirolor.global.util.PermissionUtil;
import com.brirolor.global.util.SharedPreferenceMark;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.adapter.HouseNameAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.UserSummmary;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CircleTransform;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Profile screen. BaseActivity drives the calls to getLayoutId, initBundle, initView and initData,
 * and routes view clicks to onXmlClick because each clickable row registers this activity as its
 * listener.
 */
public class PersonActivity extends BaseActivity {
    /**
     * The four request codes keep the results apart in onActivityResult, so their values must stay
     * distinct.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_ALBUM = 2;
    private static final int REQUEST_CODE_CROUP_PHOTO = 3;
    private static final int REQUEST_CODE_NICKNAME = 4;
    private ItemGoto item_community;
    private ItemGoto item_gender;
    private ItemGoto item_nickname;
    /**
     * Comes from the launching bundle, or is filled in later by getUserSummary. Once it is set,
     * further taps open the address page without a network call.
     */
    private String addressUrl;
    /**
     * A working copy of the session's user. Every successful edit mutates it and then stores it
     * back with SessionCache.setUserInfo.
     */
    private UserInfo userInfo;
    private ImageView iv_head;
    /**
     * The Uri of file that the camera writes to. initUri rebuilds it each time the avatar picker
     * opens.
     */
    private Uri uri;
    /**
     * One cache file, headimage.jpg. It is the camera output and the crop output, and it is the
     * source read for compression before upload.
     */
    private File file;
    /**
     * Rebuilt on every upload, and holds exactly one file.
     */
    private List<File> files;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_persion;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no extras, addressUrl stays null and the first tap on the address row fetches it
        // from the user summary instead.
        if (bundle != null) {
            addressUrl = bundle.getString("url");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.person_info);
        item_nickname = findViewById(R.id.item_nickname);
        item_nickname.showItem(getString(R.string.nickname), true);
        item_nickname.setOnClickListener(this);
        item_gender = findViewById(R.id.item_gender);
        item_gender.showItem(getString(R.string.gender), true);
        item_gender.setOnClickListener(this);
        ItemGoto item_number = findViewById(R.id.item_number);
        item_number.showItem(getString(R.string.phone), false);
        // The phone row is created with false and gets no click listener, so it only displays the
        // session account.
        item_number.showAttr(SessionCache.get().getAccount());
        item_community = findViewById(R.id.item_community);
        item_community.showItem(getString(R.string.my_community), true);
        item_community.setOnClickListener(this);
        ItemGoto item_address = findViewById(R.id.item_address);
        item_address.showItem(getString(R.string.shopping_address), true);
        item_address.setOnClickListener(this);
        ItemGoto item_pwd = findViewById(R.id.item_pwd);
        item_pwd.showItem(getString(R.string.change_password), true);
        item_pwd.setOnClickListener(this);
        Button btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        iv_head = findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the user from the session each time initData runs, and assumes the session already
        // holds one.
        userInfo = SessionCache.get().getUserInfo();
        item_community.showAttr(userInfo.getCommunityName());
        item_nickname.showAttr(userInfo.getNickName());
        String gender = userInfo.getGender();
        // Gender codes: "0" shows men, "1" shows women, and anything else, including null, shows
        // an empty value. Calling equals on the literal keeps a null gender from throwing.
        item_gender.showAttr("0".equals(gender) ? getString(R.string.men) : "1".equals(gender) ? getString(R.string.women) : "");
        // With no head image the default icon follows gender. "1" gives the women icon, and every
        // other value, including unknown, gives the men icon.
        if (!TextUtils.isEmpty(userInfo.getHeadImage()))
            updateHeadimage(false, userInfo.getHeadImage());
        else
            iv_head.setImageResource("1".equals(gender) ? R.drawable.ic_head_women : R.drawable.ic_head_men);
    }

    @Override
    protected void onXmlClick(View v) {
        // Dispatches on view id. The phone row never reaches here because it has no listener.
        switch (v.getId()) {
            case R.id.btn_logout://退出登录
                showLogoutDialog();
                break;
            case R.id.item_address://收货地址
                gotoH5AddressActivity();
                break;
            case R.id.item_community://所在小区
                queryCommunityList();
                break;
            case R.id.item_gender://性别
                showModifyGenderDialog();
                break;
            case R.id.item_nickname://昵称
                // Passes the current nickname along. The edited value comes back through
                // onActivityResult under REQUEST_CODE_NICKNAME.
                Intent intent = new Intent(PersonActivity.this, ModifyNicknameActivity.class);
                intent.putExtra("nickname", userInfo.getNickName());
                startActivityForResult(intent, REQUEST_CODE_NICKNAME);
                break;
            case R.id.item_pwd://修改登录密码
                Bundle bundle = new Bundle();
                bundle.putBoolean("modifyPwd", true);
                startActivity(ForgetPwdActivity.class, bundle);
                break;
            case R.id.iv_head://修改头像
                showSelectHeadImage();
                break;
        }
    }

    /**
     * 显示是否退出登录对话框
     */
    private void showLogoutDialog() {
        CommonDialog dialog = new CommonDialog(PersonActivity.this);
        dialog.setTitle(getString(R.string.logout));
        dialog.setMessage(getString(R.string.is_logout));
        // The confirm callback closes the dialog before starting the logout navigation.
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                logout();
            }
        });
        dialog.show();
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Logging out here only opens LoginActivity with isLogout set. This method neither
        // finishes this activity nor touches SessionCache.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogout", true);
        startActivity(LoginActivity.class, bundle);
    }

    private void gotoH5AddressActivity() {
        // If the URL is known it is converted with Utils.getH5Url and opened at once. Otherwise
        // the summary request supplies it and opens the page itself on success.
        if (!TextUtils.isEmpty(addressUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", Utils.getH5Url(addressUrl));
            startActivity(H5Activity.class, bundle);
        } else
            getUserSummary();
    }

    //获取用户中心
    private void getUserSummary() {
        // The progress dialog is shown in onBefore and hidden in onAfter, which runs after both
        // success and error.
        OkHttpRequest.getUserSummary(PersonActivity.this, new JsonCallback<ResultObj<UserSummmary>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<UserSummmary> object, Call call, Response response) {
                // Utils.isState judges success from the result code. On failure the server's
                // message is shown.
                if (Utils.isState(object.getResultCode())) {
                    UserSummmary userSummmary = object.getData();
                    // Each level is null-checked. If the summary carries no address, nothing opens
                    // and no message is shown.
                    if (userSummmary != null && userSummmary.getLinkUrls() != null && !TextUtils.isEmpty(userSummmary.getLinkUrls().getAddress())) {
                        // The URL is cached in the field so the next tap on the address row skips
                        // this request.
                        addressUrl = userSummmary.getLinkUrls().getAddress();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Utils.getH5Url(addressUrl));
                        startActivity(H5Activity.class, bundle);
                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast(R.string.network_exception);
            }

            @Override
            public void onAfter(ResultObj<UserSummmary> userSummmaryNewResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 修改户主性别对话框
     */
    private void showModifyGenderDialog() {
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // views when it is first shown, so a layout set earlier would be overwritten.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_modify_gender);
        // An empty drawable replaces the default dialog frame, so only the custom layout's own
        // background is visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_men = window.findViewById(R.id.tv_men);
        TextView tv_women = window.findViewById(R.id.tv_women);
        tv_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Men is sent as "0" and women as "1", the same codes initData decodes.
                modifyUserGender("0");
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyUserGender("1");
            }
        });
    }

    /**
     * 修改用户头像
     */
    private void modifyUserHeadImage(String headUrl) {
        // Passing false for isModifySex sends the success path in modifyUser to the head image
        // branch.
        modifyUser(false, null, null, headUrl, null, null, null, null);
    }

    /**
     * 修改用户性别
     */
    //0=男；1=女
    private void modifyUserGender(String sex) {
        Timber.d("modifyUserGender: " + sex);
        // No request is sent when the choice equals the stored gender. A null stored gender never
        // matches, so a request is made.
        if (!sex.equals(userInfo.getGender())) {//如果前后不一样，则调用修改性别
            modifyUser(true, sex, null, null, null, null, null, null);
        }
    }

    /**
     * 修改用户
     *
     * @param isModifySex 修改性别还是修改头像的标志位
     * @param sex         性别
     * @param email       用户邮箱
     * @param headUrl     头像url
     * @param pwd         用户密码
     * @param oldPwd      用户原密码
     * @param smsCode     短信验证码
     * @param nickname    昵称
     */
    private void modifyUser(final boolean isModifySex, final String sex, String email, final String headUrl, String pwd, String oldPwd, String smsCode, String nickname) {
        // Only the field being changed is non-null. isModifySex, sex and headUrl are final because
        // the callback reads them to update the UI after success.
        OkHttpRequest.modifyUser(PersonActivity.this, sex, email, headUrl, pwd, oldPwd, smsCode, nickname, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    // The flag chooses which local state the success updates: gender, or head
                    // image.
                    if (isModifySex) {
                        item_gender.showAttr(getString("0".equals(sex) ? R.string.men : R.string.women));
                        userInfo.setGender(sex);
                        // The placeholder icon is swapped only while the user has no custom
                        // avatar, and event 101 is then posted with empty strings.
                        if (TextUtils.isEmpty(userInfo.getHeadImage())) {
                            iv_head.setImageResource("0".equals(sex) ? R.drawable.ic_head_men : R.drawable.ic_head_women);
                            EventBus.getDefault().post(new MsgEvent(101, "", ""));
                        }
                    } else {
                        // The new URL is saved on the local user first, then loaded into the view,
                        // and updateHeadimage(true, …) also posts the change.
                        userInfo.setHeadImage(headUrl);
                        updateHeadimage(true, headUrl);
                    }
                    // Runs for both the gender branch and the head image branch, so SessionCache
                    // matches what the screen shows.
                    SessionCache.get().setUserInfo(userInfo);
                } else
                    showToast(obj.getMsg());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast(R.string.network_exception);
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 显示选择上传类型
     */
    private void showSelectHeadImage() {
        // Must run before any choice is made, so uri and file exist when the camera or crop result
        // arrives.
        initUri();
        View view = View.inflate(this, R.layout.dialog_select_image, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A translucent black backdrop fills the full-screen popup behind the choice panel.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //设置点击弹窗外隐藏自身
        popupWindow.setOutsideTouchable(true);
        //弹出软键盘时调整布局大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示在根布局
        popupWindow.showAtLocation((View) findViewById(R.id.btn_logout), Gravity.BOTTOM, 0, 0);
        // Any touch on the popup's root closes it. Taps on the two text views are consumed by
        // their own click listeners first.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        TextView tv_camera = view.findViewById(R.id.tv_camera);
        TextView tv_native = view.findViewById(R.id.tv_native);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // If the check returns false nothing is launched here. The camera starts later
                // only if onRequestPermissionsResult receives a grant for request code 0.
                if (PermissionUtil.hasCameraPermission(PersonActivity.this)) {
                    uploadAvatarFromPhotoRequest();
                }
            }
        });
        tv_native.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The album path has no permission check in this activity.
                uploadAvatarFromAlbumRequest();
            }
        });
    }

    private void initUri() {
        // The name is fixed, so each new pick overwrites the previous image in the cache
        // directory.
        file = new File(FileUtil.getCachePath(PersonActivity.this), "headimage.jpg");
        // Below API 24 a plain file Uri is used. From 24 on, FileProvider builds a content Uri,
        // and its authority string must match the provider declared for the app.
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
            Timber.d("initUri: 24 file: " + file + ", uri; " + uri);
        } else {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.welmelor.app", file);
            Timber.d("initUri: else file: " + file + ", uri; " + uri);
        }
    }

    private void uploadAvatarFromPhotoRequest() {//拍照
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to EXTRA_OUTPUT. The TAKE_PHOTO result therefore reads from
        // uri rather than from the returned Intent.
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openCameraIntent.putExtra("orientation", 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    private void uploadAvatarFromAlbumRequest() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        // Any image type may be picked. The chosen item's Uri comes back as data.getData().
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_ALBUM);
    }

    /**
     * 昵称、相册、拍照、裁剪结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from every request code are ignored, so nothing changes when
        // the user backs out.
        if (resultCode == RESULT_OK) {
            if (REQUEST_CODE_NICKNAME == requestCode && resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing or empty nickname leaves the screen and the session unchanged.
                    String nickname = data.getStringExtra("nickname");
                    if (!TextUtils.isEmpty(nickname)) {
                        item_nickname.showAttr(nickname);
                        userInfo.setNickName(nickname);
                        SessionCache.get().setUserInfo(userInfo);
                        // Event 103 carries the session's current head image together with the new
                        // nickname.
                        EventBus.getDefault().post(new MsgEvent(103, SessionCache.get().getUserInfo().getHeadImage(), nickname));
                    }
                }
            } else if (requestCode == REQUEST_CODE_ALBUM && data != null) {//访问相册
                Uri newUri;
                if (Build.VERSION.SDK_INT < 24) {
                    // Below API 24 the returned content Uri is resolved to a filesystem path with
                    // CropUtils and turned into a file URI. From 24 on, the picker's Uri is passed
                    // to crop as is.
                    newUri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                } else {
                    newUri = data.getData();
                }
                if (newUri != null) {
                    startPhotoZoom(newUri);
                } else {
                    Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {//拍照
                // The camera has already written into file through uri, so crop reads the photo
                // from there.
                startPhotoZoom(uri);
            } else if (requestCode == REQUEST_CODE_CROUP_PHOTO) {
                // The crop screen wrote its result into file, which is compressed and uploaded
                // next.
                uploadAvatarFromPhoto();
            }
        }
    }

    /**
     * 获取图片裁剪后的路径
     */
    private void uploadAvatarFromPhoto() {
        // Reads the crop output from the shared file field, not from the result Intent.
        Timber.d("uploadAvatarFromPhoto: " + file.getPath());
        compressAndUploadAvatar(file.getPath());
    }

    /**
     * 传递文件路径，压缩图片并上传
     *
     * @param fileSrc 图片路径
     */
    private void compressAndUploadAvatar(String fileSrc) {
        // The file returned by FileUtil.getSmallBitmap, not fileSrc itself, is the one uploaded.
        File cover = FileUtil.getSmallBitmap(PersonActivity.this, fileSrc);
        uploadHeadimage(cover);
        Timber.d("compressAndUploadAvatar: " + cover.getPath());
    }

    /**
     * Calling system crop method
     *
     * @param uri The URI to the original picture
     */
    public void startPhotoZoom(Uri uri) {
        Timber.d("startPhotoZoom: ");
        // Uses the system crop action. Its result returns under REQUEST_CODE_CROUP_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect ratio
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Crop output goes to the same file the camera wrote, so the image is replaced in place.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 指定存储路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is handled as the camera permission result. All other codes go to the
        // base class.
        switch (requestCode) {
            case 0://相机权限申请
                // An empty grant array, as delivered when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadAvatarFromPhotoRequest();
                } else {
                    // On the first denial an explanation dialog is shown once and the
                    // shared-preference flag is set. Every later denial only shows a short toast.
                    if (!SharedPreferenceMark.getHasShowCamera()) {
                        SharedPreferenceMark.setHasShowCamera(true);
                        new DialogPermission(this, "关闭摄像头权限影响扫描功能");
                    } else {
                        Toast.makeText(this, "未获取摄像头权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 更新头像  isModify  表示是否通知其他页面更新头像
     *
     * @param isModify
     * @param hearUrl
     */
    private void updateHeadimage(final boolean isModify, String hearUrl) {
        // The image URL is the session's idnName prefix followed by the relative path. For
        // example, prefix P and path a/b.jpg load P + "a/b.jpg". On load failure the default head
        // drawable is shown, cropped to a circle.
        Picasso.with(this)
                .load(SessionCache.get().getIdnName() + hearUrl)
                .error(R.drawable.ic_def_head)
                .transform(new CircleTransform())
                .into(iv_head);
        // initData passes false, so loading the saved avatar on startup posts no event. Only a
        // fresh upload notifies other screens.
        if (isModify) {
            EventBus.getDefault().post(new MsgEvent(101, hearUrl, SessionCache.get().getUserInfo().getNickName()));
        }
    }

    /**
     * 上传照片
     */
    private void uploadHeadimage(File file) {
        files = new ArrayList<>();
        files.add(file);
        // The single file is sent under the field name pic0. The server replies with a list of
        // stored URLs.
        OkHttpRequest.uploadPicture(PersonActivity.this, true, "pic0", files, new JsonCallback<ResultList<String>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<String> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    // The first returned URL becomes the new head image through modifyUser. An
                    // empty or null list counts as an upload failure.
                    if (Utils.isListNotNull(obj.getData())) {
                        modifyUserHeadImage(obj.getData().get(0));
                    } else {
                        showToast(R.string.headimage_upload_failed);
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<String> stringResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    //查询某地区/城市范围内的所有小区/社区列表
    private void queryCommunityList() {
        OkHttpRequest.queryCommunityList(PersonActivity.this, new JsonCallback<ResultList<Community>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<Community> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    List<Community> communityList = object.getData();
                    // A list of zero or one community, or a null list, offers nothing to switch
                    // to, so only a toast appears.
                    if (communityList != null && communityList.size() > 1) {//小区数量大于1个，才可切换
                        showCommunityListDialog(communityList);
                    } else {
                        showToast(R.string.only_a_community);
                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<Community> communityResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    //展示小区列表对话框
    private void showCommunityListDialog(final List<Community> list) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Tapping outside closes the list. Like the gender dialog, the content is set on the
        // window after show().
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_community);
        window.setBackgroundDrawable(new BitmapDrawable());
        ListView lv = window.findViewById(R.id.lv_dialog_room);
        HouseNameAdapter houseNameAdapter = new HouseNameAdapter(list);
        lv.setAdapter(houseNameAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the community the user is already in only closes the dialog, and no bind
                // request is sent.
                if (!userInfo.getComId().equals(list.get(position).getId()))
                    bindCommunity(list.get(position));
                dialog.dismiss();
            }
        });
    }

    private void bindCommunity(Community community) {
        // This callback has no onAfter. The progress dialog is hidden in onSuccess and onError,
        // while login() runs its own request.
        OkHttpRequest.bindCommunity(PersonActivity.this, community.getId(), new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    // A successful bind is followed by a fresh login, so UserInfo and idnName
                    // reflect the new community.
                    login();
                } else
                    showToast(object.getMsg());
                hideProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideProgressDialog();
                // After hiding progress, the JsonCallback default error handling still runs.
                super.onError(call, response, e);
            }
        });
    }

    private void login() {
        // Logs in again with the stored account and the device's push registration ID to reload
        // the session after the community changes.
        OkHttpRequest.login(PersonActivity.this, SessionCache.get().getAccount(), "", "9", JPushInterface.getRegistrationID(this), "", "", new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onSuccess(ResultObj<UserInfo> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    if (obj.getData() != null) {
                        // Replaces the local user, the session user and the idnName prefix. It
                        // then refreshes the community row and posts event 102.
                        userInfo = obj.getData();
                        SessionCache.get().setUserInfo(userInfo);
                        SessionCache.get().setIdnName(obj.getIdnName());
                        item_community.showAttr(userInfo.getCommunityName());
                        EventBus.getDefault().post(new MsgEvent(102));//通知更新首页数据
                    } else {
                        // Success without user data, a failed result code or a network error all
                        // send the user back to the login screen.
                        showToast(R.string.location_failed_hand);
                        toLoginActivity();
                    }
                } else {
                    showToast(obj.getMsg());
                    toLoginActivity();
                }
                hideProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideProgressDialog();
                toLoginActivity();
            }
        });
    }

    /**
     * Opens LoginActivity, then asks AppManager to finish the other activities, with LoginActivity
     * passed in.
     */
    private void toLoginActivity() {
        startActivity(LoginActivity.class);
        AppManager.getInstance().finishOtherActivity(LoginActivity.class);
    }
}
