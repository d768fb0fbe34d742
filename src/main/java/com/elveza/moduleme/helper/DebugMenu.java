/*
 * Hidden developer tools, opened when a typed text ends in a trigger suffix: handleSecretCommand
 * routes the text to a URL dialog, a debug menu or a mock-location dialog. The dialogs store
 * settings under PrefUtil keys for AEC offset, bitrate, resolution, location cache and mock flag,
 * which code elsewhere reads. They also switch file and HTTP logging together. The last menu item
 * starts a background logcat reader that copies System.err lines into a file under the external
 * files directory.
 */
package com.elveza.moduleme.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.core.helper.ModuleSwitch;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.activity.InFeedBackActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.io.Charsets;

public final class DebugMenu {
    /**
     * Suffixes are checked in this order and only on input that PhoneNumberUtil.isNotBlank
     * accepts. Only the "pppppp" test lowercases first, so "abcPPPPPP" also opens the URL dialog.
     * The two full-width punctuation suffixes must match exactly. Text matching none of them does
     * nothing.
     */
    public static void handleSecretCommand(String defaultValue, @NonNull final Activity activity) {
        if (PhoneNumberUtil.isNotBlank(defaultValue)) {
            if (defaultValue.toLowerCase().endsWith("pppppp")) {
                showUrlDialog(defaultValue, activity);
            } else if (defaultValue.endsWith("！！！！！！")) {
                showDebugMenu(activity);
            } else if (defaultValue.endsWith("？？？？？？")) {
                showLocationDialog(activity);
            }
        }
    }

