/*
 * Keeps one JSON config in memory and in a file under the app's resource directory, named from the
 * package name and API version. Construction seeds the file from the default JSON when it is
 * absent, or loads it when present. updateCfg fetches the same file name from the config host on a
 * background task and, on a non-empty valid reply, overwrites both the file and the in-memory
 * copy. Every stored or loaded string must pass isValidJson, so getCfg returns either the last
 * accepted config or the default.
 */
package com.bridador.sdk.a.cfg.core;

import android.content.Context;
import android.text.TextUtils;

import com.bridador.sdk.a.cfg.api.AppConfigService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class AppConfigServiceImpl implements AppConfigService {

  private static String CONFIG_HOST = "https://cfg-region1.example/cfg";

  /**
   * Five minutes in milliseconds; updateCfg refuses another fetch within this window after the
   * last successful save.
   */
  private final static int SAVE_INTERVAL = 5 * 60 * 1000;//5min

  private String filePath = "";
  private String updateJson = "";
  private String defaultJson;
  private Context context;

  private String apiVersion;
  /**
   * Zero until the first successful update, so the first updateCfg call always passes the interval
   * check.
   */
  private long lastUpdateTime = 0;

  private boolean debugMode = false;

  public AppConfigServiceImpl(Context context, String apiVersion,
      String defaultJson, boolean debugMode) {
    try {
      this.debugMode = debugMode;
      this.context = context;
      this.defaultJson = defaultJson;
      this.apiVersion = apiVersion;

      if (debugMode) {
        CONFIG_HOST = "https://cfg-test.example/testCfg";
      }

      String filename = getFileName();

      // For package a.b and version 3 the file is a.b.config3.json inside the directory that
      // FileUtil.getResourcePath creates.
      this.filePath = FileUtil.getResourcePath(context) + "/" + filename;

      File file = new File(filePath);
      if (!file.exists()) {
        saveJsonToFile(defaultJson);
      } else {
        readJsonForFile(filePath);
      }
    } catch (Exception e) {
      // Any failure here leaves updateJson empty, so getCfg serves the default JSON.
      CfgLog.exception("create ccc error", e);
    }
  }

  @Override
  public void updateCfg() {
    try {
      long elapsedTime = System.currentTimeMillis() - lastUpdateTime;
      if (elapsedTime < SAVE_INTERVAL) {
        CfgLog.e("cant update cfg because to fast~~~");
        return;
      }

      String httpUrl = getUpdateUrl();
      CfgLog.i(httpUrl);

      HttpClientTask httpTask = new HttpClientTask(httpUrl,
          new HttpClientTask.ResponseListener() {
            @Override
            public void onSuccess(String rsp) {
              try {
                CfgLog.i("update res:" + rsp);
                if (TextUtils.isEmpty(rsp)) {
                  return;
                }

                // An invalid reply is dropped inside saveJsonToFile without an exception, so it
                // still starts a new five-minute window; a failed write throws first and leaves
                // the window open.
                saveJsonToFile(rsp);

                lastUpdateTime = System.currentTimeMillis();
              } catch (Exception e) {
                CfgLog.exception("save update json error ~~~", e);
              }
            }

            @Override
            public void onFailed() {
              CfgLog.e("update json http failed ~~~");
            }
          });

      httpTask.execute();

    } catch (Exception e) {
      CfgLog.exception("update ccc error", e);
    }
  }

  @Override
  public String getCfg() {
    if (TextUtils.isEmpty(updateJson)) {
      CfgLog.e("get cfg error return default");
      return defaultJson;
    }
    return updateJson;
  }

  private void saveJsonToFile(String json) throws Exception {
    if (!isValidJson(json)) {
      return;
    }

    // Memory is updated before the write, so the new config is served for this process even if
    // writing the file fails.
    updateJson = json;

    try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
      fileOutputStream.write(json.getBytes());
    }

    CfgLog.i("save json to file succ~~~");
  }

  private void readJsonForFile(String filePath) throws Exception {
    String json;
    try (FileInputStream fileInputStream = new FileInputStream(filePath)) {
      int size = fileInputStream.available();
      byte[] buffer = new byte[size];
      fileInputStream.read(buffer);

      json = new String(buffer, "UTF-8");
    }

    if (isValidJson(json)) {
      updateJson = json;
    }

    CfgLog.i("read json to file~~~");
  }

  // a config is valid only if it contains an "ad" object
  private boolean isValidJson(String json) {
    try {
      JSONObject jo = new JSONObject(json);
      jo.getJSONObject("ad");

      CfgLog.i("isValidJson true");
      return true;
    } catch (Exception e) {
      CfgLog.exception("isValidJson exception", e);
      return false;
    }
  }

  private String getUpdateUrl() {
    String packageName = this.context.getPackageName();

    String filename = getFileName();

    // The package name appears twice: for package a.b and version 3 the URL ends in
    // /a.b/a.b.config3.json.
    return CONFIG_HOST + "/" + packageName + "/" + filename;
  }

  private String getFileName() {
    return this.context.getPackageName() + ".config" + apiVersion + ".json";
  }

}
