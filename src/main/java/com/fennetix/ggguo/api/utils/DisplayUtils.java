/*
 * Collects stateless helpers that screens use for display, input and image handling. The image
 * helpers work as a pair: readPictureDegree gets the EXIF rotation, and saveBitmapP applies it
 * before compressing. Files written by saveBitmapP and resourceToFile go into the app cache
 * directory, so DataCleanManager.clearAllCache removes them along with everything else there.
 */
package com.fennetix.ggguo.api.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.widget.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 显示相关的工具
 */
public class DisplayUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 金额保留两位小数，如 "12.5" -> "12.50"，空值为 "0.00"
     */
    public static String formatDoule(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        // Surrounding spaces are trimmed before parsing, and text that is not a decimal number
        // makes the BigDecimal constructor throw NumberFormatException. For example, "12.345"
        // rounds half up to "12.35".
        return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 商品详情的html片段加上头部，图片按屏幕宽度显示
     */
    public static String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        // bodyHTML is inserted as is, without escaping. The viewport fixes the page to the device
        // width and turns off zoom, and the style shrinks wide images to fit.
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * 隐藏软键盘
     */
    public static void hintKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide from, so the call does nothing.
        View view = activity.getCurrentFocus();
        if (imm != null && view != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 是否是手机号（11位，1开头）
     */
    public static boolean isPhoneNumber(String phone) {
        // The number must be exactly 11 digits, start with 1 and have 3 to 9 as its second digit.
        // So "13812345678" passes and "12812345678" fails, and spaces or a country prefix are
        // rejected.
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 图片按角度旋转并压缩到maxSize(KB)以内，保存到缓存目录
     * @return 新图片的路径
     */
    public static String saveBitmapP(Context context, String srcPath, int maxSize, int degree) {
        // srcPath must name a file that decodeFile can turn into a bitmap, since the result is
        // used without a check.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotation with filtering creates a new bitmap; for 90 or 270 degrees the width and
            // height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 from 100 while the JPEG is larger than maxSize KB, and stops at 10,
        // so the result can still be larger than maxSize. Integer division means a 200.9 KB image
        // counts as 200 and passes a maxSize of 200.
        while (baos.toByteArray().length / 1024 > maxSize && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Each call writes a new file named after the current time in milliseconds, placed in the
        // cache directory.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // On a write error only the trace is printed, and the path below is still returned.
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 读取图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag defaults to normal, which gives 0; mirrored and transposed
            // orientations also fall through to 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file also yields 0, after the trace is printed.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 把图片资源写成文件
     */
    public static File resourceToFile(Context context, int resId, String fileName) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        File file = new File(context.getCacheDir(), fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; an existing file with the
            // same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 拨打电话的确认框
     */
    public static void callDialog(final Context context, final String mobile) {
        // The setGone call after builder hides everything again, so only the message and two
        // buttons show, and show adds the separator because both buttons are set.
        new AlertDialog(context).builder()
                .setGone()
                .setCanceledOnTouchOutside(false)
                .setMsg(mobile)
                .setNegativeButton("取消", R.color.gray, null)
                .setPositiveButton("呼叫", R.color.theme_color, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to press call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        // NEW_TASK allows starting the activity when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).show();
    }
}
