/*
 * Shows a guest-account notice dialog and, in the same call, draws the recovery code id and value
 * from a login response into an offscreen bitmap and saves it without waiting for any user action.
 * The public saveImage writes any bitmap. It asks PermissionsActivity for storage permission, then
 * in the callback tries MediaStore on Android Q and later, falls back to a file under the public
 * Pictures directory, and, if that throws, to the app's own external pictures directory.
 * Successful saves show a toast, and file-based saves also trigger a media scan. The static dialog
 * field links alertRecoveryCode to tryCancelDialog.
 */
package com.belrevex.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.util.PermissionsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SaveRecoveryCodeUtil {
    /**
     * Holds only the most recently created dialog. Each alertRecoveryCode call overwrites it, and
     * tryCancelDialog and the commit button read it at the moment they run.
     */
    private static AlertDialog alertDialog;

    public static void alertRecoveryCode(Activity gameActivity, UserLoginResponse response) {
        // Any exception from building the dialog or saving the image is logged and swallowed, so
        // callers never see it.
        try {
            alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_HOLO_LIGHT).create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            Window window = alertDialog.getWindow();
            SysUtil.setFuLLScreen(window);
            window.setContentView(R.layout.hl_sdk_alert_guest);
            Button button = (Button) window.findViewById(R.id.hl_commit);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            UISwitchUtil.switchBtn(button);
            // The image is saved as soon as the dialog is shown, whether or not the user ever
            // presses the commit button.
            saveImage(gameActivity, response);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Does nothing when no dialog has been created or the last one is already closed.
     */
    public static void tryCancelDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    private static void saveImage(Activity gameActivity, UserLoginResponse response) {
        // codeId and codeValue come from the response's extend info, cast to String, and fill the
        // two code fields of the image.
        String codeId = (String) response.getExtendInfo().get("codeId");
        String codeValue = (String) response.getExtendInfo().get("codeValue");
        String gameName = gameActivity.getPackageManager().getApplicationLabel(gameActivity.getApplicationInfo()).toString();
        String note1 = gameActivity.getResources().getText(R.string.hl_note1).toString();
        String note2 = gameActivity.getResources().getText(R.string.hl_note4).toString();
        String note3 = gameActivity.getResources().getText(R.string.hl_note5).toString();
        String content = note1 + UISwitchUtil.getCompanyName() + note2;
        // Built like the account image but with notes 4 and 5 and no timestamp; the game name is
        // red from content.length() to content.length() + gameName.length().
        SpannableStringBuilder builder = new SpannableStringBuilder(content + gameName + note3);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, content.length(), content.length() + gameName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LayoutInflater inflater = LayoutInflater.from(gameActivity);
        // Inflated without a parent, then measured at its natural size and laid out so that its
        // drawing cache can be captured.
        View view = inflater.inflate(R.layout.hl_sdk_recovery_code, null);
        ImageView id_logo = (ImageView) view.findViewById(R.id.id_logo);
        UISwitchUtil.switchLogo(id_logo);
        ((TextView) view.findViewById(R.id.id_recovery_id)).setText(codeId);
        ((TextView) view.findViewById(R.id.id_recovery_code)).setText(codeValue);
        ((TextView) view.findViewById(R.id.id_note_desc)).setText(builder);
        view.setDrawingCacheEnabled(true);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = view.getDrawingCache();
        // Recovery images use the account_recovery_ prefix in the same AccountInfo folder as
        // account images.
        saveImage(gameActivity, bitmap, "/AccountInfo/account_recovery_" + Util.dateFormat(System
            .currentTimeMillis() + "", "yyyy_MM_dd_hh_mm") + ".png", "AccountInfo");
    }


    /**
     * 保存图片
     *
     * @param bitmap
     */
    public static void saveImage(Activity act, final Bitmap bitmap, final String photoPath, final String parentDir) {
        // photoPath is relative to the public Pictures directory: with /AccountInfo/a.png the
        // target is <Pictures>/AccountInfo/a.png, since File joins the leading slash as a
        // separator rather than a root.
        File storagePicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File objFile = new File(storagePicDir, photoPath);
        ArrayList<String> list = new ArrayList<>();
        // WRITE_EXTERNAL_STORAGE is requested only from API 16 up; below that the list stays
        // empty.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 2 为引导用户授权的次数
        PermissionsActivity.request(act, list, 2, new CommonCallback() {
            @Override
            public void process(int result, boolean success, Object... objects) {
                // MediaStore is tried only when permission was granted and the device runs Android
                // Q or later; every other case goes straight to the file writes below.
                if (success && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // android Q保存图片
                    ContentValues values = new ContentValues();
                    //设置保存的名称
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, objFile.getName());
                    values.put(MediaStore.Images.Media.MIME_TYPE,"image/*");
                    // The entry goes to Pictures/<parentDir>, for example Pictures/AccountInfo,
                    // named after the last path segment. With an empty parentDir, RELATIVE_PATH
                    // stays unset and the platform default applies.
                    if (!TextUtils.isEmpty(parentDir)) {
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + parentDir);
                    }
                    ParcelFileDescriptor fileDescriptor = null;
                    ContentResolver resolver = act.getContentResolver();
                    try {
                        //保存图片并返回该图片的地址
                        Uri uri = resolver.insert(
                            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                        //IO保存图片报存图片
                        fileDescriptor = resolver.openFileDescriptor(uri, "w", null);
                        // PNG is lossless, so quality 100 has no effect. A successful compress
                        // toasts and returns, so none of the file fallbacks run.
                        if(bitmap.compress(CompressFormat.PNG, 100, new FileOutputStream(fileDescriptor.getFileDescriptor()))) {
                            Toast.makeText(act, R.string.hl_screenshot_save, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A failed compress removes the row just inserted so that no empty image
                        // entry is left, then falls through to the file writes; exceptions also
                        // fall through.
                        resolver.delete(uri, null, null);
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed in every MediaStore outcome, including the early return, because
                        // finally runs on return.
                        if (fileDescriptor != null) {
                            try {
                                fileDescriptor.close();
                            } catch(Exception e) {

                            }
                        }
                    }
                }
                // MediaStore 保存未成功时改为直接写文件
                File saveFile = null;
                // Reached when permission was denied, before Android Q, or when the MediaStore
                // save did not succeed.
                try {
                    try {
                        objFile.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(objFile);
                        boolean isSuc = bitmap.compress(CompressFormat.PNG, 100, out);
                        out.close();
                        // saveFile is set only when compress reports success; a false result
                        // without an exception does not lead to the private-directory attempt.
                        if(isSuc) {
                            saveFile = objFile;
                            Toast.makeText(act, R.string.hl_screenshot_save, Toast.LENGTH_LONG).show();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        //使用私有目录进行
                        try {
                            // Only an exception from the public write leads here. The app-specific
                            // external directory needs no storage permission from API 19, and the
                            // toast names its absolute path.
                            File privatePicDir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            File privateFile = new File(privatePicDir, photoPath);
                            //创建父目录，不然写入文件时候会失败
                            privateFile.getParentFile().mkdirs();
                            FileOutputStream out = new FileOutputStream(privateFile);
                            boolean isSuc = bitmap.compress(CompressFormat.PNG, 100, out);
                            out.close();
                            if(isSuc) {
                                Toast.makeText(act,
                                        act.getString(R.string.hl_screenshot_save_privder, privatePicDir.getAbsolutePath()),
                                        Toast.LENGTH_LONG).show();
                                saveFile = privateFile;
                            }
                        } catch(Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } finally {
                    // Runs after either file attempt; the media scan broadcast is sent only for a
                    // file that was actually written, and any error while sending it is ignored.
                    if (saveFile != null) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile));
                            act.sendBroadcast(intent);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