    /**
     * The edit box is prefilled with a demo URL. The positive button opens whatever text is there
     * via AppNavigator unless it is blank, and the negative button just cancels.
     */
    private static void showUrlDialog(String defaultValue, Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_edit, null);
        alertDialog.setView(layout);
        final EditText editText = layout.findViewById(R.id.edit_content);
        String defaultUrl = "http://demo.example/develop/public/demo/new/";
        editText.setText(defaultUrl);
        alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = editText.getText().toString();
                if (PhoneNumberUtil.isNotBlank(url)) {
                    AppNavigator.openWebPageDefault(activity, url);
                }
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    private static void showDebugMenu(final Activity activity) {
        // The positions of these labels must match the case indices in the click switch below. The
        // log label is built when the menu opens, so it shows the state at that moment.
        String[] items = {
                "进入测试问题反馈",
                "打开/关闭调试日志,当前(" + (LogUtil.isOpenLog() ? "已打开" : "已关闭") + ")" ,
                "小视频回声消除",
                "小视屏码率",
                "小视屏分辨率",
                "打开 System.err日志写入本地",
        };

        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent intent = new Intent(activity, InFeedBackActivity.class);
                        activity.startActivity(intent);
                        break;
                    }
                    case 1: {
                        // File logging and HTTP client logging are always flipped together, so
                        // they stay in the same state after each toggle.
                        if (LogUtil.isOpenLog()) {
                            LogUtil.closeLogAndWrite();
                            HttpClientManager.setLoggingEnabled(false);
                            ToastUtil.show("调试日志已关闭");
                        } else {
                            LogUtil.openLogAndWrite();
                            HttpClientManager.setLoggingEnabled(true);
                            ToastUtil.show("调试日志已打开");
                        }
                        break;
                    }
                    case 2: {
                        // inputRange(1,5) limits the numeric entry to at most five digits, so the
                        // largest value is 99999 and it always fits an int. The field is prefilled
                        // with the stored offset, or 0 when none is stored, and the device info is
                        // shown as the dialog content.
                        new MaterialDialog.Builder(activity).title("小视频录制AEC offset(0 ~ 99,999毫秒)")
                                .content(DeviceUtil.getDeviceInfo())
                                .inputType(InputType.TYPE_CLASS_NUMBER)
                                .inputRange(1,5)
                                .input(String.valueOf(0),
                                        String.valueOf(PrefUtil.getInt("small_video_record_aec_offset", 0)),
                                        new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence item) {
                                                PrefUtil.putInt("small_video_record_aec_offset", Integer.parseInt(item.toString()));
                                            }
                                        }).build().show();
                        break;
                    }
                    case 3: {
                        // This input has no length limit. An entry such as "3000000000" exceeds
                        // the int maximum of 2147483647, so parseInt throws, the exception is
                        // caught and logged, and the stored bitrate stays unchanged.
                        new MaterialDialog.Builder(activity).title("小视频码率")
                                .inputType(InputType.TYPE_CLASS_NUMBER)
                                .input(String.valueOf(0),
                                        String.valueOf(PrefUtil.getInt("small_video_bitrate", 0)),
                                        new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence item) {
                                                try {
                                                    PrefUtil.putInt("small_video_bitrate", Integer.parseInt(item.toString()));
                                                } catch (NumberFormatException e) {
                                                    LogUtil.d("invalid bitrate: " + item);
                                                }
                                            }
                                        }).build().show();
                        break;
                    }
                    case 4: {
                        // The label position picks the ModuleSwitch constant. The value stored
                        // under "small_video_res" is that constant, not the index.
                        CharSequence[] lists = new CharSequence[]{
                                "VIDEO_RESOLUTION_TYPE_360_640",
                                "VIDEO_RESOLUTION_TYPE_540_960",
                                "VIDEO_RESOLUTION_TYPE_720_1280"};
                        new AlertDialog.Builder(activity)
                                .setItems(lists, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        switch (item) {
                                            case 0: {
                                                PrefUtil.putInt("small_video_res", ModuleSwitch.videoResolution360());
                                                break;
                                            }
                                            case 1: {
                                                PrefUtil.putInt("small_video_res", ModuleSwitch.videoResolution540());
                                                break;
                                            }
                                            case 2: {
                                                PrefUtil.putInt("small_video_res", ModuleSwitch.videoResolution720());
                                                break;
                                            }
                                        }

                                    }
                                }).create().show();
                        break;
                    }
                    case 5: {
                        // Starts the System.err capture described at startLogcatCapture.
                        startLogcatCapture();
                        ToastUtil.show("Logcat日志已打开写入");
                    }
                }
            }
        }).create().show();
    }

    /**
     * The positive button stores the two typed values and sets "location_mock" to true. The
     * neutral button removes only the flag and keeps "location_cache", so the next opening
     * prefills the last coordinates.
     */
    private static void showLocationDialog(final Activity activity) {
        double defaultLongitude = 0, defaultLatitude = 0;
        // The cache format is "longitude;latitude", the same order the positive button writes.
        // Anything that does not split into exactly two numeric parts falls back to 0, 0.
        String cache = PrefUtil.getString("location_cache", null);

        if (!TextUtils.isEmpty(cache)) {
            String [] split = cache.split(";");
            if (split.length == 2) {
                try {
                    defaultLongitude = Double.parseDouble(split[0]);
                    defaultLatitude = Double.parseDouble(split[1]);
                } catch (NumberFormatException e) {
                    defaultLongitude = 0;
                    defaultLatitude = 0;
                }
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_change_location, null);
        alertDialog.setView(layout);
        final EditText latitudeEdit = layout.findViewById(R.id.latitude_edit);
        final EditText longitudeEdit = layout.findViewById(R.id.longitude_edit);
        // The doubles are rendered through string concatenation, so with no usable cache both
        // fields show "0.0". For a cache of "121.47;31.23", the latitude field shows "31.23" and
        // the longitude field shows "121.47".
        latitudeEdit.setText(defaultLatitude + "");
        longitudeEdit.setText(defaultLongitude + "");

        alertDialog.setPositiveButton("开启模拟定位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is stored without validation. Text that does not parse is read
                // back as 0, 0 the next time the dialog opens.
                PrefUtil.putString("location_cache", longitudeEdit.getText().toString() + ";" + latitudeEdit.getText().toString());
                PrefUtil.putBoolean("location_mock", true);
                ToastUtil.show("更换经纬度成功, 开启模拟定位");
            }
        });

        alertDialog.setNeutralButton("关闭模拟定位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefUtil.remove("location_mock");
                ToastUtil.show("关闭模拟定位, 恢复真实状态");
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Clears the logcat buffer first, then starts "logcat -v time" and reads its output on a new
     * thread. Failures while starting either process are only logged.
     */
    public static void startLogcatCapture() {
        try {
            // waitFor makes the clear finish before the reading process starts, so lines from
            // before the capture are not copied.
            Runtime.getRuntime().exec("logcat -c").waitFor();
            final Process process = Runtime.getRuntime().exec("logcat -v time");
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            new Thread() {
                public void run() {
                    // Any earlier capture file is deleted, so each capture starts with an empty
                    // file even though the stream opens in append mode.
                    File file = new File(StorageUtils.getExternalFilesDirPath() + "logcatdata.txt");
                    if (file.exists()) {
                        file.delete();
                    }
                    BufferedWriter stream = null;
                    try {
                        stream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), Charsets.UTF_8));
                        String line;
                        // readLine blocks until logcat prints a line. The loop ends only when the
                        // process output ends or a read fails, so the thread lives as long as the
                        // logcat process.
                        while ((line = bufferedReader.readLine()) != null) {
                            // The unescaped dot matches any character, so any line containing
                            // "System", one character, then "err" is kept, for example
                            // "W/System.err( 123): ...".
                            if (line.matches("^.*(System.err).*$")) {
                                stream.write(line);
                                stream.newLine();
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.d("read logcat process failed. message: " + ex.getMessage());
                    } finally {
                        // Closing the writer flushes lines still held in its buffer into the file.
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }.start();
        } catch (Exception ex) {
            LogUtil.d("open logcat process failed. message: " + ex.getMessage());
        }
    }
}
